/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): the menu button of the
 * offer wall opens and closes its menu.
 */
package com.nd.dianjin.other;

import android.view.View;

import com.nd.dianjin.view.OfferView;
import com.nd.dianjin.widget.slice.SlicedNoodlesLayout;

public class OfferViewMenuClickListener implements View.OnClickListener {
    private final OfferView view;

    public OfferViewMenuClickListener(OfferView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        SlicedNoodlesLayout layout = OfferView.getSlicedLayout(view);
        if (layout.getCurrentLocation() == 1) {
            layout.resetLocation();
        } else {
            layout.openRight();
        }
    }
}
