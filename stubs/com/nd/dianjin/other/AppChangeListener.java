/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): redraws the detail
 * screen's action bar when an offered app changes state.
 */
package com.nd.dianjin.other;

import com.nd.dianjin.view.DetailView;

public class AppChangeListener implements AppRegistryListener {
    private final DetailView view;

    public AppChangeListener(DetailView view) {
        this.view = view;
    }

    @Override
    public void onAppStateChange(AdBean app) {
        DetailView.getActionBar(view).refreshStatus();
    }
}
