/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): an offer's detail. There
 * are no details to fetch, so the detail screen shows its error page.
 */
package com.nd.dianjin.other;

import com.nd.dianjin.view.DetailView;

public class DetailCallback {
    private final DetailView view;

    public DetailCallback(DetailView view) {
        this.view = view;
    }

    void onNoDetail() {
        view.hideProgress();
        view.showError();
    }
}
