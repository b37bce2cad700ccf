/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): the edit button of the
 * download manager switches its rows between their actions and delete.
 */
package com.nd.dianjin.other;

import android.view.View;

import com.nd.dianjin.adapter.DownloadManagerAdapter;
import com.nd.dianjin.view.DownloadManagerView;

public class DownloadEditClickListener implements View.OnClickListener {
    private final DownloadManagerView view;

    public DownloadEditClickListener(DownloadManagerView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        DownloadManagerAdapter adapter = DownloadManagerView.getAdapter(view);
        adapter.deleteMode = !adapter.deleteMode;
        adapter.notifyDataSetChanged();
    }
}
