/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): puts a page of offers into
 * an OfferPager's list (there are none here) and ends the request.
 */
package com.nd.dianjin.other;

import com.nd.dianjin.adapter.OfferAdapter;
import com.nd.dianjin.view.OfferPager;
import com.nd.dianjin.view.OfferPagerListener;

import java.util.List;

public class OfferPagerLoadCallback {
    private final OfferPager pager;
    private final boolean isRefresh;

    public OfferPagerLoadCallback(OfferPager pager, boolean isRefresh) {
        this.pager = pager;
        this.isRefresh = isRefresh;
    }

    void onOffers(List<AdBean> offers, int totalCount) {
        OfferAdapter adapter = OfferPager.getAdapter(pager);
        if (isRefresh) {
            adapter.items.clear();
        }
        adapter.items.addAll(offers);
        adapter.notifyDataSetChanged();
        OfferPager.setTotalCount(pager, totalCount);
        pager.hideProgress();
        OfferPager.stopListRefresh(pager);
        OfferPager.refreshLoadMoreState(pager);
        OfferPagerListener listener = OfferPager.getRequestListener(pager);
        if (listener != null) {
            listener.onRequestEnd();
        }
    }
}
