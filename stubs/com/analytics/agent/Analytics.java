/*
 * Stand-in for an analytics SDK (com.analytics.agent), which can't be had here. It sends nothing
 * anywhere: an event is only written to the device log.
 */
package com.analytics.agent;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class Analytics {

    public static void onEvent(Context context, String eventId, HashMap<String, String> values) {
        Log.i("Analytics", "event " + eventId + " " + values);
    }
}
