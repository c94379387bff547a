/*
 * Signs a user in. The sign-in button validates the trimmed email and password, sends them through
 * the shared ViewModel and then observes its login result, error and loading LiveData. A
 * successful result stores the user's profile, a Bearer-prefixed token and a logged-in flag in
 * shared preferences, then opens MainActivity and clears the activities beneath it. The other two
 * buttons only open the sign-up and forgot-password screens. Observers replace each LiveData they
 * consume with a new empty instance, so every click observes fresh instances.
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
import com.example.tpasurvey.databinding.ActivityLoginBinding;
import com.example.tpasurvey.util.SharedPrefUtil;
import com.example.tpasurvey.util.Util;
import com.example.tpasurvey.view.MainActivity;
import com.example.tpasurvey.viewModel.ViewModel;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends AppCompatActivity {

    ActivityLoginBinding binding;

    private ViewModel viewModel;
    private String TAG = LoginActivity.class.getSimpleName();
    private String email, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        viewModel = ViewModelProviders.of(this).get(ViewModel.class);


        binding.btnCreateAccount.setOnClickListener(view -> {
            Intent intent = new Intent(LoginActivity.this, SignUpActivity.class);
            startActivity(intent);
        });

        binding.btnForgotPassword.setOnClickListener(view -> {
            Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
            startActivity(intent);
        });

        // Checks stop at the first failure, in this order: connectivity, empty email, email
        // pattern, empty password, then a password shorter than six characters. For example,
        // "pass1" has five characters, so the password field gets focus.
        binding.btnSignIn.setOnClickListener(view -> {

            email = binding.etEmail.getText().toString().trim();
            password = binding.etPassword.getText().toString().trim();

            if (!Util.isOnline(LoginActivity.this)) {
                Toast.makeText(LoginActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                Log.d(TAG, "No internet Connection");
            } else if (email.isEmpty()) {
                Toast.makeText(LoginActivity.this, getString(R.string.email_is_required), Toast.LENGTH_SHORT).show();
                binding.etEmail.requestFocus();
            } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                Toast.makeText(LoginActivity.this, getString(R.string.please_provide_valid_email), Toast.LENGTH_SHORT).show();
                binding.etEmail.requestFocus();
            } else if (password.isEmpty()) {
                Toast.makeText(LoginActivity.this, getString(R.string.password_is_required), Toast.LENGTH_SHORT).show();
                binding.etPassword.requestFocus();
            } else if(password.length() < 6) {
                Toast.makeText(LoginActivity.this, getString(R.string.password_length), Toast.LENGTH_SHORT).show();
                binding.etPassword.requestFocus();
            } else {

                Map<String, String> loginParams = new HashMap<>();
                loginParams.put("email", email);
                loginParams.put("password", password);

                // The spinner stays visible and the button disabled until the loading observer
                // sees false, or until a result or error re-enables the button.
                binding.loading.setVisibility(View.VISIBLE);
                viewModel.getLogin(loginParams);
                binding.btnSignIn.setEnabled(false);

                observeViewModel();
            }

        });
    }

    /**
     * Attaches observers after the request is sent. LiveData hands a value that was already set to
     * a new observer once the activity is active, so an early response is not lost.
     */
    private void observeViewModel() {

        // A failed request leaves this field in place with its observer: drop it before a retry.
        viewModel.loginMutableLiveData.removeObservers(this);
        viewModel.loginMutableLiveData.observe(this, login -> {
            if (login.getSuccess()) {
                Toast.makeText(LoginActivity.this, "Successfully login", Toast.LENGTH_SHORT).show();

                // Profile values are stored one key at a time. The token is saved with the "Bearer
                // " scheme prefix already attached, and isLoggedIn is written after all of them.
                SharedPrefUtil.setSetting(LoginActivity.this, "name", login.getData().getUser().getName());
                SharedPrefUtil.setSetting(LoginActivity.this, "email", login.getData().getUser().getEmail());
                SharedPrefUtil.setSetting(LoginActivity.this, "role", login.getData().getUser().getRole());
                SharedPrefUtil.setSetting(LoginActivity.this, "phone",login.getData().getUser().getPhone());
                SharedPrefUtil.setSetting(LoginActivity.this, "userId", login.getData().getUser().getId());
                SharedPrefUtil.setSetting(LoginActivity.this, "token", "Bearer " + login.getData().getToken());
                SharedPrefUtil.setSetting(LoginActivity.this, "isLoggedIn", true);

                Intent i = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(i);
                // finishAffinity finishes this activity and those below it in the task, so
                // pressing back in MainActivity does not return to the sign-in screens.
                finishAffinity();
            } else {
                binding.btnSignIn.setEnabled(true);
                Toast.makeText(LoginActivity.this, login.getMessage(), Toast.LENGTH_SHORT).show();
            }
            viewModel.loginMutableLiveData = new MutableLiveData<>();

        });

        // Null leaves the instance in place. True re-enables the button and shows the generic
        // message, and both true and false swap in a new instance.
        viewModel.loginLoadError.observe(this, hasError -> {
            if (hasError != null) {
                if (hasError) {
                    binding.btnSignIn.setEnabled(true);
                    Toast.makeText(LoginActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
                viewModel.loginLoadError = new MutableLiveData<>();
            }
        });

        // Only false changes the view, by re-enabling the button and hiding the spinner; any
        // non-null value is consumed by replacing the field.
        viewModel.loading.observe(this, isLoading -> {
            if(isLoading != null) {
                if(!isLoading) {
                    binding.btnSignIn.setEnabled(true);
                    binding.loading.setVisibility(View.GONE);
                }
                viewModel.loading = new MutableLiveData<>();
            }

        });
    }
}
