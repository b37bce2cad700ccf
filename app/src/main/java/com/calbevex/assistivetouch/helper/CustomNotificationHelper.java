/*
 * Keeps the six notification bar slots both in memory and in the preferences file. init fills the
 * shared static array from the stored keys, getItem reads only that array, and setItem writes the
 * preference and then the array. Until init has run, every slot reads as null, so init must come
 * before getItem to see stored choices. find maps a stored key back to one of the ITEMS entries.
 */
package com.calbevex.assistivetouch.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbevex.assistivetouch.R;
import com.calbevex.assistivetouch.bean.NotificationItem;

/**
 * The six slots of the custom notification bar. Each holds one of the system switches that the bar
 * follows, or nothing; the choice is kept in the preferences "custom_notification" as item_0..item_5.
 */
public class CustomNotificationHelper {

    /**
     * The choices a slot can hold; a stored key only becomes an item again if it matches one of
     * these keys.
     */
    public static final NotificationItem[] ITEMS = {
            new NotificationItem("wifi", R.string.wifi, R.drawable.notification_item_wifi),
            new NotificationItem("data", R.string.moblie_network, R.drawable.notification_item_data),
            new NotificationItem("bluetooth", R.string.blue_tooth, R.drawable.notification_item_bluetooth),
            new NotificationItem("airplane", R.string.airplane_mode, R.drawable.notification_item_airplane),
            new NotificationItem("rotation", R.string.notification_item_rotation, R.drawable.notification_item_rotation),
            new NotificationItem("brightness", R.string.screen_lightness, R.drawable.notification_item_brightness),
            new NotificationItem("location", R.string.notification_item_location, R.drawable.notification_item_location),
            new NotificationItem("ringer", R.string.notification_item_ringer, R.drawable.notification_item_ringer),
            new NotificationItem("sync", R.string.notification_item_sync, R.drawable.notification_item_sync),
    };
    /**
     * Indexed by slot position 0 to 5; getItem and setItem do no range check, so any other
     * position throws ArrayIndexOutOfBoundsException.
     */
    private static final NotificationItem[] slots = new NotificationItem[6];

    /** Reads the stored slots. */
    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        for (int i = 0; i < slots.length; i++) {
            // An unset slot gives null, and find(null) returns null because no item key equals
            // null. A key that matches no entry in ITEMS also gives null, so either case leaves
            // the slot empty.
            slots[i] = find(prefs.getString("item_" + i, null));
        }
    }

    /** The slot's item, or null when the slot is empty. */
    public static NotificationItem getItem(Context context, int position) {
        return slots[position];
    }

    public static void setItem(Context context, int position, NotificationItem item) {
        // A null item throws NullPointerException here before anything is stored, so setItem
        // cannot empty a slot. commit writes the preference before the in-memory slot changes.
        prefs(context).edit().putString("item_" + position, item.key).commit();
        slots[position] = item;
    }

    private static NotificationItem find(String key) {
        for (NotificationItem item : ITEMS) {
            if (item.key.equals(key)) {
                return item;
            }
        }
        return null;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("custom_notification", Context.MODE_PRIVATE);
    }
}
