package com.calbevex.assistivetouch.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Decides when to ask the user to rate the app: once, the first time a theme of the shop is
 * applied.
 */
public class PraiseManager {

    private final Context context;

    public PraiseManager(Context context) {
        this.context = context;
    }

    public boolean shouldShowPraise(String theme) {
        SharedPreferences preferences = context.getSharedPreferences("praise", Context.MODE_PRIVATE);
        if (theme == null || theme.equals(context.getPackageName()) || preferences.getBoolean("asked", false)) {
            return false;
        }
        preferences.edit().putBoolean("asked", true).commit();
        return true;
    }
}
