/*
 * Hosts two offer pagers, one for apps and one for games, in a ViewPager with a tappable title
 * indicator. They sit inside a sliding layout that uncovers a menu, next to a badge counting
 * running downloads. Each attach inflates the layout and runs initViews, which finds the views,
 * creates both pagers with their ad types and one shared request listener, and configures the
 * sliding layout. It ends by building the pager adapter and indicator. defaultAppType picks which
 * pager is page 0, so it must be set before attach. While the view is shown, a download listener
 * is registered and the badge is refreshed.
 */
package com.nd.dianjin.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.dianjin.DefaultAppType;
import com.nd.dianjin.other.OfferPagerAdapter;
import com.nd.dianjin.other.AppDownloadManager;
import com.nd.dianjin.other.AppRegistryListener;
import com.nd.dianjin.other.AdType;
import com.nd.dianjin.other.ResourceUtil;
import com.nd.dianjin.other.OfferViewDownloadListener;
import com.nd.dianjin.other.OfferViewRequestListener;
import com.nd.dianjin.other.OfferViewMenuClickListener;
import com.nd.dianjin.other.OfferViewSliceListener;
import com.nd.dianjin.other.OfferViewTouchInterceptor;
import com.nd.dianjin.other.PagerChangeListener;
import com.nd.dianjin.widget.MenuView;
import com.nd.dianjin.widget.slice.SlicedNoodlesLayout;
import com.nd.dianjin.widget.viewpager.ViewPagerTitleIndicator;
import com.nd.dianjin.widget.viewpager.TitleItemClickListener;

public class OfferView extends BaseView implements TitleItemClickListener {

	/**
	 * Created in initViews, so both stay null until the first onAttached.
	 */
	private OfferPager appPager, gamePager;
	private MenuView menuView;
	private ViewPager viewPager;
	private Button showMenuButton;
	private TextView downloadNumText;
	private SlicedNoodlesLayout slicedLayout;
	/**
	 * Only written through setMenuShown and read through isMenuShown; this class never sets it
	 * itself.
	 */
	private boolean menuShown;
	private DefaultAppType defaultAppType=DefaultAppType.APP;

	private AppRegistryListener downloadListener = new OfferViewDownloadListener(
			this);

	public OfferView(Context context) {
		this(context, null);
	}

	public OfferView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDefaultAppType(DefaultAppType type){
		this.defaultAppType=type;
	}

	private ViewPagerTitleIndicator createIndicator() {
		ViewPagerTitleIndicator indicator = new ViewPagerTitleIndicator(
				getContext(), ResourceUtil.getDrawable(getContext(),
						"dianjin_indicator"),ResourceUtil.getColor(getContext(), "dianjin_bind_indicator_color"));
		indicator.setOnItemClickListener(this);
		// Two titles, matching the two pages that createPages builds.
		indicator.setVisbilityTitleCount(2);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		indicator.setLayoutParams(params);
		return indicator;
	}

	private OfferPagerAdapter createPagerAdapter() {
		return new OfferPagerAdapter(createPages(), createTitles());
	}

	/**
	 * Titles follow the same order as createPages, so the title at each index names the pager
	 * there. With GAME, index 0 is games and 1 is apps; otherwise the order is reversed.
	 */
	private SparseArray<String> createTitles() {
		SparseArray<String> titles = new SparseArray<String>();
		if (defaultAppType==DefaultAppType.GAME) {
			titles.put(0, "游戏");
			titles.put(1, "应用");
		} else {
			titles.put(0, "应用");
			titles.put(1, "游戏");
		}
		return titles;
	}

	/**
	 * Called once for the adapter and once for the change listener. Each call makes a new
	 * SparseArray over the same two pagers, so both agree as long as defaultAppType does not
	 * change between the calls.
	 */
	private SparseArray<OfferPager> createPages() {
		SparseArray<OfferPager> pages = new SparseArray<OfferPager>();
		if (defaultAppType==DefaultAppType.GAME) {
			pages.put(0, gamePager);
			pages.put(1, appPager);
		} else {
			pages.put(0, appPager);
			pages.put(1, gamePager);
		}
		return pages;
	}

	private void initPager(LinearLayout indicatorLayout) {

		ViewPagerTitleIndicator indicator = createIndicator();

		PagerChangeListener listener = createPageChangeListener(indicator);
		viewPager.setOnPageChangeListener(listener);
		viewPager.setAdapter(createPagerAdapter());
		viewPager.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		params.weight = 1;
		viewPager.setLayoutParams(params);
		indicator.setViewPager(viewPager);

		// ViewPager does not report the initial page to its change listener, so page 0 is selected
		// by hand after the adapter is set.
		listener.onPageSelected(0);// 默认选中第一页
		indicatorLayout.addView(indicator);
	}

	private PagerChangeListener createPageChangeListener(
			ViewPagerTitleIndicator indicator) {
		return new PagerChangeListener(createPages(), indicator);
	}

	public static void refreshDownloadNum(OfferView view) {
		view.updateDownloadNum();
	}

	public static void setMenuShown(OfferView view, boolean menuShown) {
		view.menuShown = menuShown;
	}

	public static Button getShowMenuButton(OfferView view) {
		return view.showMenuButton;
	}

	public static MenuView getMenuView(OfferView view) {
		return view.menuView;
	}

	public static SlicedNoodlesLayout getSlicedLayout(OfferView view) {
		return view.slicedLayout;
	}

	public static ViewPager getViewPager(OfferView view) {
		return view.viewPager;
	}

	public static boolean isMenuShown(OfferView view) {
		return view.menuShown;
	}

	private void updateDownloadNum() {
		// The size is read up to three times from the downloading list. With 3 downloads the menu
		// gets 3 and the badge shows "3"; with none the badge is hidden.
		menuView.setDownloadNum(AppDownloadManager.getInstance().getDownloadingList().size());
		if (AppDownloadManager.getInstance().getDownloadingList().size() <= 0) {
			downloadNumText.setVisibility(View.GONE);
		} else {
			downloadNumText.setVisibility(View.VISIBLE);
			downloadNumText.setText(String.valueOf(AppDownloadManager.getInstance()
					.getDownloadingList().size()));
		}
	}

	private void initViews() {
		showMenuButton = (Button) findViewById(ResourceUtil.getId(getContext(),
				"dianjin_show_menu"));
		// Starts disabled; getShowMenuButton lets code outside this class enable it.
		showMenuButton.setEnabled(false);
		bindMenuButton();
		menuView = (MenuView) findViewById(ResourceUtil.getId(getContext(),
				"dianjin_menu"));
		downloadNumText = (TextView) findViewById(ResourceUtil.getId(getContext(),
				"dianjin_show_menu_download_num"));
		// Runs after menuView and downloadNumText are found, because it needs both.
		updateDownloadNum();

		appPager = new OfferPager(getContext());
		appPager.setAdType(AdType.APP);
		gamePager = new OfferPager(getContext());
		gamePager.setAdType(AdType.GAME);
		bindRequestListeners();

		viewPager = (ViewPager) findViewById(ResourceUtil.getId(getContext(),
				"dianjin_offer_view_pager"));
		LinearLayout indicatorLayout = (LinearLayout) findViewById(ResourceUtil
				.getId(getContext(), "dianjin_indicator"));

		slicedLayout = (SlicedNoodlesLayout) findViewById(ResourceUtil.getId(
				getContext(), "dianjin_slice_layout"));
		// A left offset of 0 lets the layout slide only one way; the right limit is set in
		// onLayout.
		slicedLayout.setMaxLeftOffset(0);
		bindSliceLayout();

		// Runs last because createPages reads appPager and gamePager, which must already exist.
		initPager(indicatorLayout);
	}

	private void bindRequestListeners() {
		OfferPagerListener listener = new OfferViewRequestListener(this);
		appPager.setOnRequestListener(listener);
		gamePager.setOnRequestListener(listener);
	}

	private void bindMenuButton() {
		showMenuButton.setOnClickListener(new OfferViewMenuClickListener(this));
	}

	private void bindSliceLayout() {
		slicedLayout.setSliceListener(new OfferViewSliceListener(this));
		slicedLayout
				.setInterceptTouchEventAdapter(new OfferViewTouchInterceptor(
						this));
	}

	@Override
	protected void onAttached() {
		super.onAttached();
		// The layout is inflated on every attach, so each attach builds new views and pagers.
		setContentView(ResourceUtil.getLayout(getContext(), "dianjin_offer_view"));
		initViews();
	}

	@Override
	public void onItemClick(int position, String titleKey) {
		viewPager.setCurrentItem(position, true);
	}

	@Override
	protected void onShown() {
		super.onShown();
		AppDownloadManager.getInstance().addListener(downloadListener);
		// Refreshed on show because this listener was removed while hidden and heard no download
		// changes then.
		updateDownloadNum();
	}

	@Override
	protected void onHidden() {
		super.onHidden();
		AppDownloadManager.getInstance().removeListener(downloadListener);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	public boolean closeMenuIfOpen() {
		boolean handled = false;
		// Returns true only when the layout reported location 1 and was reset, and false when
		// nothing changed.
		if (slicedLayout.getCurrentLocation() == 1) {
			// 若菜单打开，则关闭菜单
			slicedLayout.resetLocation();
			handled = true;
		}
		return handled;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Recomputed on every layout so the limit tracks the menu width: a 301-pixel menu gives
		// 210.7, cut to 210. Before the menu is measured its width is 0, and so is the limit.
		int offset = (int) (menuView.getWidth() * 0.7);
		slicedLayout.setMaxRightOffset(offset);
	}

}
