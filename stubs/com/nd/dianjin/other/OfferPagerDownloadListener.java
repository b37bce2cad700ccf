/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): redraws an offer list when
 * an offered app changes state.
 */
package com.nd.dianjin.other;

import com.nd.dianjin.view.OfferPager;

public class OfferPagerDownloadListener implements AppRegistryListener {
    private final OfferPager pager;

    public OfferPagerDownloadListener(OfferPager pager) {
        this.pager = pager;
    }

    @Override
    public void onAppStateChange(AdBean app) {
        OfferPager.getAdapter(pager).notifyDataSetChanged();
    }
}
