/*
 * Stand-in for the AdsMogo ad SDK (com.adsmogo), an ad service that isn't rebuilt here: the
 * banner's callbacks.
 */
package com.adsmogo.controller.listener;

import android.view.ViewGroup;

public interface AdsMogoListener {
    void onRequestAd(String adType);

    void onReceiveAd(ViewGroup adView, String adType);

    void onRealClickAd();

    void onFailedReceiveAd();

    void onCloseMogoDialog();

    void onCloseAd();

    void onClickAd(String adType);
}
