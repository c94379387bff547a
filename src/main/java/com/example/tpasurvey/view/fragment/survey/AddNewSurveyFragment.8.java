package com.example.tpasurvey.view.fragment.survey;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.example.tpasurvey.R;
import com.example.tpasurvey.util.LocationUtils;
import com.example.tpasurvey.view.MainActivity;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.material.textfield.TextInputEditText;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddNewSurveyFragment extends Fragment implements LocationUtils.OnLocationResultListener {

    Dialog dialog;
    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;
    /**
     * Keyed first by member id, then by trip view id, giving the sub-trip form views that belong
     * to that trip.
     */
    Map<Integer, Map<Integer, List<View>>> formSubTripMap = new HashMap<>();
    String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest
            .permission.ACCESS_COARSE_LOCATION};

    /**
     * Validates every trip form of one member in list order and stops at the first empty required
     * field. It expands that trip's content, focuses the field and returns false, so the user is
     * taken to exactly one problem at a time. Returns true only when all trips and their sub-trips
     * pass, and an empty list passes.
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
            TextInputEditText etTripSubTotalTime = view.findViewById(R.id.etTripTotalTime);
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

            // The checks run in the same order the fields appear, so focus lands on the earliest
            // missing field. Reordering them changes which field the user is sent to first.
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

            if (etTripSubTotalTime.getText().toString().isEmpty()) {
                tripContent.setVisibility(View.VISIBLE);
                etTripSubTotalTime.requestFocus();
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


            // Sub-trip views are looked up by member id and then by this trip view's id, so each
            // trip view's id must be the key it was registered under in formSubTripMap. A member
            // or trip with no entry makes get return null and this line throws.
            if (!retrieveSubTripDataValidation(formSubTripMap.get(memberId).get(view.getId()))){
                tripContent.setVisibility(View.VISIBLE);
                return false;
            }

            Log.d("SurveyLog", "Trip Data trip Reason: " + spinnerTripReason.getText().toString());
        }
        return true;
    }

    /**
     * Same first-failure rule as the trip check, but it expands the sub-trip's own content block.
     * The caller also expands the parent trip so the sub-trip is visible. An empty list passes.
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

            // The fields are logged before validation, so the values of a sub-trip that fails are
            // still recorded.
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
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        // 1001 is the request code shared by every requestPermissions call in this fragment;
        // changing it in one place but not the others would stop results from being handled here.
        if (requestCode == 1001) {
            // Index 1 is read directly, which relies on the request carrying both permissions in
            // the order fine then coarse. The length check only guards index 0, so a single-entry
            // result array would throw here.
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
     * The lint warning is suppressed because the permission check just below guards the only call
     * that needs it.
     */
    @SuppressLint("MissingPermission")
    private void requestLocation() {
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };

        // Both fine and coarse must be granted to start updates; with only one granted, permission
        // is asked for again.
        if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) {
            // Passing a null looper delivers callbacks on the calling thread's looper, so this
            // must be called from a thread that has one, such as the main thread.
            // fusedLocationClient and locationCallback must already be set at this point or this
            // throws.
            fusedLocationClient.requestLocationUpdates(createLocationRequest(), locationCallback, null);
        } else {
            requestPermissions(permissions, 1001);
        }
    }

    private LocationRequest createLocationRequest() {
        // Updates arrive every 20 seconds at high accuracy. Setting the fastest interval to the
        // same value keeps the app from getting faster updates that other apps asked for.
        return new LocationRequest()
                .setInterval(20000)
                .setFastestInterval(20000)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * The dialog cannot be dismissed by back or outside touch. Its only button sends the user to
     * this app's system settings page to grant location by hand.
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


    @Override
    public void onStart() {
        super.onStart();
        // The bottom navigation stays hidden while this screen is started and is restored in
        // onStop.
        MainActivity.hideBottomNav();

        // The permission request runs only when both permissions are missing. If only one is
        // granted, requestLocation asks again itself, so every start either begins updates or
        // prompts.
        if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
            requestPermissions(permissions, 1001);
        } else {
            // Permissions already granted, request location
            requestLocation();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        MainActivity.showBottomNav();

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Updates are stopped with the view so the callback does not outlive the screen. Because
        // they restart in every onStart but stop only here, a stop and start without the view
        // being destroyed registers the same callback again.
        stopLocationUpdates();
    }

    private void stopLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(locationCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to LocationUtils, which reports back through onLocationResult on this
        // fragment.
        LocationUtils.onActivityResult(requestCode, resultCode, data, this);
    }


    @Override
    public void onLocationResult(com.example.tpasurvey.util.LocationResult result) {
        // Any other result value is ignored.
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
