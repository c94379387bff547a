/*
 * Checks that a stored session the backend refuses ends in a logout as soon as the main activity
 * starts.
 */
package com.example.tpasurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.example.tpasurvey.util.SharedPrefUtil;
import com.example.tpasurvey.view.MainActivity;
import com.example.tpasurvey.view.authentication.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionEndTest extends AppTestBase {

    @Test
    public void refusedTokenLogsOutToLogin() {
        // These settings make the app act as if a user is signed in, but no login issued this
        // token, so the first authenticated call is refused.
        SharedPrefUtil.setSetting(RuntimeEnvironment.getApplication(), "name", "Old User");
        SharedPrefUtil.setSetting(RuntimeEnvironment.getApplication(), "token", "Bearer no-such-token");
        SharedPrefUtil.setSetting(RuntimeEnvironment.getApplication(), "isLoggedIn", true);

        MainActivity main = Robolectric.setupActivity(MainActivity.class);

        // The expiry toast, the launch of the login screen and the cleared flag together show that
        // the whole logout path ran.
        assertEquals("Session expired. Please login again", awaitToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(SharedPrefUtil.getBooleanSetting(main, "isLoggedIn", false));
    }
}
