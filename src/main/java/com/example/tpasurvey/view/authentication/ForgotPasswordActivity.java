/*
 * Runs a three-step password reset through the shared ViewModel. The user submits an email, then a
 * six-character code, then a new password, and each success hides one panel of the layout and
 * shows the next. Each button validates its input, fires the matching ViewModel request, disables
 * itself, shows the spinner and then attaches observers to that request's result, error and
 * loading LiveData. The email and code from the first two steps stay in fields and are sent again
 * with the new password, so the steps must run in order. Observers swap each LiveData they consume
 * for a new empty instance, so a later click starts from fresh ones.
 */
package com.example.tpasurvey.view.authentication;

import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.example.tpasurvey.R;
import com.example.tpasurvey.databinding.ActivityForgotPasswordBinding;
import com.example.tpasurvey.util.Util;
import com.example.tpasurvey.viewModel.ViewModel;

import java.util.HashMap;
import java.util.Map;

public class ForgotPasswordActivity extends AppCompatActivity {

    ActivityForgotPasswordBinding binding;
    private ViewModel viewModel;
    private String TAG = ForgotPasswordActivity.class.getSimpleName();

    /**
     * Values captured by the step buttons; the reset step reads otp and email again, so they hold
     * whatever the last email and OTP clicks trimmed from their fields.
     */
    String email, otp, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_forgot_password);
        viewModel = ViewModelProviders.of(this).get(ViewModel.class);

        // Leaves the reset flow by finishing this activity, which returns to the screen that
        // started it.
        binding.btnSignIn.setOnClickListener(view -> finish());

        // Checks stop at the first failure, in this order: connectivity, empty email, then
        // Patterns.EMAIL_ADDRESS. For example, "a@b" has no dotted domain, so it fails the pattern
        // and the email field gets focus.
        binding.btnVerifyEmail.setOnClickListener(view -> {
            email = binding.etEmail.getText().toString().trim();

            if (!Util.isOnline(ForgotPasswordActivity.this)) {
                Toast.makeText(ForgotPasswordActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                Log.d(TAG, "No internet Connection");
            } else if (email.isEmpty()) {
                Toast.makeText(ForgotPasswordActivity.this, getString(R.string.email_is_required), Toast.LENGTH_SHORT).show();
                binding.etEmail.requestFocus();
            } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                Toast.makeText(ForgotPasswordActivity.this, getString(R.string.please_provide_valid_email), Toast.LENGTH_SHORT).show();
                binding.etEmail.requestFocus();
            } else {

                // At this step the request body carries only the email.
                Map<String, String> params = new HashMap<>();
                params.put("email", email);

                // The observers are attached after the request starts. The ViewModel's LiveData
                // fields are replaced with fresh instances after each result, so every click must
                // observe the current instances again. A result field that a failed request left
                // in place loses its old observer first, so a retry is handled once.
                viewModel.forgotPassword(params);
                observeForgotPasswordViewModel();
                // The button stays disabled until an observer re-enables it, which blocks
                // duplicate requests while one is pending.
                binding.btnVerifyEmail.setEnabled(false);
                binding.loading.setVisibility(View.VISIBLE);
            }
        });

        // Uses the same check order as the email step, but the code must be exactly six characters
        // after trimming. For example, " 12345 " becomes "12345", which has length 5 and is
        // rejected.
        binding.btnVerifyOTP.setOnClickListener(view -> {
            otp = binding.etOTP.getText().toString().trim();

            if (!Util.isOnline(ForgotPasswordActivity.this)) {
                Toast.makeText(ForgotPasswordActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                Log.d(TAG, "No internet Connection");
            } else if (otp.isEmpty()) {
                Toast.makeText(ForgotPasswordActivity.this, getString(R.string.otp_is_required), Toast.LENGTH_SHORT).show();
                binding.etOTP.requestFocus();
            } else if (otp.length() != 6) {
                Toast.makeText(ForgotPasswordActivity.this, getString(R.string.otp_length), Toast.LENGTH_SHORT).show();
                binding.etOTP.requestFocus();
            } else {

                Map<String, String> params = new HashMap<>();
                // Only the code is sent here; the email is not included at this step.
                params.put("code", otp);

                viewModel.verifyOTPResponse(params);
                observeOTPViewModel();
                binding.btnVerifyOTP.setEnabled(false);
                binding.loading.setVisibility(View.VISIBLE);
            }
        });

        // The password must be non-empty and at least six characters once trimmed. For example,
        // "abc12 " trims to five characters and is rejected.
        binding.btnResetPassword.setOnClickListener(view -> {

            password = binding.etPassword.getText().toString().trim();

            if (password.isEmpty()) {
                Toast.makeText(ForgotPasswordActivity.this, getString(R.string.password_is_required), Toast.LENGTH_SHORT).show();
                binding.etPassword.requestFocus();
            } else if (password.length() < 6) {
                Toast.makeText(ForgotPasswordActivity.this, getString(R.string.password_length), Toast.LENGTH_SHORT).show();
                binding.etPassword.requestFocus();
            } else {

                // Combines the code and email kept from the earlier steps with the new password.
                // If those steps did not run in this activity instance, the fields are null, and
                // HashMap stores the null values as they are.
                Map<String, String> params = new HashMap<>();
                params.put("code", otp);
                params.put("email", email);
                params.put("password", password);

                viewModel.resetPasswordResponse(params);
                observeResetPasswordViewModel();
                binding.btnResetPassword.setEnabled(false);
                binding.loading.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * Handles the OTP outcome. On success it swaps the OTP panel for the reset panel and copies
     * the verified code and email into that panel's confirm fields. On failure it re-enables the
     * button and shows the server message.
     */
    private void observeOTPViewModel() {

        viewModel.OTPData.removeObservers(this);
        viewModel.OTPData.observe(this, response -> {
            if (response.getSuccess()) {
                Toast.makeText(ForgotPasswordActivity.this, "OTP Verified", Toast.LENGTH_SHORT).show();
                binding.verifyOTPContent.setVisibility(View.GONE);
                binding.resetPasswordContent.setVisibility(View.VISIBLE);
                binding.etVerifyOTPConfirm.setText(otp);
                binding.etConfirmEmail.setText(email);
            } else {
                binding.btnVerifyOTP.setEnabled(true);
                Toast.makeText(ForgotPasswordActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
            }
            // Replacing the field after handling leaves this observer on an abandoned instance;
            // the next click observes whatever instance the field then holds.
            viewModel.OTPData = new MutableLiveData<>();
        });

        // A null value is ignored and the instance is kept. Any true or false value is consumed by
        // swapping in a new instance, and only true re-enables the button and shows the generic
        // message.
        viewModel.OTPLoadError.observe(this, hasError -> {
            if (hasError != null) {
                if (hasError) {
                    binding.btnVerifyOTP.setEnabled(true);
                    Toast.makeText(ForgotPasswordActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
                viewModel.OTPLoadError = new MutableLiveData<>();
            }
        });
        // This is the loading flag shared by all steps. False re-enables this step's button and
        // hides the spinner; true is consumed without changing the view.
        viewModel.loading.observe(this, isLoading -> {
            if (isLoading != null) {
                if (!isLoading) {
                    binding.btnVerifyOTP.setEnabled(true);
                    binding.loading.setVisibility(View.GONE);
                }
                viewModel.loading = new MutableLiveData<>();
            }
        });
    }

    /**
     * Handles the reset outcome. Success finishes the activity, and failure re-enables the button
     * and shows the server message. The error and loading observers consume and replace their
     * LiveData the same way the OTP step does.
     */
    private void observeResetPasswordViewModel() {

        viewModel.resetPasswordData.removeObservers(this);
        viewModel.resetPasswordData.observe(this, response -> {
            if (response.getSuccess()) {
                Toast.makeText(ForgotPasswordActivity.this, "Password has been reset successfully", Toast.LENGTH_SHORT).show();
                ForgotPasswordActivity.this.finish();
            } else {
                binding.btnResetPassword.setEnabled(true);
                Toast.makeText(ForgotPasswordActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
            }
            viewModel.resetPasswordData = new MutableLiveData<>();
        });

        viewModel.resetPasswordLoadError.observe(this, hasError -> {
            if (hasError != null) {
                if (hasError) {
                    binding.btnResetPassword.setEnabled(true);
                    Toast.makeText(ForgotPasswordActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
                viewModel.resetPasswordLoadError = new MutableLiveData<>();
            }
        });
        viewModel.loading.observe(this, isLoading -> {
            if (isLoading != null) {
                if (!isLoading) {
                    binding.btnResetPassword.setEnabled(true);
                    binding.loading.setVisibility(View.GONE);
                }
                viewModel.loading = new MutableLiveData<>();
            }
        });
    }

    /**
     * Handles the email step. Success hides the email panel and shows the OTP panel without
     * re-enabling the button here, though a later false loading value still re-enables it.
     */
    private void observeForgotPasswordViewModel() {

        viewModel.forgotPasswordData.removeObservers(this);
        viewModel.forgotPasswordData.observe(this, response -> {
            if (response.getSuccess()) {
                Toast.makeText(ForgotPasswordActivity.this, "Email Verified", Toast.LENGTH_SHORT).show();
                binding.verifyEmailContent.setVisibility(View.GONE);
                binding.verifyOTPContent.setVisibility(View.VISIBLE);
            } else {
                binding.btnVerifyEmail.setEnabled(true);
                Toast.makeText(ForgotPasswordActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
            }
            viewModel.forgotPasswordData = new MutableLiveData<>();
        });

        viewModel.forgotPasswordLoadError.observe(this, hasError -> {
            if (hasError != null) {
                if (hasError) {
                    binding.btnVerifyEmail.setEnabled(true);
                    Toast.makeText(ForgotPasswordActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
                viewModel.forgotPasswordLoadError = new MutableLiveData<>();
            }
        });
        viewModel.loading.observe(this, isLoading -> {
            if (isLoading != null) {
                if (!isLoading) {
                    binding.btnVerifyEmail.setEnabled(true);
                    binding.loading.setVisibility(View.GONE);
                }
                viewModel.loading = new MutableLiveData<>();
            }
        });
    }
}
