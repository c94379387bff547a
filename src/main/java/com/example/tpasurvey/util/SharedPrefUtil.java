/*
 * Wraps one private SharedPreferences file named tpa_survey, fetched from the given Context on
 * every call. Writes use apply, so the next read sees the new value at once while the disk write
 * happens later.
 */
package com.example.tpasurvey.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: the login session, the cached current survey and its title.
 */
public class SharedPrefUtil {

    private static final String PREF_NAME = "tpa_survey";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void setSetting(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setSetting(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Null when nothing is stored under key.
     */
    public static String getSetting(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static boolean getBooleanSetting(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    /**
     * Removes every key, isLoggedIn included, so SplashActivity opens LoginActivity on the next
     * launch. Util.logout calls it.
     */
    static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }
}
