/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): updates the offer wall's
 * download count when an offered app changes state.
 */
package com.nd.dianjin.other;

import com.nd.dianjin.view.OfferView;

public class OfferViewDownloadListener implements AppRegistryListener {
    private final OfferView view;

    public OfferViewDownloadListener(OfferView view) {
        this.view = view;
    }

    @Override
    public void onAppStateChange(AdBean app) {
        OfferView.refreshDownloadNum(view);
    }
}
