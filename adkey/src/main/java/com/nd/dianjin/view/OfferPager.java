/*
 * Shows one type of offer, apps or games as set by setAdType, in a pull-to-load list fetched one
 * page at a time. The constructor builds a DianJinListView in code with both pulls off and hooks
 * this pager up as its refresh and load-more listener. loadData asks AdLoader2's offer loader for
 * pageSize items from an offset, handing an OfferPagerLoadCallback the pager and the refresh flag.
 * totalCount, set from outside through setTotalCount, decides whether load-more stays enabled.
 * While the pager is shown, a download listener is registered with AppDownloadManager.
 */
package com.nd.dianjin.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.nd.dianjin.adapter.OfferAdapter;
import com.nd.dianjin.other.AppDownloadManager;
import com.nd.dianjin.other.AppRegistryListener;
import com.nd.dianjin.other.AdType;
import com.nd.dianjin.other.AdLoader2;
import com.nd.dianjin.other.OfferPagerDownloadListener;
import com.nd.dianjin.other.OfferPagerAdCallback;
import com.nd.dianjin.other.OfferPagerHandler;
import com.nd.dianjin.other.OfferPagerLoadCallback;
import com.nd.dianjin.widget.listview.DianJinListView;
import com.nd.dianjin.widget.listview.DianJinListViewListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OfferPager extends BaseView implements DianJinListViewListener {

	private DianJinListView listView;
	private OfferAdapter adapter;
	private Handler handler;
	private OfferPagerListener requestListener;
	private AdType adType=AdType.APP;
	private final int pageSize = 10;
	/**
	 * Starts at 0, so until setTotalCount runs, a load-more request returns early, since every
	 * offset is at least 0.
	 */
	private int totalCount = 0;
	private AppRegistryListener downloadListener = new OfferPagerDownloadListener(
			this);

	public OfferPager(Context context) {
		this(context, null);
	}

	public OfferPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		adapter = new OfferAdapter(getContext());
		initHandler();

		// 初始化ListView
		setHeadViewVisibility(View.GONE);
		listView = new DianJinListView(getContext());
		listView.setDianJinListViewListener(this);
		setContentView(listView);

		listView.setAdapter(adapter);
		listView.setDividerHeight(0);
		listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		listView.setCacheColorHint(Color.TRANSPARENT);
		// Both pull gestures start off; updateLoadMoreState turns load-more on once the items are
		// fewer than totalCount.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);

		adapter.setItemListener(new OfferPagerAdCallback(this));
	}

	public static DianJinListView getListView(OfferPager pager) {
		return pager.listView;
	}

	public static void setTotalCount(OfferPager pager, int totalCount) {
		pager.totalCount = totalCount;
	}

	public static OfferAdapter getAdapter(OfferPager pager) {
		return pager.adapter;
	}

	public static Handler getPagerHandler(OfferPager pager) {
		return pager.handler;
	}

	public static OfferPagerListener getRequestListener(OfferPager pager) {
		return pager.requestListener;
	}

	public static void stopListRefresh(OfferPager pager) {
		pager.listView.stopRefresh();
	}

	public static void showRefreshTime(OfferPager pager) {
		pager.updateRefreshTime();
	}

	public static void refreshLoadMoreState(OfferPager pager) {
		pager.updateLoadMoreState();
	}

	public void setOnRequestListener(OfferPagerListener listener) {
		this.requestListener = listener;
	}

	private void loadData(boolean isRefresh) {
		// While there are no items yet, the progress view stands in for the pull header and pull
		// refresh is turned off.
		if (adapter.items.size() == 0) {
			listView.setPullRefreshEnable(false);
			showProgress();
		}

		// A refresh always starts at 0, and load-more continues after the loaded items. With 20 of
		// 25 loaded, offset 20 requests up to 10 more. With 25 of 25, offset 25 is not below 25,
		// so load-more is disabled and nothing is requested.
		int offset = isRefresh ? 0 : adapter.items.size();
		if (!isRefresh && offset >= totalCount) {
			listView.setPullLoadEnable(false);
			return;
		}
		AdLoader2.getOfferLoader().loadOffers(getContext(), adType,
				offset, pageSize, new OfferPagerLoadCallback(this, isRefresh));
	}

	private void stopRefresh() {
		listView.stopRefresh();
	}

	private void initHandler() {
		handler = new OfferPagerHandler(this);
	}

	private void updateRefreshTime() {
		Date date = new Date();
		// A new formatter is built on each call; it prints the local 24-hour time of the refresh.
		SimpleDateFormat format = new SimpleDateFormat(
				"HH:mm:ss");
		String timeStr = format.format(date);
		listView.setRefreshTime(timeStr);
	}

	private void updateLoadMoreState() {
		// 更改列表加载更多状态
		if (adapter.items.size() < totalCount) {
			listView.setPullLoadEnable(true);
		} else {
			listView.setPullLoadEnable(false);
		}
	}

	public void loadIfEmpty() {
		// Skips while the error view is up, so only reload forces a new load in that state.
		if (!isErrorShowing() && adapter.getCount() == 0) {
			loadData(true);
		}
	}

	@Override
	public void onRefresh() {
		loadData(true);
	}

	@Override
	public void onLoadMore() {
		loadData(false);
	}

	public void reload() {
		loadData(true);
	}

	// ////////////////////////////////lifecircle///////////////////////

	@Override
	protected void onAttached() {
		super.onAttached();
	}

	@Override
	protected void onShown() {
		super.onShown();
		// Rows are redrawn on each show, before the listener is registered.
		adapter.notifyDataSetChanged();
		AppDownloadManager.getInstance().addListener(downloadListener);
	}

	@Override
	protected void onHidden() {
		AppDownloadManager.getInstance().removeListener(downloadListener);
		super.onHidden();
	}

	public void setAdType(AdType type){
		this.adType=type;
	}
	



}
