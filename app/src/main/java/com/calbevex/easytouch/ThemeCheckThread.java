package com.calbevex.easytouch;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbevex.assistivetouch.manager.ThemeManager;
import com.calbevex.assistivetouch.util.SyncConfig;

/**
 * The theme check, run online every two days: brings the user's list of themes on the theme server
 * in step with the themes on this device, as the theme shop does, then notes the time of the check.
 */
class ThemeCheckThread extends Thread {
    private final Context context;
    private final SharedPreferences prefs;

    ThemeCheckThread(EasyTouchBroadcastReceiver receiver, Context context, SharedPreferences prefs) {
        this.context = context.getApplicationContext();
        this.prefs = prefs;
    }

    @Override
    public void run() {
        if (SyncConfig.enabled) {
            ThemeManager manager = ThemeManager.getInstance();
            manager.prepareSync(context);
            String[] names = manager.getPendingSyncThemes(context);
            if (names.length > 0) {
                manager.syncThemes(context, names, false);
            }
        }
        prefs.edit().putLong("last_check_theme_time", System.currentTimeMillis()).commit();
    }
}
