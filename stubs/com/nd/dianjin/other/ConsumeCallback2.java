/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): spending in the points
 * shop is refused, and the shop shows its error page.
 */
package com.nd.dianjin.other;

import com.nd.dianjin.view.DianJinShopView;

public class ConsumeCallback2 {
    private final DianJinShopView view;

    public ConsumeCallback2(DianJinShopView view) {
        this.view = view;
    }

    void onRefused() {
        view.hideProgress();
        view.showError();
    }
}
