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
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import com.example.tpasurvey.R;
import com.example.tpasurvey.model.currentSurveys.CurrentSurveys;
import com.example.tpasurvey.model.currentSurveys.Option;
import com.example.tpasurvey.model.currentSurveys.Question;
import com.example.tpasurvey.model.currentSurveys.SubOption;
import com.example.tpasurvey.util.LocationUtils;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the survey form's trip sections, one transport mode per sub-section, and keeps every
 * sub-section view reachable by member and trip.
 */
public class AddNewSurveyFragment extends Fragment implements LocationUtils.OnLocationResultListener{

    Dialog dialog;

    CurrentSurveys surveys = new CurrentSurveys();

    /**
     * Each list holds the sub-trip views of one trip in the same order as they appear on screen.
     * Deletes depend on that order.
     */
    Map<Integer, Map<Integer, List<View>>> formSubTripMap = new HashMap<>(); // Member ID -> Trip ID -> sub-trip views

    // Builds a new transport sub-section filled with the values of an existing one and registers it
    // under the given member and trip.
    private void editTripSubLayout(int memberId, int tripId, LinearLayout llSubTrip, View view){
        final View addTripSubSectionView = LayoutInflater.from(getContext()).inflate(R.layout.add_trip_sub_section, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        addTripSubSectionView.setLayoutParams(lp);
        // The new section takes the id of the section it copies, not a freshly generated one.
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

        // Tapping the mode label collapses or expands the section body. The entered values stay in
        // the views while the body is hidden.
        tvTransportCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (llTripSubContent.getVisibility()==View.VISIBLE) llTripSubContent.setVisibility(View.GONE);
                else llTripSubContent.setVisibility(View.VISIBLE);
            }
        });

        // Question 30 carries the trip-section fields at fixed option positions: 0 type, 1 time, 2
        // cost, 3 start upazila, 4 start union, 5 start location. The questions list needs at
        // least 31 entries, and this option list at least 6.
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


        // Copies the current text of each field from the given view into the matching field of the
        // new section.
        spinnerTransportType.setText(spinnerTransportTypeEdit.getText().toString());
        // The type watcher is attached only further down, so the text copied in above does not
        // fire it. The "other" field has to be shown here by hand when the copied type equals that
        // literal label.
        if(spinnerTransportTypeEdit.getText().toString().equalsIgnoreCase("অন্যান্য")) {
            layoutOtherTransportType.setVisibility(View.VISIBLE);
            etOtherTransportType.setText(etOtherTransportTypeEdit.getText().toString());
        }
        etTransportTime.setText(etTransportTimeEdit.getText().toString());
        etTransportCost.setText(etTransportCostEdit.getText().toString());
        spinnerStartUpazila.setText(spinnerStartUpazilaEdit.getText().toString());
        spinnerStartUnion.setText(spinnerStartUnionEdit.getText().toString());
        etTransportStart.setText(etStartLocationEdit.getText().toString());

        List<String> transportTypes = new ArrayList<>();

        // When the type option has no sub-options, no adapter is set and the field takes free text
        // only.
        if (surveys.getData().getQuestions().get(30).getFieldOptions().getOptions().get(0).getFieldOptions().getSunOptions() != null) {
            for (SubOption subOption : surveys.getData().getQuestions().get(30).getFieldOptions().getOptions().get(0).getFieldOptions().getSunOptions()) {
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
                // The "other" field is shown only while the text equals that literal label,
                // ignoring case, and is hidden again for any other text.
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

        // This check runs before the new section is added. So only the first section of a trip,
        // added to an empty llSubTrip, has no delete control, and a trip always keeps at least one
        // section.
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
                        // The index has to be read before removeView, because after removal the
                        // section is no longer a child and its index is gone.
                        Log.d("kamal", "Deleted View Position -->"+String.valueOf(position));
                        llSubTrip.removeView(addTripSubSectionView);
                        // The view list for this trip must stay in the same order as the children
                        // of llSubTrip, because the entry is removed by the child's index. For
                        // example, deleting the second of three sections removes list entry 1.
                        // Anything that adds to one without the other, or in a different order,
                        // makes this remove the wrong view.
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
        // Creates the member and trip entries on first use, so the first section of a new member
        // or trip starts a fresh single-element list.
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
        // The label is set after addView, so the index is the section's final position, counting
        // from 1. A section added as the third child reads "Mode 3".
        tvTransportCount.setText("Mode "+String.valueOf(llSubTrip.indexOfChild(addTripSubSectionView)+1));


    }

    /**
     * Renumbers every section label from its current position after a removal. With sections "Mode
     * 1", "Mode 2" and "Mode 3", removing the first one leaves the other two as "Mode 1" and "Mode
     * 2". Every child is expected to contain a tvTransportCount view.
     */
    private void resetSubTripSerial(LinearLayout llSubTrip){
        for (int i=0; i< llSubTrip.getChildCount(); i++){
            TextView tvTransportCount = llSubTrip.getChildAt(i).findViewById(R.id.tvTransportCount);

            tvTransportCount.setText("Mode "+String.valueOf(i+1));
        }
    }


    /**
     * Adds an empty transport sub-section to llSubTrip and registers it under the given member and
     * trip. The upazila and union suggestions are wired only in this method.
     */
    private void addTripSubLayout(int memberId, int tripId, LinearLayout llSubTrip){
        final View addTripSubSectionView = LayoutInflater.from(getContext()).inflate(R.layout.add_trip_sub_section, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        addTripSubSectionView.setLayoutParams(lp);
        // Each new section gets a freshly generated id.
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

        // Tapping the mode label toggles the section body between shown and hidden.
        tvTransportCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (llTripSubContent.getVisibility()==View.VISIBLE) llTripSubContent.setVisibility(View.GONE);
                else llTripSubContent.setVisibility(View.VISIBLE);
            }
        });

        // Uses the same fixed option positions 0 to 5 of question 30 as the labels in
        // editTripSubLayout.
        labelTransportType.setText(surveys.getData().getQuestions().get(30).getFieldOptions().getOptions().get(0).getLabel());
        levelTransportTime.setText(surveys.getData().getQuestions().get(30).getFieldOptions().getOptions().get(1).getLabel());
        levelTransportCost.setText(surveys.getData().getQuestions().get(30).getFieldOptions().getOptions().get(2).getLabel());
        labelStartUpazila.setText(surveys.getData().getQuestions().get(30).getFieldOptions().getOptions().get(3).getLabel());
        labelStartUnion.setText(surveys.getData().getQuestions().get(30).getFieldOptions().getOptions().get(4).getLabel());
        levelTransportStart.setText(surveys.getData().getQuestions().get(30).getFieldOptions().getOptions().get(5).getLabel());


        List<String> transportTypes = new ArrayList<>();

        // With no sub-options, no suggestion list is set and the type is free text.
        if (surveys.getData().getQuestions().get(30).getFieldOptions().getOptions().get(0).getFieldOptions().getSunOptions() != null) {
            for (SubOption subOption : surveys.getData().getQuestions().get(30).getFieldOptions().getOptions().get(0).getFieldOptions().getSunOptions()) {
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
                // The "other" field is shown only for that exact label, ignoring case, and is
                // hidden for any other value.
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

        // With no sub-options, the start upazila has no suggestion list.
        if (surveys.getData().getQuestions().get(30).getFieldOptions().getOptions().get(3).getFieldOptions().getSunOptions() != null) {
            for (SubOption subOption : surveys.getData().getQuestions().get(30).getFieldOptions().getOptions().get(3).getFieldOptions().getSunOptions()) {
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

                // The union is cleared on every upazila text change, so a union picked for a
                // previous upazila does not stay behind.
                spinnerStartUnion.setText("");
                List<String> startUnions = new ArrayList<>();

                // If question 30's union option has no sub-options, the union adapter keeps its
                // previous list.
                if (surveys.getData().getQuestions().get(30).getFieldOptions().getOptions().get(4).getFieldOptions().getSunOptions() != null) {
                    for (SubOption subOption : surveys.getData().getQuestions().get(30).getFieldOptions().getOptions().get(4).getFieldOptions().getSunOptions()) {
                        // Keeps only unions whose parent equals the current upazila text, ignoring
                        // case. A partly typed or unknown upazila yields an empty union list.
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





        // The count is taken before this section is added, so only the first section of an empty
        // trip hides its delete control.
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
                        // The entry is removed by child index, so the list for this trip must
                        // mirror the child order of llSubTrip exactly. Deleting child 0 of two
                        // removes list entry 0 and leaves one entry for the one remaining view.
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
        // Creates the nested map and list on first use, so the first section for a member or trip
        // starts a new list.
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
        // Taken after addView, so a section added to a trip with two sections already shows "Mode
        // 3".
        tvTransportCount.setText("Mode "+String.valueOf(llSubTrip.indexOfChild(addTripSubSectionView)+1));
    }

}
