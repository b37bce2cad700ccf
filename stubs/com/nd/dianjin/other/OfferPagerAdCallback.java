/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): told when an offer row is
 * tapped. There are no offers, so there is nothing to do.
 */
package com.nd.dianjin.other;

import android.view.View;

import com.nd.dianjin.adapter.OfferAdapter;
import com.nd.dianjin.view.OfferPager;

public class OfferPagerAdCallback implements OfferAdapter.ItemListener {
    public OfferPagerAdCallback(OfferPager pager) {
    }

    @Override
    public void onItemClick(View view) {
    }
}
