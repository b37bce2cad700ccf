/*
 * Stand-in for a statistics SDK (com.stats.agent), which can't be had here. It sends nothing
 * anywhere: an event is only written to the device log.
 */
package com.stats.agent;

import android.content.Context;
import android.util.Log;

public class StatsAgent {

    public static void onEvent(Context context, String eventId, String label) {
        Log.i("StatsAgent", "event " + eventId + " " + label);
    }
}
