/*
 * Receives DianJinListView's refresh and load-more requests.
 */
package com.nd.dianjin.widget.listview;

public interface DianJinListViewListener {
	public void onRefresh();

	public void onLoadMore();
}
