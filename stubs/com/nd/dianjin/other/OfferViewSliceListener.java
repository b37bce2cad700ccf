/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): records in the offer wall
 * whether its menu is shown.
 */
package com.nd.dianjin.other;

import com.nd.dianjin.view.OfferView;

public class OfferViewSliceListener {
    private final OfferView view;

    public OfferViewSliceListener(OfferView view) {
        this.view = view;
    }

    public void onLocationChanged(int location) {
        OfferView.setMenuShown(view, location == 1);
    }
}
