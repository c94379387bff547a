package com.example.tpasurvey.view.fragment.survey;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.navigation.Navigation;

import com.example.tpasurvey.R;
import com.example.tpasurvey.databinding.FragmentAddNewSurveyBinding;
import com.example.tpasurvey.localDB.MyDatabaseHelper;
import com.example.tpasurvey.model.currentSurveys.CurrentSurveys;
import com.example.tpasurvey.model.currentSurveys.Option;
import com.example.tpasurvey.model.currentSurveys.Question;
import com.example.tpasurvey.util.LocationUtils;
import com.example.tpasurvey.util.Util;
import com.example.tpasurvey.viewModel.ViewModel;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddNewSurveyFragment extends Fragment implements LocationUtils.OnLocationResultListener {

    FragmentAddNewSurveyBinding binding;
    CurrentSurveys surveys = new CurrentSurveys();
    private ViewModel viewModel;

    Dialog dialog;

    Map<Integer, View> formMemberMap = new HashMap<>();
    Map<Integer, List<View>> formTripMap = new HashMap<>();
    Map<Integer, Map<Integer, List<View>>> formSubTripMap = new HashMap<>();
    MyDatabaseHelper dbHelper;

    private void showCustomAlertDialogForLocation() {
        new AlertDialog.Builder(requireContext())
                .setTitle("সতর্কতা")
                .setMessage("সার্ভে করতে আপনাকে অবশ্যই ডিভাইসের লোকেশন চালু করতে হবে")
                .setPositiveButton("ঠিক আছে", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Enabling location is requested through the parent fragment, not this
                        // one, so any result callback goes to the parent.
                        LocationUtils.enableLocation(getParentFragment());
                        dialog.cancel();
                    }
                })

                .show();
    }

    /**
     * Registers one-shot handlers for the submit result, the submit error, the loading state and
     * session expiry. surveyString is kept in the closure so that, on a network error, exactly the
     * payload that failed is written to the local database.
     */
    private void observerSurveyResponseViewModel(String surveyString) {
        viewModel.submitSurveyResponsesMutableLiveData.observe(getViewLifecycleOwner(), submitSurveyResponseApiResponse -> {
            if (submitSurveyResponseApiResponse.getSuccess()) {
                Util.isShowDialog = false;
                Toast.makeText(getContext(), "\u09b8\u09be\u09b0\u09cd\u09ad\u09c7\u099f\u09bf \u09b8\u09ab\u09b2 \u09b9\u09af\u09bc\u09c7\u099b\u09c7", Toast.LENGTH_SHORT).show();
                Navigation.findNavController(getActivity(), R.id.nav_host_fragment).popBackStack();
            } else {
                Toast.makeText(getContext(), submitSurveyResponseApiResponse.getMessage(), Toast.LENGTH_SHORT).show();
            }
            // The observer stays attached to the old LiveData instance. Replacing the field means
            // a later call that observes submitSurveyResponsesMutableLiveData starts from an empty
            // instance, so the response just handled is not replayed to it.
            viewModel.submitSurveyResponsesMutableLiveData = new MutableLiveData<>();
        });
        viewModel.submitSurveyResponsesError.observe(getViewLifecycleOwner(), hasError -> {
            if (hasError != null) {
                if (hasError) {
                    Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    Toast.makeText(getContext(), "ইন্টারনেট সংযোগ না থাকার জন্য সার্ভে টি অফলাইন এ সেভ করা হচ্ছে", Toast.LENGTH_SHORT).show();
                    // The fragment only pops back when the offline insert succeeds. If the insert
                    // fails, the user stays on the form with the data still entered.
                    if (dbHelper.insertString(surveyString)) {
                        Util.isShowDialog = false;
                        Toast.makeText(getContext(), "\u09b8\u09be\u09b0\u09cd\u09ad\u09c7\u099f\u09bf\u09b0 \u09a4\u09a5\u09cd\u09af \u09b8\u0982\u09b0\u0995\u09cd\u09b7\u09a3 \u0995\u09b0\u09be \u09b9\u09af\u09bc\u09c7\u099b\u09c7", Toast.LENGTH_SHORT).show();
                        Navigation.findNavController(getActivity(), R.id.nav_host_fragment).popBackStack();
                    } else {
                        Toast.makeText(getContext(), "সার্ভেটির তথ্য সংরক্ষণ করা সম্ভব হচ্ছে না", Toast.LENGTH_SHORT).show();
                    }
                }
                // The reset happens only for a non-null value, so each error is handled once and
                // the next observer of the field does not see it again.
                viewModel.submitSurveyResponsesError = new MutableLiveData<>();
            }
        });

        viewModel.loading.observe(getViewLifecycleOwner(), isLoading -> {
            if (isLoading != null) {
                // Only the finished state is handled here: the submit button is re-enabled and the
                // spinner hidden. A true value leaves the UI as it is.
                if (!isLoading) {
                    binding.btnSubmitSurvey.setEnabled(true);
                    binding.loading.setVisibility(View.GONE);
                }
                // Replaced for the same reason as the other LiveData fields, so a stale loading
                // value is not delivered to later observers.
                viewModel.loading = new MutableLiveData<>();
            }
        });

        viewModel.isSessionExpire.observe(getViewLifecycleOwner(), isSessionExpire -> {
            if (isSessionExpire != null) {
                if (isSessionExpire) {
                    Toast.makeText(getContext(), "Session expired. Please login again", Toast.LENGTH_SHORT).show();
                    // Util.logout receives both the activity and the context. Nothing after this
                    // call in the handler depends on the fragment.
                    Util.logout(getActivity(), getContext());
                }
                viewModel.isSessionExpire = new MutableLiveData<>();
            }
        });
    }

    /**
     * This number becomes the view id of each inflated member view. It starts at 1 so the first
     * member gets id 1, which the delete-button check below relies on.
     */
    private int memberCount = 1;

    private void addNewMemberView() {
        // Inflated with a null parent, so layout params from the XML root are dropped. That is why
        // explicit MATCH_PARENT and WRAP_CONTENT params are set next.
        View addMemberView = LayoutInflater.from(getContext()).inflate(R.layout.add_member, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        addMemberView.setLayoutParams(params);
        // The id is the key into formMemberMap, formTripMap and formSubTripMap, and it is passed
        // to showTripDescription. It must stay unique among live member views, so it is never
        // reused after a delete.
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


        btnAddTrip.setOnClickListener(view -> {
            showTripDescription(addMemberView.getId());
        });

        // Tapping the header toggles the member's content. Saving also collapses it, and tapping
        // again reopens it for editing.
        itemMemberCount.setOnClickListener(view ->
        {
            if (itemMemberContent.getVisibility() == View.VISIBLE) {
                itemMemberContent.setVisibility(View.GONE);
            } else {
                itemMemberContent.setVisibility(View.VISIBLE);
            }

        });
        btnMemberSave.setOnClickListener(view -> {
            String memberRelationship = spinnerRelation.getText().toString().trim();
            // This literal must match the option label shown in layoutOtherRelation's watcher
            // below. If the two differ, the extra field is shown but never read, or the reverse.
            if (memberRelationship.equalsIgnoreCase("\u0985\u09a8\u09cd\u09af\u09be\u09a8\u09cd\u09af \u0986\u09a4\u09cd\u09ae\u09c0\u09af\u09bc")) {
                memberRelationship = etOtherRelation.getText().toString().trim();
            }

            String age = etAge.getText().toString().trim();

            String occupation = spinnerOccupation.getText().toString().trim();
            // This must stay in step with the literal in the occupation TextWatcher, which
            // controls when etOtherOccupation is visible.
            if (occupation.equalsIgnoreCase("অন্যান্য (পেশা)")) {
                occupation = etOtherOccupation.getText().toString().trim();
            }
            String education = spinner_education.getText().toString().trim();
            // This must stay in step with the literal in the education TextWatcher.
            if (education.equalsIgnoreCase("অন্যান্য")) {
                education = etOtherEducation.getText().toString().trim();
            }

            String work_location = spinner_upazila.getText().toString().trim();
            // Unlike most fields, workPlace and moveCount are read untrimmed. The validation trims
            // them, but the values as typed are the ones kept in these locals.
            String workPlace = etWorkplace.getText().toString();
            String moveCount = etMoveCount.getText().toString();
            String union = spinner_union.getText().toString().trim();
            String gender = spinnerGender.getText().toString().trim();
            String tripDay = spinnerTripDay.getText().toString().trim();


            // The relation, occupation and education values checked here are the substituted
            // free-text values when the "other" option is chosen. This means an empty "other"
            // field fails validation even though a dropdown item was picked.
            if (memberRelationship.isEmpty() || age.isEmpty() || gender.isEmpty()
                    || occupation.trim().isEmpty() || education.isEmpty()
                    || work_location.trim().isEmpty() || union.trim().isEmpty() ||
                    workPlace.trim().isEmpty() || moveCount.trim().isEmpty() || tripDay.trim().isEmpty()) {
                Toast.makeText(getContext(), "সব তথ্য ইনপুট দেওয়া হয়নি", Toast.LENGTH_SHORT).show();
            } else {
                // The counter also advances on each successful save, so view ids are not
                // consecutive. For example: add (id 1), save, then add again gives id 3. Code that
                // maps ids to positions must use indexOfChild instead.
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

        spinnerTripDay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String selectedTripDay = charSequence.toString();
                // The trip button appears for both of these labels. Any other value, including an
                // empty one, hides it. A member whose trips were already entered keeps them in
                // formTripMap even after the button is hidden.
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
        // The question indices 10 to 19 are fixed positions in the survey's question list. The
        // layout assumes that order, so reordering the questions on the server changes which
        // options feed which field. A list shorter than 20 entries throws an exception here.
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
                // Changing the upazila clears any chosen union, so a union from another upazila
                // cannot remain selected.
                spinner_union.setText("");

                List<String> unionListText = new ArrayList<>();
                // If question 16 has no options, the previous union adapter is left in place, but
                // the text has still been cleared.
                if (surveys.getData().getQuestions().get(16).getFieldOptions().getOptions() != null) {

                    for (Option option : surveys.getData().getQuestions().get(16).getFieldOptions().getOptions()) {
                        // Union options are filtered by matching their parent to the upazila text
                        // exactly, ignoring case. Typed text that matches no parent produces an
                        // empty dropdown. An option with a null parent would throw an exception
                        // here.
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
            ArrayAdapter<String> workPlaceAdapter = new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_item, tripDayListText);
            spinnerTripDay.setAdapter(workPlaceAdapter);
        }

        /**
         * set Question Label Name
         * */
        labelRelation.setText(surveys.getData().getQuestions().get(10).getLabel());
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
                            // All three maps are keyed by the member view id. Removing the entries
                            // from each one keeps the trip and sub-trip data of a deleted member
                            // from being collected later.
                            formSubTripMap.remove(addMemberView.getId());
                            formTripMap.remove(addMemberView.getId());
                            formMemberMap.remove(addMemberView.getId());
                            binding.memberInputForm.removeView(addMemberView);
                            // Called after removeView so the "Member N" headers are renumbered
                            // from the remaining children's positions.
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
        // The header uses the position in the container, not the view id, so it shows 1-based
        // numbering without gaps even after deletes.
        itemMemberCount.setText("Member " + String.valueOf(binding.memberInputForm.indexOfChild(addMemberView) + 1));

    }
}
