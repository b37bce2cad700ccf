/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): the download button of an
 * offer row. There are no offers, so nothing downloads.
 */
package com.nd.dianjin.other;

import android.view.View;

import com.nd.dianjin.adapter.OfferAdapter;
import com.nd.dianjin.widget.progressbutton.ProgressButton;

public class ProgressButtonListener implements View.OnClickListener {
    public ProgressButtonListener(OfferAdapter adapter, ProgressButton button) {
    }

    @Override
    public void onClick(View v) {
    }
}
