/*
 * Binds the bottom bar to the NavController of the nav_host_fragment container, so tapping an item
 * navigates. The bar sits in a static field that the static hide and show methods change without
 * any activity reference. Back presses go through a check that shows a dialog only on the
 * new-survey destination while Util.isShowDialog is set.
 */
package com.example.tpasurvey.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;

import com.example.tpasurvey.R;
import com.example.tpasurvey.util.Util;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Hosts the five screens of the nav graph under a bottom bar with home, survey and profile.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Set in onCreate. Calling hideBottomNav or showBottomNav before that throws
     * NullPointerException.
     */
    private static BottomNavigationView navView;
    private NavController navController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        navView = findViewById(R.id.nav_view);
        // Only valid after setContentView has inflated activity_main, which holds the
        // NavHostFragment.
        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        navController = navHostFragment.getNavController();
        NavigationUI.setupWithNavController(navView, navController);
    }

    public static void hideBottomNav() {
        navView.setVisibility(View.GONE);
    }

    public static void showBottomNav() {
        navView.setVisibility(View.VISIBLE);
    }

    /**
     * Leaving the new-survey form while it holds answers (Util.isShowDialog) asks first.
     */
    @Override
    public void onBackPressed() {
        NavDestination destination = navController.getCurrentDestination();
        if (Util.isShowDialog && destination != null && destination.getId() == R.id.navigation_add_new_survey) {
            new AlertDialog.Builder(this)
                    .setTitle("সতর্কতা")
                    .setMessage("আপনি কি সার্ভে ফর্ম থেকে বের হতে চান?")
                    .setPositiveButton("হ্যাঁ", (dialog, which) -> {
                        // Cleared before going back, because leaving the form discards its
                        // answers.
                        Util.isShowDialog = false;
                        // Calls AppCompatActivity's handler rather than this override, so the
                        // dialog is not shown again.
                        super.onBackPressed();
                    })
                    .setNegativeButton("না", (dialog, which) -> dialog.cancel())
                    .show();
        } else {
            super.onBackPressed();
        }
    }
}
