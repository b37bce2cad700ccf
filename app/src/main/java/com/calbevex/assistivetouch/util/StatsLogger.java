package com.calbevex.assistivetouch.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Usage events of the app's screens, sent to the analytics service.
 */
public class StatsLogger {

    public static void logEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }
}
