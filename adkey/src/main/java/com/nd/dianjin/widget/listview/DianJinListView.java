/*
 * Extends ListView with a pull-down header that triggers onRefresh and a pull-up footer that
 * triggers onLoadMore on a DianJinListViewListener. Touch moves resize the header or the footer's
 * bottom margin by the finger distance divided by 1.8. On release a Scroller animates them back,
 * and computeScroll applies each frame to whichever view scrollTarget names. The list is its own
 * scroll listener, forwarding to any listener given through setOnScrollListener and starting a
 * load when scrolling settles at the end. Callers end each cycle with stopRefresh or stopLoadMore.
 */
package com.nd.dianjin.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.nd.dianjin.other.HeaderLayoutListener;
import com.nd.dianjin.other.LoadMoreClickListener;
import com.nd.dianjin.other.RetryClickListener;
import com.nd.dianjin.other.ResourceUtil;

/**
 * ListView with a pull-to-refresh header and a load-more footer. The footer view is added automatically.
 */
public class DianJinListView extends ListView implements OnScrollListener {

	/**
	 * Raw y of the last touch event, or -1 between gestures.
	 */
	private float lastTouchY = -1;
	private DianJinListViewHeader header;
	private DianJinListViewFooter footer;
	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled;
	private Scroller scroller;
	private OnScrollListener scrollListener;
	private DianJinListViewListener listener;
	private boolean loadingMore;
	private boolean refreshing = false;
	private int totalItemCount;
	private RelativeLayout headerContent;
	private TextView headerTime;
	/**
	 * Header height past which a release starts a refresh; set through setHeaderHeightLimit and 0
	 * until then.
	 */
	private int headerHeight;
	/**
	 * Which view the running Scroller animation drives, SCROLL_TARGET_HEADER or
	 * SCROLL_TARGET_FOOTER.
	 */
	private int scrollTarget;
	private boolean footerAdded = false;
	/**
	 * Set when the last item is on screen; consumed by onScrollStateChanged to start a single
	 * load.
	 */
	private boolean loadMorePending = false;

	public DianJinListView(Context context) {
		super(context);
		init(context);
	}

	public DianJinListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DianJinListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public static RelativeLayout getHeaderContent(DianJinListView listView) {
		return listView.headerContent;
	}

	String tag = "listview";

	private void updateHeaderHeight(float delta) {
		// Adds delta to the current height; a negative sum is clamped to 0 by setVisiableHeight.
		header.setVisiableHeight((int) delta + header.getVisiableHeight());

		if (pullRefreshEnabled && !refreshing) { // 未处于刷新状态，更新箭头
			// Ready only when pulled past the full header height, which is also the release
			// condition for a refresh.
			if (header.getVisiableHeight() > headerHeight) {
				header.setState(DianJinListViewHeader.STATE_READY);
			} else {
				header.setState(DianJinListViewHeader.STATE_NORMAL);
			}
		}

		setSelection(0); // scroll to top each time
	}

	private void init(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		// Calls super directly because this class's own setOnScrollListener only stores the
		// caller's listener.
		super.setOnScrollListener(this);

		// init header view
		header = new DianJinListViewHeader(context);
		headerContent = (RelativeLayout) header.findViewById(ResourceUtil.getId(getContext(),
				"dianjin_listview_header_content"));
		headerTime = (TextView) header.findViewById(ResourceUtil.getId(getContext(), "dianjin_listview_header_time"));
		// The header is added here, while the footer waits for the first setAdapter call.
		addHeaderView(header);

		// init footer view
		footer = new DianJinListViewFooter(context);

		// init header height
		header.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener(this));
	}

	public static void setHeaderHeightLimit(DianJinListView listView, int measuredHeight) {
		listView.headerHeight = measuredHeight;
	}

	private void updateFooterMargin(float delta) {
		int bottomMargin = footer.getBottomMargin() + (int) delta;

		if (pullLoadEnabled && !loadingMore) {
			// A bottom margin over 50 pixels switches the footer to its ready hint.
			if (bottomMargin > 50) { // 更新箭头
				footer.setState(DianJinListViewFooter.STATE_READY);
			} else {
				footer.setState(DianJinListViewFooter.STATE_NORMAL);
			}
		}

		footer.setBottomMargin(bottomMargin);

		// scroll to bottom
		setSelection(totalItemCount - 1);
	}

	public static void startLoadMoreFromTouch(DianJinListView listView) {
		listView.startLoadMore();
	}

	private void notifyHeaderScroll() {
		if (scrollListener instanceof HeaderScrollListener) {
			((HeaderScrollListener) scrollListener).onViewScrolled(this);
		}
	}

	private void resetHeader() {
		int visibleHeight = header.getVisiableHeight();
		// A fully hidden header needs no animation.
		if (visibleHeight == 0) { // 空闲状态，不处理
			return;
		}
		// While refreshing, a header at or below headerHeight is left where it is.
		if (refreshing && visibleHeight <= headerHeight) { // 正在刷新，将头回退到保持显示高度即可
			return;
		}

		int finalHeight = 0;
		if (refreshing && visibleHeight > headerHeight) {
			finalHeight = headerHeight; // 默认回退到刷新高度
		}
		scrollTarget = SCROLL_TARGET_HEADER;
		// Animates from the current height to finalHeight over 400 ms; refreshing with height 180
		// and headerHeight 120 scrolls by -60 to rest at 120, otherwise the header closes to 0.
		scroller.startScroll(0, visibleHeight, 0, finalHeight - visibleHeight, 400);
		invalidate();
	}

	private void resetFooter() {
		int bottomMargin = footer.getBottomMargin();
		if (bottomMargin > 0) {
			scrollTarget = SCROLL_TARGET_FOOTER;
			// Always animates the margin back to 0.
			scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
			invalidate();
		}
	}

	private void startLoadMore() {
		loadingMore = true;
		footer.setState(DianJinListViewFooter.STATE_LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	public void stopRefresh() {
		// Acts only while refreshing, so a repeated call does nothing.
		if (refreshing) {
			refreshing = false;
			resetHeader();
		}
	}

	public void stopLoadMore() {
		loadingMore = false;
		footer.setState(DianJinListViewFooter.STATE_NORMAL);
		// Clears any retry or load-more click listener; showLoadRetry or setPullLoadEnable(true)
		// sets one again.
		footer.setOnClickListener(null);
	}

	public void showLoadRetry() {
		footer.setState(DianJinListViewFooter.STATE_NORMAL);
		footer.setOnClickListener(new RetryClickListener(this));
	}

	private static final int SCROLL_TARGET_HEADER = 0;
	private static final int SCROLL_TARGET_FOOTER = 1;

	@Override
	public void computeScroll() {
		// Runs on each draw: while the Scroller is active, each frame applies its current y to the
		// target and requests another frame, stopping once computeScrollOffset returns false.
		if (scroller.computeScrollOffset()) {
			if (scrollTarget == SCROLL_TARGET_HEADER) {
				header.setVisiableHeight(scroller.getCurrY());
			} else {
				footer.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
			// A HeaderScrollListener hears about every animated frame, not only finger moves.
			notifyHeaderScroll();
		}
		super.computeScroll();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.totalItemCount = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// Marks the end as reached whenever the last item is on screen in a non-empty list, e.g.
		// items 15 to 19 visible out of 20.
		if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
			loadMorePending = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
		// A load starts only when a scroll goes idle or flings with the end reached, pull-load on
		// and the footer not already loading; the flag is cleared first so one end-reach starts
		// one load.
		if (loadMorePending && pullLoadEnabled && (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
				&& footer.getState() != DianJinListViewFooter.STATE_LOADING) {
			loadMorePending = false;
			startLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers gestures whose DOWN was not seen here by taking the first event's y as the start.
		if (lastTouchY == -1) {
			lastTouchY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - lastTouchY;
			lastTouchY = ev.getRawY();
			// The header wins: on the first row, an open header or a downward move resizes it, so
			// a 90-pixel drag grows it by 50.
			if (getFirstVisiblePosition() == 0 && (header.getVisiableHeight() > 0 || deltaY > 0)) {
				// the first item is showing, header has shown or pull down.
				updateHeaderHeight(deltaY / 1.8F);
				notifyHeaderScroll();
			} else if (getLastVisiblePosition() == totalItemCount - 1 && (footer.getBottomMargin() > 0 || deltaY < 0)) {
				// last item, already pulled up or want to pull up.
				updateFooterMargin(-deltaY / 1.8F);
			}
			break;
		default:
			// Any action other than down or move, including up and cancel, ends the gesture.
			lastTouchY = -1; // reset
			if (getFirstVisiblePosition() == 0) {
				// invoke refresh
				if (pullRefreshEnabled && header.getVisiableHeight() > headerHeight) {
					// A refresh starts only when released past headerHeight; resetHeader then
					// settles the header at headerHeight instead of 0.
					refreshing = true;
					header.setState(DianJinListViewHeader.STATE_REFRESHING);
					if (listener != null) {
						listener.onRefresh();
					}
				}
				resetHeader();
			} else if (getLastVisiblePosition() == totalItemCount - 1) {
				// Releasing at the end only retracts the footer; loading itself is started from
				// onScrollStateChanged.
				resetFooter();
			}
			break;
		}
		// Every event also reaches ListView, so normal scrolling continues alongside the pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// add the footer view only once.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer);
		}
		super.setAdapter(adapter);
	}

	/**
	 * Set pull to refresh/load listener.
	 *
	 * @param listener
	 */
	public void setDianJinListViewListener(DianJinListViewListener listener) {
		this.listener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Stores the listener instead of registering it, since this list must stay its own scroll
		// listener to track the end; onScroll and onScrollStateChanged forward to it.
		scrollListener = l;
	}

	/**
	 * Set whether the list can be loaded when user scrolls to the end of the list.
	 *
	 * @param enable
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		if (!pullLoadEnabled) {
			// Disabling collapses the footer content to zero height and drops its click handling;
			// enabling resets loadingMore, shows the normal hint and wires LoadMoreClickListener.
			footer.hideContent();
			footer.setOnClickListener(null);
		} else {
			loadingMore = false;
			footer.showContent();
			footer.setState(DianJinListViewFooter.STATE_NORMAL);
			footer.setOnClickListener(new LoadMoreClickListener(this));
		}
	}

	/**
	 * Set whether the list can be refreshed when user pulls down the header view.
	 *
	 * @param enable
	 */
	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
		if (!pullRefreshEnabled) {
			// INVISIBLE keeps the content's space, so pulling still opens the header, but
			// line-by-line the release check above never refreshes.
			headerContent.setVisibility(INVISIBLE);
		} else {
			headerContent.setVisibility(VISIBLE);
		}
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}
}
