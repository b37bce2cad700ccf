/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): opens and closes an offer
 * row's buttons when the row is tapped.
 */
package com.nd.dianjin.other;

import android.view.View;

import com.nd.dianjin.adapter.OfferAdapter;

public class ShowItemListener implements View.OnClickListener {
    private final OfferAdapter adapter;

    public ShowItemListener(OfferAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        OfferAdapter.toggleExpanded(adapter, (Integer) v.getTag());
        adapter.notifyDataSetChanged();
    }
}
