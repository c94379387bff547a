/*
 * Registers a new account. The sign-up button validates name, email, mobile number and password,
 * sends them through the shared ViewModel and observes its sign-up result, error and loading
 * LiveData. On success the user is sent to LoginActivity with the activities beneath cleared;
 * otherwise the server message is shown. Each observer replaces the LiveData it consumed with a
 * new empty instance, so a retry observes fresh ones.
 */
package com.example.tpasurvey.view.authentication;

import android.content.Intent;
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
import com.example.tpasurvey.databinding.ActivitySignUpBinding;
import com.example.tpasurvey.util.Util;
import com.example.tpasurvey.viewModel.ViewModel;

import java.util.HashMap;
import java.util.Map;

public class SignUpActivity extends AppCompatActivity {

    ActivitySignUpBinding binding;

    private ViewModel viewModel;
    private String TAG = SignUpActivity.class.getSimpleName();

    private String name, email, mobile, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_sign_up);
        viewModel = ViewModelProviders.of(this).get(ViewModel.class);

        // Returns to the screen that started sign-up.
        binding.btnSignIn.setOnClickListener(view -> finish());

        // Inputs are trimmed, then checked in order, and the first failure focuses its field. The
        // order is connectivity, name, email presence and pattern, mobile presence and length,
        // then password presence and length.
        binding.btnSignUp.setOnClickListener(view -> {

             name = binding.etName.getText().toString().trim();
             email = binding.etEmail.getText().toString().trim();
             mobile = binding.etMobileNo.getText().toString().trim();
             password = binding.etPassword.getText().toString().trim();


            if (!Util.isOnline(SignUpActivity.this)) {
                Toast.makeText(SignUpActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                Log.d(TAG, "No internet Connection");
            } else if (name.isEmpty()) {
                Toast.makeText(SignUpActivity.this, getString(R.string.name_is_required), Toast.LENGTH_SHORT).show();
                binding.etName.requestFocus();
            } else if (email.isEmpty()) {
                Toast.makeText(SignUpActivity.this, getString(R.string.email_is_required), Toast.LENGTH_SHORT).show();
                binding.etEmail.requestFocus();
            } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                Toast.makeText(SignUpActivity.this, getString(R.string.please_provide_valid_email), Toast.LENGTH_SHORT).show();
                binding.etEmail.requestFocus();
            } else if(mobile.isEmpty()) {
                Toast.makeText(SignUpActivity.this, getString(R.string.mobile_is_required), Toast.LENGTH_SHORT).show();
                binding.etMobileNo.requestFocus();
            } else if(mobile.length() != 11) {
                Toast.makeText(SignUpActivity.this, getString(R.string.please_provide_valid_mobile_no), Toast.LENGTH_SHORT).show();
                binding.etMobileNo.requestFocus();
            } else if (password.isEmpty()) {
                Toast.makeText(SignUpActivity.this, getString(R.string.password_is_required), Toast.LENGTH_SHORT).show();
                binding.etPassword.requestFocus();
            } else if(password.length() < 6) {
                Toast.makeText(SignUpActivity.this, getString(R.string.password_length), Toast.LENGTH_SHORT).show();
                binding.etPassword.requestFocus();
            } else {
                // The mobile number is sent under the key "phone".
                Map<String, String> signupParams = new HashMap<>();
                signupParams.put("name", name);
                signupParams.put("email", email);
                signupParams.put("phone", mobile);
                signupParams.put("password", password);

                // The spinner is shown and the button disabled before the request starts, and the
                // observers attach after the call.
                binding.loading.setVisibility(View.VISIBLE);
                binding.btnSignUp.setEnabled(false);

                viewModel.userSignup(signupParams);
                observerSignUpViewModel();
            }
        });
    }

    /**
     * The result observer re-enables the button after both success and failure; on success,
     * finishAffinity has already been asked to close this activity by then.
     */
    private void observerSignUpViewModel() {

        // A failed request leaves this field in place with its observer: drop it before a retry.
        viewModel.signUpResponseMutableLiveData.removeObservers(this);
        viewModel.signUpResponseMutableLiveData.observe(this, registration -> {
            if (registration.getSuccess()) {
                Intent i = new Intent(SignUpActivity.this, LoginActivity.class);
                startActivity(i);
                finishAffinity();
                // The toast comes after finishAffinity but still appears, because at this point
                // finishing has only been requested.
                Toast.makeText(SignUpActivity.this, "Registration successfully done", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(SignUpActivity.this, registration.getMessage(), Toast.LENGTH_SHORT).show();
            }
            binding.btnSignUp.setEnabled(true);
            viewModel.signUpResponseMutableLiveData = new MutableLiveData<>();
        });
        // Any non-null value, true or false, re-enables the button, but only true shows the
        // generic message.
        viewModel.signUpLoadError.observe(this, hasError -> {
            if (hasError != null) {
                if (hasError)
                    Toast.makeText(SignUpActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();

                binding.btnSignUp.setEnabled(true);
                viewModel.signUpLoadError = new MutableLiveData<>();
            }
        });
        // False re-enables the button and hides the spinner, and the field is swapped for a new
        // instance after any non-null value.
        viewModel.loading.observe(this, isLoading -> {
            if(isLoading != null) {
                if(!isLoading) {
                    binding.btnSignUp.setEnabled(true);
                    binding.loading.setVisibility(View.GONE);
                }
                viewModel.loading = new MutableLiveData<>();
            }
        });
    }
}
