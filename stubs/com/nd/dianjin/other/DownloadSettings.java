/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): the two download switches
 * of its menu, kept while the app runs.
 */
package com.nd.dianjin.other;

import android.content.Context;

public class DownloadSettings {
    private static final DownloadSettings INSTANCE = new DownloadSettings();
    public boolean onlyDownloadInWifi;
    public boolean deleteApkFileAfterintalled;

    public static DownloadSettings getInstance(Context context) {
        return INSTANCE;
    }
}
