/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): tells the listener of
 * DianJinPlatform.consume that spending was refused.
 */
package com.nd.dianjin.other;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.listener.ConsumeListener;

public class ConsumeCallback {
    private final ConsumeListener listener;

    public ConsumeCallback(ConsumeListener listener, int consumeId) {
        this.listener = listener;
    }

    void onRefused() {
        listener.onError(DianJinPlatform.DIANJIN_NOT_ENOUGH_MONEY, "not enough points");
    }
}
