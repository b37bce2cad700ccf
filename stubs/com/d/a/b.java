/*
 * Stand-in for an obfuscated analytics SDK (com.d.a), which can't be had here. It sends nothing
 * anywhere: an event or an error report is only written to the device log.
 */
package com.d.a;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class b {

    public static void a(Context context, String eventId, HashMap<String, String> values) {
        Log.i("Analytics", "event " + eventId + " " + values);
    }

    public static void a(Context context, Throwable error) {
        Log.i("Analytics", "error " + error);
    }
}
