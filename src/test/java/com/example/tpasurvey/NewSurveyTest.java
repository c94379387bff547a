/*
 * Drives the survey form as a user would. openForm signs in, grants location, opens the form from
 * home and delivers a fix at (23.81, 90.41). The fill helpers then type into fields found by id
 * under a given root view. Each test ends in one of three checks: the JSON stored on the backend
 * and read back with get; a refusal toast with nothing stored; or, with no network, a row in the
 * local offline_survey table. The sent JSON keys such as question1, question11 and question31 are
 * asserted as the backend received them, which ties each form field to its key.
 */
package com.example.tpasurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.example.tpasurvey.localDB.MyDatabaseHelper;
import com.example.tpasurvey.stubs.ShadowSupportMapFragment;
import com.example.tpasurvey.util.SharedPrefUtil;
import com.example.tpasurvey.util.Util;
import com.example.tpasurvey.view.MainActivity;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NewSurveyTest extends AppTestBase {

    /**
     * Refusal toast expected when a required field of the family or member section is blank. It is
     * compared exactly with the toast text.
     */
    static final String FILL_ALL = "দয়া করে, ফর্ম এর প্রতিটি ফিল্ড পূরণ করুন";
    /** The trip dialog's message, as the form writes it. */
    static final String FILL_ALL_TRIP = "\u09a6\u09df\u09be \u0995\u09b0\u09c7, \u09ab\u09b0\u09cd\u09ae \u098f\u09b0 \u09aa\u09cd\u09b0\u09a4\u09bf\u099f\u09bf \u09ab\u09bf\u09b2\u09cd\u09a1 \u09aa\u09c2\u09b0\u09a3 \u0995\u09b0\u09c1\u09a8";
    /**
     * Refusal toast expected when the member's trip-day field is "হ্যাঁ" but no trip has been
     * saved for that member.
     */
    static final String ADD_TRIPS = "ট্রিপ এর বিবরণ যোগ করুন অথবা অথবা ওই দিনের যাত্রা না নির্বাচন করুন";

    @Test
    public void fillsFamilyMembersAndTripThenSubmitsWithLocation() throws Exception {
        // The fix delivered by openForm becomes the response's location, "23.81" and "90.41", and
        // later the map marker.
        MainActivity main = openForm("form@example.com");
        View family = main.findViewById(R.id.family_form_input_layout);
        // The upazila is typed first on its own, so the union list it produces can be checked: two
        // unions, in this order.
        fill(family, R.id.spinner_upazila, "ধামরাই");
        ListAdapter unions = ((AutoCompleteTextView) family.findViewById(R.id.spinnerUnion)).getAdapter();
        assertEquals(2, unions.getCount());
        assertEquals("কুল্লা", unions.getItem(0));
        assertEquals("সোমভাগ", unions.getItem(1));
        // fillFamily types the same upazila again. The "অন্যান্য" house type reveals
        // layoutOtherHouseType, whose text is then sent as question7 in place of the choice.
        fillFamily(family, "অন্যান্য");
        assertEquals(View.VISIBLE, family.findViewById(R.id.layoutOtherHouseType).getVisibility());
        fill(family, R.id.etOtherHouseType, "টিনশেড");

        ViewGroup members = main.findViewById(R.id.member_input_form);
        // The form starts with one member row. This one answers "হ্যাঁ" for the trip day, so it
        // needs a trip.
        View traveller = members.getChildAt(0);
        fillMember(traveller, "খানা প্রধান", "চাকরিজীবী", "স্নাতক", "হ্যাঁ");
        traveller.findViewById(R.id.btnTripDescription).performClick();
        Dialog tripDialog = ShadowDialog.getLatestDialog();
        // The trip dialog starts with one trip row. Adding a sub-trip needs a confirmation, after
        // which modes holds a second row at index 1.
        View trip = ((ViewGroup) tripDialog.findViewById(R.id.trip_input_form)).getChildAt(0);
        fillTrip(trip);
        trip.findViewById(R.id.btnAddSubTrip).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        ViewGroup modes = trip.findViewById(R.id.trip_sub_layout);
        fillMode(modes.getChildAt(0), "বাস");
        fillMode(modes.getChildAt(1), "রিকশা");
        // Saving the trip also asks for confirmation. The dialog must be closed after a valid
        // save.
        tripDialog.findViewById(R.id.btnSaveTrip).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(tripDialog.isShowing());

        // Adding a member is confirmed the same way and appends a second row.
        main.findViewById(R.id.btnAddNewMember).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, members.getChildCount());
        fillMember(members.getChildAt(1), "স্বামী/স্ত্রী", "ব্যবসায়ী", "মাধ্যমিক", "না");

        main.findViewById(R.id.btnSubmitSurvey).performClick();
        // A complete submission returns to home and clears Util.isShowDialog.
        waitUntil(() -> HomeTest.currentDestination(main) == R.id.navigation_home);
        assertFalse(Util.isShowDialog);

        // Exactly one response is stored for this session. code must be eight digits and survey_id
        // is the one the form sends.
        JsonArray stored = get("responses");
        assertEquals(1, stored.size());
        JsonObject response = stored.get(0).getAsJsonObject();
        assertEquals("dhaka-travel-2024", response.get("survey_id").getAsString());
        assertTrue(response.get("code").getAsString().matches("\\d{8}"));
        assertEquals("23.81", response.getAsJsonObject("location").get("latitude").getAsString());
        assertEquals("90.41", response.getAsJsonObject("location").get("longitude").getAsString());
        JsonObject answers = response.getAsJsonObject("answers").getAsJsonObject("family");
        assertEquals("P-100", answers.get("question1").getAsString());
        assertEquals("ধামরাই", answers.get("question2").getAsString());
        assertEquals("সোমভাগ", answers.get("question3").getAsString());
        assertEquals("টিনশেড", answers.get("question7").getAsString());
        JsonArray sentMembers = answers.getAsJsonArray("member");
        assertEquals(2, sentMembers.size());
        // Members are looked up by their trip-day answer, so the order the form sends them in
        // doesn't matter. The "না" member must carry no trip key.
        JsonObject withTrip = member(sentMembers, "question20", "হ্যাঁ");
        assertEquals("খানা প্রধান", withTrip.get("question11").getAsString());
        assertFalse(member(sentMembers, "question20", "না").has("trip"));
        JsonArray trips = withTrip.getAsJsonArray("trip");
        assertEquals(1, trips.size());
        JsonObject sentTrip = trips.get(0).getAsJsonObject();
        // The trip sends its reason as question22 and its end union "কুল্লা" as question29.
        // question31 holds the two modes in the order they were added.
        assertEquals("কর্মস্থলে যাওয়া", sentTrip.get("question22").getAsString());
        assertEquals("কুল্লা", sentTrip.get("question29").getAsString());
        JsonArray sentModes = sentTrip.getAsJsonArray("question31");
        assertEquals(2, sentModes.size());
        assertEquals("বাস", sentModes.get(0).getAsJsonObject().get("sub_question1").getAsString());
        assertEquals("রিকশা", sentModes.get(1).getAsJsonObject().get("sub_question1").getAsString());
        // The location is also stored under responses/locations.
        assertEquals(1, get("responses/locations").size());

        // The survey list's first entry shows the point id as the first answer, with the label
        // prefix.
        ViewGroup qa = SurveyListTest.openList(main, 1).getChildAt(0).findViewById(R.id.qaLayout);
        assertEquals("উত্তরঃ P-100", ((TextView) qa.getChildAt(0).findViewById(R.id.tvAns)).getText().toString());

        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_home);
        waitUntil(() -> HomeTest.currentDestination(main) == R.id.navigation_home);
        main.findViewById(R.id.btnOSurveyMap).performClick();
        // The map shows one marker at the fix; the tolerance allows for the coordinates going
        // through text and back.
        waitUntil(() -> ShadowSupportMapFragment.markers().size() == 1);
        MarkerOptions marker = ShadowSupportMapFragment.markers().get(0);
        assertEquals(23.81, marker.getPosition().latitude, 1e-9);
        assertEquals(90.41, marker.getPosition().longitude, 1e-9);
    }

    @Test
    public void emptyRequiredFieldKeepsTheFormAndSendsNothing() throws Exception {
        MainActivity main = openForm("required@example.com");
        View family = main.findViewById(R.id.family_form_input_layout);
        View member = ((ViewGroup) main.findViewById(R.id.member_input_form)).getChildAt(0);
        fillFamily(family, "পাকা");
        fillMember(member, "খানা প্রধান", "শিক্ষার্থী", "প্রাথমিক", "না");

        // A blank road in the family section is refused while that section stays visible.
        fill(family, R.id.etRoad, "");
        assertEquals(FILL_ALL, submitRefused(main));
        assertEquals(View.VISIBLE, family.getVisibility());

        // One fill call with two roots: the road is set under family and the age cleared under
        // member. The refusal now hides family and shows the member section, where the blank is.
        fill(family, R.id.etRoad, "রোড ৫", member, R.id.etAge, "");
        assertEquals(FILL_ALL, submitRefused(main));
        assertEquals(View.GONE, family.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.member_form_input_layout).getVisibility());
    }

    @Test
    public void otherChoicesShowTheirFieldWhichIsRequiredAndSent() throws Exception {
        MainActivity main = openForm("other@example.com");
        View family = main.findViewById(R.id.family_form_input_layout);
        View member = ((ViewGroup) main.findViewById(R.id.member_input_form)).getChildAt(0);
        fillFamily(family, "পাকা");
        // House type "পাকা" keeps the other-house-type field hidden, and question7 later carries
        // "পাকা" itself.
        assertEquals(View.GONE, family.findViewById(R.id.layoutOtherHouseType).getVisibility());
        fillMember(member, "অন্যান্য আত্মীয়", "অন্যান্য (পেশা)", "অন্যান্য", "না");
        for (int layout : new int[]{R.id.layoutOtherRelation, R.id.layoutOtherOccupation, R.id.layoutOtherEducation}) {
            assertEquals(View.VISIBLE, member.findViewById(layout).getVisibility());
        }

        // Two of the three revealed fields are filled, so the submit is still refused.
        fill(member, R.id.etOtherRelation, "চাচা", R.id.etOtherOccupation, "কৃষক");
        assertEquals(FILL_ALL, submitRefused(main));

        fill(member, R.id.etOtherEducation, "মাদ্রাসা");
        main.findViewById(R.id.btnSubmitSurvey).performClick();
        waitUntil(() -> HomeTest.currentDestination(main) == R.id.navigation_home);
        JsonObject sent = get("responses").get(0).getAsJsonObject().getAsJsonObject("answers").getAsJsonObject("family");
        assertEquals("পাকা", sent.get("question7").getAsString());
        JsonObject sentMember = sent.getAsJsonArray("member").get(0).getAsJsonObject();
        // question11, question14 and question15 carry the typed text, not the "other" choices that
        // revealed the fields.
        assertEquals("চাচা", sentMember.get("question11").getAsString());
        assertEquals("কৃষক", sentMember.get("question14").getAsString());
        assertEquals("মাদ্রাসা", sentMember.get("question15").getAsString());
    }

    @Test
    public void tripDayYesWithoutSavedTripsIsRefused() throws Exception {
        MainActivity main = openForm("tripday@example.com");
        View member = ((ViewGroup) main.findViewById(R.id.member_input_form)).getChildAt(0);
        fillFamily(main.findViewById(R.id.family_form_input_layout), "পাকা");
        fillMember(member, "খানা প্রধান", "শিক্ষার্থী", "প্রাথমিক", "হ্যাঁ");
        assertEquals(ADD_TRIPS, submitRefused(main));

        // An incomplete trip can't be saved; leaving the dialog without saving drops it.
        member.findViewById(R.id.btnTripDescription).performClick();
        Dialog tripDialog = ShadowDialog.getLatestDialog();
        // The reset makes the next toast read come from this save attempt only.
        ShadowToast.reset();
        tripDialog.findViewById(R.id.btnSaveTrip).performClick();
        // Confirming the save of an empty trip shows the trip dialog's own refusal text and leaves
        // the dialog open.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(FILL_ALL_TRIP, ShadowToast.getTextOfLatestToast());
        assertTrue(tripDialog.isShowing());
        // Closing the dialog asks again; the negative answer closes it without saving, so the
        // member still has no trip.
        tripDialog.findViewById(R.id.close).performClick();
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(tripDialog.isShowing());

        assertEquals(ADD_TRIPS, submitRefused(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.member_form_input_layout).getVisibility());
    }

    @Test
    public void withoutNetworkTheSurveyIsSavedLocallyAndTheFormCloses() throws Exception {
        MainActivity main = saveOffline("offline@example.com");
        SQLiteDatabase db = new MyDatabaseHelper(main).getReadableDatabase();
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "offline_survey"));
        // One row in offline_survey whose survey column holds the point id as a quoted JSON
        // string.
        assertTrue(DatabaseUtils.stringForQuery(db, "SELECT survey FROM offline_survey", null).contains("\"P-100\""));
        db.close();
        assertEquals(0, get("responses").size());

        // Returning home happens only after the main looper is advanced 3 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(R.id.navigation_home, HomeTest.currentDestination(main));
    }

    @Test
    public void leavingRightAfterAnOfflineSaveIsSafe() throws Exception {
        MainActivity main = saveOffline("leaver@example.com");
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(R.id.navigation_home, HomeTest.currentDestination(main));
    }

    /** Fills the form with one member and submits it with no network: it is saved locally. */
    private static MainActivity saveOffline(String email) throws IOException {
        // Uses one member with trip day "না", so no trip is needed.
        MainActivity main = openForm(email);
        fillFamily(main.findViewById(R.id.family_form_input_layout), "পাকা");
        fillMember(((ViewGroup) main.findViewById(R.id.member_input_form)).getChildAt(0),
                "খানা প্রধান", "শিক্ষার্থী", "প্রাথমিক", "না");
        // No active network info is what makes the submit take the local path.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        main.findViewById(R.id.btnSubmitSurvey).performClick();
        // The success toast is checked right after the click, with no waiting, so the local save
        // completes within the click.
        assertTrue(ShadowToast.showedToast("সার্ভে টি সফলভাবে সংরক্ষণ করা হয়েছে"));
        return main;
    }

    // ---- as the user fills the form ----

    /** Signs in, grants location, opens the form from home and delivers a location fix to it. */
    static MainActivity openForm(String email) throws IOException {
        // Permissions are granted before home opens, so the form has location access.
        Application app = RuntimeEnvironment.getApplication();
        signIn(app, "Form User", email);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = HomeTest.openMain();
        main.findViewById(R.id.btnOngoingSurvey).performClick();
        waitUntil(() -> HomeTest.currentDestination(main) == R.id.navigation_add_new_survey);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.81);
        fix.setLongitude(90.41);
        // The simulated GPS fix is dispatched when the main looper is idled, so it reaches the
        // form before the caller starts filling it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Sets texts: an optional root view, then (id, text) pairs, as often as needed. */
    static void fill(Object... items) {
        // root starts null, so the first item must be a View. A later View switches the root; each
        // other item is an id whose text follows and is consumed by ++i. For example (family,
        // etRoad, "", member, etAge, "") clears road under family and age under member.
        View root = null;
        for (int i = 0; i < items.length; i++) {
            if (items[i] instanceof View) {
                root = (View) items[i];
            } else {
                ((TextView) root.findViewById((Integer) items[i])).setText((String) items[++i]);
            }
        }
        // Runs anything the text changes posted to the main looper, such as list updates, before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fills every family field with fixed values. Only houseType varies, because it decides
     * whether the other-house-type field appears.
     */
    static void fillFamily(View family, String houseType) {
        fill(family, R.id.etPointID, "P-100", R.id.spinner_upazila, "ধামরাই", R.id.spinnerUnion, "সোমভাগ",
                R.id.etRoad, "রোড ৫", R.id.etMobileNo, "01711000001", R.id.spinnerMonthlyEarn, "১০,০০০ - ৩০,০০০ টাকা",
                R.id.spinnerHouseType, houseType, R.id.etCar, "0", R.id.etBike, "1", R.id.etCycle, "2");
    }

    /**
     * spinner_upazila and spinnerUnion share ids with the family section, so the member root
     * decides which pair is set.
     */
    static void fillMember(View member, String relation, String occupation, String education, String tripDay) {
        fill(member, R.id.spinner_relation, relation, R.id.etAge, "35", R.id.spinner_Gender, "পুরুষ",
                R.id.spinner_occupation, occupation, R.id.spinner_education, education, R.id.spinner_upazila, "সাভার",
                R.id.spinnerUnion, "আশুলিয়া", R.id.etWorkplace, "কারখানা", R.id.etMoveCount, "2",
                R.id.spinner_tripDay, tripDay);
    }

    /**
     * Fills every field of one trip row. The end union "কুল্লা" is later read back as question29.
     */
    static void fillTrip(View trip) {
        fill(trip, R.id.etTripTime, "08:30 AM", R.id.spinnerTripReason, "কর্মস্থলে যাওয়া",
                R.id.spinnerTripStartPoint, "বাড়ি", R.id.spinnerStartTripUpazila, "সাভার",
                R.id.spinnerStartTripUnion, "আশুলিয়া", R.id.etTripStartPlace, "বাজার",
                R.id.spinnerTripEndPoint, "কর্মস্থল", R.id.spinnerEndTripUpazila, "ধামরাই",
                R.id.spinnerEndTripUnion, "কুল্লা", R.id.etTripEndPlace, "অফিস", R.id.spinnerMainMore, "বাস",
                R.id.etTripTotalTime, "45", R.id.etTripTotalCost, "60", R.id.spinnerTripRepeat, "প্রতিদিন",
                R.id.spinnerMRT, "না");
    }

    /**
     * The transport type is later sent as sub_question1 of that mode.
     */
    static void fillMode(View mode, String type) {
        fill(mode, R.id.spinnerTransportType, type, R.id.etTransportTime, "20", R.id.etTransportCost, "30",
                R.id.spinner_start_upazila, "সাভার", R.id.spinnerStartUnion, "আশুলিয়া", R.id.etTransportStart, "মোড়");
    }

    /** Submits, expects a refusal: returns its toast, checks the form stays open and nothing was sent. */
    static String submitRefused(MainActivity main) throws IOException {
        // The reset makes awaitToast wait for this submit's toast rather than an older one. The
        // form must still be shown and the backend must hold no response.
        ShadowToast.reset();
        main.findViewById(R.id.btnSubmitSurvey).performClick();
        String toast = awaitToast();
        assertEquals(R.id.navigation_add_new_survey, HomeTest.currentDestination(main));
        assertEquals(0, get("responses").size());
        return toast;
    }

    /**
     * Returns the first member whose question has that answer, or fails the test with an
     * AssertionError when none does.
     */
    static JsonObject member(JsonArray members, String question, String answer) {
        for (JsonElement member : members) {
            if (answer.equals(member.getAsJsonObject().get(question).getAsString())) {
                return member.getAsJsonObject();
            }
        }
        throw new AssertionError("no member with " + question + " = " + answer);
    }

    /** The "data" list the stand-in returns for a GET with the stored session. */
    static JsonArray get(String path) throws IOException {
        // A plain GET carrying the stored session token. It returns the reply's "data" array.
        HttpURLConnection connection = (HttpURLConnection) new URL(STUB.baseUrl() + path).openConnection();
        connection.setRequestProperty("Authorization", SharedPrefUtil.getSetting(RuntimeEnvironment.getApplication(), "token"));
        return JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray("data");
    }
}
