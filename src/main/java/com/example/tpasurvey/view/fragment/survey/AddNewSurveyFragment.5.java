package com.example.tpasurvey.view.fragment.survey;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import androidx.fragment.app.Fragment;

import com.example.tpasurvey.R;
import com.example.tpasurvey.model.currentSurveys.CurrentSurveys;
import com.example.tpasurvey.model.currentSurveys.Option;
import com.example.tpasurvey.util.LocationUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AddNewSurveyFragment extends Fragment implements LocationUtils.OnLocationResultListener {

    Dialog dialog;
    CurrentSurveys surveys = new CurrentSurveys();
    Map<Integer, List<View>> formTripMap = new HashMap<>();
    Map<Integer, Map<Integer, List<View>>> formSubTripMap = new HashMap<>();

    /**
     * Builds a fresh trip form that replaces tripView. It copies every answer from tripView,
     * rebuilds its sub-trips, and appends the new form to tripInputForm and to formTripMap for
     * memberId. Questions 20 to 38 of the survey must exist, because each one is read by a fixed
     * index.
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

        // Tapping the header shows or hides this trip's content.
        tvTripCount.setOnClickListener(v -> {
            if(tripContent.getVisibility() == View.VISIBLE)
                tripContent.setVisibility(View.GONE);
            else tripContent.setVisibility(View.VISIBLE);
        });
        // The save button only collapses the content. It does not read or store any values.
        btnSingleTripSave.setOnClickListener(v -> {
            tripContent.setVisibility(View.GONE);
        });

        //trip time picker
        etTripTime.setOnClickListener(view -> {
            final Calendar c = Calendar.getInstance();
            int mHour = c.get(Calendar.HOUR_OF_DAY);
            int mMinute = c.get(Calendar.MINUTE);

            // The picker shows the current time in 12-hour mode. The chosen time is stored as text
            // such as "hh:mm AM".
            TimePickerDialog picker = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker tp, int hourOfDay, int minute) {
                    // Converts the 24-hour value to a 12-hour clock. For example, 0 becomes 12 AM,
                    // 12 stays 12 PM, and 15:05 becomes "03:05 PM".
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

        // The labels and option lists come from fixed positions in the question list, starting at
        // index 20 for trip time and running through index 38. Reordering the survey questions
        // would silently attach the wrong labels here.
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

        // Values are copied only after the TextWatchers are attached, so the "other" fields and
        // the MRT fields react to the copied text. The upazila watchers are attached later, which
        // means copying an upazila here does not clear the union that was copied with it.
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

        // The watcher has already made the layout visible; this block also restores the free-text
        // answer. The text is copied only when the selection is "other", so a stale free-text
        // value is never carried over.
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

        // This is checked against the source trip. The MRT watcher is only attached further down,
        // so the copy above did not hide these fields. Any answer other than "না" leaves the three
        // timing questions visible.
        if (sourceMRT.getText().toString().equalsIgnoreCase("না")) {

            spinnerMRTTime10LayoutView.setVisibility(View.GONE);
            spinnerMRTTime30Layout.setVisibility(View.GONE);
            spinnerMRTTime50Layout.setVisibility(View.GONE);
            labelMRTTime10View.setVisibility(View.GONE);
            labelMRTTime30View.setVisibility(View.GONE);
            labelMRTTime50View.setVisibility(View.GONE);
        }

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
        // An adapter is attached only when the question has options. Otherwise the field has no
        // dropdown list and accepts plain text only.
        if (surveys.getData().getQuestions().get(23).getFieldOptions().getOptions() != null) {
            for (Option option : surveys.getData().getQuestions().get(23).getFieldOptions().getOptions()) {
                startTripUpazilaOptions.add(option.getLabel());
            }

            ArrayAdapter<String> adapterTripPurposedOption =
                    new ArrayAdapter<String>(getContext(), android.R.layout.select_dialog_item, startTripUpazilaOptions);
            spinnerStartTripUpazila.setAdapter(adapterTripPurposedOption);
        }


        spinnerStartTripUpazila.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Changing the upazila clears the union and rebuilds the union list with only the
                // options whose parent equals the new upazila text, ignoring case. If the text
                // matches no upazila, the list is empty. Each Option must have a non-null parent,
                // or equalsIgnoreCase throws.
                spinnerStartTripUnion.setText("");
                List<String> startTripUnionOptions = new ArrayList<>();
                if (surveys.getData().getQuestions().get(24).getFieldOptions().getOptions() != null) {

                    for (Option option : surveys.getData().getQuestions().get(24).getFieldOptions().getOptions()) {
                        if (option.getParent().equalsIgnoreCase(charSequence.toString())) {
                            startTripUnionOptions.add(option.getLabel());
                        }
                    }
                    Log.d("TripLog union size : ", String.valueOf(startTripUnionOptions.size()));
                    ArrayAdapter<String> adapterTripPurposedOption =
                            new ArrayAdapter<String>(getContext(), android.R.layout.select_dialog_item, startTripUnionOptions);
                    spinnerStartTripUnion.setAdapter(adapterTripPurposedOption);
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

            ArrayAdapter<String> adapterTripPurposedOption =
                    new ArrayAdapter<String>(getContext(), android.R.layout.select_dialog_item, endTripUpazilaOptions);
            spinnerEndTripUpazila.setAdapter(adapterTripPurposedOption);
        }


        spinnerEndTripUpazila.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Same as for the start point: the union is cleared, and the list is filtered by
                // the parent of the end-point upazila.
                spinnerEndTripUnion.setText("");
                List<String> endTripUnionOptions = new ArrayList<>();
                if (surveys.getData().getQuestions().get(28).getFieldOptions().getOptions() != null) {

                    for (Option option : surveys.getData().getQuestions().get(28).getFieldOptions().getOptions()) {
                        if (option.getParent().equalsIgnoreCase(charSequence.toString())) {
                            endTripUnionOptions.add(option.getLabel());
                        }
                    }
                    Log.d("TripLog union size : ", String.valueOf(endTripUnionOptions.size()));
                    ArrayAdapter<String> adapterTripPurposedOption =
                            new ArrayAdapter<String>(getContext(), android.R.layout.select_dialog_item, endTripUnionOptions);
                    spinnerEndTripUnion.setAdapter(adapterTripPurposedOption);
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
        // The edited trip's sub-trip views are copied out before the old entry under this trip id
        // is removed, so editTripSubLayout can rebuild each one inside the new view. This needs
        // formSubTripMap to already hold a map for memberId with a list under the trip id; if
        // either is missing, this line throws a NullPointerException.
        subTripViews.addAll(formSubTripMap.get(memberId).get(addTripView.getId()));
        // The old entry is removed before the rebuild so that sub-trips re-registered by
        // editTripSubLayout under the same trip id are not mixed in with the stale views from the
        // previous trip view.
        formSubTripMap.get(memberId).remove(addTripView.getId());
        for(int i=0;i<subTripViews.size();i++){
            Log.d("TripLog","EditSubTripMap view id");
            editTripSubLayout(memberId,addTripView.getId(),tripSubLayout,subTripViews.get(i));
        }

        // The new sub-trip is added under this trip's id, which is the id it took over from the
        // edited view.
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

        // After confirmation, removes this trip's sub-trips, its entry in formTripMap and its
        // view, then renumbers the trips that remain.
        deleteTripLayout.setOnClickListener(view ->
                new AlertDialog.Builder(requireContext())
                        .setTitle("সতর্কতা")
                        .setMessage("আপনি কি ট্রিপ ডিলিট করতে চান?")
                        .setPositiveButton("হ্যাঁ", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                formSubTripMap.get(memberId).remove(addTripView.getId());
                                Log.d("tripLog", "Remove trip view id: " + addTripView.getId());
                                // The position is read before removeView, because after removal
                                // indexOfChild returns -1.
                                int index = tripInputForm.indexOfChild(addTripView);
                                Log.d("tripLog", "Remove trip View Position -->" + String.valueOf(index));
                                // The row is removed from formTripMap by its position in
                                // tripInputForm, not by object. This assumes the member's list
                                // holds the trip views in the same order as the children of
                                // tripInputForm. If the two get out of step, the wrong entry is
                                // removed, or the call throws when the position is past the end of
                                // the list.
                                formTripMap.get(memberId).remove(index);
                                tripInputForm.removeView(addTripView);
                                // After a trip is removed, every remaining trip is renumbered so
                                // the headers and save buttons stay 1-based and have no gaps.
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
        // The first trip for a member creates that member's list; any later trip is appended to
        // the end, which keeps the list in the same order as the views added to tripInputForm.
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
        // The number is read only after addView, so it reflects where the view actually sits: the
        // first child shows "Trip Details 1".
        tvTripCount.setText("Trip Details "+String.valueOf(tripInputForm.indexOfChild(addTripView)+1));
        btnSingleTripSave.setText("Save trip "+String.valueOf(tripInputForm.indexOfChild(addTripView)+1));

        int index=tripInputForm.indexOfChild(addTripView);
        Log.d("tripLog", "trip View Position -->" +String.valueOf(index));
        // The trip at position 0 cannot be deleted, so a member always keeps at least one trip
        // view.
        if(index==0){
            deleteTripLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets each trip's header and button text to its current 1-based position in tripInputForm.
     * Every child must contain tvTripCount and btnSingleTripSave.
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

}
