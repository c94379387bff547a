package com.example.tpasurvey.view.fragment.survey;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.example.tpasurvey.R;
import com.example.tpasurvey.databinding.FragmentAddNewSurveyBinding;
import com.example.tpasurvey.localDB.MyDatabaseHelper;
import com.example.tpasurvey.model.LocationModel;
import com.example.tpasurvey.model.currentSurveys.CurrentSurveys;
import com.example.tpasurvey.model.currentSurveys.Option;
import com.example.tpasurvey.model.currentSurveys.Question;
import com.example.tpasurvey.util.LocationUtils;
import com.example.tpasurvey.util.SharedPrefUtil;
import com.example.tpasurvey.util.Util;
import com.example.tpasurvey.viewModel.ViewModel;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddNewSurveyFragment extends Fragment implements LocationUtils.OnLocationResultListener{

    private ViewModel viewModel;
    FragmentAddNewSurveyBinding binding;
    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1001;
    LocationModel currentLocation;
    MyDatabaseHelper dbHelper;
    long randomNumber;
    private int memberCount = 1;
    CurrentSurveys surveys = new CurrentSurveys();
    Dialog dialog;
    long min = 10000000L;
    long max = 99999999L;
    Map<Integer, View> formMemberMap = new HashMap<>();
    Map<Integer, List<View>> formTripMap = new HashMap<>();
    Map<Integer, Map<Integer, List<View>>> formSubTripMap = new HashMap<>();

    String[] permissions = { android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION};
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated through DataBindingUtil so every view below is reached as a typed field of
        // binding; the layout must define each id used in this method.
        binding=DataBindingUtil.inflate(inflater, R.layout.fragment_add_new_survey, container, false);
        viewModel= ViewModelProviders.of(this).get(ViewModel.class);

        binding.toolbar.setNavigationOnClickListener(
                view -> getActivity().onBackPressed()
        );

        dbHelper = new MyDatabaseHelper(getContext());

        // Set before the rest of the form is built; other code reads this shared static flag.
        Util.isShowDialog=true;

        // Eight-digit number in [min, max)
        randomNumber = min + (long) (Math.random() * (max - min));
        Log.d("Kamal", "Generated Random Number: " + randomNumber);

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireContext());

        // Each update replaces currentLocation with a new LocationModel holding only latitude and
        // longitude.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // Ignore updates that carry no fix so that an earlier currentLocation is kept
                // rather than cleared.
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

        // currentLocation is only set by the callback, so on first creation it is null here and
        // location enabling is always requested.
        if (currentLocation==null)
        {
            LocationUtils.enableLocation(this);
        }


        // The whole form depends on a survey stored as JSON under "currentSurvey"; the question
        // list is read by fixed position, so index 0 must be the point id, 1 upazila, 2 union, 3
        // road, 4 mobile, 5 monthly earning, 6 house type and 7 to 9 car, bike and cycle.
        // Reordering the stored questions changes which label and options land in which field.
        surveys = new Gson().fromJson(SharedPrefUtil.getSetting(getContext(),"currentSurvey"), CurrentSurveys.class);
        Log.d("kamal",String.valueOf(surveys.getData().getQuestions().size()));



        binding.labelPointID.setText(surveys.getData().getQuestions().get(0).getLabel());
        binding.labelUpazila.setText(surveys.getData().getQuestions().get(1).getLabel());
        List<String> options=new ArrayList<>();
        // With no options the upazila field gets no adapter and works as plain text input.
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

            binding.spinnerUpazila.setAdapter(adapter);

        }





        binding.labelUnion.setText(surveys.getData().getQuestions().get(2).getLabel());
        binding.spinnerUpazila.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the upazila text clears the chosen union, because a union kept from
                // the previous upazila may not belong to the new one.
                binding.spinnerUnion.setText("");
                List<String> options1=new ArrayList<>();

                // With no union options the previous adapter stays in place, though the text was
                // already cleared above.
                if (surveys.getData().getQuestions().get(2).getFieldOptions().getOptions()!=null){
                    for (Option option: surveys.getData().getQuestions().get(2).getFieldOptions().getOptions())
                    {

                        // Unions are filtered by parent label, compared ignoring case, against the
                        // full upazila text, so a partly typed upazila matches nothing and leaves
                        // the union list empty until the text equals a label.
                        if (option.getParent().equalsIgnoreCase(s.toString()))
                        {
                            options1.add(option.getLabel());
                        }

                    }
                    Log.d("Kamal union size : ",String.valueOf(options1.size()));

                    // Create an ArrayAdapter for suggestions
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(
                            getContext(),
                            android.R.layout.select_dialog_item, // Simple dropdown list item
                            options1
                    );

                    binding.spinnerUnion.setAdapter(adapter);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        binding.spinnerHouseType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The "other" text box is shown only while the house type, trimmed and ignoring
                // case, equals this option label; this literal must match the label stored in the
                // survey options.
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



        binding.labelRoad.setText(surveys.getData().getQuestions().get(3).getLabel());
        binding.labelMobileNo.setText(surveys.getData().getQuestions().get(4).getLabel());

        binding.labelMonthlyEarn.setText(surveys.getData().getQuestions().get(5).getLabel());
        List<String> options3=new ArrayList<>();
        if (surveys.getData().getQuestions().get(5).getFieldOptions().getOptions()!=null){
            for (Option option: surveys.getData().getQuestions().get(5).getFieldOptions().getOptions())
            {
                options3.add(option.getLabel());
            }

            // Create an ArrayAdapter for suggestions
            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    getContext(),
                    android.R.layout.select_dialog_item, // Simple dropdown list item
                    options3
            );

            binding.spinnerMonthlyEarn.setAdapter(adapter);

        }


        binding.labelHouseType.setText(surveys.getData().getQuestions().get(6).getLabel());
        List<String> options4=new ArrayList<>();
        if (surveys.getData().getQuestions().get(6).getFieldOptions().getOptions()!=null){
            for (Option option: surveys.getData().getQuestions().get(6).getFieldOptions().getOptions())
            {
                options4.add(option.getLabel());
            }

            // Create an ArrayAdapter for suggestions
            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    getContext(),
                    android.R.layout.select_dialog_item, // Simple dropdown list item
                    options4
            );

            binding.spinnerHouseType.setAdapter(adapter);

        }

        binding.labelCar.setText(surveys.getData().getQuestions().get(7).getLabel());
        binding.labelBike.setText(surveys.getData().getQuestions().get(8).getLabel());
        binding.labelCycle.setText(surveys.getData().getQuestions().get(9).getLabel());


        // A 90 degree arrow marks a collapsed section and 270 an open one; both sections start
        // collapsed.
        binding.familyFormArrow.setRotation(90);
        binding.memberFormArrow.setRotation(90);

        // Opening one section closes the other, so at most one of the family and member forms is
        // visible at a time.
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

        // Mirror of the family toggle with the roles swapped.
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

        // One member block is added up front, so the member form never starts empty and
        // memberCount starts at 1.
        addNewMemberView();
        // Each further member needs a yes in the confirmation dialog; "no" only cancels it.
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

        // Data is collected and sent only from this button, reading whatever currentLocation holds
        // at that moment, which may still be null.
        binding.btnSubmitSurvey.setOnClickListener(view -> {
            SubmitData(
            );
        });

        return  binding.getRoot();
    }

}
