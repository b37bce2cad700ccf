/*
 * Stand-in for the AdsMogo ad SDK (com.adsmogo), an ad service that isn't rebuilt here: an empty
 * banner. It requests an ad and, as there is none, reports the failure to its listener.
 */
package com.adsmogo.adview;

import android.app.Activity;
import android.widget.FrameLayout;

import com.adsmogo.controller.listener.AdsMogoListener;

public class AdsMogoLayout extends FrameLayout {

    public AdsMogoLayout(Activity activity, String key, boolean manualRefresh) {
        super(activity);
    }

    public void setAdsMogoListener(AdsMogoListener listener) {
        listener.onRequestAd("banner");
        listener.onFailedReceiveAd();
    }
}
