/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics), which can't be had here. It sends
 * nothing anywhere: an event or an error report is only written to the device log.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
        Log.i("MobclickAgent", "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, HashMap<String, String> values) {
        Log.i("MobclickAgent", "event " + eventId + " " + values);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i("MobclickAgent", "event " + eventId + " " + label);
    }

    public static void reportError(Context context, Throwable error) {
        Log.i("MobclickAgent", "error " + error);
    }
}
