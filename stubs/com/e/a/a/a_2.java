/*
 * Stand-in for the device-id helper of a third-party SDK that the code names only by its
 * obfuscated name (com.e.a.a.a), so it can't be had. The id is made once on the device and kept
 * in the app's preferences.
 */
package com.e.a.a;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class a_2 {

    public static synchronized String a(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
        String id = preferences.getString("uuid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("uuid", id).commit();
        }
        return id;
    }
}
