/*
 * Robolectric tests for the profile tab of the main activity. They check that the edit sheet
 * leaves local settings alone until an update is accepted, that bad fields are caught with toasts,
 * and that logout needs confirming. Each test signs in, opens the tab through openProfile and
 * fills the sheet through save, which works on the most recently shown dialog.
 */
package com.example.tpasurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import com.example.tpasurvey.util.SharedPrefUtil;
import com.example.tpasurvey.view.MainActivity;
import com.example.tpasurvey.view.authentication.LoginActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTestBase {

    private static MainActivity openProfile() {
        MainActivity main = HomeTest.openMain();
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_profile);
        // The profile screen is built after the tab switch returns, so the helper waits for the
        // phone field before any test reads a profile view.
        waitUntil(() -> main.findViewById(R.id.tvPhone) != null);
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Fills the edit sheet and presses save; returns the sheet. */
    private static Dialog save(String name, String email, String phone) {
        // The latest dialog is the sheet that the edit button last opened, so callers must click
        // editProfile before calling this.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((TextView) sheet.findViewById(R.id.etName)).setText(name);
        ((TextView) sheet.findViewById(R.id.etEmail)).setText(email);
        ((TextView) sheet.findViewById(R.id.etMobileNo)).setText(phone);
        // The sheet is returned so a caller can check whether a successful save closed it.
        sheet.findViewById(R.id.btn_save).performClick();
        return sheet;
    }

    @Test
    public void editSheetStoresWhatTheServerAccepts() throws Exception {
        register("Taken", "taken@example.com", "secret1");
        signIn(RuntimeEnvironment.getApplication(), "Pro User", "pro@example.com");
        MainActivity main = openProfile();
        assertEquals("Pro User", text(main, R.id.tvName));
        assertEquals("pro@example.com", text(main, R.id.tvEmail));
        assertEquals("01711000000", text(main, R.id.tvPhone));

        main.findViewById(R.id.editProfile).performClick();
        // Only the email changes, and it changes to the other account's address, so the refusal
        // comes from that clash and not from the field checks.
        save("Pro User", "taken@example.com", "01711000000");
        assertEquals("Email already taken", awaitToast());
        // The stored email is still the old one, which shows that a refused update leaves local
        // settings untouched.
        assertEquals("pro@example.com", SharedPrefUtil.getSetting(main, "email"));

        // A second save in the same visit waits for its own answer.
        Dialog sheet = save("Pro Two", "pro2@example.com", "01811000000");
        // No toast exists right after the click, so the success message awaited next can only come
        // from the reply to this second request.
        assertNull(ShadowToast.getLatestToast());
        assertEquals("Profile update successfully done", awaitToast());
        assertFalse(sheet.isShowing());
        assertEquals("Pro Two", SharedPrefUtil.getSetting(main, "name"));
        assertEquals("pro2@example.com", text(main, R.id.tvEmail));
        assertEquals("01811000000", text(main, R.id.tvPhone));
    }

    @Test
    public void editSheetChecksFieldsBeforeSending() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "Check User", "check@example.com");
        MainActivity main = openProfile();
        main.findViewById(R.id.editProfile).performClick();
        // Each row changes one field of a valid profile and names the toast it must raise:
        // 017110000001 has twelve digits, and check@ has nothing after the at sign.
        String[][] cases = {
                {"", "check@example.com", "01711000000", "Name is required"},
                {"Check User", "", "01711000000", "Email is required"},
                {"Check User", "check@", "01711000000", "Please provide a valid email"},
                {"Check User", "check@example.com", "", "Mobile no is required"},
                {"Check User", "check@example.com", "017110000001", "Please provide a valid 11-digit mobile no"},
        };
        for (String[] c : cases) {
            // The toast is read without any wait, so every check must run on the click itself,
            // before a request is sent. The sheet opened once above serves every case.
            save(c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        assertEquals("Check User", SharedPrefUtil.getSetting(main, "name"));
    }

    @Test
    public void logoutAsksFirst() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), "Out User", "out@example.com");
        MainActivity main = openProfile();

        main.findViewById(R.id.btnLogout).performClick();
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(SharedPrefUtil.getBooleanSetting(main, "isLoggedIn", false));

        main.findViewById(R.id.btnLogout).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        // Declining left the flag set. Confirming clears it and starts the login screen, which is
        // read from the next activity that main launched.
        assertFalse(SharedPrefUtil.getBooleanSetting(main, "isLoggedIn", false));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
