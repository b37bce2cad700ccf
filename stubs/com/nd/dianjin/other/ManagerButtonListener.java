/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): the action button of a
 * download manager row. There are no offers, so nothing downloads.
 */
package com.nd.dianjin.other;

import android.view.View;

import com.nd.dianjin.adapter.DownloadManagerAdapter;

public class ManagerButtonListener implements View.OnClickListener {
    public ManagerButtonListener(DownloadManagerAdapter adapter) {
    }

    @Override
    public void onClick(View v) {
    }
}
