/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): redraws the download
 * manager when an offered app changes state.
 */
package com.nd.dianjin.other;

import com.nd.dianjin.adapter.DownloadManagerAdapter;
import com.nd.dianjin.view.DownloadManagerView;

public class DownloadManagerViewListener implements AppRegistryListener {
    private final DownloadManagerView view;

    public DownloadManagerViewListener(DownloadManagerView view) {
        this.view = view;
    }

    @Override
    public void onAppStateChange(AdBean app) {
        DownloadManagerAdapter adapter = DownloadManagerView.getAdapter(view);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
