/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): lists the downloads for
 * the download manager screen, from AppDownloadManager.
 */
package com.nd.dianjin.other;

import com.nd.dianjin.view.DownloadManagerView;

public class DownloadManagerLoader {
    private final DownloadManagerView view;

    public DownloadManagerLoader(DownloadManagerView view) {
        this.view = view;
    }

    public void load() {
        view.hideProgress();
        DownloadManagerView.refreshList(view);
    }
}
