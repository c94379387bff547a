package com.example.tpasurvey.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.example.tpasurvey.view.authentication.LoginActivity;

public class Util {

    /**
     * True while the new-survey form holds answers that leaving it would lose; MainActivity asks
     * before going back from the form while it is set.
     */
    public static boolean isShowDialog = false;

    /**
     * True means only that a network is connected. It says nothing about whether the server can be
     * reached.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no active network, which the check below handles.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Clears the stored session and opens LoginActivity as a new task.
     */
    public static void logout(Activity activity, Context context) {
        // Cleared before the new task starts, so the splash check finds "isLoggedIn" unset.
        SharedPrefUtil.clear(context);
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TASK drops the activities behind, so Back cannot return into the signed-out
        // screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
