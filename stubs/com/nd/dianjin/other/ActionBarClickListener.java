/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): the download, update,
 * pause and install buttons of an offer's detail. There are no offers, so nothing downloads.
 */
package com.nd.dianjin.other;

import android.view.View;

import com.nd.dianjin.widget.DetailActionBar;

public class ActionBarClickListener implements View.OnClickListener {
    public ActionBarClickListener(DetailActionBar bar) {
    }

    @Override
    public void onClick(View v) {
    }
}
