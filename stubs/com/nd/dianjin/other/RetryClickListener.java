/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): a tap on the footer of an
 * offer list after a failed page loads it again.
 */
package com.nd.dianjin.other;

import android.view.View;

import com.nd.dianjin.widget.listview.DianJinListView;

public class RetryClickListener implements View.OnClickListener {
    private final DianJinListView listView;

    public RetryClickListener(DianJinListView listView) {
        this.listView = listView;
    }

    @Override
    public void onClick(View v) {
        DianJinListView.startLoadMoreFromTouch(listView);
    }
}
