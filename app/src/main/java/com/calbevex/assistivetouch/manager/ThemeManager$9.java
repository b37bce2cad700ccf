package com.calbevex.assistivetouch.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.calbevex.assistivetouch.EasyTouchService;

/**
 * Applies a theme again after its files changed: the pictures read before are dropped, and the
 * floating button's service is told to take the theme up again.
 */
public final class ThemeManager$9 extends Thread {

    final ThemeManager manager;
    final String theme;
    final Context context;
    final Handler handler;

    public ThemeManager$9(ThemeManager manager, String theme, Context context, String currentTheme, Handler handler) {
        this.manager = manager;
        this.theme = theme;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        manager.applyTheme(theme);
        final Intent intent = new Intent(EasyTouchService.ACTION_THEME_CHANGED);
        intent.putExtra("changetype", 0);
        intent.putExtra("theme", theme);
        handler.post(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(intent);
            }
        });
    }
}
