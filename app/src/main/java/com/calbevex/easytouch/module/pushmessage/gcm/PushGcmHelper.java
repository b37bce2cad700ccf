package com.calbevex.easytouch.module.pushmessage.gcm;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Statistics of push messages: what the user did with a message, sent to the analytics service
 * as an event (one of the TYPE_ values) labelled with the message's id.
 */
public class PushGcmHelper {
    public static final String TYPE_CLICK = "push_click";

    public static void report(Context context, String msgId, String type) {
        MobclickAgent.onEvent(context, type, msgId);
    }
}
