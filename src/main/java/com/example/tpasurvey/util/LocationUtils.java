package com.example.tpasurvey.util;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

/**
 * Asks the user to turn the device's location on when it is off, and reports the answer.
 */
public class LocationUtils {

    /**
     * onActivityResult compares the request code with this value. That keeps other results the
     * fragment receives from being reported.
     */
    private static final int REQUEST_ENABLE_LOCATION = 2001;
    /**
     * Set by enableLocation and read by isLocationEnabled. enableLocation must therefore run
     * before onActivityResult. The application context is used, so the fragment is not kept.
     */
    private static LocationManager locationManager;

    public interface OnLocationResultListener {
        void onLocationResult(LocationResult locationResult);
    }

    /**
     * Opens the location settings for a result when location is off; the fragment passes that
     * result on to onActivityResult.
     */
    public static void enableLocation(Fragment fragment) {
        locationManager = (LocationManager) fragment.requireContext().getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        // When location is already on, nothing is opened and no result is reported.
        if (!isLocationEnabled()) {
            fragment.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_ENABLE_LOCATION);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data, OnLocationResultListener listener) {
        if (requestCode == REQUEST_ENABLE_LOCATION) {
            // The result comes from checking the providers again. resultCode and data are not
            // read.
            listener.onLocationResult(isLocationEnabled() ? LocationResult.ENABLED : LocationResult.DISABLED);
        }
    }

    private static boolean isLocationEnabled() {
        // Either the GPS provider or the network provider counts as location being on.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
