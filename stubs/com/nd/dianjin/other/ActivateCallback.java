/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): tells the app-activated
 * listener that activating an installed offer (which would credit points) was refused.
 */
package com.nd.dianjin.other;

import android.content.Context;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.listener.AppActivatedListener;
import com.nd.dianjin.reveiver.PackageChangeReceiver;

public class ActivateCallback {
    public ActivateCallback(PackageChangeReceiver receiver, Context context, AdBean app) {
    }

    void onRefused() {
        AppActivatedListener listener = PackageChangeReceiver.getActivatedListener();
        if (listener != null) {
            listener.onError(DianJinPlatform.DIANJIN_REPORT_ACTIVATION_FAILURE, "activation refused");
        }
    }
}
