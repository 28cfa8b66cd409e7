/*
 * Stores the app's settings as key-value pairs in the private preferences file named by
 * PREFERENCE_NAME, which is looked up again on every call. Writes use commit, so they finish
 * before the call returns.
 */
package com.fu.ktalk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all in one preferences file.
 */
public class PreferencesUtils {
    /**
     * Changing this name leaves every stored setting behind in the old file.
     */
    private static final String PREFERENCE_NAME = "ktalk";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /** Returns null when the key is not set. */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static boolean putString(Context context, String key, String value) {
        // commit writes to disk on the calling thread and returns false when the write fails.
        return prefs(context).edit().putString(key, value).commit();
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return prefs(context).edit().putBoolean(key, value).commit();
    }
}
