package com.example.tpasurvey.view.fragment.survey;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;

import com.example.tpasurvey.R;
import com.example.tpasurvey.databinding.FragmentAddNewSurveyBinding;
import com.example.tpasurvey.localDB.MyDatabaseHelper;
import com.example.tpasurvey.model.LocationModel;
import com.example.tpasurvey.model.currentSurveys.CurrentSurveys;
import com.example.tpasurvey.util.LocationUtils;
import com.example.tpasurvey.util.SharedPrefUtil;
import com.example.tpasurvey.util.Util;
import com.example.tpasurvey.viewModel.ViewModel;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Survey form screen. SubmitData gathers the filled-in family, member, trip and sub-trip
// inputs, validates them, packs them into a payload and submits it online or stores it
// locally when offline.
public class AddNewSurveyFragment extends Fragment implements LocationUtils.OnLocationResultListener {
    FragmentAddNewSurveyBinding binding;
    private ViewModel viewModel;
    LocationModel currentLocation;
    CurrentSurveys surveys =new CurrentSurveys();
    long randomNumber;
    MyDatabaseHelper dbHelper;
    /**
     * One inflated member form per key. The key is shared with formTripMap and formSubTripMap, so
     * all three maps must be filled and cleared together.
     */
    Map<Integer, View> formMemberMap = new HashMap<>();

    /**
     * Trip views per member, keyed by the same integer key as formMemberMap. A member whose
     * trip-day answer asks for trips must have an entry here, or submission is refused.
     */
    Map<Integer, List<View>> formTripMap = new HashMap<>();
    /**
     * Nested lookup used when packing sub-trips: member key, then the trip view's id from getId(),
     * then that trip's sub-trip views in display order. Both keys must agree with formMemberMap
     * and formTripMap for the sub-trips to be found.
     */
    Map<Integer, Map<Integer, List<View>>> formSubTripMap = new HashMap<>();

    private void SubmitData(){
        Map<String, Object> params = new HashMap<>();
        // The survey id comes from surveys.getData(), which must be populated before submission.
        params.put("survey_id", surveys.getData().getId());
        // The code is sent as the decimal text of randomNumber.
        params.put("code", String.valueOf(randomNumber));
        // Without a location nothing is validated or sent. The user is only shown the location
        // dialog, so every answer stays on screen for a retry.
        if (currentLocation != null) {
            Map<String, String> location = new HashMap<>();
            location.put("latitude", Double.toString(currentLocation.getLatitude()));
            location.put("longitude", Double.toString(currentLocation.getLongitude()));
            params.put("location", location);
            Map<String, Object> answers = new HashMap<>();
            Map<String, Object> family = new HashMap<>();

            // Each check stops at the first empty field, focuses it and switches to the family
            // section so the focused field is visible. isEmpty is not trimmed, so a field holding
            // only spaces passes.
            if (binding.etPointID.getText().toString().isEmpty()) {
                binding.etPointID.requestFocus();
                binding.familyFormInputLayout.setVisibility(View.VISIBLE);
                binding.memberFormInputLayout.setVisibility(View.GONE);
                Util.showToastMessage(getContext(), "দয়া করে, ফর্ম এর প্রতিটি ফিল্ড পূরণ করুন");
                return;
            }
            if (binding.spinnerUpazila.getText().toString().isEmpty()) {
                binding.spinnerUpazila.requestFocus();
                binding.familyFormInputLayout.setVisibility(View.VISIBLE);
                binding.memberFormInputLayout.setVisibility(View.GONE);
                Util.showToastMessage(getContext(), "দয়া করে, ফর্ম এর প্রতিটি ফিল্ড পূরণ করুন");
                return;
            }
            if (binding.spinnerUnion.getText().toString().isEmpty()) {
                binding.spinnerUnion.requestFocus();
                binding.familyFormInputLayout.setVisibility(View.VISIBLE);
                binding.memberFormInputLayout.setVisibility(View.GONE);
                Util.showToastMessage(getContext(), "দয়া করে, ফর্ম এর প্রতিটি ফিল্ড পূরণ করুন");
                return;
            }
            if (binding.etRoad.getText().toString().isEmpty()) {
                binding.etRoad.requestFocus();
                binding.familyFormInputLayout.setVisibility(View.VISIBLE);
                binding.memberFormInputLayout.setVisibility(View.GONE);
                Util.showToastMessage(getContext(), "দয়া করে, ফর্ম এর প্রতিটি ফিল্ড পূরণ করুন");
                return;
            }

            if (binding.etMobileNo.getText().toString().isEmpty()) {
                binding.etMobileNo.requestFocus();
                binding.familyFormInputLayout.setVisibility(View.VISIBLE);
                binding.memberFormInputLayout.setVisibility(View.GONE);
                Util.showToastMessage(getContext(), "দয়া করে, ফর্ম এর প্রতিটি ফিল্ড পূরণ করুন");
                return;
            }
            if (binding.spinnerMonthlyEarn.getText().toString().isEmpty()) {
                binding.spinnerMonthlyEarn.requestFocus();
                binding.familyFormInputLayout.setVisibility(View.VISIBLE);
                binding.memberFormInputLayout.setVisibility(View.GONE);
                Util.showToastMessage(getContext(), "দয়া করে, ফর্ম এর প্রতিটি ফিল্ড পূরণ করুন");
                return;
            }
            if (binding.spinnerHouseType.getText().toString().isEmpty()) {
                binding.spinnerHouseType.requestFocus();
                binding.familyFormInputLayout.setVisibility(View.VISIBLE);
                binding.memberFormInputLayout.setVisibility(View.GONE);
                Util.showToastMessage(getContext(), "দয়া করে, ফর্ম এর প্রতিটি ফিল্ড পূরণ করুন");
                return;
            }
            // The free-text house type is required only when the spinner holds this literal after
            // trimming. Its value then replaces the spinner text in question7.
            if (binding.spinnerHouseType.getText().toString().trim().equalsIgnoreCase("অন্যান্য") && binding.etOtherHouseType.getText().toString().isEmpty()) {
                binding.etOtherHouseType.requestFocus();
                binding.familyFormInputLayout.setVisibility(View.VISIBLE);
                binding.memberFormInputLayout.setVisibility(View.GONE);
                Util.showToastMessage(getContext(), "দয়া করে, ফর্ম এর প্রতিটি ফিল্ড পূরণ করুন");
                return;
            }
            if (binding.etCar.getText().toString().isEmpty()) {
                binding.etCar.requestFocus();
                binding.familyFormInputLayout.setVisibility(View.VISIBLE);
                binding.memberFormInputLayout.setVisibility(View.GONE);
                Util.showToastMessage(getContext(), "দয়া করে, ফর্ম এর প্রতিটি ফিল্ড পূরণ করুন");
                return;
            }
            if (binding.etBike.getText().toString().isEmpty()) {
                binding.etBike.requestFocus();
                binding.familyFormInputLayout.setVisibility(View.VISIBLE);
                binding.memberFormInputLayout.setVisibility(View.GONE);
                Util.showToastMessage(getContext(), "দয়া করে, ফর্ম এর প্রতিটি ফিল্ড পূরণ করুন");
                return;
            }
            if (binding.etCycle.getText().toString().isEmpty()) {
                binding.etCycle.requestFocus();
                binding.familyFormInputLayout.setVisibility(View.VISIBLE);
                binding.memberFormInputLayout.setVisibility(View.GONE);
                Util.showToastMessage(getContext(), "দয়া করে, ফর্ম এর প্রতিটি ফিল্ড পূরণ করুন");
                return;
            }

            family.put("question1", binding.etPointID.getText().toString());
            family.put("question2", binding.spinnerUpazila.getText().toString());
            family.put("question3", binding.spinnerUnion.getText().toString());
            family.put("question4", binding.etRoad.getText().toString());
            family.put("question5", binding.etMobileNo.getText().toString());
            family.put("question6", binding.spinnerMonthlyEarn.getText().toString());
            // The same trimmed comparison as the validation above decides which field fills
            // question7. If the two comparisons differ, an empty value could be sent.
            if (binding.spinnerHouseType.getText().toString().trim().equalsIgnoreCase("অন্যান্য")) {
                family.put("question7", binding.etOtherHouseType.getText().toString());
            } else {
                family.put("question7", binding.spinnerHouseType.getText().toString());
            }
            family.put("question8", binding.etCar.getText().toString());
            family.put("question9", binding.etBike.getText().toString());
            family.put("question10", binding.etCycle.getText().toString());
            List<Map<String, Object>> members = new ArrayList<>();
            // Members are emitted in HashMap key iteration order, not the order the forms were
            // added. Any server-side reliance on member position depends on that order. An empty
            // map yields an empty "member" list and still submits.
            for (int key : formMemberMap.keySet()) {
                Map<String, Object> member = new HashMap<>();
                Log.d("surveydebug", "retrieveTotalMemberTripData Map member key -->> " + String.valueOf(key));

                View memberView = formMemberMap.get(key);
                AutoCompleteTextView spinner_relation = memberView.findViewById(R.id.spinner_relation);
                TextInputEditText etAge = memberView.findViewById(R.id.etAge);
                AutoCompleteTextView spinner_Gender = memberView.findViewById(R.id.spinner_Gender);
                AutoCompleteTextView spinner_occupation = memberView.findViewById(R.id.spinner_occupation);
                AutoCompleteTextView spinner_education = memberView.findViewById(R.id.spinner_education);
                AutoCompleteTextView spinner_upazila = memberView.findViewById(R.id.spinner_upazila);
                AutoCompleteTextView spinner_union = memberView.findViewById(R.id.spinnerUnion);
                TextInputEditText etWorkplace = memberView.findViewById(R.id.etWorkplace);
                TextInputEditText etMoveCount = memberView.findViewById(R.id.etMoveCount);
                AutoCompleteTextView spinner_tripDay = memberView.findViewById(R.id.spinner_tripDay);
                TextInputEditText etOtherRelation = memberView.findViewById(R.id.etOtherRelation);
                TextInputEditText etOtherOccupation = memberView.findViewById(R.id.etOtherOccupation);
                TextInputEditText etOtherEducation = memberView.findViewById(R.id.etOtherEducation);

                String relationText = spinner_relation.getText().toString();

                Log.d("SurveyDebug", "Member Data key: " + key);

                // Member checks run one member at a time while the payload is being built. A
                // failure in a later member discards everything gathered so far and shows the
                // member section instead of the family one.
                if (spinner_relation.getText().toString().isEmpty()) {
                    spinner_relation.requestFocus();
                    binding.familyFormInputLayout.setVisibility(View.GONE);
                    binding.memberFormInputLayout.setVisibility(View.VISIBLE);
                    Util.showToastMessage(getContext(), "দয়া করে, ফর্ম এর প্রতিটি ফিল্ড পূরণ করুন");
                    return;
                }
                // The three "other" free-text checks run before the plain required checks. So for
                // a member, an empty "other" field is reported ahead of an empty age.
                if (spinner_relation.getText().toString().trim().equalsIgnoreCase("অন্যান্য আত্মীয়") && etOtherRelation.getText().toString().isEmpty()) {
                    etOtherRelation.requestFocus();
                    binding.familyFormInputLayout.setVisibility(View.GONE);
                    binding.memberFormInputLayout.setVisibility(View.VISIBLE);
                    Util.showToastMessage(getContext(), "দয়া করে, ফর্ম এর প্রতিটি ফিল্ড পূরণ করুন");
                    return;
                }
                if (spinner_occupation.getText().toString().trim().equalsIgnoreCase("অন্যান্য (পেশা)") && etOtherOccupation.getText().toString().isEmpty()) {
                    etOtherOccupation.requestFocus();
                    binding.familyFormInputLayout.setVisibility(View.GONE);
                    binding.memberFormInputLayout.setVisibility(View.VISIBLE);
                    Util.showToastMessage(getContext(), "দয়া করে, ফর্ম এর প্রতিটি ফিল্ড পূরণ করুন");
                    return;
                }
                if (spinner_education.getText().toString().trim().equalsIgnoreCase("অন্যান্য") && etOtherEducation.getText().toString().isEmpty()) {
                    etOtherEducation.requestFocus();
                    binding.familyFormInputLayout.setVisibility(View.GONE);
                    binding.memberFormInputLayout.setVisibility(View.VISIBLE);
                    Util.showToastMessage(getContext(), "দয়া করে, ফর্ম এর প্রতিটি ফিল্ড পূরণ করুন");
                    return;
                }
                if (etAge.getText().toString().isEmpty()) {
                    etAge.requestFocus();
                    binding.familyFormInputLayout.setVisibility(View.GONE);
                    binding.memberFormInputLayout.setVisibility(View.VISIBLE);
                    Util.showToastMessage(getContext(), "দয়া করে, ফর্ম এর প্রতিটি ফিল্ড পূরণ করুন");
                    return;
                }
                if (spinner_Gender.getText().toString().isEmpty()) {
                    spinner_Gender.requestFocus();
                    binding.familyFormInputLayout.setVisibility(View.GONE);
                    binding.memberFormInputLayout.setVisibility(View.VISIBLE);
                    Util.showToastMessage(getContext(), "দয়া করে, ফর্ম এর প্রতিটি ফিল্ড পূরণ করুন");
                    return;
                }
                if (spinner_occupation.getText().toString().isEmpty()) {
                    spinner_occupation.requestFocus();
                    binding.familyFormInputLayout.setVisibility(View.GONE);
                    binding.memberFormInputLayout.setVisibility(View.VISIBLE);
                    Util.showToastMessage(getContext(), "দয়া করে, ফর্ম এর প্রতিটি ফিল্ড পূরণ করুন");
                    return;
                }
                if (spinner_education.getText().toString().isEmpty()) {
                    spinner_education.requestFocus();
                    binding.familyFormInputLayout.setVisibility(View.GONE);
                    binding.memberFormInputLayout.setVisibility(View.VISIBLE);
                    Util.showToastMessage(getContext(), "দয়া করে, ফর্ম এর প্রতিটি ফিল্ড পূরণ করুন");
                    return;
                }
                if (spinner_upazila.getText().toString().isEmpty()) {
                    spinner_upazila.requestFocus();
                    binding.familyFormInputLayout.setVisibility(View.GONE);
                    binding.memberFormInputLayout.setVisibility(View.VISIBLE);
                    Util.showToastMessage(getContext(), "দয়া করে, ফর্ম এর প্রতিটি ফিল্ড পূরণ করুন");
                    return;
                }
                if (spinner_union.getText().toString().isEmpty()) {
                    spinner_union.requestFocus();
                    binding.familyFormInputLayout.setVisibility(View.GONE);
                    binding.memberFormInputLayout.setVisibility(View.VISIBLE);
                    Util.showToastMessage(getContext(), "দয়া করে, ফর্ম এর প্রতিটি ফিল্ড পূরণ করুন");
                    return;
                }
                if (etWorkplace.getText().toString().isEmpty()) {
                    etWorkplace.requestFocus();
                    binding.familyFormInputLayout.setVisibility(View.GONE);
                    binding.memberFormInputLayout.setVisibility(View.VISIBLE);
                    Util.showToastMessage(getContext(), "দয়া করে, ফর্ম এর প্রতিটি ফিল্ড পূরণ করুন");
                    return;
                }
                if (etMoveCount.getText().toString().isEmpty()) {
                    etMoveCount.requestFocus();
                    binding.familyFormInputLayout.setVisibility(View.GONE);
                    binding.memberFormInputLayout.setVisibility(View.VISIBLE);
                    Util.showToastMessage(getContext(), "দয়া করে, ফর্ম এর প্রতিটি ফিল্ড পূরণ করুন");
                    return;
                }
                if (spinner_tripDay.getText().toString().isEmpty()) {
                    spinner_tripDay.requestFocus();
                    binding.familyFormInputLayout.setVisibility(View.GONE);
                    binding.memberFormInputLayout.setVisibility(View.VISIBLE);
                    Util.showToastMessage(getContext(), "দয়া করে, ফর্ম এর প্রতিটি ফিল্ড পূরণ করুন");
                    return;
                }
                // The trimmed literal here must stay identical to the one in the validation above.
                // Otherwise question11 could take the unvalidated field.
                if (spinner_relation.getText().toString().trim().equalsIgnoreCase("অন্যান্য আত্মীয়")) {
                    member.put("question11", etOtherRelation.getText().toString());
                } else {
                    member.put("question11", spinner_relation.getText().toString());
                }
                member.put("question12", etAge.getText().toString());
                member.put("question13", spinner_Gender.getText().toString());
                if (spinner_occupation.getText().toString().trim().equalsIgnoreCase("অন্যান্য (পেশা)")) {
                    member.put("question14", etOtherOccupation.getText().toString());
                } else {
                    member.put("question14", spinner_occupation.getText().toString());
                }
                if (spinner_education.getText().toString().trim().equalsIgnoreCase("অন্যান্য")) {
                    member.put("question15", etOtherEducation.getText().toString());
                } else {
                    member.put("question15", spinner_education.getText().toString());
                }
                member.put("question16", spinner_upazila.getText().toString());
                member.put("question17", spinner_union.getText().toString());
                member.put("question18", etWorkplace.getText().toString());
                member.put("question19", etMoveCount.getText().toString());
                member.put("question20", spinner_tripDay.getText().toString());

                // Trips are collected only for these two trip-day answers. For any other answer
                // the member is sent without a "trip" key at all, even if trip views exist for it.
                if (spinner_tripDay.getText().toString().equalsIgnoreCase("হ্যাঁ") ||
                        spinner_tripDay.getText().toString().equalsIgnoreCase("হ্যাঁ (দীর্ঘ দূরত্ব)")) {
                    // If trips are expected but none were added for this member, the whole
                    // submission stops here. The trip-day field is focused so the user can either
                    // add trips or change the answer.
                    if (formTripMap.containsKey(key)) {

                        List<Map<String, Object>> trips = new ArrayList<>();

                        for (View tripView : formTripMap.get(key)) {
                            Map<String, Object> trip = new HashMap<>();
                            TextInputEditText etTripTime = tripView.findViewById(R.id.etTripTime);
                            AutoCompleteTextView spinnerTripReason = tripView.findViewById(R.id.spinnerTripReason);
                            AutoCompleteTextView spinnerTripStartPoint = tripView.findViewById(R.id.spinnerTripStartPoint);
                            AutoCompleteTextView spinnerStartTripUpazila = tripView.findViewById(R.id.spinnerStartTripUpazila);
                            AutoCompleteTextView spinnerStartTripUnion = tripView.findViewById(R.id.spinnerStartTripUnion);
                            TextInputEditText etTripStartPlace = tripView.findViewById(R.id.etTripStartPlace);

                            AutoCompleteTextView spinnerTripEndPoint = tripView.findViewById(R.id.spinnerTripEndPoint);
                            AutoCompleteTextView spinnerEndTripUpazila = tripView.findViewById(R.id.spinnerEndTripUpazila);
                            AutoCompleteTextView spinnerEndTripUnion = tripView.findViewById(R.id.spinnerEndTripUnion);
                            TextInputEditText etTripEndPlace = tripView.findViewById(R.id.etTripEndPlace);

                            AutoCompleteTextView spinnerMainMore = tripView.findViewById(R.id.spinnerMainMore);
                            TextInputEditText etTripTotalTime = tripView.findViewById(R.id.etTripTotalTime);
                            TextInputEditText etTripTotalCost = tripView.findViewById(R.id.etTripTotalCost);

                            AutoCompleteTextView spinnerTripRepeat = tripView.findViewById(R.id.spinnerTripRepeat);
                            AutoCompleteTextView spinnerMRT = tripView.findViewById(R.id.spinnerMRT);
                            AutoCompleteTextView spinnerMRTTime10 = tripView.findViewById(R.id.spinnerMRTTime10);
                            AutoCompleteTextView spinnerMRTTime30 = tripView.findViewById(R.id.spinnerMRTTime30);
                            AutoCompleteTextView spinnerMRTTime50 = tripView.findViewById(R.id.spinnerMRTTime50);

                            TextInputEditText etOtherTripReason = tripView.findViewById(R.id.etOtherTripReason);
                            TextInputEditText etOtherTripStartPoint = tripView.findViewById(R.id.etOtherTripStartPoint);
                            TextInputEditText etOtherTripEndPoint = tripView.findViewById(R.id.etOtherTripEndPoint);
                            TextInputEditText etOtherMainMore = tripView.findViewById(R.id.etOtherMainMore);

                            // Trip and sub-trip fields are copied without any emptiness check.
                            // Blank inputs are sent as empty strings rather than blocking the
                            // submission.
                            trip.put("question21", etTripTime.getText().toString());
                            // Unlike the family and member checks, the trip-level "other"
                            // comparisons do not trim. Leading or trailing spaces in the spinner
                            // text send the spinner value instead of the free-text value.
                            if (spinnerTripReason.getText().toString().equalsIgnoreCase("অন্যান্য")) {
                                trip.put("question22", etOtherTripReason.getText().toString());
                            } else {
                                trip.put("question22", spinnerTripReason.getText().toString());
                            }
                            if (spinnerTripStartPoint.getText().toString().equalsIgnoreCase("অন্যান্য")) {
                                trip.put("question23", etOtherTripStartPoint.getText().toString());
                            } else {
                                trip.put("question23", spinnerTripStartPoint.getText().toString());
                            }
                            trip.put("question24", spinnerStartTripUpazila.getText().toString());
                            trip.put("question25", spinnerStartTripUnion.getText().toString());
                            trip.put("question26", etTripStartPlace.getText().toString());
                            if (spinnerTripEndPoint.getText().toString().equalsIgnoreCase("অন্যান্য")) {
                                trip.put("question27", etOtherTripEndPoint.getText().toString());
                            } else {
                                trip.put("question27", spinnerTripEndPoint.getText().toString());
                            }
                            trip.put("question28", spinnerEndTripUpazila.getText().toString());
                            trip.put("question29", spinnerEndTripUnion.getText().toString());
                            trip.put("question30", etTripEndPlace.getText().toString());
                            if (spinnerMainMore.getText().toString().equalsIgnoreCase("অন্যান্য")) {
                                trip.put("question32", etOtherMainMore.getText().toString());
                            } else {
                                trip.put("question32", spinnerMainMore.getText().toString());
                            }
                            trip.put("question33", etTripTotalTime.getText().toString());
                            trip.put("question34", etTripTotalCost.getText().toString());
                            trip.put("question35", spinnerTripRepeat.getText().toString());
                            trip.put("question36", spinnerMRT.getText().toString());
                            // The three MRT time answers are sent only when the MRT answer matches
                            // this literal. Otherwise the keys question37 to question39 are absent
                            // rather than empty, even if those spinners hold text.
                            if (spinnerMRT.getText().toString().equalsIgnoreCase("হ্যাঁ")) {
                                trip.put("question37", spinnerMRTTime10.getText().toString());
                                trip.put("question38", spinnerMRTTime30.getText().toString());
                                trip.put("question39", spinnerMRTTime50.getText().toString());
                            }

                            List<Map<String, Object>> subTrips = new ArrayList<>();

                            // Sub-trips are looked up by the member key and then by the trip
                            // view's id, so every trip view listed in formTripMap must have been
                            // given an id and a matching list in formSubTripMap under the same
                            // member key. A trip with no entry there cannot be packed.
                            for (View subTripView : formSubTripMap.get(key).get(tripView.getId())) {
                                Map<String, Object> subTrip = new HashMap<>();

                                AutoCompleteTextView spinnerTransportType = subTripView.findViewById(R.id.spinnerTransportType);
                                String transportTypeText = spinnerTransportType.getText().toString();
                                TextInputEditText etTransportTime = subTripView.findViewById(R.id.etTransportTime);
                                TextInputEditText etTransportCost = subTripView.findViewById(R.id.etTransportCost);
                                TextInputEditText etTransportStart = subTripView.findViewById(R.id.etTransportStart);
                                AutoCompleteTextView spinnerUpazila = subTripView.findViewById(R.id.spinner_start_upazila);
                                AutoCompleteTextView spinnerUnion = subTripView.findViewById(R.id.spinnerStartUnion);
                                TextInputEditText etOtherTransportType = subTripView.findViewById(R.id.etOtherTransportType);

                                // When the transport type matches this literal, the free-text
                                // field replaces it in sub_question1, as with the other "other"
                                // choices. The sub-trip fields themselves are never checked for
                                // emptiness.
                                if (spinnerTransportType.getText().toString().equalsIgnoreCase("অন্যান্য")) {
                                    subTrip.put("sub_question1", etOtherTransportType.getText().toString());
                                } else {
                                    subTrip.put("sub_question1", spinnerTransportType.getText().toString());
                                }
                                subTrip.put("sub_question2", etTransportTime.getText().toString());
                                subTrip.put("sub_question3", etTransportCost.getText().toString());
                                subTrip.put("sub_question4", spinnerUpazila.getText().toString());
                                subTrip.put("sub_question5", spinnerUnion.getText().toString());
                                subTrip.put("sub_question6", etTransportStart.getText().toString());

                                Log.d("SurveyDebug", "Sub-Trip Data Transport Type: " + transportTypeText);
                                Log.d("SurveyDebug", "Sub-Trip Data etTransportTime: " + etTransportTime.getText().toString());
                                Log.d("SurveyDebug", "Sub-Trip Data etTransportCost: " + etTransportCost.getText().toString());

                                subTrips.add(subTrip);
                            }

                            // question31 carries the nested sub-trip list rather than a string. It
                            // may be an empty list when a trip has no sub-trip views.
                            trip.put("question31", subTrips);
                            trips.add(trip);
                        }

                        member.put("trip", trips);
                    } else {
                        Util.showToastMessage(getContext(), "ট্রিপ এর বিবরণ যোগ করুন অথবা অথবা ওই দিনের যাত্রা না নির্বাচন করুন");
                        spinner_tripDay.requestFocus();
                        binding.familyFormInputLayout.setVisibility(View.GONE);
                        binding.memberFormInputLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                members.add(member);
            }
            family.put("member", members);
            answers.put("family", family);
            params.put("answers", answers);

            // The JSON is built once. The same string is either passed to the response observer or
            // stored offline, so both paths hold the identical payload.
            Gson gson = new Gson();
            String jsonString = gson.toJson(params);
            int size = params.size();

            // The loading view is shown before branching. Only the offline insert failure hides it
            // here; the online path relies on the observer.
            binding.loading.setVisibility(View.VISIBLE);

            if (Util.isOnline(getContext())) {
                // The button is disabled right after the request is issued to block a second
                // submission. It is re-enabled only by code outside this method.
                viewModel.surveyResponse(SharedPrefUtil.getSetting(getContext(), "token"), params);
                binding.btnSubmitSurvey.setEnabled(false);
                observerSurveyResponseViewModel(jsonString);
            }else {
                Toast.makeText(getContext(), "ইন্টারনেট সংযোগ না থাকার জন্য সার্ভে টি অফলাইন এ সেভ করা হচ্ছে", Toast.LENGTH_SHORT).show();
                // insertString reports success as a boolean. A false return keeps the user on the
                // form with the answers intact.
                if (dbHelper.insertString(jsonString)){
                    // Cleared only after a successful offline save.
                    Util.isShowDialog=false;
                    Toast.makeText(getContext(), "সার্ভে টি সফলভাবে সংরক্ষণ করা হয়েছে", Toast.LENGTH_SHORT).show();
                    // The back navigation runs after 3000 ms on the thread that created the
                    // Handler, so the toasts can be read first. getActivity() is resolved when it
                    // runs, not now.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getActivity().onBackPressed();
                        }
                    }, 3000);
                }else {
                    // After a failed insert the loading view is hidden and the form stays filled,
                    // so the user can submit again.
                    binding.loading.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Insert failed", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            showCustomAlertDialogForLocation();
        }

    }

}
