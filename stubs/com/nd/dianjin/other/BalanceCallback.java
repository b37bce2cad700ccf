/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): passes the balance to the
 * listener that DianJinPlatform.getBalance was given (the older form gets error code 0 and the
 * balance).
 */
package com.nd.dianjin.other;

import com.nd.dianjin.listener.BalanceListener;
import com.nd.dianjin.webservice.WebServiceListener;

public class BalanceCallback {
    private BalanceListener listener;
    private WebServiceListener<Float> webServiceListener;

    public BalanceCallback(BalanceListener listener) {
        this.listener = listener;
    }

    public BalanceCallback(WebServiceListener<Float> listener) {
        this.webServiceListener = listener;
    }

    void onBalance(int balance) {
        if (listener != null) {
            listener.onSuccess(balance);
        } else {
            webServiceListener.onResponse(0, (float) balance);
        }
    }
}
