package com.calbevex.easytouch;

import android.content.Context;
import android.content.Intent;

import com.calbevex.assistivetouch.manager.ThemeManager;
import com.calbevex.assistivetouch.model.Theme;

import java.io.File;

/**
 * A failed theme download is tried once more: the partly written APK is removed and the download
 * starts again, marked so that a second failure is reported (ThemeBroadcastReceiver.handleDownloadFailure).
 */
class DownloadFailureThread extends Thread {
    private final Context context;
    private final Theme theme;
    private final Intent intent;

    DownloadFailureThread(ThemeBroadcastReceiver receiver, Context context, Theme theme, Intent intent) {
        this.context = context.getApplicationContext();
        this.theme = theme;
        this.intent = intent;
    }

    @Override
    public void run() {
        new File(ThemeManager.getThemeDir() + theme.id + ".apk").delete();
        context.startService(ThemeBroadcastReceiver.buildThemeDownloadIntent(context, theme.downloadUrl, theme,
                intent.getBooleanExtra("is_purchase", false)));
    }
}
