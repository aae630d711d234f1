/*
 * Static access to the default SharedPreferences; both accessors use the field that init sets.
 */
package com.sollebex.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default SharedPreferences; App gives it its Context at start.
 */
public class PreferenceUtil {

    /**
     * Null until init runs, so a read or write before that throws NullPointerException.
     */
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static void commitLong(String key, long value) {
        // commit writes synchronously, so a read right after sees the value; its boolean result is
        // ignored.
        preferences.edit().putLong(key, value).commit();
    }
}
