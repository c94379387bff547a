/*
 * Robolectric tests that drive SignUpActivity, LoginActivity and ForgotPasswordActivity by typing
 * into fields and clicking buttons. They then check the toast text, the next started activity and
 * what was stored in shared preferences. type, click, awaitToast, register and STUB are inherited
 * from AppTestBase. awaitToast follows clicks that send a request, while the validation cases read
 * ShadowToast directly right after the click.
 */
package com.example.tpasurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.example.tpasurvey.util.SharedPrefUtil;
import com.example.tpasurvey.view.MainActivity;
import com.example.tpasurvey.view.authentication.ForgotPasswordActivity;
import com.example.tpasurvey.view.authentication.LoginActivity;
import com.example.tpasurvey.view.authentication.SignUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign up, log in and password reset through the real screens against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

    /**
     * Starts a fresh SignUpActivity through its lifecycle and fills the four fields without
     * submitting, so each caller decides when to click.
     */
    private static SignUpActivity fillSignUp(String name, String email, String mobile, String password) {
        SignUpActivity activity = Robolectric.setupActivity(SignUpActivity.class);
        type(activity, R.id.etName, name);
        type(activity, R.id.etEmail, email);
        type(activity, R.id.etMobileNo, mobile);
        type(activity, R.id.etPassword, password);
        return activity;
    }

    private static LoginActivity fillLogin(String email, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        type(activity, R.id.etEmail, email);
        type(activity, R.id.etPassword, password);
        return activity;
    }

    @Test
    public void signUpOpensLoginAndRefusesTakenEmail() {
        SignUpActivity first = fillSignUp("Karim", "karim@example.com", "01711000001", "secret1");
        click(first, R.id.btnSignUp);
        assertEquals("Registration successfully done", awaitToast());
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // Same email a second time, so the backend refuses it. The activity must start no other
        // screen.
        SignUpActivity again = fillSignUp("Karim", "karim@example.com", "01711000001", "secret1");
        click(again, R.id.btnSignUp);
        assertEquals("Email already registered", awaitToast());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void logInRefusesWrongPasswordThenStoresSession() throws Exception {
        // register creates the account before any screen is opened, so this test begins at the
        // login form.
        register("Nadia", "nadia@example.com", "secret1");

        LoginActivity wrong = fillLogin("nadia@example.com", "wrong-pass");
        click(wrong, R.id.btnSignIn);
        assertEquals("Invalid email or password", awaitToast());
        assertNull(shadowOf(wrong).getNextStartedActivity());

        LoginActivity right = fillLogin("nadia@example.com", "secret1");
        click(right, R.id.btnSignIn);
        assertEquals("Successfully login", awaitToast());
        assertEquals(MainActivity.class.getName(), shadowOf(right).getNextStartedActivity().getComponent().getClassName());
        // On success the session is written: isLoggedIn, the user's name, and the token stored
        // with a "Bearer " prefix that the login reply's token lacks.
        assertTrue(SharedPrefUtil.getBooleanSetting(right, "isLoggedIn", false));
        assertEquals("Nadia", SharedPrefUtil.getSetting(right, "name"));
        assertTrue(SharedPrefUtil.getSetting(right, "token").startsWith("Bearer "));
    }

    @Test
    public void resetPasswordStepByStepThenLogInWithIt() throws Exception {
        register("Salma", "salma@example.com", "secret1");

        // Each reset step reveals the next section: the OTP section after the email is verified,
        // then the password section after the OTP.
        ForgotPasswordActivity activity = Robolectric.setupActivity(ForgotPasswordActivity.class);
        type(activity, R.id.etEmail, "salma@example.com");
        click(activity, R.id.btnVerifyEmail);
        assertEquals("Email Verified", awaitToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.verifyOTPContent).getVisibility());

        // STUB.pendingCode gives the code issued to this email by the earlier email step.
        type(activity, R.id.etOTP, STUB.pendingCode("salma@example.com"));
        click(activity, R.id.btnVerifyOTP);
        assertEquals("OTP Verified", awaitToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.resetPasswordContent).getVisibility());

        type(activity, R.id.etPassword, "newpass1");
        click(activity, R.id.btnResetPassword);
        assertEquals("Password has been reset successfully", awaitToast());
        // A successful reset finishes the activity.
        assertTrue(activity.isFinishing());

        // Logging in with the new password shows the reset took effect on the account.
        LoginActivity login = fillLogin("salma@example.com", "newpass1");
        click(login, R.id.btnSignIn);
        assertEquals("Successfully login", awaitToast());
    }

    @Test
    public void formChecksStopBeforeAnyRequest() {
        // Each row holds name, email, mobile, password and the expected toast, and every row
        // breaks exactly one rule. For example, the fifth row has a 10-digit mobile, which fails
        // the 11-digit check, and the last has a 5-character password.
        String[][] signUpCases = {
                {"", "a@example.com", "01711000000", "secret1", "Name is required"},
                {"A", "", "01711000000", "secret1", "Email is required"},
                {"A", "not-an-email", "01711000000", "secret1", "Please provide a valid email"},
                {"A", "a@example.com", "", "secret1", "Mobile no is required"},
                {"A", "a@example.com", "0171100000", "secret1", "Please provide a valid 11-digit mobile no"},
                {"A", "a@example.com", "01711000000", "", "Password is required"},
                {"A", "a@example.com", "01711000000", "12345", "Password must be at least 6 characters"},
        };
        for (String[] c : signUpCases) {
            SignUpActivity activity = fillSignUp(c[0], c[1], c[2], c[3]);
            click(activity, R.id.btnSignUp);
            // Read with getTextOfLatestToast rather than awaitToast, because a validation toast is
            // already present when click returns.
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
            // The submit button must still be enabled after a rejected form.
            assertTrue(activity.findViewById(R.id.btnSignUp).isEnabled());
        }

        // Each row holds email, password and the expected toast. "bad@" has nothing after the @,
        // so it fails the email format check.
        String[][] loginCases = {
                {"", "secret1", "Email is required"},
                {"bad@", "secret1", "Please provide a valid email"},
                {"a@example.com", "", "Password is required"},
                {"a@example.com", "12345", "Password must be at least 6 characters"},
        };
        for (String[] c : loginCases) {
            LoginActivity activity = fillLogin(c[0], c[1]);
            click(activity, R.id.btnSignIn);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertTrue(activity.findViewById(R.id.btnSignIn).isEnabled());
        }

        // One ForgotPasswordActivity serves all three checks. The OTP and password buttons are
        // clicked even though no email was verified, and each still gives its own validation
        // toast.
        ForgotPasswordActivity forgot = Robolectric.setupActivity(ForgotPasswordActivity.class);
        type(forgot, R.id.etEmail, "nobody");
        click(forgot, R.id.btnVerifyEmail);
        assertEquals("Please provide a valid email", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.etOTP, "");
        click(forgot, R.id.btnVerifyOTP);
        assertEquals("OTP is required", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.etOTP, "12345");
        click(forgot, R.id.btnVerifyOTP);
        // Five digits fails the length check, which needs exactly 6.
        assertEquals("OTP must be 6 digits", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.etPassword, "12345");
        click(forgot, R.id.btnResetPassword);
        assertEquals("Password must be at least 6 characters", ShadowToast.getTextOfLatestToast());
    }
}
