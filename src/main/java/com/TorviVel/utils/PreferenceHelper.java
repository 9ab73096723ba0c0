/*
 * Every accessor reads or writes the default SharedPreferences of the given context, so values
 * written here are seen by any code that uses that same file. Writes use apply, which updates the
 * in-memory values at once and saves them to disk in the background.
 */
package com.TorviVel.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Values the app keeps in its default SharedPreferences.
 */
public class PreferenceHelper {

    private static final String CHOSEN_APP = "CHOSEN_APP";

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static void setChosenApp(Context context, String packageName) {
        preferences(context).edit().putString(CHOSEN_APP, packageName).apply();
    }

    public static String getChosenApp(Context context) {
        // Returns null until a package has been stored.
        return preferences(context).getString(CHOSEN_APP, null);
    }
}
