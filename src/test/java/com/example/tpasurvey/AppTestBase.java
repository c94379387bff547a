package com.example.tpasurvey;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.example.tpasurvey.stubs.BackendStub;
import com.example.tpasurvey.util.SharedPrefUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Base of the Robolectric tests: the backend stand-in, started once on a free loopback port, with
 * NetworkService pointed at it before the app first uses it; and what the tests do as a user.
 */
public abstract class AppTestBase {

    /**
     * Port 0 lets the system choose any free port. Read the one actually chosen back through
     * baseUrl(), never from a constant.
     */
    public static final BackendStub STUB = BackendStub.start(0);

    static {
        // This is set in a static block so the property exists before any test method makes the
        // app build its network client. Setting it later would leave the app on whatever address
        // it read first.
        System.setProperty("tpasurvey.baseUrl", STUB.baseUrl());
    }

    /** Lets the replies to requests that a test started arrive within it, not in the next test. */
    @After
    public void letRepliesArrive() throws InterruptedException {
        // Twenty rounds of idling plus 10 ms sleeps give late replies about 200 ms to land. A
        // reply that arrives later still runs, but inside the next test.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Presses a button (e.g. AlertDialog.BUTTON_POSITIVE) of the latest alert dialog. */
    static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a toast, returns its text and forgets it, so the next call waits for another. */
    static String awaitToast() {
        // This fails with "timed out" after waitUntil's 10 s if no toast appears.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        // Without the reset, the toast just read would satisfy the next call at once.
        ShadowToast.reset();
        return text;
    }

    /** Registers an account on the stand-in as a client would. */
    static void register(String name, String email, String password) throws IOException {
        // The arguments are spliced into the JSON unescaped, so they must not contain quotes or
        // backslashes.
        post("account/register", "{\"name\":\"" + name + "\",\"email\":\"" + email
                + "\",\"phone\":\"01711000000\",\"password\":\"" + password + "\"}", null);
    }

    /** Replies arrive on network threads and are handed to the main looper: run it until done. */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idle before testing, so callbacks already posted from network threads run first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The check sits after the condition, so a condition met on the last pass still
            // succeeds.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Posts a JSON body to the stand-in as a client would, and returns the reply. */
    public static JsonObject post(String path, String json, String token) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(STUB.baseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            // The token is sent exactly as given, so callers pass the stored "Bearer ..." value.
            connection.setRequestProperty("Authorization", token);
        }
        // The body must be written and closed before getInputStream sends the request and reads
        // the reply.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws IOException here on an error status. The reply must be a JSON
        // object.
        return JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Sends a survey response for the stored session as the form would; returns its point id. */
    static String submitResponse(Context context, String pointId, double latitude, double longitude) throws IOException {
        // The token comes from the stored session, so signIn must run first. Coordinates go out as
        // strings.
        post("responses", "{\"survey_id\":\"s1\",\"code\":\"12345678\",\"location\":{\"latitude\":\"" + latitude
                + "\",\"longitude\":\"" + longitude + "\"},\"answers\":{\"family\":{\"question1\":\"" + pointId
                + "\",\"question2\":\"সাভার\"}}}", SharedPrefUtil.getSetting(context, "token"));
        return pointId;
    }

    /** Registers an account on the stand-in and stores its session as LoginActivity does. */
    public static void signIn(Context context, String name, String email) throws IOException {
        // The same fixed password is used for the login below.
        register(name, email, "secret1");
        JsonObject data = post("account/login", "{\"email\":\"" + email + "\",\"password\":\"secret1\"}", null)
                .getAsJsonObject("data");
        JsonObject user = data.getAsJsonObject("user");
        SharedPrefUtil.setSetting(context, "name", user.get("name").getAsString());
        SharedPrefUtil.setSetting(context, "email", user.get("email").getAsString());
        SharedPrefUtil.setSetting(context, "phone", user.get("phone").getAsString());
        SharedPrefUtil.setSetting(context, "userId", user.get("id").getAsString());
        // The "Bearer " prefix is stored with the token because post and get send it verbatim.
        SharedPrefUtil.setSetting(context, "token", "Bearer " + data.get("token").getAsString());
        SharedPrefUtil.setSetting(context, "isLoggedIn", true);
    }
}
