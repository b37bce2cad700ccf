package com.calbevex.easytouch.module.pushmessage.entity;

import org.json.JSONObject;

/**
 * A push message as the push receiver reads it from the message's JSON. openAction is what tapping
 * the notification does: go_app, go_activity (activityName), go_url (url), go_custom (customTarget,
 * a JSON object naming a "market" package or a "pushtheme") or go_mascot. validTime is the time
 * (milliseconds since 1970) after which the message is no longer shown, 0 for none.
 */
public class PushMessageInfo {
    public String msgId;
    public String title;
    public String content;
    /** name of the drawable shown as the notification's small icon */
    public String smallIcon;
    /** address of the picture shown as the notification's large icon */
    public String barIcon;
    public long validTime;
    public String openAction;
    public String activityName;
    public String url;
    public String customTarget;

    /** The value of the key as a string, or null when the object has none. */
    public static String getField(JSONObject object, String key) {
        if (object == null || object.isNull(key)) {
            return null;
        }
        return object.optString(key);
    }

    /** The number that the string holds, or 0. */
    public static long toLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
