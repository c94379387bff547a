/*
 * Robolectric tests of the home screen in MainActivity. Each test signs in through the backend,
 * sometimes posts responses first, then opens the activity with openMain. It checks the greeting,
 * the counts, the survey title, where the two home buttons lead, and how a disabled location
 * setting is handled. openMain and currentDestination are also used by the map, navigation and
 * form tests, so a change to what they wait for changes those tests too.
 */
package com.example.tpasurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import androidx.navigation.Navigation;

import com.example.tpasurvey.util.SharedPrefUtil;
import com.example.tpasurvey.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestBase {

    /**
     * The home texts and the currentSurvey setting are filled only after replies reach the main
     * looper. This waits until the total-survey count has text and that setting exists, so callers
     * can assert on home or click its buttons without racing those replies.
     */
    static MainActivity openMain() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        waitUntil(() -> !((TextView) main.findViewById(R.id.tvTotalSurvey)).getText().toString().isEmpty()
                && SharedPrefUtil.getSetting(main, "currentSurvey") != null);
        return main;
    }

    static int currentDestination(MainActivity main) {
        // Reads the current destination id from the navigation controller of nav_host_fragment.
        // Callers compare it with destination ids such as R.id.navigation_home or
        // R.id.navigation_add_new_survey.
        return Navigation.findNavController(main, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    /** Goes back from the form, answering "yes" to its question. */
    static void leaveForm(MainActivity main) {
        // Back on the form opens a confirmation dialog rather than leaving at once. The positive
        // answer confirms, and the wait for any destination other than the form covers navigation
        // that finishes later on the looper.
        main.onBackPressed();
        answer(AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> currentDestination(main) != R.id.navigation_add_new_survey);
    }

    @Test
    public void greetsFetchesSurveyAndCountsResponses() throws Exception {
        // Two responses are posted for this account before the activity opens, so home must show a
        // total of 2 while the valid count stays 0.
        signIn(RuntimeEnvironment.getApplication(), "Home User", "home@example.com");
        submitResponse(RuntimeEnvironment.getApplication(), "P-1", 23.8, 90.3);
        submitResponse(RuntimeEnvironment.getApplication(), "P-2", 23.9, 90.2);

        MainActivity main = openMain();

        assertEquals("Hi Home User", ((TextView) main.findViewById(R.id.etName)).getText().toString());
        assertEquals("2", ((TextView) main.findViewById(R.id.tvTotalSurvey)).getText().toString());
        assertEquals("0", ((TextView) main.findViewById(R.id.tvValidSurvey)).getText().toString());
        assertEquals("ঢাকা খানা যাতায়াত জরিপ", ((TextView) main.findViewById(R.id.ongoing_survey_title)).getText().toString());
        assertNotNull(SharedPrefUtil.getSetting(main, "currentSurvey"));

        // The form has to be left again before the map button can be clicked, because that button
        // lives on home.
        main.findViewById(R.id.btnOngoingSurvey).performClick();
        waitUntil(() -> currentDestination(main) == R.id.navigation_add_new_survey);
        leaveForm(main);

        main.findViewById(R.id.btnOSurveyMap).performClick();
        waitUntil(() -> currentDestination(main) == R.id.navigation_survey_map);
    }

    @Test
    public void asksForLocationPermissionAndToTurnLocationOn() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "Place User", "place@example.com");
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Location is switched off on the shadow LocationManager before the activity starts.
        // Opening home must then both request the fine-location permission and start the location
        // settings screen for a result.
        shadowOf(locationManager).setLocationEnabled(false);

        MainActivity main = openMain();
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // The settings screen may not be the first activity started for a result. When it isn't,
        // the next started one is taken instead.
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        if (!Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(settings.getAction())) {
            settings = shadowOf(main).getNextStartedActivityForResult().intent;   // after the permission request
        }
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        // Location is turned on before a cancelled result is delivered. The expected toast shows
        // that the activity checks the actual location state again rather than relying on the
        // result code.
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("Location Enabled", awaitToast());
    }
}
