package com.calbevex.assistivetouch.logic;

import android.content.Context;

import com.calbevex.assistivetouch.network.ThemeListLoader;

/**
 * Loads the theme catalogue's first page ahead of the tap on a pushed theme's notification, which
 * keeps the theme shop's sorts up to date.
 */
public class PushThemeLoadThread extends Thread {
    private final Context context;

    public PushThemeLoadThread(PushThemeManager manager, Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void run() {
        ThemeListLoader.loadThemes(context, -1, 0);
    }
}
