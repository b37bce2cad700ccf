/*
 * Static getters and setters for int, long and String settings kept in the application's default
 * shared preferences, so callers need no Context. Each call finds the running application again
 * through reflection and opens the preferences from it, and each put commits its single value
 * right away.
 */
package com.calbevex.simpletools.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, read and written without a Context: they live in the application's default
 * shared preferences.
 */
public class Prefs {

    /** The running application. */
    public static Context application() {
        // Calls the framework's ActivityThread.currentApplication() by reflection; any failure to
        // find or invoke it is rethrown as an IllegalStateException.
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(application());
    }

    public static int getInt(String key, int defValue) {
        return preferences().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        // commit() writes to storage before it returns, unlike apply().
        preferences().edit().putInt(key, value).commit();
    }

    public static long getLong(String key, long defValue) {
        return preferences().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        preferences().edit().putLong(key, value).commit();
    }

    public static String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).commit();
    }
}
