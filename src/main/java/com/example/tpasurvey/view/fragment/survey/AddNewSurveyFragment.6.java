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

    CurrentSurveys surveys=new CurrentSurveys();
    Dialog dialog;

    Map<Integer,List<View>> formTripMap=new HashMap<>();
    Map<Integer,Map<Integer,List<View>>> formSubTripMap=new HashMap<>();

    /**
     * Builds one trip form for member membID, wires its listeners, fills its dropdowns from the
     * survey questions, and appends it to formTrip. Each trip view is recorded in formTripMap
     * under membID, and its sub-trip views are keyed by this trip's generated view id inside
     * formSubTripMap.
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

        // A fresh id per inflated trip is what lets formSubTripMap keep the vehicle rows of each
        // trip apart; two trips of the same member would otherwise share one key.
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

        // Tapping the header switches the trip body between shown and collapsed, so a long list of
        // trips can be scanned quickly.
        tvTripCount.setOnClickListener(view -> {
            // Toggle visibility
            if (tripContent.getVisibility() == View.VISIBLE) {
                tripContent.setVisibility(View.GONE);
            } else {
                tripContent.setVisibility(View.VISIBLE);
            }
        });
        btnSingleTripSave.setOnClickListener(view -> {

            // Saving only collapses the trip's content. It does not read or store any field
            // values.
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
                            // Converts the picker's 0–23 hour to 12-hour form: 0→12 AM, 12→12 PM,
                            // 13→1 PM, 23→11 PM. Hour 12 keeps its value and only switches to PM.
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

                // The extra input appears only when the chosen text equals this option label
                // exactly, apart from case. Any other text, including partial typing, hides it
                // again.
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

        // The three MRT time questions start hidden and become visible only through the spinnerMRT
        // listener below.
        spinnerMRTTime10Layout.setVisibility(View.GONE);
        spinnerMRTTime30Layout.setVisibility(View.GONE);
        spinnerMRTTime50Layout.setVisibility(View.GONE);
        labelMRTTime10.setVisibility(View.GONE);
        labelMRTTime30.setVisibility(View.GONE);
        labelMRTTime50.setVisibility(View.GONE);


        // Labels come from fixed positions in the question list, 20 through 38. Reordering the
        // questions on the server side moves every label and option list, and a list shorter than
        // 39 entries throws here.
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

                // Only this exact answer hides the MRT time fields. Any other text shows them,
                // including the empty text before anything is chosen.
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
        // Adapters are attached only when the question has an option list. Without one, the
        // dropdown has no suggestions, but its listener is still installed.
        if (surveys.getData().getQuestions().get(23).getFieldOptions().getOptions()!=null){
            for (Option s : surveys.getData().getQuestions().get(23).getFieldOptions().getOptions()) {
                upazilaList.add(s.getLabel());
            }
            ArrayAdapter<String> upazilaAdapter = new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_item, upazilaList);
            spinnerStartTripUpazila.setAdapter(upazilaAdapter);
        }

        spinnerStartTripUpazila.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Clearing the union field on every change keeps a union from a previous upazila
                // from staying selected under a new one.
                spinnerStartTripUnion.setText("");
                List<String> unionList = new ArrayList<>();
                if (surveys.getData().getQuestions().get(24).getFieldOptions().getOptions()!=null){
                    // Only unions that belong to the chosen upazila
                    for (Option s : surveys.getData().getQuestions().get(24).getFieldOptions().getOptions()) {
                        // Each union option must have a non-null parent, because getParent() is
                        // called without a check. The match is against the upazila's label text,
                        // ignoring case, so an empty or half-typed upazila gives an empty union
                        // list.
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

        spinnerEndTripUpazila.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Same rule as for the start point: the end union is cleared and its choices are
                // rebuilt from question 28 by matching parent to the typed upazila.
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

        int thisTripViewId= addTrip.getId();
        // Every new trip starts with one vehicle row already in place. Further rows are added only
        // through the confirmation dialog on btnAddSubTrip.
        addTripSubLayout(membID,thisTripViewId,tripSubLayout);

        btnAddSubTrip.setOnClickListener(subTrip -> {

            // Adding a vehicle row asks for confirmation first. Cancelling closes the dialog and
            // changes nothing.
            new AlertDialog.Builder(requireContext()).setTitle("সতর্কতা")
                    .setMessage("আপনি কি নতুন বাহন যোগ করতে চান?")
                    .setPositiveButton("হ্যাঁ", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // addTrip.getId() is the same value as thisTripViewId above, so new
                            // rows go under the same formSubTripMap key as the first row.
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
            // Deletion also asks for confirmation. Only the positive button touches the maps and
            // the layout.
            new AlertDialog.Builder(requireContext()).setTitle("সতর্কতা")
                    .setMessage("আপনি কি ট্রিপ ডিলিট করতে চান?")
                    .setPositiveButton("হ্যাঁ", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // The entry for this member must already exist in formSubTripMap,
                            // because the get result is used without a null check. Removal here
                            // uses the view id as a map key, not as a list position.
                            formSubTripMap.get(membID).remove(addTrip.getId());
                            Log.d("alex","Remove trip view id: "+String.valueOf(addTrip.getId()));

                            // The child index must be read before removeView, because once the
                            // view is gone indexOfChild returns -1.
                            int indexOfChildToRemove = formTrip.indexOfChild(addTrip);
                            Log.d("alex","Remove trip View Position -->"+String.valueOf(indexOfChildToRemove));
                            // This removes by position and relies on formTripMap's list for this
                            // member being in the same order as the children of formTrip. That
                            // only holds while every child of formTrip is a trip added by this
                            // method for the same membID. For example, deleting the second of
                            // three trips removes list index 1 and leaves the other two in order.
                            formTripMap.get(membID).remove(indexOfChildToRemove);

                            formTrip.removeView(addTrip);
                            // Runs after the view is removed, so the remaining trips are
                            // renumbered from their new positions.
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

        // The first trip for a member creates that member's list, and later trips append to it, so
        // list order matches the order the trips were added.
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

        // The displayed number is the child position plus one, so it is only right after addView
        // has run. The first trip shows "Trip Details 1".
        tvTripCount.setText("Trip Details "+String.valueOf(formTrip.indexOfChild(addTrip)+1));
        btnSingleTripSave.setText("Save trip "+String.valueOf(formTrip.indexOfChild(addTrip)+1));

        int indexOfChild = formTrip.indexOfChild(addTrip);
        Log.d("alex","trip View Position -->"+String.valueOf(indexOfChild));
        // The first trip cannot be deleted
        if (indexOfChild==0){
            deleteTrip.setVisibility(View.GONE);
        }

    }

}
