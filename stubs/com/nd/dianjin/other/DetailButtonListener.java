/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): the detail button of an
 * offer row. There are no offers, so there are no rows to act on.
 */
package com.nd.dianjin.other;

import android.view.View;

import com.nd.dianjin.adapter.OfferAdapter;

public class DetailButtonListener implements View.OnClickListener {
    public DetailButtonListener(OfferAdapter adapter) {
    }

    @Override
    public void onClick(View v) {
    }
}
