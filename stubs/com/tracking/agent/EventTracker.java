/*
 * Stand-in for an event-tracking SDK (com.tracking.agent), which can't be had here. It sends
 * nothing anywhere: an event is only written to the device log.
 */
package com.tracking.agent;

import android.content.Context;
import android.util.Log;

public class EventTracker {

    public static void onEvent(Context context, String eventId, String label) {
        Log.i("EventTracker", "event " + eventId + " " + label);
    }
}
