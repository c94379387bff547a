/*
 * Runs a household travel survey form whose labels and choice lists come from a survey definition
 * stored as JSON in shared preferences, read by fixed question index (0-9 family, 10-19 member,
 * 20-38 trip, with question 30's options holding the six transport fields). Member, trip and
 * transport views are inflated on demand and tracked in formMemberMap, formTripMap and
 * formSubTripMap. Deletes and edits find entries by view id and child index, so map order must
 * follow screen order. SubmitData waits for a location reading, re-reads and checks every view,
 * then sends the payload through the ViewModel or stores it locally.
 */
package com.example.tpasurvey.view.fragment.survey;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;

import com.example.tpasurvey.R;
import com.example.tpasurvey.databinding.FragmentAddNewSurveyBinding;
import com.example.tpasurvey.localDB.MyDatabaseHelper;
import com.example.tpasurvey.model.LocationModel;
import com.example.tpasurvey.model.currentSurveys.CurrentSurveys;
import com.example.tpasurvey.model.currentSurveys.Option;
import com.example.tpasurvey.model.currentSurveys.Question;
import com.example.tpasurvey.model.currentSurveys.SubOption;
import com.example.tpasurvey.util.LocationUtils;
import com.example.tpasurvey.util.SharedPrefUtil;
import com.example.tpasurvey.util.Util;
import com.example.tpasurvey.view.MainActivity;
import com.example.tpasurvey.viewModel.ViewModel;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

// Survey form screen. SubmitData gathers the filled-in family, member, trip and sub-trip
// inputs, validates them, packs them into a payload and submits it online or stores it
// locally when offline.
//
// Builds the survey form's trip sections, one transport mode per sub-section, and keeps every
// sub-section view reachable by member and trip.
public class AddNewSurveyFragment extends Fragment implements LocationUtils.OnLocationResultListener {

    /**
     * Fragment-scoped model the online submit goes through. Its submit, error, loading and session
     * LiveData fields are observed in observerSurveyResponseViewModel, and each is replaced with a
     * new object there after a value has been handled.
     */
    private ViewModel viewModel;
    /**
     * Data-binding handle for the screen layout. It holds the family fields, the memberInputForm
     * container that receives every member view, the loading indicator and the submit button.
     */
    FragmentAddNewSurveyBinding binding;
    /**
     * Fused location client created in onCreateView. requestLocation registers locationCallback
     * with it, and stopLocationUpdates unregisters that same callback object.
     */
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Receives each location delivery and overwrites currentLocation. The same instance must be
     * passed to both requestLocationUpdates and removeLocationUpdates, or the removal would not
     * match the registration.
     */
    private LocationCallback locationCallback;
    /**
     * Request code passed to both requestPermissions calls. onRequestPermissionsResult compares
     * against it, so results for any other code are ignored.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1001;
    /**
     * Latest location written by locationCallback. It stays null until the first delivery, and
     * while it is null SubmitData builds nothing and only shows the location dialog.
     */
    LocationModel currentLocation;
    /**
     * Local store used when a survey cannot be sent. SubmitData writes the JSON here when offline,
     * and the error observer writes the same string when an online request fails.
     */
    MyDatabaseHelper dbHelper;
    /**
     * Survey code sent under "code". It is drawn once per onCreateView, so repeated submits from
     * the same form carry the same value. Worked example: Math.random() returning 0.5 gives
     * 10000000 + (long)(0.5 × 89999999) = 10000000 + 44999999 = 54999999.
     */
    long randomNumber;
    /**
     * Counter that supplies member view ids. It starts at 1, so the member created in onCreateView
     * gets id 1, which is the id that hides the delete button. The member save button also
     * advances it, so ids stay unique but can skip. For example, add gives id 1, then save moves
     * the counter to 3, and the next member gets id 3.
     */
    private int memberCount = 1;
    /**
     * Survey definition. It is replaced in onCreateView by the parsed stored JSON before any label
     * or adapter reads it; the empty instance set here is never read for questions.
     */
    CurrentSurveys surveys = new CurrentSurveys();
    /**
     * The open trip dialog, reassigned by every showTripDescription call. The back-key handler
     * reaches it through AddNewSurveyFragment.this because that handler's own parameter is also
     * named dialog.
     */
    Dialog dialog;
    long min = 10000000L;
    long max = 99999999L;
    /**
     * Member section views keyed by view id. Its key set drives the member loop in SubmitData, so
     * a member removed from this map is left out of the payload even if its view were still shown.
     * Entries are added by addNewMemberView and removed by that member's delete button.
     */
    Map<Integer, View> formMemberMap = new HashMap<>();

    /**
     * Trip views per member, keyed by the same integer key as formMemberMap. A member whose
     * trip-day answer asks for trips must have an entry here, or submission is refused.
     * Trip row views per member, keyed by the member view's id; a member with no entry has no
     * saved trip rows, and validateMemberForm treats that as missing trip details.
     */
    Map<Integer, List<View>> formTripMap = new HashMap<>();
    /**
     * Nested lookup used when packing sub-trips: member key, then the trip view's id from getId(),
     * then that trip's sub-trip views in display order. Both keys must agree with formMemberMap
     * and formTripMap for the sub-trips to be found.
     * Sub-trip rows per member, keyed first by member view id and then by an inner integer key;
     * cleared together with formTripMap when the user declines to save.
     * Each list holds the sub-trip views of one trip in the same order as they appear on screen.
     * Deletes depend on that order.
     * Keyed first by member id, then by trip view id, giving the sub-trip form views that belong
     * to that trip.
     */
    Map<Integer, Map<Integer, List<View>>> formSubTripMap = new HashMap<>();

    /**
     * Both location permissions, requested together from onStart. requestLocation builds its own
     * array with the same two entries.
     */
    String[] permissions = { android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Builds the whole screen for each new view: location setup, the survey definition, family
     * fields, section toggles, the first member and the submit wiring. The definition must be
     * parsed before any label is set, and that includes the call to addNewMemberView near the end.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The binding inflates without attaching to container; the fragment returns
        // binding.getRoot() at the end and the framework attaches it.
        binding=DataBindingUtil.inflate(inflater, R.layout.fragment_add_new_survey, container, false);
        // ViewModelProviders.of(this) scopes the model to this fragment rather than to its view,
        // so it outlives view recreation. This is why its LiveData fields are reset by hand after
        // each delivery.
        viewModel= ViewModelProviders.of(this).get(ViewModel.class);

        // The toolbar arrow goes through the activity's back handling, the same path as the system
        // back key.
        binding.toolbar.setNavigationOnClickListener(
                view -> getActivity().onBackPressed()
        );

        // A new database helper is made for every view creation; both the offline path and the
        // failed-request path write through it.
        dbHelper = new MyDatabaseHelper(getContext());

        // The flag is raised while the form is open. This fragment lowers it only after a survey
        // has been accepted by the server or stored locally.
        Util.isShowDialog=true;

        // Eight-digit number in [min, max)
        randomNumber = min + (long) (Math.random() * (max - min));
        Log.d("Kamal", "Generated Random Number: " + randomNumber);

        // Built from requireContext(), so the fragment must be attached at this point, which holds
        // during onCreateView.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext());

        // Called once per delivery, at most every 20 seconds per createLocationRequest. Only the
        // last location of a batch is kept, and each one replaces currentLocation with a new
        // LocationModel rather than updating it.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Empty deliveries return early so that an earlier reading is not wiped to null,
                // which would block SubmitData again.
                if (locationResult == null || locationResult.getLastLocation() == null) {
                    return;
                }

                // Handle the location update here
                Location location = locationResult.getLastLocation();
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                currentLocation=new LocationModel(latitude,longitude);

                Log.d("Kamal", "Latitude new : "+location.getLatitude() + " Longitude new : "+location.getLongitude());
            }
        };

        // currentLocation is only written by the callback, so on first creation it is null and
        // location enabling is started. If the fragment instance kept a reading from an earlier
        // view, this step is skipped.
        if (currentLocation==null)
        {
            LocationUtils.enableLocation(this);
        }


        // Parses the stored definition with Gson. Every builder below and in the member and trip
        // methods indexes questions by position up to 38, and reads options 0-5 of question 30. A
        // shorter list makes get throw IndexOutOfBoundsException when that builder runs.
        surveys = new Gson().fromJson(SharedPrefUtil.getSetting(getContext(),"currentSurvey"), CurrentSurveys.class);
        Log.d("kamal",String.valueOf(surveys.getData().getQuestions().size()));



        // Question index N is sent under key "question" + (N+1). For example, index 0 here becomes
        // question1, and index 6, house type, becomes question7 in SubmitData.
        binding.labelPointID.setText(surveys.getData().getQuestions().get(0).getLabel());
        binding.labelUpazila.setText(surveys.getData().getQuestions().get(1).getLabel());
        List<String> options=new ArrayList<>();
        // The adapter is set only when the question has options. Without options the field stays a
        // free-text box with no suggestions, and SubmitData still only checks that it is not
        // empty.
        if (surveys.getData().getQuestions().get(1).getFieldOptions().getOptions()!=null){
            for (Option option: surveys.getData().getQuestions().get(1).getFieldOptions().getOptions())
            {
                options.add(option.getLabel());
            }

            // Create an ArrayAdapter for suggestions
            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    getContext(),
                    android.R.layout.select_dialog_item, // Simple dropdown list item
                    options
            );

            // Choosing from the list just writes text into the AutoCompleteTextView. Typed text is
            // accepted too and is what SubmitData reads, since validation checks only that the
            // text is non-empty, not that it matches an option.
            binding.spinnerUpazila.setAdapter(adapter);

        }





        // The union label comes from question index 2, whose options are filtered by upazila in
        // the watcher below.
        binding.labelUnion.setText(surveys.getData().getQuestions().get(2).getLabel());
        // Each change to the upazila text, including every typed character, clears the union field
        // and rebuilds its list. The list keeps only the question-2 options whose parent equals
        // the current upazila text, ignoring case. A partly typed name usually matches nothing and
        // yields an empty list until the full name is in place.
        binding.spinnerUpazila.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The union is cleared first so it cannot stay paired with a union chosen under a
                // different upazila.
                binding.spinnerUnion.setText("");
                List<String> unionOptions=new ArrayList<>();

                if (surveys.getData().getQuestions().get(2).getFieldOptions().getOptions()!=null){
                    for (Option option: surveys.getData().getQuestions().get(2).getFieldOptions().getOptions())
                    {

                        // The whole text is compared without trimming, so "Name" matches a parent
                        // of "name", but "Name " with a trailing space matches nothing.
                        if (option.getParent().equalsIgnoreCase(s.toString()))
                        {
                            unionOptions.add(option.getLabel());
                        }

                    }
                    Log.d("Kamal union size : ",String.valueOf(unionOptions.size()));

                    // Create an ArrayAdapter for suggestions
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(
                            getContext(),
                            android.R.layout.select_dialog_item, // Simple dropdown list item
                            unionOptions
                    );

                    // A fresh adapter replaces the previous one on every change; the old filtered
                    // list is not reused.
                    binding.spinnerUnion.setAdapter(adapter);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Shows the extra house-type field only when the trimmed text equals the label compared
        // here. SubmitData uses the same trimmed comparison to require the extra field and to send
        // its text as question7 instead of the chosen label.
        binding.spinnerHouseType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.toString().trim().equalsIgnoreCase("অন্যান্য"))
                {
                    binding.layoutOtherHouseType.setVisibility(View.VISIBLE);
                }
                else {
                    binding.layoutOtherHouseType.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



        // Road and mobile number use question indexes 3 and 4 and have no choice lists, so they
        // are plain text fields.
        binding.labelRoad.setText(surveys.getData().getQuestions().get(3).getLabel());
        binding.labelMobileNo.setText(surveys.getData().getQuestions().get(4).getLabel());

        // Monthly earning uses question index 5. Its options fill a dropdown the same way as the
        // upazila list.
        binding.labelMonthlyEarn.setText(surveys.getData().getQuestions().get(5).getLabel());
        List<String> monthlyEarnOptions=new ArrayList<>();
        if (surveys.getData().getQuestions().get(5).getFieldOptions().getOptions()!=null){
            for (Option option: surveys.getData().getQuestions().get(5).getFieldOptions().getOptions())
            {
                monthlyEarnOptions.add(option.getLabel());
            }

            // Create an ArrayAdapter for suggestions
            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    getContext(),
                    android.R.layout.select_dialog_item, // Simple dropdown list item
                    monthlyEarnOptions
            );

            binding.spinnerMonthlyEarn.setAdapter(adapter);

        }


        // House type uses question index 6. One of its option labels is the one the watcher above
        // treats as "other".
        binding.labelHouseType.setText(surveys.getData().getQuestions().get(6).getLabel());
        List<String> houseTypeOptions=new ArrayList<>();
        if (surveys.getData().getQuestions().get(6).getFieldOptions().getOptions()!=null){
            for (Option option: surveys.getData().getQuestions().get(6).getFieldOptions().getOptions())
            {
                houseTypeOptions.add(option.getLabel());
            }

            // Create an ArrayAdapter for suggestions
            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    getContext(),
                    android.R.layout.select_dialog_item, // Simple dropdown list item
                    houseTypeOptions
            );

            binding.spinnerHouseType.setAdapter(adapter);

        }

        // Car, bike and cycle counts use question indexes 7-9 and are read as raw text with no
        // numeric check.
        binding.labelCar.setText(surveys.getData().getQuestions().get(7).getLabel());
        binding.labelBike.setText(surveys.getData().getQuestions().get(8).getLabel());
        binding.labelCycle.setText(surveys.getData().getQuestions().get(9).getLabel());


        // An arrow at 90 degrees marks a collapsed section and 270 an expanded one. Both start
        // collapsed-looking here whatever the layout's initial visibility is.
        binding.familyFormArrow.setRotation(90);
        binding.memberFormArrow.setRotation(90);

        // Accordion behaviour: opening the family section closes the member section and resets its
        // arrow, so at most one is open. Tapping the open section only closes it.
        binding.btnFamilyFormLayout.setOnClickListener(view -> {
            if (binding.familyFormInputLayout.getVisibility()==View.VISIBLE)
            {
                binding.familyFormInputLayout.setVisibility(View.GONE);
                binding.familyFormArrow.setRotation(90);
            }
            else {
                binding.familyFormInputLayout.setVisibility(View.VISIBLE);
                binding.memberFormInputLayout.setVisibility(View.GONE);
                binding.familyFormArrow.setRotation(270);
                binding.memberFormArrow.setRotation(90);
            }
        });

        // Mirror of the family toggle. Opening members closes the family section and resets the
        // family arrow.
        binding.btnMemberFormLayout.setOnClickListener(view -> {
            if (binding.memberFormInputLayout.getVisibility()==View.VISIBLE)
            {
                binding.memberFormInputLayout.setVisibility(View.GONE);
                binding.memberFormArrow.setRotation(90);
            }
            else {
                binding.memberFormInputLayout.setVisibility(View.VISIBLE);
                binding.familyFormInputLayout.setVisibility(View.GONE);
                binding.memberFormArrow.setRotation(270);
                binding.familyFormArrow.setRotation(90);
            }
        });

        // The first member is added without asking. It gets id 1 from memberCount, which hides its
        // delete button. Later members need the confirmation dialog below.
        addNewMemberView();
        binding.btnAddNewMember.setOnClickListener(view -> {

            new AlertDialog.Builder(requireContext())
                    .setTitle("সতর্কতা")
                    .setMessage("আপনি কি সদস্য যোগ করতে চান?")
                    .setPositiveButton("হ্যাঁ", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            addNewMemberView();
                        }
                    })
                    .setNegativeButton("না", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .show();
        });

        // Every tap runs SubmitData. Only the online path disables the button, and the loading
        // observer turns it back on.
        binding.btnSubmitSurvey.setOnClickListener(view -> {
            SubmitData(
            );
        });

        return  binding.getRoot();
    }


    /**
     * Assembles params as survey_id, code, location and answers, where answers holds a family map
     * and the family map holds a member list of trips and sub-trips. Checks are mixed into the
     * building, and the first empty field returns early so nothing is sent. The finished map goes
     * to the server when online, or is stored as JSON otherwise.
     */
    private void SubmitData(){
        Map<String, Object> params = new HashMap<>();
        // Survey id from the loaded definition, sent next to the answers.
        params.put("survey_id", surveys.getData().getId());
        params.put("code", String.valueOf(randomNumber));
        // The whole payload is gated on a location reading. Without one, no field is checked and
        // only the location dialog appears.
        if (currentLocation != null) {
            Map<String, String> location = new HashMap<>();
            // Coordinates are sent as strings, for example a latitude of 23.5 becomes "23.5".
            location.put("latitude", Double.toString(currentLocation.getLatitude()));
            location.put("longitude", Double.toString(currentLocation.getLongitude()));
            params.put("location", location);
            Map<String, Object> answers = new HashMap<>();
            Map<String, Object> family = new HashMap<>();

            // Family checks run in the order of the on-screen fields. Each failure focuses the
            // field, opens the family section, closes the member section, shows the same toast and
            // returns. isEmpty is tested on the untrimmed text, so a field holding only spaces
            // passes.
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
            // The "other" check trims the chosen text before comparing, matching the house-type
            // watcher. The typed field is required only when that label is chosen.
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

            // Family answers are written only after all ten family checks have passed. The keys
            // follow question index plus one.
            family.put("question1", binding.etPointID.getText().toString());
            family.put("question2", binding.spinnerUpazila.getText().toString());
            family.put("question3", binding.spinnerUnion.getText().toString());
            family.put("question4", binding.etRoad.getText().toString());
            family.put("question5", binding.etMobileNo.getText().toString());
            family.put("question6", binding.spinnerMonthlyEarn.getText().toString());
            // For the "other" house type, the typed text is sent as question7 and the chosen label
            // itself is not sent.
            if (binding.spinnerHouseType.getText().toString().trim().equalsIgnoreCase("অন্যান্য")) {
                family.put("question7", binding.etOtherHouseType.getText().toString());
            } else {
                family.put("question7", binding.spinnerHouseType.getText().toString());
            }
            family.put("question8", binding.etCar.getText().toString());
            family.put("question9", binding.etBike.getText().toString());
            family.put("question10", binding.etCycle.getText().toString());
            // One map per member. The list is filled in formMemberMap's key-set order, and the
            // code applies no sorting.
            List<Map<String, Object>> members = new ArrayList<>();
            // The key is the member view id assigned in addNewMemberView. The same key indexes
            // formTripMap and formSubTripMap below.
            for (int key : formMemberMap.keySet()) {
                Map<String, Object> member = new HashMap<>();
                Log.d("surveydebug", "retrieveTotalMemberTripData Map member key -->> " + String.valueOf(key));

                View memberView = formMemberMap.get(key);
                // Each findViewById is scoped to one member view, so the repeated ids inside the
                // member layout resolve to that member's own fields.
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

                Log.d("SurveyDebug", "Member Data key: " + key);

                // Member checks focus the bad field, open the member section and close the family
                // section. They run in this order: relation, the three "other" texts, age, gender,
                // occupation, education, upazila, union, workplace, move count, trip day.
                if (spinner_relation.getText().toString().isEmpty()) {
                    spinner_relation.requestFocus();
                    binding.familyFormInputLayout.setVisibility(View.GONE);
                    binding.memberFormInputLayout.setVisibility(View.VISIBLE);
                    Util.showToastMessage(getContext(), "দয়া করে, ফর্ম এর প্রতিটি ফিল্ড পূরণ করুন");
                    return;
                }
                if (spinner_relation.getText().toString().trim().equalsIgnoreCase("অন্যান্য আত্মীয়") && etOtherRelation.getText().toString().isEmpty()) {
                    etOtherRelation.requestFocus();
                    binding.familyFormInputLayout.setVisibility(View.GONE);
                    binding.memberFormInputLayout.setVisibility(View.VISIBLE);
                    Util.showToastMessage(getContext(), "দয়া করে, ফর্ম এর প্রতিটি ফিল্ড পূরণ করুন");
                    return;
                }
                // Occupation's "other" is compared against its own distinct label, not the generic
                // "other" label used for education, house type and trip fields.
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
                // When the "other relative" label is chosen, the typed relation replaces it as
                // question11. Occupation (question14) and education (question15) follow the same
                // pattern below.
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
                // The trip-day answer is sent as chosen; its value also decides below whether a
                // "trip" list is attached.
                member.put("question20", spinner_tripDay.getText().toString());

                // Trips are packed only for the two trip-day answers that also show the trip
                // button in addNewMemberView. For any other answer, no "trip" key is written, even
                // if trip views were saved earlier.
                if (spinner_tripDay.getText().toString().equalsIgnoreCase("হ্যাঁ") ||
                        spinner_tripDay.getText().toString().equalsIgnoreCase("হ্যাঁ (দীর্ঘ দূরত্ব)")) {
                    // An entry exists once the trip dialog has added a trip and the user did not
                    // decline to save it. Declining removes the entry, and this branch then stops
                    // the whole submit.
                    if (formTripMap.containsKey(key)) {

                        List<Map<String, Object>> trips = new ArrayList<>();

                        // Trips are read in formTripMap list order. That order follows the
                        // dialog's child order because trips are appended as added and removed by
                        // child index.
                        for (View tripView : formTripMap.get(key)) {
                            Map<String, Object> trip = new HashMap<>();
                            // The trip fields are read here without being checked again. Their
                            // checks ran in retrieveTotalTripDataValidation when the trip dialog
                            // was saved.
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

                            // question21 holds the picker text in the "hh:mm AM/PM" form built by
                            // the trip time pickers.
                            trip.put("question21", etTripTime.getText().toString());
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
                            // The main mode goes in question32. question31 is filled after the
                            // sub-trip loop with the list of transport maps.
                            if (spinnerMainMore.getText().toString().equalsIgnoreCase("অন্যান্য")) {
                                trip.put("question32", etOtherMainMore.getText().toString());
                            } else {
                                trip.put("question32", spinnerMainMore.getText().toString());
                            }
                            trip.put("question33", etTripTotalTime.getText().toString());
                            trip.put("question34", etTripTotalCost.getText().toString());
                            trip.put("question35", spinnerTripRepeat.getText().toString());
                            trip.put("question36", spinnerMRT.getText().toString());
                            // The three MRT time answers are sent only for the MRT answer under
                            // which the validation requires them. For other answers the keys are
                            // absent rather than empty.
                            if (spinnerMRT.getText().toString().equalsIgnoreCase("হ্যাঁ")) {
                                trip.put("question37", spinnerMRTTime10.getText().toString());
                                trip.put("question38", spinnerMRTTime30.getText().toString());
                                trip.put("question39", spinnerMRTTime50.getText().toString());
                            }

                            List<Map<String, Object>> subTrips = new ArrayList<>();

                            // Sub-trips are found by member key and then by the trip view's id.
                            // This works across dialog reopenings because editTripView gives each
                            // rebuilt trip the old trip's id.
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

                                // The "other" transport type is replaced by the typed name, the
                                // same as for the trip-level choices.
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

                                // One map per transport section, in the order of the sections
                                // inside the trip.
                                subTrips.add(subTrip);
                            }

                            // question31 holds the ordered transport list. The numbering matches
                            // question index 30, whose options define the six sub-fields.
                            trip.put("question31", subTrips);
                            trips.add(trip);
                        }

                        member.put("trip", trips);
                    } else {
                        // A member who needs trips but has none stops the whole submit. The
                        // trip-day field is focused so the user can add trips or change the
                        // answer.
                        Util.showToastMessage(getContext(), "ট্রিপ এর বিবরণ যোগ করুন অথবা অথবা ওই দিনের যাত্রা না নির্বাচন করুন");
                        spinner_tripDay.requestFocus();
                        binding.familyFormInputLayout.setVisibility(View.GONE);
                        binding.memberFormInputLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                }
                members.add(member);
            }
            // The member list goes inside the family map, and the family map goes under answers.
            family.put("member", members);
            answers.put("family", family);
            params.put("answers", answers);

            // Serialized before sending so the exact same JSON can be stored if the request later
            // fails. Gson writes the nested maps and lists as JSON objects and arrays.
            String jsonString = new Gson().toJson(params);

            // The indicator is shown on both paths. It is hidden by the loading observer online,
            // or after a failed insert offline; a successful offline save leaves it up until the
            // screen closes.
            binding.loading.setVisibility(View.VISIBLE);

            if (Util.isOnline(getContext())) {
                // Sends the map, not the JSON string, with the token saved under "token". The
                // result arrives through the LiveData watched by observerSurveyResponseViewModel.
                viewModel.surveyResponse(SharedPrefUtil.getSetting(getContext(), "token"), params);
                // Disabled to prevent a second submit while the request runs; the loading observer
                // enables it again when loading turns false.
                binding.btnSubmitSurvey.setEnabled(false);
                // Observers are attached after each online submit; the JSON string is handed over
                // so the error path can store it.
                observerSurveyResponseViewModel(jsonString);
            }else {
                Toast.makeText(getContext(), "ইন্টারনেট সংযোগ না থাকার জন্য সার্ভে টি অফলাইন এ সেভ করা হচ্ছে", Toast.LENGTH_SHORT).show();
                // The boolean result of insertString decides between leaving the screen and
                // staying with an error toast.
                if (dbHelper.insertString(jsonString)){
                    Util.isShowDialog=false;
                    Toast.makeText(getContext(), "সার্ভে টি সফলভাবে সংরক্ষণ করা হয়েছে", Toast.LENGTH_SHORT).show();
                    // The back navigation runs after 3000 ms on the thread that created the
                    // Handler, so the toasts can be read first. getActivity() is resolved when it
                    // runs, not now, and is null if the user has left the form meanwhile.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) getActivity().onBackPressed();
                        }
                    }, 3000);
                }else {
                    // On a failed insert the form stays open with its data, and only the indicator
                    // is hidden.
                    binding.loading.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Insert failed", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // Reached only when no location has arrived yet; the entered data stays in place.
            showCustomAlertDialogForLocation();
        }

    }

    /**
     * Single-button warning that location must be on. The button asks LocationUtils to enable
     * location and closes the warning; there is no cancel button, and the back key still dismisses
     * it as setCancelable is not called.
     */
    private void showCustomAlertDialogForLocation() {
        new AlertDialog.Builder(requireContext())
                .setTitle("সতর্কতা")
                .setMessage("সার্ভে করতে আপনাকে অবশ্যই ডিভাইসের লোকেশন চালু করতে হবে")
                .setPositiveButton("ঠিক আছে", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LocationUtils.enableLocation(getParentFragment());
                        dialog.cancel();
                    }
                })

                .show();
    }

    private void observerSurveyResponseViewModel(String surveyString) {
        // All observers use the view lifecycle, so they stop receiving once this view is
        // destroyed.
        viewModel.submitSurveyResponsesMutableLiveData.observe(getViewLifecycleOwner(), submitSurveyResponseApiResponse -> {
            // On success the flag is lowered, a toast is shown, and the nav host pops this screen
            // off the back stack.
            if (submitSurveyResponseApiResponse.getSuccess()) {
                Util.isShowDialog = false;
                Toast.makeText(getContext(), "\u09b8\u09be\u09b0\u09cd\u09ad\u09c7\u099f\u09bf \u09b8\u09ab\u09b2 \u09b9\u09af\u09bc\u09c7\u099b\u09c7", Toast.LENGTH_SHORT).show();
                Navigation.findNavController(getActivity(), R.id.nav_host_fragment).popBackStack();
            } else {
                // On a reported failure the server's message is shown and the form stays open with
                // its data.
                Toast.makeText(getContext(), submitSurveyResponseApiResponse.getMessage(), Toast.LENGTH_SHORT).show();
            }
            // The field is swapped for a new object so the next submit observes something with no
            // value yet. Otherwise a new observer on the old object would get this already-handled
            // response again at once.
            viewModel.submitSurveyResponsesMutableLiveData = new MutableLiveData<>();
        });
        // A true error value means the request did not go through. The same JSON is stored
        // locally, and the screen closes only if that insert succeeds.
        viewModel.submitSurveyResponsesError.observe(getViewLifecycleOwner(), hasError -> {
            // Null values are skipped without resetting the field; any non-null value, true or
            // false, leads to the reset below.
            if (hasError != null) {
                if (hasError) {
                    Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    Toast.makeText(getContext(), "ইন্টারনেট সংযোগ না থাকার জন্য সার্ভে টি অফলাইন এ সেভ করা হচ্ছে", Toast.LENGTH_SHORT).show();
                    if (dbHelper.insertString(surveyString)) {
                        Util.isShowDialog = false;
                        Toast.makeText(getContext(), "\u09b8\u09be\u09b0\u09cd\u09ad\u09c7\u099f\u09bf\u09b0 \u09a4\u09a5\u09cd\u09af \u09b8\u0982\u09b0\u0995\u09cd\u09b7\u09a3 \u0995\u09b0\u09be \u09b9\u09af\u09bc\u09c7\u099b\u09c7", Toast.LENGTH_SHORT).show();
                        Navigation.findNavController(getActivity(), R.id.nav_host_fragment).popBackStack();
                    } else {
                        Toast.makeText(getContext(), "সার্ভেটির তথ্য সংরক্ষণ করা সম্ভব হচ্ছে না", Toast.LENGTH_SHORT).show();
                    }
                }
                // Reset after handling, for the same reason as the response LiveData.
                viewModel.submitSurveyResponsesError = new MutableLiveData<>();
            }
        });

        // Only a false loading value does anything: it enables the submit button and hides the
        // indicator. A true value is just reset.
        viewModel.loading.observe(getViewLifecycleOwner(), isLoading -> {
            if (isLoading != null) {
                if (!isLoading) {
                    binding.btnSubmitSurvey.setEnabled(true);
                    binding.loading.setVisibility(View.GONE);
                }
                // Reset after any non-null value so the next submit starts from an empty LiveData.
                viewModel.loading = new MutableLiveData<>();
            }
        });

        // Set only when a session ends, so an earlier submit's handler is dropped first.
        viewModel.isSessionExpire.removeObservers(getViewLifecycleOwner());
        viewModel.isSessionExpire.observe(getViewLifecycleOwner(), isSessionExpire -> {
            if (isSessionExpire != null) {
                if (isSessionExpire) {
                    Toast.makeText(getContext(), "Session expired. Please login again", Toast.LENGTH_SHORT).show();
                    Util.logout(getActivity(), getContext());
                }
                viewModel.isSessionExpire = new MutableLiveData<>();
            }
        });
    }

    /**
     * Inflates one member section, wires its watchers, dropdowns, save and delete actions,
     * registers it in formMemberMap under its new id and appends it to memberInputForm. Nothing is
     * stored from its fields here; SubmitData and the save button read the views directly.
     */
    private void addNewMemberView() {
        // Inflating with a null root ignores the layout's own layout_ sizes, which is why
        // match-parent width and wrap-content height are set by hand below.
        View addMemberView = LayoutInflater.from(getContext()).inflate(R.layout.add_member, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        addMemberView.setLayoutParams(params);
        // Post-increment: with memberCount at 1, the view gets id 1 and the counter becomes 2.
        // This id keys all three maps for this member.
        addMemberView.setId(memberCount++);
        TextView itemMemberCount = addMemberView.findViewById(R.id.tvMemberCount);
        LinearLayout deleteMember = addMemberView.findViewById(R.id.deleteMember);
        LinearLayout itemMemberContent = addMemberView.findViewById(R.id.layoutMemberContent);

        TextView labelRelation = addMemberView.findViewById(R.id.labelRelation);
        TextView labelAge = addMemberView.findViewById(R.id.labelAge);
        TextView labelGender = addMemberView.findViewById(R.id.labelGender);
        TextView labelOccupation = addMemberView.findViewById(R.id.labelOccupation);
        TextView labelEducation = addMemberView.findViewById(R.id.labelEducation);
        TextView labelUpazila = addMemberView.findViewById(R.id.labelUpazila);
        TextView labelUnion = addMemberView.findViewById(R.id.labelUnion);
        TextView labelWorkplace = addMemberView.findViewById(R.id.labelWorkplace);
        TextView labelMoveCount = addMemberView.findViewById(R.id.labelMoveCount);
        TextView labelTripDay = addMemberView.findViewById(R.id.labelTripDay);

        AutoCompleteTextView spinnerRelation = addMemberView.findViewById(R.id.spinner_relation);
        TextInputEditText etAge = addMemberView.findViewById(R.id.etAge);
        AutoCompleteTextView spinnerGender = addMemberView.findViewById(R.id.spinner_Gender);
        AutoCompleteTextView spinnerOccupation = addMemberView.findViewById(R.id.spinner_occupation);
        AutoCompleteTextView spinner_education = addMemberView.findViewById(R.id.spinner_education);
        AutoCompleteTextView spinner_upazila = addMemberView.findViewById(R.id.spinner_upazila);
        AutoCompleteTextView spinner_union = addMemberView.findViewById(R.id.spinnerUnion);
        TextInputEditText etWorkplace = addMemberView.findViewById(R.id.etWorkplace);
        TextInputEditText etMoveCount = addMemberView.findViewById(R.id.etMoveCount);
        AutoCompleteTextView spinnerTripDay = addMemberView.findViewById(R.id.spinner_tripDay);

        LinearLayout layoutOtherRelation = addMemberView.findViewById(R.id.layoutOtherRelation);
        LinearLayout layoutOtherOccupation = addMemberView.findViewById(R.id.layoutOtherOccupation);
        LinearLayout layoutOtherEducation = addMemberView.findViewById(R.id.layoutOtherEducation);
        Button btnAddTrip = addMemberView.findViewById(R.id.btnTripDescription);
        Button btnMemberSave = addMemberView.findViewById(R.id.btnMemberSave);

        TextInputEditText etOtherRelation = addMemberView.findViewById(R.id.etOtherRelation);
        TextInputEditText etOtherOccupation = addMemberView.findViewById(R.id.etOtherOccupation);
        TextInputEditText etOtherEducation = addMemberView.findViewById(R.id.etOtherEducation);


        // Opens the trip dialog for this member. The id is read from the view at click time, and
        // it does not change after creation.
        btnAddTrip.setOnClickListener(view -> {
            showTripDescription(addMemberView.getId());
        });

        // Tapping the member header collapses or expands that member's content; it does not touch
        // the other members.
        itemMemberCount.setOnClickListener(view ->
        {
            if (itemMemberContent.getVisibility() == View.VISIBLE) {
                itemMemberContent.setVisibility(View.GONE);
            } else {
                itemMemberContent.setVisibility(View.VISIBLE);
            }

        });
        // Save only checks that fields are filled and collapses the member. Nothing is copied
        // anywhere, because SubmitData reads the same views again.
        btnMemberSave.setOnClickListener(view -> {
            String memberRelationship = spinnerRelation.getText().toString().trim();
            // When "other relative" is chosen, the typed relation replaces it before the emptiness
            // check. Choosing it with a blank typed field therefore fails here.
            if (memberRelationship.equalsIgnoreCase("\u0985\u09a8\u09cd\u09af\u09be\u09a8\u09cd\u09af \u0986\u09a4\u09cd\u09ae\u09c0\u09af\u09bc")) {
                memberRelationship = etOtherRelation.getText().toString().trim();
            }

            String age = etAge.getText().toString().trim();

            String occupation = spinnerOccupation.getText().toString().trim();
            if (occupation.equalsIgnoreCase("অন্যান্য (পেশা)")) {
                occupation = etOtherOccupation.getText().toString().trim();
            }
            String education = spinner_education.getText().toString().trim();
            if (education.equalsIgnoreCase("অন্যান্য")) {
                education = etOtherEducation.getText().toString().trim();
            }

            String work_location = spinner_upazila.getText().toString().trim();
            String workPlace = etWorkplace.getText().toString();
            String moveCount = etMoveCount.getText().toString();
            String union = spinner_union.getText().toString().trim();
            String gender = spinnerGender.getText().toString().trim();
            String tripDay = spinnerTripDay.getText().toString().trim();


            // All ten values must be non-empty after trimming. Workplace and move count are
            // trimmed only in this check, not when read.
            if (memberRelationship.isEmpty() || age.isEmpty() || gender.isEmpty()
                    || occupation.trim().isEmpty() || education.isEmpty()
                    || work_location.trim().isEmpty() || union.trim().isEmpty() ||
                    workPlace.trim().isEmpty() || moveCount.trim().isEmpty() || tripDay.trim().isEmpty()) {
                Toast.makeText(getContext(), "সব তথ্য ইনপুট দেওয়া হয়নি", Toast.LENGTH_SHORT).show();
            } else {
                // Advances the same counter used for member ids, so the next added member skips
                // one id. Ids stay unique.
                memberCount++;
                itemMemberContent.setVisibility(View.GONE);
            }
        });


        // show the extra relation field for "other relative"
        spinnerRelation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The text is trimmed before comparing, so a label with surrounding spaces still
                // shows the extra relation field.
                String selectedRelationship = charSequence.toString().trim();
                if (selectedRelationship.equalsIgnoreCase("\u0985\u09a8\u09cd\u09af\u09be\u09a8\u09cd\u09af \u0986\u09a4\u09cd\u09ae\u09c0\u09af\u09bc")) {
                    layoutOtherRelation.setVisibility(View.VISIBLE);
                } else {
                    layoutOtherRelation.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Occupation and education compare the untrimmed text, unlike relation. A label with stray
        // spaces would not show their extra field, while SubmitData trims before its own
        // comparison.
        spinnerOccupation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String selectedOccupation = charSequence.toString();
                if (selectedOccupation.equalsIgnoreCase("অন্যান্য (পেশা)")) {
                    layoutOtherOccupation.setVisibility(View.VISIBLE);
                } else {
                    layoutOtherOccupation.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        spinner_education.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String selectedEducation = charSequence.toString();
                if (selectedEducation.equalsIgnoreCase("অন্যান্য")) {
                    layoutOtherEducation.setVisibility(View.VISIBLE);
                } else {
                    layoutOtherEducation.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The trip button appears only for the two trip-day answers that SubmitData also treats as
        // needing trips. Any other text hides it without removing trips already saved.
        spinnerTripDay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String selectedTripDay = charSequence.toString();
                if (selectedTripDay.equalsIgnoreCase("হ্যাঁ") || selectedTripDay.equalsIgnoreCase("হ্যাঁ (দীর্ঘ দূরত্ব)")) {
                    btnAddTrip.setVisibility(View.VISIBLE);
                } else {
                    btnAddTrip.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // setup relationship spinner dropdown
        List<String> relationshipListText = new ArrayList<>();
        // Member questions use fixed indexes: 10 relation, 12 gender, 13 occupation, 14 education,
        // 15 workplace upazila, 16 union (filtered by parent), 19 trip day. Age (11), workplace
        // (17) and move count (18) are free text.
        if (surveys.getData().getQuestions().get(10).getFieldOptions().getOptions() != null) {
            for (Option option : surveys.getData().getQuestions().get(10).getFieldOptions().getOptions()) {
                relationshipListText.add(option.getLabel());
            }

            ArrayAdapter<String> relationshipDropItemListAdapter = new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_item, relationshipListText);
            spinnerRelation.setAdapter(relationshipDropItemListAdapter);
        }

        // setup gender spinner dropdown
        List<String> genderListText = new ArrayList<>();
        if (surveys.getData().getQuestions().get(12).getFieldOptions().getOptions() != null) {
            for (Option option : surveys.getData().getQuestions().get(12).getFieldOptions().getOptions()) {
                genderListText.add(option.getLabel());
            }

            ArrayAdapter<String> genderDropItemListAdapter = new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_item, genderListText);
            spinnerGender.setAdapter(genderDropItemListAdapter);
        }

        // setup occupation spinner dropdown
        List<String> occupationListText = new ArrayList<>();
        if (surveys.getData().getQuestions().get(13).getFieldOptions().getOptions() != null) {
            for (Option option : surveys.getData().getQuestions().get(13).getFieldOptions().getOptions()) {
                occupationListText.add(option.getLabel());
            }
            ArrayAdapter<String> occupationDropItemListAdapter = new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_item, occupationListText);
            spinnerOccupation.setAdapter(occupationDropItemListAdapter);
        }

        // setup education spinner dropdown
        List<String> educationListText = new ArrayList<>();
        if (surveys.getData().getQuestions().get(14).getFieldOptions().getOptions() != null) {
            for (Option option : surveys.getData().getQuestions().get(14).getFieldOptions().getOptions()) {
                educationListText.add(option.getLabel());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_item, educationListText);
            spinner_education.setAdapter(adapter);
        }

        // setup work_location(upazila) dropdown
        List<String> workPlaceListText = new ArrayList<>();
        if (surveys.getData().getQuestions().get(15).getFieldOptions().getOptions() != null) {
            for (Option option : surveys.getData().getQuestions().get(15).getFieldOptions().getOptions()) {
                workPlaceListText.add(option.getLabel());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_item, workPlaceListText);
            spinner_upazila.setAdapter(adapter);
        }

        // setup union dropdown from the selected upazila
        spinner_upazila.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                ArrayAdapter adapter;
                // The union is cleared on every upazila change, as in the family section, so a
                // union never stays under a different upazila.
                spinner_union.setText("");

                List<String> unionListText = new ArrayList<>();
                if (surveys.getData().getQuestions().get(16).getFieldOptions().getOptions() != null) {

                    for (Option option : surveys.getData().getQuestions().get(16).getFieldOptions().getOptions()) {
                        // Matching uses the whole untrimmed upazila text, ignoring case, against
                        // each option's parent.
                        if (option.getParent().equalsIgnoreCase(charSequence.toString())) {
                            unionListText.add(option.getLabel());
                        }
                    }

                    Log.d("Tanvir union size : ", String.valueOf(unionListText.size()));
                    adapter = new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_item, unionListText);
                    spinner_union.setAdapter(adapter);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // setup tripDay dropdown
        List<String> tripDayListText = new ArrayList<>();
        if (surveys.getData().getQuestions().get(19).getFieldOptions().getOptions() != null) {
            for (Option option : surveys.getData().getQuestions().get(19).getFieldOptions().getOptions()) {
                tripDayListText.add(option.getLabel());
            }
            ArrayAdapter<String> tripDayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_item, tripDayListText);
            spinnerTripDay.setAdapter(tripDayAdapter);
        }

        /**
         * set Question Label Name
         * */
        labelRelation.setText(surveys.getData().getQuestions().get(10).getLabel());
        // Labels are set for all ten member questions, indexes 10 through 19 in layout order.
        labelAge.setText(surveys.getData().getQuestions().get(11).getLabel());
        labelGender.setText(surveys.getData().getQuestions().get(12).getLabel());
        labelOccupation.setText(surveys.getData().getQuestions().get(13).getLabel());
        labelEducation.setText(surveys.getData().getQuestions().get(14).getLabel());
        labelUpazila.setText(surveys.getData().getQuestions().get(15).getLabel());
        labelUnion.setText(surveys.getData().getQuestions().get(16).getLabel());
        labelWorkplace.setText(surveys.getData().getQuestions().get(17).getLabel());
        labelMoveCount.setText(surveys.getData().getQuestions().get(18).getLabel());
        labelTripDay.setText(surveys.getData().getQuestions().get(19).getLabel());

        /**
         * the first member cannot be deleted
         * */
        if (addMemberView.getId() == 1) {
            deleteMember.setVisibility(View.GONE);
        }


        /**
         * confirm before removing this member and its trips
         * */
        deleteMember.setOnClickListener(view -> {
            new android.app.AlertDialog.Builder(requireContext())
                    .setTitle("সতর্কতা")
                    .setMessage("আপনি কি সদস্য ডিলিট করতে চান?")
                    .setPositiveButton("হ্যাঁ", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The trip, sub-trip and member entries for this id are removed before
                            // the view. SubmitData's loop then never reaches a member whose view
                            // is gone.
                            formSubTripMap.remove(addMemberView.getId());
                            formTripMap.remove(addMemberView.getId());
                            formMemberMap.remove(addMemberView.getId());
                            binding.memberInputForm.removeView(addMemberView);
                            // Renumbers the remaining headers so they stay consecutive after the
                            // removal.
                            resetMemberSerial();
                        }
                    })

                    .setNegativeButton("না", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })

                    .show();
        });
        Log.d("tanvir", "addMemberView item id : " + String.valueOf(addMemberView.getId()));

        // add addMemberView on memberInputForm and map this addMemberView
        formMemberMap.put(addMemberView.getId(), addMemberView);
        binding.memberInputForm.addView(addMemberView);
        // The header is numbered by position after adding. For example, the third child in
        // memberInputForm shows "Member 3" whatever its id is.
        itemMemberCount.setText("Member " + String.valueOf(binding.memberInputForm.indexOfChild(addMemberView) + 1));

    }

    /**
     * Rewrites every member header from its position: after deleting the second of three members,
     * the rest read "Member 1" and "Member 2". Member ids and map keys are left as they were.
     */
    private void resetMemberSerial() {

        for (int i = 0; i < binding.memberInputForm.getChildCount(); i++) {
            View memberView = binding.memberInputForm.getChildAt(i);
            TextView memberCount = memberView.findViewById(R.id.tvMemberCount);
            memberCount.setText("Member " + (i + 1));
        }
    }


    // Checks the member form field by field, focusing the first missing one; hides the trip form once it is complete.
    void validateMemberForm(AutoCompleteTextView listOfRelationWithHead, TextInputEditText otherRelationTextInput,
                            AutoCompleteTextView listOfOccupation, TextInputEditText otherOccupationTextInput,
                            AutoCompleteTextView listOfJobIndustry, TextInputEditText selectOtherJobIndustryTextInput,
                            TextInputEditText currentPlaceOfWorkTextInput, AutoCompleteTextView listOfGender,
                            AutoCompleteTextView listOfEducation, AutoCompleteTextView listOfMaritalStatus,
                            TextInputEditText inputMemberName, TextInputEditText inputMemberAge,
                            AutoCompleteTextView listOfTrip, View memberView, LinearLayout inputTripForm, View tripView) {
        if (listOfRelationWithHead.getText().toString().isEmpty()) {
            listOfRelationWithHead.requestFocus();
            Util.showToastMessage(getContext(), "\u09a6\u09df\u09be \u0995\u09b0\u09c7, \u09ab\u09b0\u09cd\u09ae \u098f\u09b0 \u09aa\u09cd\u09b0\u09a4\u09bf\u099f\u09bf \u09ab\u09bf\u09b2\u09cd\u09a1 \u09aa\u09c2\u09b0\u09a3 \u0995\u09b0\u09c1\u09a8");
            // The typed relation is required only when the trimmed relation equals the "other
            // relative" label.
            return;
        } else if (listOfRelationWithHead.getText().toString().trim().equalsIgnoreCase("\u0985\u09a8\u09cd\u09af\u09be\u09a8\u09cd\u09af \u0986\u09a4\u09cd\u09ae\u09c0\u09af\u09bc") && otherRelationTextInput.getText().toString().isEmpty()) {

            otherRelationTextInput.requestFocus();
            Util.showToastMessage(getContext(), "\u09a6\u09df\u09be \u0995\u09b0\u09c7, \u09ab\u09b0\u09cd\u09ae \u098f\u09b0 \u09aa\u09cd\u09b0\u09a4\u09bf\u099f\u09bf \u09ab\u09bf\u09b2\u09cd\u09a1 \u09aa\u09c2\u09b0\u09a3 \u0995\u09b0\u09c1\u09a8");
            return;
        } else if (listOfOccupation.getText().toString().trim().equalsIgnoreCase("অন্যান্য (পেশা)") && otherOccupationTextInput.getText().toString().isEmpty()) {

            otherOccupationTextInput.requestFocus();
            Util.showToastMessage(getContext(), "\u09a6\u09df\u09be \u0995\u09b0\u09c7, \u09ab\u09b0\u09cd\u09ae \u098f\u09b0 \u09aa\u09cd\u09b0\u09a4\u09bf\u099f\u09bf \u09ab\u09bf\u09b2\u09cd\u09a1 \u09aa\u09c2\u09b0\u09a3 \u0995\u09b0\u09c1\u09a8");
            return;
        } else if (listOfJobIndustry.getText().toString().trim().equalsIgnoreCase("অন্যান্য") && selectOtherJobIndustryTextInput.getText().toString().isEmpty()) {

            selectOtherJobIndustryTextInput.requestFocus();
            Util.showToastMessage(getContext(), "\u09a6\u09df\u09be \u0995\u09b0\u09c7, \u09ab\u09b0\u09cd\u09ae \u098f\u09b0 \u09aa\u09cd\u09b0\u09a4\u09bf\u099f\u09bf \u09ab\u09bf\u09b2\u09cd\u09a1 \u09aa\u09c2\u09b0\u09a3 \u0995\u09b0\u09c1\u09a8");
            return;
        } else if (currentPlaceOfWorkTextInput.getText().toString().isEmpty()) {

            currentPlaceOfWorkTextInput.requestFocus();
            Util.showToastMessage(getContext(), "\u09a6\u09df\u09be \u0995\u09b0\u09c7, \u09ab\u09b0\u09cd\u09ae \u098f\u09b0 \u09aa\u09cd\u09b0\u09a4\u09bf\u099f\u09bf \u09ab\u09bf\u09b2\u09cd\u09a1 \u09aa\u09c2\u09b0\u09a3 \u0995\u09b0\u09c1\u09a8");
            return;
        } else if (listOfGender.getText().toString().isEmpty()) {

            listOfGender.requestFocus();
            Util.showToastMessage(getContext(), "\u09a6\u09df\u09be \u0995\u09b0\u09c7, \u09ab\u09b0\u09cd\u09ae \u098f\u09b0 \u09aa\u09cd\u09b0\u09a4\u09bf\u099f\u09bf \u09ab\u09bf\u09b2\u09cd\u09a1 \u09aa\u09c2\u09b0\u09a3 \u0995\u09b0\u09c1\u09a8");
            return;
        } else if (listOfOccupation.getText().toString().isEmpty()) {

            listOfOccupation.requestFocus();
            Util.showToastMessage(getContext(), "\u09a6\u09df\u09be \u0995\u09b0\u09c7, \u09ab\u09b0\u09cd\u09ae \u098f\u09b0 \u09aa\u09cd\u09b0\u09a4\u09bf\u099f\u09bf \u09ab\u09bf\u09b2\u09cd\u09a1 \u09aa\u09c2\u09b0\u09a3 \u0995\u09b0\u09c1\u09a8");
            return;
        } else if (listOfJobIndustry.getText().toString().isEmpty()) {

            listOfJobIndustry.requestFocus();
            Util.showToastMessage(getContext(), "\u09a6\u09df\u09be \u0995\u09b0\u09c7, \u09ab\u09b0\u09cd\u09ae \u098f\u09b0 \u09aa\u09cd\u09b0\u09a4\u09bf\u099f\u09bf \u09ab\u09bf\u09b2\u09cd\u09a1 \u09aa\u09c2\u09b0\u09a3 \u0995\u09b0\u09c1\u09a8");
            return;
        } else if (listOfEducation.getText().toString().isEmpty()) {

            listOfEducation.requestFocus();
            Util.showToastMessage(getContext(), "\u09a6\u09df\u09be \u0995\u09b0\u09c7, \u09ab\u09b0\u09cd\u09ae \u098f\u09b0 \u09aa\u09cd\u09b0\u09a4\u09bf\u099f\u09bf \u09ab\u09bf\u09b2\u09cd\u09a1 \u09aa\u09c2\u09b0\u09a3 \u0995\u09b0\u09c1\u09a8");
            return;
        } else if (listOfMaritalStatus.getText().toString().isEmpty()) {

            listOfMaritalStatus.requestFocus();
            Util.showToastMessage(getContext(), "\u09a6\u09df\u09be \u0995\u09b0\u09c7, \u09ab\u09b0\u09cd\u09ae \u098f\u09b0 \u09aa\u09cd\u09b0\u09a4\u09bf\u099f\u09bf \u09ab\u09bf\u09b2\u09cd\u09a1 \u09aa\u09c2\u09b0\u09a3 \u0995\u09b0\u09c1\u09a8");
            return;
        } else if (inputMemberName.getText().toString().isEmpty()) {

            inputMemberName.requestFocus();
            Util.showToastMessage(getContext(), "\u09a6\u09df\u09be \u0995\u09b0\u09c7, \u09ab\u09b0\u09cd\u09ae \u098f\u09b0 \u09aa\u09cd\u09b0\u09a4\u09bf\u099f\u09bf \u09ab\u09bf\u09b2\u09cd\u09a1 \u09aa\u09c2\u09b0\u09a3 \u0995\u09b0\u09c1\u09a8");
            return;
        } else if (inputMemberAge.getText().toString().isEmpty()) {

            inputMemberAge.requestFocus();
            Util.showToastMessage(getContext(), "\u09a6\u09df\u09be \u0995\u09b0\u09c7, \u09ab\u09b0\u09cd\u09ae \u098f\u09b0 \u09aa\u09cd\u09b0\u09a4\u09bf\u099f\u09bf \u09ab\u09bf\u09b2\u09cd\u09a1 \u09aa\u09c2\u09b0\u09a3 \u0995\u09b0\u09c1\u09a8");
            return;
        } else if (listOfTrip.getText().toString().isEmpty()) {

            listOfTrip.requestFocus();
            Util.showToastMessage(getContext(), "\u09a6\u09df\u09be \u0995\u09b0\u09c7, \u09ab\u09b0\u09cd\u09ae \u098f\u09b0 \u09aa\u09cd\u09b0\u09a4\u09bf\u099f\u09bf \u09ab\u09bf\u09b2\u09cd\u09a1 \u09aa\u09c2\u09b0\u09a3 \u0995\u09b0\u09c1\u09a8");
            return;
        } else if (listOfTrip.getText().toString().equalsIgnoreCase("হ্যাঁ") || listOfTrip.getText().toString().equalsIgnoreCase("হ্যাঁ (দীর্ঘ দূরত্ব)")) {

            // The member view's id is the formTripMap key, the same key the trip dialog writes
            // under.
            if (!formTripMap.containsKey(memberView.getId())) {
                Util.showToastMessage(getContext(), "\u099f\u09cd\u09b0\u09bf\u09aa \u098f\u09b0 \u09ac\u09bf\u09ac\u09b0\u09a3 \u09af\u09cb\u0997 \u0995\u09b0\u09c1\u09a8 \u0985\u09a5\u09ac\u09be \u0985\u09a5\u09ac\u09be \u0993\u0987 \u09a6\u09bf\u09a8\u09c7\u09b0 \u09af\u09be\u09a4\u09cd\u09b0\u09be \u09a8\u09be \u09a8\u09bf\u09b0\u09cd\u09ac\u09be\u099a\u09a8 \u0995\u09b0\u09c1\u09a8");
                listOfTrip.requestFocus();
                return;
            }

            // On either branch the trip form is hidden once every earlier check has passed.
            inputTripForm.setVisibility(View.GONE);

        } else {

            inputTripForm.setVisibility(View.GONE);
        }


    }

    /**
     * Opens a full-screen dialog holding one member's trips. If trips were saved before, each is
     * rebuilt from its old view. Otherwise one new trip, with its first transport section, is
     * added. Closing goes through showCustomAlertDialog, which saves or discards.
     */
    private void showTripDescription(final int memberId) {
        dialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.trip_description);

        Button addNewTripBtn = dialog.findViewById(R.id.btnAddNewTrip);
        Button saveTripBtn = dialog.findViewById(R.id.btnSaveTrip);
        LinearLayout inputTripForm = dialog.findViewById(R.id.trip_input_form);
        ImageView close = dialog.findViewById(R.id.close);

        // Back is handled on key-up only and consumed, so the system never closes the dialog
        // directly. Key-down returns false and is left to the default handling.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Check if the event is a backpress and its action is ACTION_UP
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // The parameter named dialog shadows the field, so the field is reached
                    // through AddNewSurveyFragment.this to pass the full-screen dialog.
                    showCustomAlertDialog(AddNewSurveyFragment.this.dialog, memberId);
                    return true;
                }
                return false;
            }
        });

        // The close icon goes through the same save-or-discard prompt as the back key.
        close.setOnClickListener(v -> showCustomAlertDialog(dialog, memberId));

        // New trips need confirmation. The confirmed trip is appended to this dialog's form and
        // registered under the same member id.
        addNewTripBtn.setOnClickListener(v -> new AlertDialog.Builder(requireContext())
                .setTitle("সতর্কতা")
                .setMessage("আপনি কি নতুন ট্রিপ যোগ করতে চান?")
                .setPositiveButton("হ্যাঁ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addNewTripView(memberId, inputTripForm);

                    }
                })
                .setNegativeButton("না", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel(); // User clicked Cancel, so just dismiss the dialog
                    }
                })
                .show());

        // The save button also just opens the save-or-discard prompt; saving happens only through
        // its positive button.
        saveTripBtn.setOnClickListener(v -> {

            showCustomAlertDialog(dialog, memberId);


        });


        // The saved views still belong to the closed dialog's layout and a view with a parent
        // cannot be added elsewhere. So each one is copied into a new view. The list is copied and
        // the entry removed first, because editTripView appends each rebuilt view back under this
        // member and would otherwise double the list.
        if (formTripMap.containsKey(memberId)) {
            Log.d("Tanvir", "formTripMap view id size: " + formTripMap.get(memberId).size());

            List<View> tripViews = new ArrayList<>();
            tripViews.addAll(formTripMap.get(memberId));
            formTripMap.remove(memberId);
            for (int i = 0; i < tripViews.size(); i++) {
                View tripView = tripViews.get(i);
                Log.d("Tanvir", "EditTripMap view id");
                editTripView(memberId, inputTripForm, tripView);
            }

        } else {

            // With no saved trips, one new trip is added. addNewTripView also creates that trip's
            // first transport section, so the sub-trip map has an entry for it.
            addNewTripView(memberId, inputTripForm);
        }


        dialog.show();
    }

    /**
     * Two-button prompt for the trip dialog. Saving checks every trip and sub-trip; on failure the
     * prompt closes as AlertDialog buttons do, but the trip dialog stays open with the first bad
     * field expanded and focused. Declining throws away all of this member's trips.
     */
    private void showCustomAlertDialog(Dialog dialogFirst, int memberId) {
        new AlertDialog.Builder(requireContext())
                .setTitle("সতর্কতা")
                .setMessage("আপনি এই তথ্য সংরক্ষণ করতে চান?")
                .setPositiveButton("সংরক্ষণ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        // The list comes straight from formTripMap. The dialog always adds or
                        // rebuilds at least one trip before it shows, which puts an entry in
                        // place.
                        if (!retrieveTotalTripDataValidation(memberId, formTripMap.get(memberId))) {

                            Util.showToastMessage(getContext(), "\u09a6\u09df\u09be \u0995\u09b0\u09c7, \u09ab\u09b0\u09cd\u09ae \u098f\u09b0 \u09aa\u09cd\u09b0\u09a4\u09bf\u099f\u09bf \u09ab\u09bf\u09b2\u09cd\u09a1 \u09aa\u09c2\u09b0\u09a3 \u0995\u09b0\u09c1\u09a8");

                            Log.d("Tanvir", "Trip Form  invalid ");

                        } else {

                            Log.d("Tanvir", "Trip Form  valid ");
                            // On success both the prompt and the full-screen dialog close, and the
                            // trip views stay registered for SubmitData.
                            dialog.cancel();
                            dialogFirst.cancel();
                        }


                    }
                })
                .setNegativeButton("না", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Log.d("Tanvir", "saveTripMap " + memberId + "Not save");
                        // Removing both entries makes the member count as having no trips.
                        // SubmitData then blocks submit if the trip-day answer needs trips.
                        formSubTripMap.remove(memberId);
                        formTripMap.remove(memberId);

                        dialog.cancel();
                        dialogFirst.cancel();
                    }
                })
                .show();
    }

    /**
     * Builds a new trip view for the given dialog form, copies every field value from tripView,
     * rebuilds its transport sections from the sub-trip map and registers the new view under the
     * member. The old view is only read.
     */
    private void editTripView(int memberId, LinearLayout tripInputForm, View tripView) {
        View addTripView = LayoutInflater.from(getContext()).inflate(R.layout.add_trip, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        addTripView.setLayoutParams(params);

        //main trip views
        addTripView.setId(tripView.getId());
        LinearLayout deleteTripLayout = addTripView.findViewById(R.id.deleteTrip);
        Button btnAddSubTrip = addTripView.findViewById(R.id.btnAddSubTrip);
        LinearLayout tripSubLayout = addTripView.findViewById(R.id.trip_sub_layout);
        //trip time
        TextView labelTripTime = addTripView.findViewById(R.id.labelTripTime);
        TextInputEditText etTripTime = addTripView.findViewById(R.id.etTripTime);
        //trip reason
        TextView labelTripReason = addTripView.findViewById(R.id.labelTripReason);
        AutoCompleteTextView spinnerTripReason = addTripView.findViewById(R.id.spinnerTripReason);
        //trip start point
        TextView labelTripStartPoint = addTripView.findViewById(R.id.labelTripStartPoint);
        AutoCompleteTextView spinnerTripStartPoint = addTripView.findViewById(R.id.spinnerTripStartPoint);
        //upazila start point
        TextView labelStartTripUpazila = addTripView.findViewById(R.id.labelStartTripUpazila);
        AutoCompleteTextView spinnerStartTripUpazila = addTripView.findViewById(R.id.spinnerStartTripUpazila);
        //union start point
        TextView labelStartTripUnion = addTripView.findViewById(R.id.labelStartTripUnion);
        AutoCompleteTextView spinnerStartTripUnion = addTripView.findViewById(R.id.spinnerStartTripUnion);
        //place start point
        TextView levelTripStartPlace = addTripView.findViewById(R.id.levelTripStartPlace);
        TextInputEditText etTripStartPlace = addTripView.findViewById(R.id.etTripStartPlace);
        //trip end point
        TextView labelTripEndPoint = addTripView.findViewById(R.id.labelTripEndPoint);
        AutoCompleteTextView spinnerTripEndPoint = addTripView.findViewById(R.id.spinnerTripEndPoint);
        //endpoint upazila
        TextView labelEndTripUpazila = addTripView.findViewById(R.id.labelEndTripUpazila);
        AutoCompleteTextView spinnerEndTripUpazila = addTripView.findViewById(R.id.spinnerEndTripUpazila);
        //endpoint union
        TextView labelEndTripUnion = addTripView.findViewById(R.id.labelEndTripUnion);
        AutoCompleteTextView spinnerEndTripUnion = addTripView.findViewById(R.id.spinnerEndTripUnion);
        //endpoint place
        TextView levelTripEndPlace = addTripView.findViewById(R.id.levelTripEndPlace);
        TextInputEditText etTripEndPlace = addTripView.findViewById(R.id.etTripEndPlace);
        //trip information
        TextView labelTripInformation = addTripView.findViewById(R.id.labelTripInformation);
        //trip more
        TextView labelMainMore = addTripView.findViewById(R.id.labelMainMore);
        AutoCompleteTextView spinnerMainMore = addTripView.findViewById(R.id.spinnerMainMore);
        //trip total time
        TextView labelTripTotalTime = addTripView.findViewById(R.id.labelTripTotalTime);
        TextInputEditText etTripTotalTime = addTripView.findViewById(R.id.etTripTotalTime);
        //trip cost
        TextView labelTripTotalCost = addTripView.findViewById(R.id.labelTripTotalCost);
        TextInputEditText etTripTotalCost = addTripView.findViewById(R.id.etTripTotalCost);
        //trip repeat
        TextView labelTripRepeat = addTripView.findViewById(R.id.labelTripRepeat);
        AutoCompleteTextView spinnerTripRepeat = addTripView.findViewById(R.id.spinnerTripRepeat);
        //mrt trip
        TextView labelMRT = addTripView.findViewById(R.id.labelMRT);
        AutoCompleteTextView spinnerMRT = addTripView.findViewById(R.id.spinnerMRT);
        //mrt time questions
        TextView labelMRTTime10View = addTripView.findViewById(R.id.labelMRTTime10);
        AutoCompleteTextView spinnerMRTTime10 = addTripView.findViewById(R.id.spinnerMRTTime10);
        TextView labelMRTTime30View = addTripView.findViewById(R.id.labelMRTTime30);
        AutoCompleteTextView spinnerMRTTime30 = addTripView.findViewById(R.id.spinnerMRTTime30);
        TextView labelMRTTime50View = addTripView.findViewById(R.id.labelMRTTime50);
        AutoCompleteTextView spinnerMRTTime50 = addTripView.findViewById(R.id.spinnerMRTTime50);
        TextInputLayout spinnerMRTTime10LayoutView = addTripView.findViewById(R.id.spinnerMRTTime10Layout);
        TextInputLayout spinnerMRTTime30Layout = addTripView.findViewById(R.id.spinnerMRTTime30Layout);
        TextInputLayout spinnerMRTTime50Layout = addTripView.findViewById(R.id.spinnerMRTTime50Layout);
        //other reason layout
        LinearLayout layoutOtherTripReason = addTripView.findViewById(R.id.layoutOtherTripReason);
        TextInputEditText etOtherTripReason = addTripView.findViewById(R.id.etOtherTripReason);
        //other start point layout
        LinearLayout layoutOtherTripStartPoint = addTripView.findViewById(R.id.layoutOtherTripStartPoint);
        TextInputEditText etOtherTripStartPoint = addTripView.findViewById(R.id.etOtherTripStartPoint);
        //other end point layout
        LinearLayout layoutOtherTripEndPoint = addTripView.findViewById(R.id.layoutOtherTripEndPoint);
        TextInputEditText etOtherTripEndPoint = addTripView.findViewById(R.id.etOtherTripEndPoint);
        //other main more layout
        LinearLayout layoutOtherMainMore = addTripView.findViewById(R.id.layoutOtherMainMore);
        TextInputEditText etOtherMainMore = addTripView.findViewById(R.id.etOtherMainMore);

        //trip count and save button
        TextView tvTripCount = addTripView.findViewById(R.id.tvTripCount);
        Button btnSingleTripSave = addTripView.findViewById(R.id.btnSingleTripSave);
        LinearLayout tripContent = addTripView.findViewById(R.id.tripContent);

        // Tapping the trip header toggles that trip's content only.
        tvTripCount.setOnClickListener(v -> {
            if(tripContent.getVisibility() == View.VISIBLE)
                tripContent.setVisibility(View.GONE);
            else tripContent.setVisibility(View.VISIBLE);
        });
        // Per-trip save only collapses the trip. Validation happens when the whole dialog is
        // saved.
        btnSingleTripSave.setOnClickListener(v -> {
            tripContent.setVisibility(View.GONE);
        });

        //trip time picker
        etTripTime.setOnClickListener(view -> {
            final Calendar c = Calendar.getInstance();
            int mHour = c.get(Calendar.HOUR_OF_DAY);
            int mMinute = c.get(Calendar.MINUTE);

            TimePickerDialog picker = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker tp, int hourOfDay, int minute) {
                    // Converts the 24-hour picker result to 12-hour text. For example, 13:05
                    // becomes "01:05 PM", 12:30 stays "12:30 PM", and 00:10 becomes "12:10 AM".
                    String am_pm = "AM";
                    if (hourOfDay >= 12) {
                        am_pm = "PM";
                        if (hourOfDay > 12) {
                            hourOfDay = hourOfDay - 12;
                        }
                    } else {
                        am_pm = "AM";
                        if (hourOfDay == 0) {
                            hourOfDay = 12;
                        }
                    }
                    etTripTime.setText(String.format(Locale.getDefault(), "%02d:%02d %s", hourOfDay, minute, am_pm));
                }
            }, mHour, mMinute, false);
            picker.show();
        });

        // These watchers are registered before the values are copied below. Copying an "other"
        // reason therefore fires them and shows the extra field straight away.
        spinnerTripReason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().equalsIgnoreCase("অন্যান্য")) {
                    layoutOtherTripReason.setVisibility(View.VISIBLE);
                } else {
                    layoutOtherTripReason.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        spinnerTripStartPoint.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().equalsIgnoreCase("অন্যান্য")) {
                    layoutOtherTripStartPoint.setVisibility(View.VISIBLE);
                } else {
                    layoutOtherTripStartPoint.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        spinnerTripEndPoint.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().equalsIgnoreCase("অন্যান্য")) {
                    layoutOtherTripEndPoint.setVisibility(View.VISIBLE);
                } else {
                    layoutOtherTripEndPoint.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        spinnerMainMore.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().equalsIgnoreCase("অন্যান্য")) {
                    layoutOtherMainMore.setVisibility(View.VISIBLE);
                } else {
                    layoutOtherMainMore.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Trip labels use question indexes 20 through 38 in layout order; index 30 is the heading
        // over the transport sections.
        labelTripTime.setText(surveys.getData().getQuestions().get(20).getLabel());
        labelTripReason.setText(surveys.getData().getQuestions().get(21).getLabel());
        labelTripStartPoint.setText(surveys.getData().getQuestions().get(22).getLabel());
        labelStartTripUpazila.setText(surveys.getData().getQuestions().get(23).getLabel());
        labelStartTripUnion.setText(surveys.getData().getQuestions().get(24).getLabel());
        levelTripStartPlace.setText(surveys.getData().getQuestions().get(25).getLabel());
        labelTripEndPoint.setText(surveys.getData().getQuestions().get(26).getLabel());
        labelEndTripUpazila.setText(surveys.getData().getQuestions().get(27).getLabel());
        labelEndTripUnion.setText(surveys.getData().getQuestions().get(28).getLabel());
        levelTripEndPlace.setText(surveys.getData().getQuestions().get(29).getLabel());
        labelTripInformation.setText(surveys.getData().getQuestions().get(30).getLabel());
        labelMainMore.setText(surveys.getData().getQuestions().get(31).getLabel());
        labelTripTotalTime.setText(surveys.getData().getQuestions().get(32).getLabel());
        labelTripTotalCost.setText(surveys.getData().getQuestions().get(33).getLabel());
        labelTripRepeat.setText(surveys.getData().getQuestions().get(34).getLabel());
        labelMRT.setText(surveys.getData().getQuestions().get(35).getLabel());
        labelMRTTime10View.setText(surveys.getData().getQuestions().get(36).getLabel());
        labelMRTTime30View.setText(surveys.getData().getQuestions().get(37).getLabel());
        labelMRTTime50View.setText(surveys.getData().getQuestions().get(38).getLabel());

        //copy the values of the trip being edited
        TextInputEditText sourceTripTime = tripView.findViewById(R.id.etTripTime);
        AutoCompleteTextView sourceTripReason = tripView.findViewById(R.id.spinnerTripReason);
        AutoCompleteTextView sourceTripStartPoint = tripView.findViewById(R.id.spinnerTripStartPoint);
        AutoCompleteTextView sourceStartTripUpazila = tripView.findViewById(R.id.spinnerStartTripUpazila);
        AutoCompleteTextView sourceStartTripUnion = tripView.findViewById(R.id.spinnerStartTripUnion);
        TextInputEditText sourceStartPlace = tripView.findViewById(R.id.etTripStartPlace);
        AutoCompleteTextView sourceTripEndPoint = tripView.findViewById(R.id.spinnerTripEndPoint);
        AutoCompleteTextView sourceEndTripUpazila = tripView.findViewById(R.id.spinnerEndTripUpazila);
        AutoCompleteTextView sourceEndTripUnion = tripView.findViewById(R.id.spinnerEndTripUnion);
        TextInputEditText sourceEndPlace = tripView.findViewById(R.id.etTripEndPlace);
        AutoCompleteTextView sourceMainMore = tripView.findViewById(R.id.spinnerMainMore);
        TextInputEditText sourceTotalTime = tripView.findViewById(R.id.etTripTotalTime);
        TextInputEditText sourceTotalCost = tripView.findViewById(R.id.etTripTotalCost);
        AutoCompleteTextView sourceRepeat = tripView.findViewById(R.id.spinnerTripRepeat);
        AutoCompleteTextView sourceMRT = tripView.findViewById(R.id.spinnerMRT);
        AutoCompleteTextView sourceMRTTime10 = tripView.findViewById(R.id.spinnerMRTTime10);
        AutoCompleteTextView sourceMRTTime30 = tripView.findViewById(R.id.spinnerMRTTime30);
        AutoCompleteTextView sourceMRTTime50 = tripView.findViewById(R.id.spinnerMRTTime50);

        TextInputEditText sourceOtherReason=tripView.findViewById(R.id.etOtherTripReason);
        TextInputEditText sourceOtherStartPoint=tripView.findViewById(R.id.etOtherTripStartPoint);
        TextInputEditText sourceOtherEndPoint=tripView.findViewById(R.id.etOtherTripEndPoint);
        TextInputEditText sourceOtherMainMore=tripView.findViewById(R.id.etOtherMainMore);

        // Upazila values are copied before the upazila watchers are attached further down. The
        // union value copied on the next line is therefore not cleared by an upazila change.
        etTripTime.setText(sourceTripTime.getText().toString());
        spinnerTripReason.setText(sourceTripReason.getText().toString());
        spinnerTripStartPoint.setText(sourceTripStartPoint.getText().toString());
        spinnerStartTripUpazila.setText(sourceStartTripUpazila.getText().toString());
        spinnerStartTripUnion.setText(sourceStartTripUnion.getText().toString());
        etTripStartPlace.setText(sourceStartPlace.getText().toString());
        spinnerTripEndPoint.setText(sourceTripEndPoint.getText().toString());
        spinnerEndTripUpazila.setText(sourceEndTripUpazila.getText().toString());
        spinnerEndTripUnion.setText(sourceEndTripUnion.getText().toString());
        etTripEndPlace.setText(sourceEndPlace.getText().toString());
        spinnerMainMore.setText(sourceMainMore.getText().toString());
        etTripTotalTime.setText(sourceTotalTime.getText().toString());
        etTripTotalCost.setText(sourceTotalCost.getText().toString());
        spinnerTripRepeat.setText(sourceRepeat.getText().toString());
        spinnerMRT.setText(sourceMRT.getText().toString());
        spinnerMRTTime10.setText(sourceMRTTime10.getText().toString());
        spinnerMRTTime30.setText(sourceMRTTime30.getText().toString());
        spinnerMRTTime50.setText(sourceMRTTime50.getText().toString());

        // For each "other" choice, the extra field is shown and the typed text is carried over
        // from the old view.
        if(spinnerTripReason.getText().toString().equalsIgnoreCase("অন্যান্য")){
            layoutOtherTripReason.setVisibility(View.VISIBLE);
            etOtherTripReason.setText(sourceOtherReason.getText().toString());
        }
        if(spinnerTripStartPoint.getText().toString().equalsIgnoreCase("অন্যান্য")){
            layoutOtherTripStartPoint.setVisibility(View.VISIBLE);
            etOtherTripStartPoint.setText(sourceOtherStartPoint.getText().toString());
        }
        if(spinnerTripEndPoint.getText().toString().equalsIgnoreCase("অন্যান্য")){
            layoutOtherTripEndPoint.setVisibility(View.VISIBLE);
            etOtherTripEndPoint.setText(sourceOtherEndPoint.getText().toString());
        }
        if(spinnerMainMore.getText().toString().equalsIgnoreCase("অন্যান্য")){
            layoutOtherMainMore.setVisibility(View.VISIBLE);
            etOtherMainMore.setText(sourceOtherMainMore.getText().toString());
        }

        // MRT visibility is set from the source value here because the MRT watcher is only
        // attached below, after the copy, and so did not fire for it.
        if (sourceMRT.getText().toString().equalsIgnoreCase("না")) {

            spinnerMRTTime10LayoutView.setVisibility(View.GONE);
            spinnerMRTTime30Layout.setVisibility(View.GONE);
            spinnerMRTTime50Layout.setVisibility(View.GONE);
            labelMRTTime10View.setVisibility(View.GONE);
            labelMRTTime30View.setVisibility(View.GONE);
            labelMRTTime50View.setVisibility(View.GONE);
        }

        // From now on, the answer compared here hides the three time questions, and any other
        // text, including an emptied field, shows them.
        spinnerMRT.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().equalsIgnoreCase("না")) {

                    spinnerMRTTime10LayoutView.setVisibility(View.GONE);
                    spinnerMRTTime30Layout.setVisibility(View.GONE);
                    spinnerMRTTime50Layout.setVisibility(View.GONE);
                    labelMRTTime10View.setVisibility(View.GONE);
                    labelMRTTime30View.setVisibility(View.GONE);
                    labelMRTTime50View.setVisibility(View.GONE);
                } else {
                    spinnerMRTTime10LayoutView.setVisibility(View.VISIBLE);
                    spinnerMRTTime30Layout.setVisibility(View.VISIBLE);
                    spinnerMRTTime50Layout.setVisibility(View.VISIBLE);
                    labelMRTTime10View.setVisibility(View.VISIBLE);
                    labelMRTTime30View.setVisibility(View.VISIBLE);
                    labelMRTTime50View.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        List<String> startTripUpazilaOptions = new ArrayList<>();
        if (surveys.getData().getQuestions().get(23).getFieldOptions().getOptions() != null) {
            for (Option option : surveys.getData().getQuestions().get(23).getFieldOptions().getOptions()) {
                startTripUpazilaOptions.add(option.getLabel());
            }

            ArrayAdapter<String> startTripUpazilaAdapter =
                    new ArrayAdapter<String>(getContext(), android.R.layout.select_dialog_item, startTripUpazilaOptions);
            spinnerStartTripUpazila.setAdapter(startTripUpazilaAdapter);
        }


        spinnerStartTripUpazila.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Cleared on every start-upazila change once the copy is done, so a later change
                // cannot leave a union from another upazila.
                spinnerStartTripUnion.setText("");
                List<String> startTripUnionOptions = new ArrayList<>();
                if (surveys.getData().getQuestions().get(24).getFieldOptions().getOptions() != null) {

                    for (Option option : surveys.getData().getQuestions().get(24).getFieldOptions().getOptions()) {
                        if (option.getParent().equalsIgnoreCase(charSequence.toString())) {
                            startTripUnionOptions.add(option.getLabel());
                        }
                    }
                    Log.d("TripLog union size : ", String.valueOf(startTripUnionOptions.size()));
                    ArrayAdapter<String> startTripUnionAdapter =
                            new ArrayAdapter<String>(getContext(), android.R.layout.select_dialog_item, startTripUnionOptions);
                    spinnerStartTripUnion.setAdapter(startTripUnionAdapter);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        List<String> endTripUpazilaOptions = new ArrayList<>();
        if (surveys.getData().getQuestions().get(27).getFieldOptions().getOptions() != null) {
            for (Option option : surveys.getData().getQuestions().get(27).getFieldOptions().getOptions()) {
                endTripUpazilaOptions.add(option.getLabel());
            }

            ArrayAdapter<String> endTripUpazilaAdapter =
                    new ArrayAdapter<String>(getContext(), android.R.layout.select_dialog_item, endTripUpazilaOptions);
            spinnerEndTripUpazila.setAdapter(endTripUpazilaAdapter);
        }


        spinnerEndTripUpazila.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                spinnerEndTripUnion.setText("");
                List<String> endTripUnionOptions = new ArrayList<>();
                if (surveys.getData().getQuestions().get(28).getFieldOptions().getOptions() != null) {

                    for (Option option : surveys.getData().getQuestions().get(28).getFieldOptions().getOptions()) {
                        if (option.getParent().equalsIgnoreCase(charSequence.toString())) {
                            endTripUnionOptions.add(option.getLabel());
                        }
                    }
                    Log.d("TripLog union size : ", String.valueOf(endTripUnionOptions.size()));
                    ArrayAdapter<String> endTripUnionAdapter =
                            new ArrayAdapter<String>(getContext(), android.R.layout.select_dialog_item, endTripUnionOptions);
                    spinnerEndTripUnion.setAdapter(endTripUnionAdapter);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        List<String> startTripOptions = new ArrayList<>();
        if (surveys.getData().getQuestions().get(21).getFieldOptions().getOptions() != null) {
            for (Option option : surveys.getData().getQuestions().get(21).getFieldOptions().getOptions()) {
                startTripOptions.add(option.getLabel());
            }

            ArrayAdapter<String> adapterTripPurposed =
                    new ArrayAdapter<String>(getContext(), android.R.layout.select_dialog_item, startTripOptions);
            spinnerTripReason.setAdapter(adapterTripPurposed);
        }

        List<String> startPointOptions = new ArrayList<>();
        if (surveys.getData().getQuestions().get(22).getFieldOptions().getOptions() != null) {
            for (Option option : surveys.getData().getQuestions().get(22).getFieldOptions().getOptions()) {
                startPointOptions.add(option.getLabel());
            }
            ArrayAdapter<String> adapterTripStartPointed =
                    new ArrayAdapter<String>(getContext(), android.R.layout.select_dialog_item, startPointOptions);
            spinnerTripStartPoint.setAdapter(adapterTripStartPointed);
        }

        List<String> endPointOptions = new ArrayList<>();
        if (surveys.getData().getQuestions().get(26).getFieldOptions().getOptions() != null) {
            for (Option option : surveys.getData().getQuestions().get(26).getFieldOptions().getOptions()) {
                endPointOptions.add(option.getLabel());
            }

            ArrayAdapter<String> adapterTripEndPointed =
                    new ArrayAdapter<String>(getContext(), android.R.layout.select_dialog_item, endPointOptions);
            spinnerTripEndPoint.setAdapter(adapterTripEndPointed);
        }


        List<String> mainMoreOptions = new ArrayList<>();
        if (surveys.getData().getQuestions().get(31).getFieldOptions().getOptions() != null) {
            for (Option option : surveys.getData().getQuestions().get(31).getFieldOptions().getOptions()) {
                mainMoreOptions.add(option.getLabel());
            }
            ArrayAdapter<String> adapterMainMoreOption =
                    new ArrayAdapter<String>(getContext(), android.R.layout.select_dialog_item, mainMoreOptions);
            spinnerMainMore.setAdapter(adapterMainMoreOption);
        }


        List<String> repeatOptions = new ArrayList<>();
        if (surveys.getData().getQuestions().get(34).getFieldOptions().getOptions() != null) {
            for (Option option : surveys.getData().getQuestions().get(34).getFieldOptions().getOptions()) {
                repeatOptions.add(option.getLabel());
            }
            ArrayAdapter<String> adapterTripRepeatOption =
                    new ArrayAdapter<String>(getContext(), android.R.layout.select_dialog_item, repeatOptions);
            spinnerTripRepeat.setAdapter(adapterTripRepeatOption);
        }


        List<String> mrtOptions = new ArrayList<>();
        if (surveys.getData().getQuestions().get(35).getFieldOptions().getOptions() != null) {
            for (Option option : surveys.getData().getQuestions().get(35).getFieldOptions().getOptions()) {
                mrtOptions.add(option.getLabel());
            }
            ArrayAdapter<String> adapterTripMRTOption =
                    new ArrayAdapter<String>(getContext(), android.R.layout.select_dialog_item, mrtOptions);
            spinnerMRT.setAdapter(adapterTripMRTOption);
        }

        List<String> mrtTime10Options = new ArrayList<>();
        if (surveys.getData().getQuestions().get(36).getFieldOptions().getOptions() != null) {
            for (Option option : surveys.getData().getQuestions().get(36).getFieldOptions().getOptions()) {
                mrtTime10Options.add(option.getLabel());
            }
            ArrayAdapter<String> adapterMRTTime10Option =
                    new ArrayAdapter<String>(getContext(), android.R.layout.select_dialog_item, mrtTime10Options);
            spinnerMRTTime10.setAdapter(adapterMRTTime10Option);
        }

        List<String> mrtTime30Options = new ArrayList<>();
        if (surveys.getData().getQuestions().get(37).getFieldOptions().getOptions() != null) {
            for (Option option : surveys.getData().getQuestions().get(37).getFieldOptions().getOptions()) {
                mrtTime30Options.add(option.getLabel());
            }
            ArrayAdapter<String> adapterMRTTime30Option =
                    new ArrayAdapter<String>(getContext(), android.R.layout.select_dialog_item, mrtTime30Options);
            spinnerMRTTime30.setAdapter(adapterMRTTime30Option);
        }


        List<String> mrtTime50Options = new ArrayList<>();
        if (surveys.getData().getQuestions().get(38).getFieldOptions().getOptions() != null) {
            for (Option option : surveys.getData().getQuestions().get(38).getFieldOptions().getOptions()) {
                mrtTime50Options.add(option.getLabel());
            }
            ArrayAdapter<String> adapterMRTTime50Option =
                    new ArrayAdapter<String>(getContext(), android.R.layout.select_dialog_item, mrtTime50Options);
            spinnerMRTTime50.setAdapter(adapterMRTTime50Option);
        }

        //rebuild the sub trips of the edited trip inside the new view
        List<View> subTripViews=new ArrayList<>();
        // The old sub-trip list is copied, its entry removed, and each section rebuilt.
        // editTripSubLayout appends each rebuilt section back under the same trip id, which keeps
        // the list free of duplicates. An entry is assumed here, and every trip gets one when it
        // is first created.
        subTripViews.addAll(formSubTripMap.get(memberId).get(addTripView.getId()));
        formSubTripMap.get(memberId).remove(addTripView.getId());
        for(int i=0;i<subTripViews.size();i++){
            Log.d("TripLog","EditSubTripMap view id");
            editTripSubLayout(memberId,addTripView.getId(),tripSubLayout,subTripViews.get(i));
        }

        // Added transport sections are registered under this trip's id, which is the copied id.
        btnAddSubTrip.setOnClickListener(view -> new AlertDialog.Builder(requireContext())
                .setTitle("সতর্কতা")
                .setMessage("আপনি কি নতুন বাহন যোগ করতে চান?")
                .setPositiveButton("হ্যাঁ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        addTripSubLayout(memberId, addTripView.getId(), tripSubLayout);
                    }
                })
                .setNegativeButton("না", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .show());

        deleteTripLayout.setOnClickListener(view ->
                new AlertDialog.Builder(requireContext())
                        .setTitle("সতর্কতা")
                        .setMessage("আপনি কি ট্রিপ ডিলিট করতে চান?")
                        .setPositiveButton("হ্যাঁ", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Removes this trip's transport list by trip id and its
                                // formTripMap item by child index, then the view. The index
                                // removal works only while the list order matches the form's child
                                // order.
                                formSubTripMap.get(memberId).remove(addTripView.getId());
                                Log.d("tripLog", "Remove trip view id: " + addTripView.getId());
                                int index = tripInputForm.indexOfChild(addTripView);
                                Log.d("tripLog", "Remove trip View Position -->" + String.valueOf(index));
                                formTripMap.get(memberId).remove(index);
                                tripInputForm.removeView(addTripView);
                                resetTripSerial(tripInputForm);
                            }
                        })
                        .setNegativeButton("না", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                        .show()
        );

        Log.d("tripLog", String.valueOf(addTripView.getId()));
        // Appends under the member, creating the list for the first trip. Rebuilt trips therefore
        // come back in their old order.
        if (formTripMap.containsKey(memberId)) {
            Log.d("tripLog", "Old trip view added id: " + addTripView.getId());
            formTripMap.get(memberId).add(addTripView);
        } else {
            List<View> tripList = new ArrayList<>();
            tripList.add(addTripView);
            Log.d("tripLog", "new trip view added id: " + addTripView.getId());
            formTripMap.put(memberId, tripList);
        }

        tripInputForm.addView(addTripView);
        // Header and save button are numbered by position, for example the second child shows
        // "Trip Details 2".
        tvTripCount.setText("Trip Details "+String.valueOf(tripInputForm.indexOfChild(addTripView)+1));
        btnSingleTripSave.setText("Save trip "+String.valueOf(tripInputForm.indexOfChild(addTripView)+1));

        int index=tripInputForm.indexOfChild(addTripView);
        Log.d("tripLog", "trip View Position -->" +String.valueOf(index));
        // The trip in position 0 cannot be deleted, so a member in the dialog always keeps at
        // least one trip.
        if(index==0){
            deleteTripLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Renumbers every trip's header and save button from its position after a delete; trip ids and
     * map keys are not changed.
     */
    private void resetTripSerial(LinearLayout tripInputForm) {
        for(int i=0;i<tripInputForm.getChildCount();i++){
            View addTripView=tripInputForm.getChildAt(i);
            TextView tvTripCount = addTripView.findViewById(R.id.tvTripCount);
            Button btnSingleTripSave = addTripView.findViewById(R.id.btnSingleTripSave);
            tvTripCount.setText("Trip Details "+String.valueOf(i+1));
            btnSingleTripSave.setText("Save trip "+String.valueOf(i+1));
        }
    }

    /**
     * Creates a blank trip with a new id, wires its pickers, watchers and dropdowns, adds its
     * first transport section, registers it under the member and appends it to the dialog form.
     */
    private void addNewTripView(int membID,LinearLayout formTrip){

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View addTrip = inflater.inflate(R.layout.add_trip, null);

        // Customize the layout parameters if needed
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.setMargins( 0, 0,  0, 0);
        addTrip.setLayoutParams(layoutParams);

        // The generated id becomes the inner key in formSubTripMap for this trip, and editTripView
        // keeps it on later rebuilds.
        addTrip.setId(View.generateViewId());

        LinearLayout deleteTrip =addTrip.findViewById(R.id.deleteTrip);
        Button btnAddSubTrip=addTrip.findViewById(R.id.btnAddSubTrip);
        LinearLayout tripSubLayout=addTrip.findViewById(R.id.trip_sub_layout);


        TextView labelTripTime = addTrip.findViewById(R.id.labelTripTime);
        TextInputEditText etTripTime = addTrip.findViewById(R.id.etTripTime);
        TextView labelTripReason = addTrip.findViewById(R.id.labelTripReason);
        AutoCompleteTextView spinnerTripReason = addTrip.findViewById(R.id.spinnerTripReason);
        TextView labelTripStartPoint = addTrip.findViewById(R.id.labelTripStartPoint);
        AutoCompleteTextView spinnerTripStartPoint = addTrip.findViewById(R.id.spinnerTripStartPoint);
        TextView labelStartTripUpazila = addTrip.findViewById(R.id.labelStartTripUpazila);
        AutoCompleteTextView spinnerStartTripUpazila = addTrip.findViewById(R.id.spinnerStartTripUpazila);
        TextView labelStartTripUnion = addTrip.findViewById(R.id.labelStartTripUnion);
        AutoCompleteTextView spinnerStartTripUnion = addTrip.findViewById(R.id.spinnerStartTripUnion);
        TextView levelTripStartPlace = addTrip.findViewById(R.id.levelTripStartPlace);
        TextInputEditText etTripStartPlace = addTrip.findViewById(R.id.etTripStartPlace);
        TextView labelTripEndPoint = addTrip.findViewById(R.id.labelTripEndPoint);
        AutoCompleteTextView spinnerTripEndPoint = addTrip.findViewById(R.id.spinnerTripEndPoint);
        TextView labelEndTripUpazila = addTrip.findViewById(R.id.labelEndTripUpazila);
        AutoCompleteTextView spinnerEndTripUpazila = addTrip.findViewById(R.id.spinnerEndTripUpazila);
        TextView labelEndTripUnion= addTrip.findViewById(R.id.labelEndTripUnion);
        AutoCompleteTextView spinnerEndTripUnion= addTrip.findViewById(R.id.spinnerEndTripUnion);
        TextView levelTripEndPlace = addTrip.findViewById(R.id.levelTripEndPlace);
        TextInputEditText etTripEndPlace = addTrip.findViewById(R.id.etTripEndPlace);
        TextView labelTripInformation = addTrip.findViewById(R.id.labelTripInformation);
        TextView labelMainMore = addTrip.findViewById(R.id.labelMainMore);
        AutoCompleteTextView spinnerMainMore = addTrip.findViewById(R.id.spinnerMainMore);
        TextView  labelTripTotalTime= addTrip.findViewById(R.id.labelTripTotalTime);
        TextInputEditText etTripTotalTime = addTrip.findViewById(R.id.etTripTotalTime);
        TextView labelTripTotalCost = addTrip.findViewById(R.id.labelTripTotalCost);
        TextInputEditText etTripTotalCost = addTrip.findViewById(R.id.etTripTotalCost);
        TextView labelTripRepeat = addTrip.findViewById(R.id.labelTripRepeat);
        AutoCompleteTextView spinnerTripRepeat = addTrip.findViewById(R.id.spinnerTripRepeat);
        TextView labelMRT = addTrip.findViewById(R.id.labelMRT);
        AutoCompleteTextView spinnerMRT = addTrip.findViewById(R.id.spinnerMRT);
        TextView labelMRTTime10 = addTrip.findViewById(R.id.labelMRTTime10);
        AutoCompleteTextView spinnerMRTTime10 = addTrip.findViewById(R.id.spinnerMRTTime10);
        TextView labelMRTTime30 = addTrip.findViewById(R.id.labelMRTTime30);
        AutoCompleteTextView spinnerMRTTime30 = addTrip.findViewById(R.id.spinnerMRTTime30);
        TextView labelMRTTime50 = addTrip.findViewById(R.id.labelMRTTime50);
        AutoCompleteTextView spinnerMRTTime50 = addTrip.findViewById(R.id.spinnerMRTTime50);
        TextInputLayout spinnerMRTTime10Layout = addTrip.findViewById(R.id.spinnerMRTTime10Layout);
        TextInputLayout spinnerMRTTime30Layout = addTrip.findViewById(R.id.spinnerMRTTime30Layout);
        TextInputLayout spinnerMRTTime50Layout = addTrip.findViewById(R.id.spinnerMRTTime50Layout);

        LinearLayout layoutOtherTripReason = addTrip.findViewById(R.id.layoutOtherTripReason);
        LinearLayout layoutOtherTripStartPoint = addTrip.findViewById(R.id.layoutOtherTripStartPoint);
        LinearLayout layoutOtherTripEndPoint = addTrip.findViewById(R.id.layoutOtherTripEndPoint);
        LinearLayout layoutOtherMainMore = addTrip.findViewById(R.id.layoutOtherMainMore);

        TextView tvTripCount=addTrip.findViewById(R.id.tvTripCount);
        Button btnSingleTripSave=addTrip.findViewById(R.id.btnSingleTripSave);
        LinearLayout tripContent=addTrip.findViewById(R.id.tripContent);

        tvTripCount.setOnClickListener(view -> {
            // Toggle visibility
            if (tripContent.getVisibility() == View.VISIBLE) {
                tripContent.setVisibility(View.GONE);
            } else {
                tripContent.setVisibility(View.VISIBLE);
            }
        });
        btnSingleTripSave.setOnClickListener(view -> {

            tripContent.setVisibility(View.GONE);
        });


        etTripTime.setOnClickListener(view->{
            // Get Current Time
            final Calendar c = Calendar.getInstance();
            int mHour = c.get(Calendar.HOUR_OF_DAY);
            int mMinute = c.get(Calendar.MINUTE);

            // Launch Time Picker Dialog
            TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(),
                    new TimePickerDialog.OnTimeSetListener() {

                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay,
                                              int minute) {

                            // Convert 24-hour format to 12-hour format
                            String amORpm = "AM";
                            // Same 12-hour conversion as in editTripView. For example, 0:45
                            // becomes "12:45 AM" and 18:00 becomes "06:00 PM".
                            if (hourOfDay >= 12) {
                                amORpm = "PM";
                                if (hourOfDay > 12) {
                                    hourOfDay -= 12;
                                }
                            } else if (hourOfDay == 0) {
                                hourOfDay = 12;
                            }

                            // Display Selected time in textbox
                            etTripTime.setText(String.format(Locale.getDefault(), "%02d:%02d %s",
                                    hourOfDay, minute, amORpm));
                        }
                    }, mHour, mMinute, false);
            timePickerDialog.show();

        });

        spinnerTripReason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (charSequence.toString().equalsIgnoreCase("অন্যান্য")) {
                    layoutOtherTripReason.setVisibility(View.VISIBLE);

                } else {
                    layoutOtherTripReason.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        spinnerTripStartPoint.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (charSequence.toString().equalsIgnoreCase("অন্যান্য")) {
                    layoutOtherTripStartPoint.setVisibility(View.VISIBLE);

                } else {
                    layoutOtherTripStartPoint.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        spinnerTripEndPoint.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (charSequence.toString().equalsIgnoreCase("অন্যান্য")) {
                    layoutOtherTripEndPoint.setVisibility(View.VISIBLE);

                } else {
                    layoutOtherTripEndPoint.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        spinnerMainMore.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (charSequence.toString().equalsIgnoreCase("অন্যান্য")) {
                    layoutOtherMainMore.setVisibility(View.VISIBLE);

                } else {
                    layoutOtherMainMore.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // A new trip starts with the three MRT time questions hidden. The watcher below shows them
        // for any MRT text except the hiding answer.
        spinnerMRTTime10Layout.setVisibility(View.GONE);
        spinnerMRTTime30Layout.setVisibility(View.GONE);
        spinnerMRTTime50Layout.setVisibility(View.GONE);
        labelMRTTime10.setVisibility(View.GONE);
        labelMRTTime30.setVisibility(View.GONE);
        labelMRTTime50.setVisibility(View.GONE);


        labelTripTime.setText(surveys.getData().getQuestions().get(20).getLabel());
        labelTripReason.setText(surveys.getData().getQuestions().get(21).getLabel());
        labelTripStartPoint.setText(surveys.getData().getQuestions().get(22).getLabel());
        labelStartTripUpazila.setText(surveys.getData().getQuestions().get(23).getLabel());
        labelStartTripUnion.setText(surveys.getData().getQuestions().get(24).getLabel());
        levelTripStartPlace.setText(surveys.getData().getQuestions().get(25).getLabel());
        labelTripEndPoint.setText(surveys.getData().getQuestions().get(26).getLabel());
        labelEndTripUpazila.setText(surveys.getData().getQuestions().get(27).getLabel());
        labelEndTripUnion.setText(surveys.getData().getQuestions().get(28).getLabel());
        levelTripEndPlace.setText(surveys.getData().getQuestions().get(29).getLabel());
        labelTripInformation.setText(surveys.getData().getQuestions().get(30).getLabel());
        labelMainMore.setText(surveys.getData().getQuestions().get(31).getLabel());
        labelTripTotalTime.setText(surveys.getData().getQuestions().get(32).getLabel());
        labelTripTotalCost.setText(surveys.getData().getQuestions().get(33).getLabel());
        labelTripRepeat.setText(surveys.getData().getQuestions().get(34).getLabel());
        labelMRT.setText(surveys.getData().getQuestions().get(35).getLabel());
        labelMRTTime10.setText(surveys.getData().getQuestions().get(36).getLabel());
        labelMRTTime30.setText(surveys.getData().getQuestions().get(37).getLabel());
        labelMRTTime50.setText(surveys.getData().getQuestions().get(38).getLabel());

        spinnerMRT.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                if (charSequence.toString().equalsIgnoreCase("না")) {
                    spinnerMRTTime10Layout.setVisibility(View.GONE);
                    spinnerMRTTime30Layout.setVisibility(View.GONE);
                    spinnerMRTTime50Layout.setVisibility(View.GONE);
                    labelMRTTime10.setVisibility(View.GONE);
                    labelMRTTime30.setVisibility(View.GONE);
                    labelMRTTime50.setVisibility(View.GONE);
                } else {
                    spinnerMRTTime10Layout.setVisibility(View.VISIBLE);
                    spinnerMRTTime30Layout.setVisibility(View.VISIBLE);
                    spinnerMRTTime50Layout.setVisibility(View.VISIBLE);
                    labelMRTTime10.setVisibility(View.VISIBLE);
                    labelMRTTime30.setVisibility(View.VISIBLE);
                    labelMRTTime50.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        List<String> upazilaList = new ArrayList<>();
        if (surveys.getData().getQuestions().get(23).getFieldOptions().getOptions()!=null){
            for (Option s : surveys.getData().getQuestions().get(23).getFieldOptions().getOptions()) {
                upazilaList.add(s.getLabel());
            }
            ArrayAdapter<String> upazilaAdapter = new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_item, upazilaList);
            spinnerStartTripUpazila.setAdapter(upazilaAdapter);
        }

        // Refills the start union from question 24's options whose parent equals the chosen
        // upazila text, after clearing the union.
        spinnerStartTripUpazila.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                spinnerStartTripUnion.setText("");
                List<String> unionList = new ArrayList<>();
                if (surveys.getData().getQuestions().get(24).getFieldOptions().getOptions()!=null){
                    // Only unions that belong to the chosen upazila
                    for (Option s : surveys.getData().getQuestions().get(24).getFieldOptions().getOptions()) {
                        if (s.getParent().equalsIgnoreCase(charSequence.toString())) {
                            unionList.add(s.getLabel());
                        }
                    }
                    Log.d("Alex union size : ", String.valueOf(unionList.size()));
                    ArrayAdapter<String> unionAdapter = new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_item, unionList);
                    spinnerStartTripUnion.setAdapter(unionAdapter);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        List<String> endUpazilaList = new ArrayList<>();
        if (surveys.getData().getQuestions().get(27).getFieldOptions().getOptions()!=null){
            for (Option s : surveys.getData().getQuestions().get(27).getFieldOptions().getOptions()) {
                endUpazilaList.add(s.getLabel());
            }
            ArrayAdapter<String> endUpazilaAdapter = new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_item, endUpazilaList);
            spinnerEndTripUpazila.setAdapter(endUpazilaAdapter);
        }

        // Same cascade for the end point, using question 27 for upazilas and question 28 for
        // unions.
        spinnerEndTripUpazila.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                spinnerEndTripUnion.setText("");
                List<String> unionList = new ArrayList<>();
                if (surveys.getData().getQuestions().get(28).getFieldOptions().getOptions()!=null){
                    for (Option s : surveys.getData().getQuestions().get(28).getFieldOptions().getOptions()) {
                        if (s.getParent().equalsIgnoreCase(charSequence.toString())) {
                            unionList.add(s.getLabel());
                        }
                    }
                    Log.d("Alex union size : ", String.valueOf(unionList.size()));
                    ArrayAdapter<String> unionAdapter = new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_item, unionList);
                    spinnerEndTripUnion.setAdapter(unionAdapter);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });



        List<String> spinnerList = new ArrayList<>();
        if (surveys.getData().getQuestions().get(21).getFieldOptions().getOptions()!=null){
            for (Option s : surveys.getData().getQuestions().get(21).getFieldOptions().getOptions()) {
                spinnerList.add(s.getLabel());
            }
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_item, spinnerList);
            spinnerTripReason.setAdapter(spinnerAdapter);
        }

        List<String> tripStartplaceList = new ArrayList<>();
        if (surveys.getData().getQuestions().get(22).getFieldOptions().getOptions()!=null){
            for (Option s : surveys.getData().getQuestions().get(22).getFieldOptions().getOptions()) {
                tripStartplaceList.add(s.getLabel());
            }
            ArrayAdapter<String> startPlacesAdapter = new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_item, tripStartplaceList);
            spinnerTripStartPoint.setAdapter(startPlacesAdapter);
        }


        List<String> endPlaceList = new ArrayList<>();
        if (surveys.getData().getQuestions().get(26).getFieldOptions().getOptions()!=null){
            for (Option s : surveys.getData().getQuestions().get(26).getFieldOptions().getOptions()) {
                endPlaceList.add(s.getLabel());
            }
            ArrayAdapter<String> endPlacesAdapter = new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_item, endPlaceList);
            spinnerTripEndPoint.setAdapter(endPlacesAdapter);
        }

        List<String> spinnerMainMoreList = new ArrayList<>();
        if (surveys.getData().getQuestions().get(31).getFieldOptions().getOptions()!=null){
            for (Option s : surveys.getData().getQuestions().get(31).getFieldOptions().getOptions()) {
                spinnerMainMoreList.add(s.getLabel());
            }
            ArrayAdapter<String> mainMoreAdapter = new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_item, spinnerMainMoreList);
            spinnerMainMore.setAdapter(mainMoreAdapter);
        }

        List<String> repeatedList = new ArrayList<>();
        if (surveys.getData().getQuestions().get(34).getFieldOptions().getOptions()!=null){
            for (Option s : surveys.getData().getQuestions().get(34).getFieldOptions().getOptions()) {
                repeatedList.add(s.getLabel());
            }
            ArrayAdapter<String> repeatedAdapter = new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_item, repeatedList);
            spinnerTripRepeat.setAdapter(repeatedAdapter);
        }

        List<String> mrt = new ArrayList<>();
        if (surveys.getData().getQuestions().get(35).getFieldOptions().getOptions()!=null){
            for (Option s : surveys.getData().getQuestions().get(35).getFieldOptions().getOptions()) {
                mrt.add(s.getLabel());
            }
            ArrayAdapter<String> mrtAdapter = new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_item, mrt);
            spinnerMRT.setAdapter(mrtAdapter);
        }

        List<String> mrtTime10 = new ArrayList<>();
        if (surveys.getData().getQuestions().get(36).getFieldOptions().getOptions()!=null){
            for (Option s : surveys.getData().getQuestions().get(36).getFieldOptions().getOptions()) {
                mrtTime10.add(s.getLabel());
            }
            ArrayAdapter<String> mrtTime10Adapter = new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_item, mrtTime10);
            spinnerMRTTime10.setAdapter(mrtTime10Adapter);
        }

        List<String> mrtTime30 = new ArrayList<>();
        if (surveys.getData().getQuestions().get(37).getFieldOptions().getOptions()!=null){
            for (Option s : surveys.getData().getQuestions().get(37).getFieldOptions().getOptions()) {
                mrtTime30.add(s.getLabel());
            }
            ArrayAdapter<String> mrtTime30Adapter = new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_item, mrtTime30);
            spinnerMRTTime30.setAdapter(mrtTime30Adapter);
        }

        List<String> mrtTime50 = new ArrayList<>();
        if (surveys.getData().getQuestions().get(38).getFieldOptions().getOptions()!=null){
            for (Option s : surveys.getData().getQuestions().get(38).getFieldOptions().getOptions()) {
                mrtTime50.add(s.getLabel());
            }
            ArrayAdapter<String> mrtTime50Adapter = new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_item, mrtTime50);
            spinnerMRTTime50.setAdapter(mrtTime50Adapter);
        }

        // The first transport section is added at once, so every new trip has a formSubTripMap
        // entry. editTripView and retrieveTotalTripDataValidation read that entry directly.
        int thisTripViewId= addTrip.getId();
        addTripSubLayout(membID,thisTripViewId,tripSubLayout);

        btnAddSubTrip.setOnClickListener(subTrip -> {

            new AlertDialog.Builder(requireContext()).setTitle("সতর্কতা")
                    .setMessage("আপনি কি নতুন বাহন যোগ করতে চান?")
                    .setPositiveButton("হ্যাঁ", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The trip id is read when the click happens. It matches the inner key
                            // that addTripSubLayout used for the first section.
                            addTripSubLayout(membID,addTrip.getId(),tripSubLayout);
                        }
                    })
                    .setNegativeButton("না", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .show();
        });

        deleteTrip.setOnClickListener(dTrip -> {
            new AlertDialog.Builder(requireContext()).setTitle("সতর্কতা")
                    .setMessage("আপনি কি ট্রিপ ডিলিট করতে চান?")
                    .setPositiveButton("হ্যাঁ", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Deletes the trip's transport list by id and its formTripMap item by
                            // position, before the view is removed. Removing the view first would
                            // change the position it is found at.
                            formSubTripMap.get(membID).remove(addTrip.getId());
                            Log.d("alex","Remove trip view id: "+String.valueOf(addTrip.getId()));

                            int indexOfChildToRemove = formTrip.indexOfChild(addTrip);
                            Log.d("alex","Remove trip View Position -->"+String.valueOf(indexOfChildToRemove));
                            formTripMap.get(membID).remove(indexOfChildToRemove);

                            formTrip.removeView(addTrip);
                            resetTripSerial(formTrip);

                        }
                    })
                    .setNegativeButton("না", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .show();

        });
        Log.d("alex",String.valueOf(addTrip.getId()));

        // The first trip of a member creates the list; later trips append, so list order follows
        // the order in which trips were added.
        if (formTripMap.containsKey(membID)) {
            Log.d("alex","Old trip view added id: "+String.valueOf(addTrip.getId()));
            formTripMap.get(membID).add(addTrip);
        }else {
            List<View> trips=new ArrayList<>();
            trips.add(addTrip);
            Log.d("alex","new trip view added id: "+String.valueOf(addTrip.getId()));
            formTripMap.put(membID,trips);
        }
        formTrip.addView(addTrip);

        // Numbered by position, for example the first trip shows "Trip Details 1" and "Save trip
        // 1".
        tvTripCount.setText("Trip Details "+String.valueOf(formTrip.indexOfChild(addTrip)+1));
        btnSingleTripSave.setText("Save trip "+String.valueOf(formTrip.indexOfChild(addTrip)+1));

        int indexOfChild = formTrip.indexOfChild(addTrip);
        Log.d("alex","trip View Position -->"+String.valueOf(indexOfChild));
        // The first trip cannot be deleted
        if (indexOfChild==0){
            deleteTrip.setVisibility(View.GONE);
        }

    }

    // Builds a new transport sub-section filled with the values of an existing one and registers it
    // under the given member and trip.
    private void editTripSubLayout(int memberId, int tripId, LinearLayout llSubTrip, View view){
        final View addTripSubSectionView = LayoutInflater.from(getContext()).inflate(R.layout.add_trip_sub_section, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        addTripSubSectionView.setLayoutParams(lp);
        // Reuses the old section's id; this id is not a map key, since sections are found by list
        // position.
        addTripSubSectionView.setId(view.getId());

        LinearLayout deleteTripSec = addTripSubSectionView.findViewById(R.id.deleteSubTrip);

        TextView labelTransportType = addTripSubSectionView.findViewById(R.id.labelTransportType);
        AutoCompleteTextView spinnerTransportType = addTripSubSectionView.findViewById(R.id.spinnerTransportType);

        TextView levelTransportTime = addTripSubSectionView.findViewById(R.id.levelTransportTime);
        TextView levelTransportCost = addTripSubSectionView.findViewById(R.id.levelTransportCost);
        TextInputEditText etTransportTime = addTripSubSectionView.findViewById(R.id.etTransportTime);
        TextInputEditText etTransportCost = addTripSubSectionView.findViewById(R.id.etTransportCost);

        TextView labelStartUpazila = addTripSubSectionView.findViewById(R.id.labelStartUpazila);
        AutoCompleteTextView spinnerStartUpazila = addTripSubSectionView.findViewById(R.id.spinner_start_upazila);


        TextView labelStartUnion = addTripSubSectionView.findViewById(R.id.labelStartUnion);
        AutoCompleteTextView spinnerStartUnion = addTripSubSectionView.findViewById(R.id.spinnerStartUnion);

        TextView levelTransportStart = addTripSubSectionView.findViewById(R.id.levelTransportStart);
        TextInputEditText etTransportStart = addTripSubSectionView.findViewById(R.id.etTransportStart);

        LinearLayout layoutOtherTransportType = addTripSubSectionView.findViewById(R.id.layoutOtherTransportType);
        TextInputEditText etOtherTransportType = addTripSubSectionView.findViewById(R.id.etOtherTransportType);

        TextView tvTransportCount = addTripSubSectionView.findViewById(R.id.tvTransportCount);
        LinearLayout llTripSubContent = addTripSubSectionView.findViewById(R.id.subTripContent);

        tvTransportCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (llTripSubContent.getVisibility()==View.VISIBLE) llTripSubContent.setVisibility(View.GONE);
                else llTripSubContent.setVisibility(View.VISIBLE);
            }
        });

        // The six transport labels are options 0-5 of question 30, in the order type, time, cost,
        // start upazila, start union, start place.
        labelTransportType.setText(surveys.getData().getQuestions().get(30).getFieldOptions().getOptions().get(0).getLabel());
        levelTransportTime.setText(surveys.getData().getQuestions().get(30).getFieldOptions().getOptions().get(1).getLabel());
        levelTransportCost.setText(surveys.getData().getQuestions().get(30).getFieldOptions().getOptions().get(2).getLabel());
        labelStartUpazila.setText(surveys.getData().getQuestions().get(30).getFieldOptions().getOptions().get(3).getLabel());
        labelStartUnion.setText(surveys.getData().getQuestions().get(30).getFieldOptions().getOptions().get(4).getLabel());
        levelTransportStart.setText(surveys.getData().getQuestions().get(30).getFieldOptions().getOptions().get(5).getLabel());

        AutoCompleteTextView spinnerTransportTypeEdit = view.findViewById(R.id.spinnerTransportType);
        TextInputEditText etOtherTransportTypeEdit = view.findViewById(R.id.etOtherTransportType);
        TextInputEditText etTransportTimeEdit = view.findViewById(R.id.etTransportTime);
        TextInputEditText etTransportCostEdit = view.findViewById(R.id.etTransportCost);
        AutoCompleteTextView spinnerStartUpazilaEdit = view.findViewById(R.id.spinner_start_upazila);
        AutoCompleteTextView spinnerStartUnionEdit = view.findViewById(R.id.spinnerStartUnion);
        TextInputEditText etStartLocationEdit = view.findViewById(R.id.etTransportStart);


        // Values are copied from the old section. The "other" field is shown and filled only when
        // the copied type is the "other" label.
        spinnerTransportType.setText(spinnerTransportTypeEdit.getText().toString());
        if(spinnerTransportTypeEdit.getText().toString().equalsIgnoreCase("অন্যান্য")) {
            layoutOtherTransportType.setVisibility(View.VISIBLE);
            etOtherTransportType.setText(etOtherTransportTypeEdit.getText().toString());
        }
        etTransportTime.setText(etTransportTimeEdit.getText().toString());
        etTransportCost.setText(etTransportCostEdit.getText().toString());
        spinnerStartUpazila.setText(spinnerStartUpazilaEdit.getText().toString());
        spinnerStartUnion.setText(spinnerStartUnionEdit.getText().toString());
        etTransportStart.setText(etStartLocationEdit.getText().toString());

        // Transport types are the sub-options of question 30's option 0.
        List<String> transportTypes = new ArrayList<>();

        if (surveys.getData().getQuestions().get(30).getFieldOptions().getOptions().get(0).getFieldOptions().getSubOptions() != null) {
            for (SubOption subOption : surveys.getData().getQuestions().get(30).getFieldOptions().getOptions().get(0).getFieldOptions().getSubOptions()) {
                transportTypes.add(subOption.getLabel());
            }
            ArrayAdapter<String> adapter
                    = new ArrayAdapter<String>(getContext(), android.R.layout.select_dialog_item, transportTypes);
            spinnerTransportType.setAdapter(adapter);
        }
        spinnerTransportType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(charSequence.toString().equalsIgnoreCase("অন্যান্য")) {
                    layoutOtherTransportType.setVisibility(View.VISIBLE);

                }
                else {
                    layoutOtherTransportType.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // A section created into an empty container cannot be deleted, so a trip keeps at least
        // one transport section.
        if (llSubTrip.getChildCount()==0){
            deleteTripSec.setVisibility(View.GONE);
        }

        Log.d("Child count", String.valueOf(llSubTrip.getChildCount()));

        deleteTripSec.setOnClickListener(v -> new AlertDialog.Builder(requireContext())
                .setTitle("সতর্কতা")
                .setMessage("আপনি কি বাহন ডিলিট করতে চান?")

                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton("হ্যাঁ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Continue with delete operation


                        int position = llSubTrip.indexOfChild(addTripSubSectionView);
                        Log.d("kamal", "Deleted View Position -->"+String.valueOf(position));
                        llSubTrip.removeView(addTripSubSectionView);
                        // The list item is removed at the view's former position, which relies on
                        // the list order matching the container's child order.
                        formSubTripMap.get(memberId).get(tripId).remove(position);

                        resetSubTripSerial(llSubTrip);


                    }
                })

                .setNegativeButton("না", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show());
        Log.d("kamal", "EditTripSubSectionView ID : "+String.valueOf(addTripSubSectionView.getId()));
        // Appends under member and trip, creating the inner list or the member's map when missing.
        if(formSubTripMap.containsKey(memberId)) {
            if (formSubTripMap.get(memberId).containsKey(tripId)) {
                formSubTripMap.get(memberId).get(tripId).add(addTripSubSectionView);
            }
            else {
                List<View> addTripTempViewList = new ArrayList<>();
                addTripTempViewList.add(addTripSubSectionView);
                formSubTripMap.get(memberId).put(tripId, addTripTempViewList);
            }
        } else {
            List<View> addTripTempViewList = new ArrayList<>();
            addTripTempViewList.add(addTripSubSectionView);
            Map<Integer, List<View>> addSubTempMap = new HashMap<>();
            addSubTempMap.put(tripId, addTripTempViewList);
            formSubTripMap.put(memberId, addSubTempMap);
        }
        llSubTrip.addView(addTripSubSectionView);
        // Numbered by position, for example the second section shows "Mode 2".
        tvTransportCount.setText("Mode "+String.valueOf(llSubTrip.indexOfChild(addTripSubSectionView)+1));


    }

    /**
     * Renumbers the transport headers from their positions after a delete; section ids and list
     * contents are not changed.
     */
    private void resetSubTripSerial(LinearLayout llSubTrip){
        for (int i=0; i< llSubTrip.getChildCount(); i++){
            TextView tvTransportCount = llSubTrip.getChildAt(i).findViewById(R.id.tvTransportCount);

            tvTransportCount.setText("Mode "+String.valueOf(i+1));
        }
    }


    /**
     * Creates one blank transport section with dropdowns for type and start upazila, a union list
     * filtered by upazila, and delete and toggle actions. It registers the section under member
     * and trip and appends it to that trip's container.
     */
    private void addTripSubLayout(int memberId, int tripId, LinearLayout llSubTrip){
        final View addTripSubSectionView = LayoutInflater.from(getContext()).inflate(R.layout.add_trip_sub_section, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        addTripSubSectionView.setLayoutParams(lp);
        // The generated id only labels the view. Sections are found in formSubTripMap by list
        // position, not by id.
        addTripSubSectionView.setId(View.generateViewId());

        LinearLayout deleteTripSec = addTripSubSectionView.findViewById(R.id.deleteSubTrip);

        TextView labelTransportType = addTripSubSectionView.findViewById(R.id.labelTransportType);
        AutoCompleteTextView spinnerTransportType = addTripSubSectionView.findViewById(R.id.spinnerTransportType);

        TextView levelTransportTime = addTripSubSectionView.findViewById(R.id.levelTransportTime);
        TextView levelTransportCost = addTripSubSectionView.findViewById(R.id.levelTransportCost);
        LinearLayout layoutOtherTransportType = addTripSubSectionView.findViewById(R.id.layoutOtherTransportType);

        TextView labelStartUpazila = addTripSubSectionView.findViewById(R.id.labelStartUpazila);
        AutoCompleteTextView spinnerStartUpazila = addTripSubSectionView.findViewById(R.id.spinner_start_upazila);


        TextView labelStartUnion = addTripSubSectionView.findViewById(R.id.labelStartUnion);
        AutoCompleteTextView spinnerStartUnion = addTripSubSectionView.findViewById(R.id.spinnerStartUnion);

        TextView levelTransportStart = addTripSubSectionView.findViewById(R.id.levelTransportStart);

        TextView tvTransportCount = addTripSubSectionView.findViewById(R.id.tvTransportCount);
        LinearLayout llTripSubContent = addTripSubSectionView.findViewById(R.id.subTripContent);

        tvTransportCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (llTripSubContent.getVisibility()==View.VISIBLE) llTripSubContent.setVisibility(View.GONE);
                else llTripSubContent.setVisibility(View.VISIBLE);
            }
        });

        labelTransportType.setText(surveys.getData().getQuestions().get(30).getFieldOptions().getOptions().get(0).getLabel());
        levelTransportTime.setText(surveys.getData().getQuestions().get(30).getFieldOptions().getOptions().get(1).getLabel());
        levelTransportCost.setText(surveys.getData().getQuestions().get(30).getFieldOptions().getOptions().get(2).getLabel());
        labelStartUpazila.setText(surveys.getData().getQuestions().get(30).getFieldOptions().getOptions().get(3).getLabel());
        labelStartUnion.setText(surveys.getData().getQuestions().get(30).getFieldOptions().getOptions().get(4).getLabel());
        levelTransportStart.setText(surveys.getData().getQuestions().get(30).getFieldOptions().getOptions().get(5).getLabel());


        List<String> transportTypes = new ArrayList<>();

        if (surveys.getData().getQuestions().get(30).getFieldOptions().getOptions().get(0).getFieldOptions().getSubOptions() != null) {
            for (SubOption subOption : surveys.getData().getQuestions().get(30).getFieldOptions().getOptions().get(0).getFieldOptions().getSubOptions()) {
                transportTypes.add(subOption.getLabel());
            }
            ArrayAdapter<String> adapter
                    = new ArrayAdapter<String>(getContext(), android.R.layout.select_dialog_item, transportTypes);
            spinnerTransportType.setAdapter(adapter);
        }
        spinnerTransportType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(charSequence.toString().equalsIgnoreCase("অন্যান্য")) {
                    layoutOtherTransportType.setVisibility(View.VISIBLE);

                }
                else {
                    layoutOtherTransportType.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        List<String> startUpazila = new ArrayList<>();

        // Start upazilas are the sub-options of question 30's option 3. Unions come from option 4,
        // filtered by parent.
        if (surveys.getData().getQuestions().get(30).getFieldOptions().getOptions().get(3).getFieldOptions().getSubOptions() != null) {
            for (SubOption subOption : surveys.getData().getQuestions().get(30).getFieldOptions().getOptions().get(3).getFieldOptions().getSubOptions()) {
                startUpazila.add(subOption.getLabel());
            }
            ArrayAdapter<String> adapter
                    = new ArrayAdapter<String>(getContext(), android.R.layout.select_dialog_item, startUpazila);
            spinnerStartUpazila.setAdapter(adapter);
        }




        // Refills the union choices with the unions of the chosen upazila
        spinnerStartUpazila.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Cleared on every upazila change before the list is rebuilt, as in the family and
                // member cascades.
                spinnerStartUnion.setText("");
                List<String> startUnions = new ArrayList<>();

                if (surveys.getData().getQuestions().get(30).getFieldOptions().getOptions().get(4).getFieldOptions().getSubOptions() != null) {
                    for (SubOption subOption : surveys.getData().getQuestions().get(30).getFieldOptions().getOptions().get(4).getFieldOptions().getSubOptions()) {
                        // Compares each sub-option's parent with the full upazila text, ignoring
                        // case.
                        if (subOption.getParent().equalsIgnoreCase(charSequence.toString())) {
                            startUnions.add(subOption.getLabel());
                        }
                    }
                    Log.d("Kamal union size : ", String.valueOf(startUnions.size()));

                    ArrayAdapter<String> unionAdapter
                            = new ArrayAdapter<String>(getContext(), android.R.layout.select_dialog_item, startUnions);
                    spinnerStartUnion.setAdapter(unionAdapter);
                }


            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });





        // The first section of a trip has no delete button, so a trip always keeps one section.
        if (llSubTrip.getChildCount()==0){
            deleteTripSec.setVisibility(View.GONE);
        }

        Log.d("Child count", String.valueOf(llSubTrip.getChildCount()));

        deleteTripSec.setOnClickListener(v -> new AlertDialog.Builder(requireContext())
                .setTitle("সতর্কতা")
                .setMessage("আপনি কি বাহন ডিলিট করতে চান?")

                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton("হ্যাঁ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Continue with delete operation


                        int position = llSubTrip.indexOfChild(addTripSubSectionView);
                        Log.d("kamal", "Deleted View Position -->"+String.valueOf(position));
                        llSubTrip.removeView(addTripSubSectionView);
                        // The position is taken before removeView and used to drop the same item
                        // from the trip's list.
                        formSubTripMap.get(memberId).get(tripId).remove(position);

                        resetSubTripSerial(llSubTrip);


                    }
                })

                .setNegativeButton("না", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show());
        Log.d("kamal", "addTripSubSectionView ID : "+String.valueOf(addTripSubSectionView.getId()));
        // Three cases: member and trip known, so append; member known but trip new, so start a
        // list; member unknown, so create the inner map too.
        if(formSubTripMap.containsKey(memberId)) {
            if (formSubTripMap.get(memberId).containsKey(tripId)) {
                formSubTripMap.get(memberId).get(tripId).add(addTripSubSectionView);
            }
            else {
                List<View> addTripTempViewList = new ArrayList<>();
                addTripTempViewList.add(addTripSubSectionView);
                formSubTripMap.get(memberId).put(tripId, addTripTempViewList);
            }
        } else {
            List<View> addTripTempViewList = new ArrayList<>();
            addTripTempViewList.add(addTripSubSectionView);
            Map<Integer, List<View>> addSubTempMap = new HashMap<>();
            addSubTempMap.put(tripId, addTripTempViewList);
            formSubTripMap.put(memberId, addSubTempMap);
        }
        llSubTrip.addView(addTripSubSectionView);
        tvTransportCount.setText("Mode "+String.valueOf(llSubTrip.indexOfChild(addTripSubSectionView)+1));
    }

    /**
     * Checks each trip view in list order, and within a trip its fields in layout order, followed
     * by its transport sections. The first empty field expands its trip, takes focus and gives
     * false. An empty list gives true.
     */
    private boolean retrieveTotalTripDataValidation(int memberId, List<View> TripViews) {
        for (View view : TripViews) {
            TextInputEditText etTripTime = view.findViewById(R.id.etTripTime);
            AutoCompleteTextView spinnerTripReason = view.findViewById(R.id.spinnerTripReason);
            AutoCompleteTextView spinnerTripStartPoint = view.findViewById(R.id.spinnerTripStartPoint);
            AutoCompleteTextView spinnerStartTripUpazila = view.findViewById(R.id.spinnerStartTripUpazila);
            AutoCompleteTextView spinnerStartTripUnion = view.findViewById(R.id.spinnerStartTripUnion);
            TextInputEditText etTripStartPlace = view.findViewById(R.id.etTripStartPlace);
            AutoCompleteTextView spinnerTripEndPoint = view.findViewById(R.id.spinnerTripEndPoint);
            AutoCompleteTextView spinnerEndTripUpazila = view.findViewById(R.id.spinnerEndTripUpazila);
            AutoCompleteTextView spinnerEndTripUnion = view.findViewById(R.id.spinnerEndTripUnion);
            TextInputEditText etTripEndPlace = view.findViewById(R.id.etTripEndPlace);
            AutoCompleteTextView spinnerMainMore = view.findViewById(R.id.spinnerMainMore);
            TextInputEditText etTripTotalTime = view.findViewById(R.id.etTripTotalTime);
            TextInputEditText etTripTotalCost = view.findViewById(R.id.etTripTotalCost);
            AutoCompleteTextView spinnerTripRepeat = view.findViewById(R.id.spinnerTripRepeat);
            AutoCompleteTextView spinnerMRT = view.findViewById(R.id.spinnerMRT);
            AutoCompleteTextView spinnerMRTTime10 = view.findViewById(R.id.spinnerMRTTime10);
            AutoCompleteTextView spinnerMRTTime30 = view.findViewById(R.id.spinnerMRTTime30);
            AutoCompleteTextView spinnerMRTTime50 = view.findViewById(R.id.spinnerMRTTime50);

            TextInputEditText etOtherTripReason = view.findViewById(R.id.etOtherTripReason);
            TextInputEditText etOtherTripStartPoint = view.findViewById(R.id.etOtherTripStartPoint);
            TextInputEditText etOtherTripEndPoint = view.findViewById(R.id.etOtherTripEndPoint);
            TextInputEditText etOtherMainMore = view.findViewById(R.id.etOtherMainMore);

            LinearLayout tripContent = view.findViewById(R.id.tripContent);

            // Each failed check expands the trip content before focusing, so a collapsed trip
            // opens onto the field to fill in.
            if (etTripTime.getText().toString().isEmpty()) {
                tripContent.setVisibility(View.VISIBLE);
                etTripTime.requestFocus();
                return false;
            }

            if (spinnerTripReason.getText().toString().isEmpty()) {
                tripContent.setVisibility(View.VISIBLE);
                spinnerTripReason.requestFocus();
                return false;
            }
            else if (spinnerTripReason.getText().toString().equalsIgnoreCase("অন্যান্য")){
                if(etOtherTripReason.getText().toString().isEmpty()){
                    tripContent.setVisibility(View.VISIBLE);
                    etOtherTripReason.requestFocus();
                    return false;
                }
            }

            if (spinnerTripStartPoint.getText().toString().isEmpty()) {
                tripContent.setVisibility(View.VISIBLE);
                spinnerTripStartPoint.requestFocus();
                return false;
            }
            else if (spinnerTripStartPoint.getText().toString().equalsIgnoreCase("অন্যান্য")){
                if(etOtherTripStartPoint.getText().toString().isEmpty()){

                    tripContent.setVisibility(View.VISIBLE);
                    etOtherTripStartPoint.requestFocus();
                    return false;
                }
            }

            if(spinnerStartTripUpazila.getText().toString().isEmpty()){
                tripContent.setVisibility(View.VISIBLE);
                spinnerStartTripUpazila.requestFocus();
                return false;
            }

            if(spinnerStartTripUnion.getText().toString().isEmpty()){
                tripContent.setVisibility(View.VISIBLE);
                spinnerStartTripUnion.requestFocus();
                return false;
            }

            if (etTripStartPlace.getText().toString().isEmpty()) {
                tripContent.setVisibility(View.VISIBLE);
                etTripStartPlace.requestFocus();
                return false;
            }


            if (spinnerTripEndPoint.getText().toString().isEmpty()) {
                tripContent.setVisibility(View.VISIBLE);
                spinnerTripEndPoint.requestFocus();
                return false;
            }
            else if (spinnerTripEndPoint.getText().toString().equalsIgnoreCase("অন্যান্য")){
                if(etOtherTripEndPoint.getText().toString().isEmpty()){
                    tripContent.setVisibility(View.VISIBLE);
                    etOtherTripEndPoint.requestFocus();
                    return false;
                }
            }

            if(spinnerEndTripUpazila.getText().toString().isEmpty()){
                tripContent.setVisibility(View.VISIBLE);
                spinnerEndTripUpazila.requestFocus();
                return false;
            }

            if(spinnerEndTripUnion.getText().toString().isEmpty()){
                tripContent.setVisibility(View.VISIBLE);
                spinnerEndTripUnion.requestFocus();
                return false;
            }

            if (etTripEndPlace.getText().toString().isEmpty()) {
                tripContent.setVisibility(View.VISIBLE);
                etTripEndPlace.requestFocus();
                return false;
            }
            if (spinnerMainMore.getText().toString().isEmpty()) {
                tripContent.setVisibility(View.VISIBLE);
                spinnerMainMore.requestFocus();
                return false;
            } else if (spinnerMainMore.getText().toString().equalsIgnoreCase("অন্যান্য")) {
                if(etOtherMainMore.getText().toString().isEmpty()){
                    tripContent.setVisibility(View.VISIBLE);
                    etOtherMainMore.requestFocus();
                    return false;
                }
            }

            if (etTripTotalTime.getText().toString().isEmpty()) {
                tripContent.setVisibility(View.VISIBLE);
                etTripTotalTime.requestFocus();
                return false;
            }
            if (etTripTotalCost.getText().toString().isEmpty()) {
                tripContent.setVisibility(View.VISIBLE);
                etTripTotalCost.requestFocus();
                return false;
            }
            if (spinnerTripRepeat.getText().toString().isEmpty()) {
                tripContent.setVisibility(View.VISIBLE);
                spinnerTripRepeat.requestFocus();
                return false;
            }


            // An MRT answer is always required. The three time answers are required only for the
            // MRT answer under which SubmitData sends them.
            if (spinnerMRT.getText().toString().isEmpty()) {
                tripContent.setVisibility(View.VISIBLE);
                spinnerMRT.requestFocus();
                return false;
            } else if(spinnerMRT.getText().toString().equalsIgnoreCase("হ্যাঁ")){
                if(spinnerMRTTime10.getText().toString().isEmpty()){
                    tripContent.setVisibility(View.VISIBLE);
                    spinnerMRTTime10.requestFocus();
                    return false;
                }

                if(spinnerMRTTime30.getText().toString().isEmpty()){
                    tripContent.setVisibility(View.VISIBLE);
                    spinnerMRTTime30.requestFocus();
                    return false;
                }

                if(spinnerMRTTime50.getText().toString().isEmpty()){
                    tripContent.setVisibility(View.VISIBLE);
                    spinnerMRTTime50.requestFocus();
                    return false;
                }


            }


            Log.d("SurveyLog", "Trip Data form id : " + view.getId());


            // Transport sections are checked after the trip's own fields, found by member id and
            // this trip's view id. A failure also expands the trip so the opened section is
            // visible.
            if (!retrieveSubTripDataValidation(formSubTripMap.get(memberId).get(view.getId()))){
                tripContent.setVisibility(View.VISIBLE);
                return false;
            }

            Log.d("SurveyLog", "Trip Data trip Reason: " + spinnerTripReason.getText().toString());
        }
        // Reached only when every trip and every section passed.
        return true;
    }

    /**
     * Checks each transport section in list order: type (plus the typed name for "other"), time,
     * cost, start upazila, start union, start place. The first empty one expands that section,
     * takes focus and gives false.
     */
    private boolean retrieveSubTripDataValidation(List<View> SubTripViews) {
        for (View view : SubTripViews) {
            AutoCompleteTextView spinnerTransportType = view.findViewById(R.id.spinnerTransportType);
            TextInputEditText otherTransportType = view.findViewById(R.id.etOtherTransportType);
            String transportType = spinnerTransportType.getText().toString();
            TextInputEditText etTransportTime = view.findViewById(R.id.etTransportTime);
            TextInputEditText etTransportTakaCost = view.findViewById(R.id.etTransportCost);
            AutoCompleteTextView spinner_start_upazila = view.findViewById(R.id.spinner_start_upazila);
            AutoCompleteTextView spinnerStartUnion = view.findViewById(R.id.spinnerStartUnion);
            TextInputEditText etTransportStart = view.findViewById(R.id.etTransportStart);

            LinearLayout subTripContent = view.findViewById(R.id.subTripContent);

            Log.d("SurveyLog", "Sub-Trip Data Transport Type: " + transportType);
            Log.d("SurveyLog", "Sub-Trip Data etTransportTime: " + etTransportTime.getText().toString());
            Log.d("SurveyLog", "Sub-Trip Data etTransportCost: " + etTransportTakaCost.getText().toString());
            Log.d("SurveyLog", "Sub-Trip Data etTransportStart: " + etTransportStart.getText().toString());
            Log.d("SurveyLog", "Sub-Trip Data spinner_start_upazila: " + spinner_start_upazila.getText().toString());
            Log.d("SurveyLog", "Sub-Trip Data spinnerStartUnion: " + spinnerStartUnion.getText().toString());


            if (spinnerTransportType.getText().toString().isEmpty()) {
                subTripContent.setVisibility(View.VISIBLE);
                spinnerTransportType.requestFocus();
                return false;
            }
            else if (spinnerTransportType.getText().toString().equalsIgnoreCase("অন্যান্য")){
                if(otherTransportType.getText().toString().isEmpty()){
                    subTripContent.setVisibility(View.VISIBLE);
                    otherTransportType.requestFocus();
                    return false;
                }
            }
            if (etTransportTime.getText().toString().isEmpty()) {
                subTripContent.setVisibility(View.VISIBLE);
                etTransportTime.requestFocus();
                return false;
            }

            if (etTransportTakaCost.getText().toString().isEmpty()) {
                subTripContent.setVisibility(View.VISIBLE);
                etTransportTakaCost.requestFocus();
                return false;
            }

            if (spinner_start_upazila.getText().toString().isEmpty()) {
                subTripContent.setVisibility(View.VISIBLE);
                spinner_start_upazila.requestFocus();
                return false;
            }

            if (spinnerStartUnion.getText().toString().isEmpty()) {
                subTripContent.setVisibility(View.VISIBLE);
                spinnerStartUnion.requestFocus();
                return false;
            }

            if (etTransportStart.getText().toString().isEmpty()) {
                subTripContent.setVisibility(View.VISIBLE);
                etTransportStart.requestFocus();
                return false;
            }


        }
        // An empty list passes. Each trip created through this class has at least one section.
        return true;
    }

    /**
     * Location updates start only when both entries in the result are granted. Any other outcome
     * shows the dialog that leads to app settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Permissions granted, request location
                requestLocation();
                Log.d("surveylog", "Location permissions done");
            } else {
                // Permissions denied, show alert dialog to guide the user to settings
                showPermissionDeniedDialog();
            }
        }
    }

    /**
     * The permission check is written out inline, which is why the lint warning is suppressed.
     * When both are granted, updates start with locationCallback; otherwise both permissions are
     * requested again.
     */
    @SuppressLint("MissingPermission")
    private void requestLocation() {
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };

        if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) {
            fusedLocationClient.requestLocationUpdates(createLocationRequest(), locationCallback, null);
        } else {
            requestPermissions(permissions, LOCATION_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Interval and fastest interval are both 20000 ms, so updates are asked for every 20 seconds
     * and never faster, with high-accuracy priority.
     */
    private LocationRequest createLocationRequest() {
        return new LocationRequest()
                .setInterval(20000)
                .setFastestInterval(20000)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * The dialog cannot be dismissed with back. Its one button opens this app's details page in
     * system settings, where location permission can be turned on.
     */
    private void showPermissionDeniedDialog() {
        new AlertDialog.Builder(requireContext())
                .setTitle("সতর্কতা")
                .setMessage("সার্ভে করতে আপনাকে অবশ্যই লোকেশন পারমিশন চালু করতে হবে")
                .setPositiveButton("ঠিক আছে", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                })
                .setCancelable(false)
                .show();
    }


    /**
     * Hides the bottom navigation while the form is visible, then makes sure location updates run.
     */
    @Override
    public void onStart() {
        super.onStart();
        MainActivity.hideBottomNav();

        // Permissions are requested here only when both are missing. If just one is granted,
        // requestLocation runs, sees the missing one and requests both itself.
        if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
            requestPermissions(permissions, LOCATION_PERMISSION_REQUEST_CODE);
        } else {
            // Permissions already granted, request location
            requestLocation();
        }
    }


    /**
     * Brings the bottom navigation back when the form leaves the screen.
     */
    @Override
    public void onStop() {
        super.onStop();
        MainActivity.showBottomNav();
        // Location updates stop with the screen; onStart requests them again.
        stopLocationUpdates();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Updates are stopped with the view so the callback does not outlive the screen.
        stopLocationUpdates();
    }

    /**
     * Unregisters the same callback object that requestLocation registered. Calling this twice,
     * from onStop and onDestroyView, just repeats the removal.
     */
    private void stopLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(locationCallback);
    }

    /**
     * Forwards activity results to LocationUtils, with this fragment as the listener whose
     * onLocationResult receives the outcome.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LocationUtils.onActivityResult(requestCode, resultCode, data, this);
    }


    /**
     * Shows a toast for the enabled and disabled outcomes. Any other value of the result type
     * falls through the switch with no action.
     */
    @Override
    public void onLocationResult(com.example.tpasurvey.util.LocationResult result) {
        switch (result) {
            case ENABLED:
                // Location enabled
                Toast.makeText(requireContext(), "Location Enabled", Toast.LENGTH_SHORT).show();
                break;
            case DISABLED:
                // Location disabled
                Toast.makeText(requireContext(), "Location Disabled", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
