/*
 * Writes info-level messages to Logcat under one fixed tag.
 */
package com.calbevex.simpletools.common.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "SimpleTools";

    public static void i(String message) {
        Log.i(TAG, message);
    }
}
