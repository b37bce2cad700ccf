package com.base.app.core.theme;

import android.content.Context;
import android.os.Handler;

import com.calbevex.assistivetouch.manager.ThemeManager;
import com.calbevex.assistivetouch.util.SyncConfig;

/**
 * The user's themes: a bought theme joins the user's list of themes on the theme server, which
 * ThemeManager keeps in step, on a worker thread.
 */
public class ThemeStore {

    private static ThemeStore instance;

    public static synchronized ThemeStore getInstance(Context context, Handler handler) {
        if (instance == null) {
            instance = new ThemeStore();
        }
        return instance;
    }

    public void addTheme(final String name, final Context context, Handler handler) {
        if (SyncConfig.enabled) {
            new Thread() {
                @Override
                public void run() {
                    ThemeManager.getInstance().syncThemes(context, new String[] {name}, false);
                }
            }.start();
        }
    }
}
