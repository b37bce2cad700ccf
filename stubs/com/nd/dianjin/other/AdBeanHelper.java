/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): brings an offer's state up
 * to date. Nothing downloads here, so the state is the one AppDownloadManager keeps.
 */
package com.nd.dianjin.other;

import android.content.Context;

public class AdBeanHelper {
    public static void updateStatus(Context context, AdBean app) {
    }

    public static int refreshAppStatus(Context context, AdBean app) {
        return app.appStatus;
    }
}
