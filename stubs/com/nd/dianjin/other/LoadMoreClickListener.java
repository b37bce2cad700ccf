/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): a tap on the load-more
 * footer of an offer list loads the next page.
 */
package com.nd.dianjin.other;

import android.view.View;

import com.nd.dianjin.widget.listview.DianJinListView;

public class LoadMoreClickListener implements View.OnClickListener {
    private final DianJinListView listView;

    public LoadMoreClickListener(DianJinListView listView) {
        this.listView = listView;
    }

    @Override
    public void onClick(View v) {
        DianJinListView.startLoadMoreFromTouch(listView);
    }
}
