package com.example.tpasurvey.stubs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Starts the app as its users run it here: the backend stand-in on this machine's loopback, and
 * the app under Robolectric (its host) from its launcher, pointed at the stand-in through
 * NetworkService's setting. It follows the activities the app opens and prints the screen it
 * reaches. Run through Maven (see README.md); not a test, so the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    static final BackendStub BACKEND = BackendStub.start(0);

    static {
        System.setProperty("tpasurvey.baseUrl", BACKEND.baseUrl());
    }

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in at " + BACKEND.baseUrl());
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Activity activity = null;
        while (intent != null) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            intent = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    /** Prints the text of every shown text view, hints for empty fields. */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  [" + view.getClass().getSimpleName() + "] " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
