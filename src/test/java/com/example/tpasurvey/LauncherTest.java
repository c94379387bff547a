/*
 * Checks where SplashActivity sends the user: to LoginActivity when no session is stored, and to
 * MainActivity when signIn has stored one. In the second case the home greeting is built from the
 * stored name.
 */
package com.example.tpasurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;


import com.example.tpasurvey.view.MainActivity;
import com.example.tpasurvey.view.SplashActivity;
import com.example.tpasurvey.view.authentication.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends AppTestBase {

    @Test
    public void withoutSessionOpensLogin() {
        // Robolectric gives each test a fresh application, so no session stored by another test is
        // present here.
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Besides starting login, the splash must finish itself.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withSessionOpensHome() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "Launch User", "launch@example.com");
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity is built from the exact intent the splash started, so it starts as it would
        // in the app. The expected greeting uses "Launch User", the name signIn stored.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TextView greeting = main.findViewById(R.id.etName);
        assertEquals("Hi Launch User", greeting.getText().toString());
    }
}
