package com.example.tpasurvey.view.fragment.survey;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.example.tpasurvey.R;
import com.example.tpasurvey.databinding.FragmentAddNewSurveyBinding;
import com.example.tpasurvey.util.LocationUtils;
import com.example.tpasurvey.util.Util;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddNewSurveyFragment extends Fragment implements LocationUtils.OnLocationResultListener {


    Dialog dialog;
    FragmentAddNewSurveyBinding binding;

    /**
     * Trip row views per member, keyed by the member view's id; a member with no entry has no
     * saved trip rows, and validateMemberForm treats that as missing trip details.
     */
    Map<Integer, List<View>> formTripMap = new HashMap<>();

    /**
     * Sub-trip rows per member, keyed first by member view id and then by an inner integer key;
     * cleared together with formTripMap when the user declines to save.
     */
    Map<Integer, Map<Integer, List<View>>> formSubTripMap = new HashMap<>();

    /**
     * Renumbers every member row from its position in memberInputForm, so labels stay consecutive
     * after a row is added or removed: the third child reads "Member 3".
     */
    private void resetMemberSerial() {

        // Assumes every child of memberInputForm contains a tvMemberCount view; a child without
        // one yields null and the setText call fails.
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
        // The order of these checks decides which field gets focus when several are blank, and
        // only the first failure is reported per call.
        if (listOfRelationWithHead.getText().toString().isEmpty()) {
            listOfRelationWithHead.requestFocus();
            Util.showToastMessage(getContext(), "\u09a6\u09df\u09be \u0995\u09b0\u09c7, \u09ab\u09b0\u09cd\u09ae \u098f\u09b0 \u09aa\u09cd\u09b0\u09a4\u09bf\u099f\u09bf \u09ab\u09bf\u09b2\u09cd\u09a1 \u09aa\u09c2\u09b0\u09a3 \u0995\u09b0\u09c1\u09a8");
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

            // A member answering yes must already have trip rows stored under its view id, which
            // only happens after the trip dialog has stored them.
            if (!formTripMap.containsKey(memberView.getId())) {
                Util.showToastMessage(getContext(), "\u099f\u09cd\u09b0\u09bf\u09aa \u098f\u09b0 \u09ac\u09bf\u09ac\u09b0\u09a3 \u09af\u09cb\u0997 \u0995\u09b0\u09c1\u09a8 \u0985\u09a5\u09ac\u09be \u0985\u09a5\u09ac\u09be \u0993\u0987 \u09a6\u09bf\u09a8\u09c7\u09b0 \u09af\u09be\u09a4\u09cd\u09b0\u09be \u09a8\u09be \u09a8\u09bf\u09b0\u09cd\u09ac\u09be\u099a\u09a8 \u0995\u09b0\u09c1\u09a8");
                listOfTrip.requestFocus();
                return;
            }

            inputTripForm.setVisibility(View.GONE);

        } else {

            inputTripForm.setVisibility(View.GONE);
        }


    }

    /**
     * Builds a full-screen trip dialog for one member and either restores that member's stored
     * trip rows or starts with one empty row.
     */
    private void showTripDescription(final int memberId) {
        dialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.trip_description);

        Button addNewTripBtn = dialog.findViewById(R.id.btnAddNewTrip);
        Button saveTripBtn = dialog.findViewById(R.id.btnSaveTrip);
        LinearLayout inputTripForm = dialog.findViewById(R.id.trip_input_form);
        ImageView close = dialog.findViewById(R.id.close);

        // Back is consumed only on ACTION_UP so the save prompt opens once per press rather than
        // for both the down and up events.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Check if the event is a backpress and its action is ACTION_UP
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // Uses the field, not the callback parameter, because the parameter shadows it
                    // inside onKey.
                    showCustomAlertDialog(AddNewSurveyFragment.this.dialog, memberId);
                    return true;
                }
                return false;
            }
        });

        // Closing, back and save all route through the same prompt, so the dialog is never
        // dismissed without either validating or discarding the member's trips.
        close.setOnClickListener(v -> showCustomAlertDialog(dialog, memberId));

        // Each confirmation appends one more trip row to inputTripForm for this member.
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

        saveTripBtn.setOnClickListener(v -> {

            showCustomAlertDialog(dialog, memberId);


        });


        // The stored list is copied and the map entry removed before re-adding, so editTripView
        // can rebuild the entry without the loop reading a list that is changing under it.
        if (formTripMap.containsKey(memberId)) {
            Log.d("Tanvir", "formTripMap view id size: " + formTripMap.get(memberId).size());

            // Copying first also keeps the loop bound fixed even if editTripView writes back to
            // formTripMap for this member.
            List<View> tripViews = new ArrayList<>();
            tripViews.addAll(formTripMap.get(memberId));
            formTripMap.remove(memberId);
            for (int i = 0; i < tripViews.size(); i++) {
                View tripView = tripViews.get(i);
                Log.d("Tanvir", "EditTripMap view id");
                editTripView(memberId, inputTripForm, tripView);
            }

        } else {

            // A member with no stored trips starts with one blank trip row.
            addNewTripView(memberId, inputTripForm);
        }


        dialog.show();
    }

    /**
     * Asks whether to keep the member's trip data; both buttons close the confirmation and, when
     * they proceed, the trip dialog passed in as dialogFirst.
     */
    private void showCustomAlertDialog(Dialog dialogFirst, int memberId) {
        new AlertDialog.Builder(requireContext())
                .setTitle("সতর্কতা")
                .setMessage("আপনি এই তথ্য সংরক্ষণ করতে চান?")
                .setPositiveButton("সংরক্ষণ", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        // The trip dialog stays open on failed validation so the user can fill the
                        // missing fields; formTripMap.get may be null here if no rows were
                        // recorded for this member.
                        if (!retrieveTotalTripDataValidation(memberId, formTripMap.get(memberId))) {

                            Util.showToastMessage(getContext(), "\u09a6\u09df\u09be \u0995\u09b0\u09c7, \u09ab\u09b0\u09cd\u09ae \u098f\u09b0 \u09aa\u09cd\u09b0\u09a4\u09bf\u099f\u09bf \u09ab\u09bf\u09b2\u09cd\u09a1 \u09aa\u09c2\u09b0\u09a3 \u0995\u09b0\u09c1\u09a8");

                            Log.d("Tanvir", "Trip Form  invalid ");

                        } else {

                            Log.d("Tanvir", "Trip Form  valid ");
                            // Closes the confirmation before the trip dialog it was shown over.
                            dialog.cancel();
                            dialogFirst.cancel();
                        }


                    }
                })
                .setNegativeButton("না", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Log.d("Tanvir", "saveTripMap " + memberId + "Not save");
                        // Declining discards both the trip and sub-trip entries for this member,
                        // so a later validateMemberForm with a yes answer will ask for trips
                        // again.
                        formSubTripMap.remove(memberId);
                        formTripMap.remove(memberId);

                        dialog.cancel();
                        dialogFirst.cancel();
                    }
                })
                .show();
    }
}
