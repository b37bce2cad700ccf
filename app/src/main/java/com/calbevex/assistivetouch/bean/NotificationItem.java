package com.calbevex.assistivetouch.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * A switch that one slot of the custom notification bar can hold, stored under its key.
 */
public class NotificationItem {
    public final String key;
    public final int name;
    private final int icon;

    public NotificationItem(String key, int name, int icon) {
        this.key = key;
        this.name = name;
        this.icon = icon;
    }

    public Drawable getIcon(Context context) {
        return context.getResources().getDrawable(icon);
    }
}
