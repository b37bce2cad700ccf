/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): enables the offer wall's
 * menu button once a page of offers has been requested.
 */
package com.nd.dianjin.other;

import com.nd.dianjin.view.OfferPagerListener;
import com.nd.dianjin.view.OfferView;

public class OfferViewRequestListener implements OfferPagerListener {
    private final OfferView view;

    public OfferViewRequestListener(OfferView view) {
        this.view = view;
    }

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onRequestEnd() {
        OfferView.getShowMenuButton(view).setEnabled(true);
    }
}
