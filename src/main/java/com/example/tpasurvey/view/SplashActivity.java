/*
 * Picks the first screen from the isLoggedIn flag in shared preferences. The flag defaults to
 * false when it was never stored or has been cleared. The activity then finishes, so pressing back
 * never returns to the splash.
 */
package com.example.tpasurvey.view;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.tpasurvey.R;
import com.example.tpasurvey.util.SharedPrefUtil;
import com.example.tpasurvey.view.authentication.LoginActivity;

/**
 * The launcher: opens MainActivity when a session is stored, else LoginActivity.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        boolean isLoggedIn = SharedPrefUtil.getBooleanSetting(this, "isLoggedIn", false);
        startActivity(new Intent(this, isLoggedIn ? MainActivity.class : LoginActivity.class));
        finish();
    }
}
