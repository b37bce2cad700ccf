/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): once the pull-to-refresh
 * header is laid out, its height becomes the pull that starts a refresh.
 */
package com.nd.dianjin.other;

import android.view.ViewTreeObserver;

import com.nd.dianjin.widget.listview.DianJinListView;

public class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final DianJinListView listView;

    public HeaderLayoutListener(DianJinListView listView) {
        this.listView = listView;
    }

    @Override
    public void onGlobalLayout() {
        DianJinListView.setHeaderHeightLimit(listView, DianJinListView.getHeaderContent(listView).getHeight());
    }
}
