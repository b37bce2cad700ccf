/*
 * Shows one ad in a banner with its icon, name, summary and either a reward text or a
 * ProgressButton, depending on the download state. Touching the banner toggles a semi-transparent
 * overlap layer whose button cancels a download in progress, performs the ad's next action, or,
 * when no ad is set, opens a web page. Showing the layer also posts a delayed message to mHandler.
 * While the window is visible, the view is registered with AppDownloadManager, and
 * onAppStateChange copies the status and progress into the held AdBean, redraws and forwards the
 * state to the BannerListener. setBannerListener must be called before any touch or state change
 * arrives, because the listener is invoked without a null check.
 */
package com.nd.dianjin.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.dianjin.other.AppDownloadManager;
import com.nd.dianjin.other.AppRegistryListener;
import com.nd.dianjin.other.AdBean;
import com.nd.dianjin.other.AppStatus;
import com.nd.dianjin.other.AdBeanHelper;
import com.nd.dianjin.other.ResourceUtil;
import com.nd.dianjin.other.BannerHandler2;
import com.nd.dianjin.other.ProgressButtonClickListener;
import com.nd.dianjin.other.ImageLoader;
import com.nd.dianjin.widget.progressbutton.ProgressButton;

public class BannerView extends FrameLayout implements View.OnClickListener,
		View.OnTouchListener, AppRegistryListener {

	/**
	 * Delay in milliseconds (5000) before the message posted by showOverlap is delivered.
	 */
	private final int DELAY = 5 * 1000;
	/**
	 * Message code used both to post and to remove that message, so clearing before each post
	 * leaves at most one pending from this view.
	 */
	private final int HANDLER_WHAT = 2;

	private Handler mHandler = new BannerHandler2(this);

	private String TAG = "bannerview";

	private ImageView mIcon;
	private TextView mAppName;
	private TextView mReward;
	private TextView mSummary;
	private ProgressButton mProgressButton;
	private Button mDownloadButton;
	private RelativeLayout mOverlap;
	/**
	 * Stays null until setAdBean; a null value selects the "more apps" branch in showOverlap and
	 * onClick.
	 */
	public AdBean mAdBean;
	private BannerListener mBannerListener;

	public BannerView(Context context) {
		this(context, null);
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View root = LayoutInflater.from(context).inflate(
				ResourceUtil.getLayoutId(context, "dianjin_banner"), this);
		mIcon = (ImageView) root.findViewById(ResourceUtil.getId(context, "dianjin_banner_icon"));
		mProgressButton = (ProgressButton) root.findViewById(ResourceUtil.getId(context, "dianjin_progress"));
		mAppName = (TextView) root.findViewById(ResourceUtil.getId(context, "dianjin_ad_name"));
		mReward = (TextView) root.findViewById(ResourceUtil.getId(context, "dianjin_reward"));
		mSummary = (TextView) root.findViewById(ResourceUtil.getId(context, "dianjin_summary"));
		mSummary.requestFocus();
		mDownloadButton = (Button) root.findViewById(ResourceUtil.getId(context, "dianjin_download"));
		mDownloadButton.setOnClickListener(this);
		mOverlap = (RelativeLayout) root.findViewById(ResourceUtil.getId(getContext(),
				"dianjin_overlap"));
		// An alpha of 120 out of 255 makes the overlap background partly transparent over the
		// banner.
		mOverlap.getBackground().setAlpha(120);

		setOnTouchListener(this);
	}

	/**
	 * Returns "" when the money unit or money name is empty. Otherwise it joins operate, reward,
	 * unit and name with no separators, so operate "Get ", reward 20, unit "x" and name "coins"
	 * give "Get 20xcoins".
	 */
	private String getRewardText(AdBean adBean) {
		if (TextUtils.isEmpty(adBean.moneyUnit)
				|| TextUtils.isEmpty(adBean.moneyName)) {
			return "";
		}

		StringBuffer sb = new StringBuffer(adBean.operate);

		return sb.append(adBean.reward).append(adBean.moneyUnit)
				.append(adBean.moneyName).toString();
	}

	/**
	 * Clears the pending delayed message so it cannot arrive after the layer is already hidden.
	 */
	public final void hideOverlap() {
		mOverlap.setVisibility(View.GONE);
		mBannerListener.onOverlapHide();
		mHandler.removeMessages(HANDLER_WHAT);
	}

	/**
	 * 更新bannerView 状态 广告是否下载，下载的进度
	 * */
	private void setBannerViewStatus(AdBean adBean) {

		// The three active download states show the ProgressButton, which reads status and
		// progress from the bean through setStates, in place of the reward text.
		if (adBean.appStatus == AppStatus.DOWNLOADING.ordinal()
				|| adBean.appStatus == AppStatus.PAUSE.ordinal()
				|| adBean.appStatus == AppStatus.DOWNLOADED.ordinal()) {
			mProgressButton.setStates(adBean);
			mProgressButton.setVisibility(View.VISIBLE);
			mReward.setVisibility(View.GONE);
		} else {
			mProgressButton.setVisibility(View.GONE);
			mReward.setVisibility(View.VISIBLE);
		}
	}
	
	private void setOnDownloadClickListener(ProgressButton button) {

		// A new listener is attached on each setAdBean call and replaces the previous one.
		button.setOnClickListener(new ProgressButtonClickListener(this));
	}

	private void showOverlap() {
		/* 根据当前下载的状态选择显示 取消下载还是显示更多精品 */
		if (mAdBean != null) {
			// A download in progress, paused or finished offers cancelling. Other states use the
			// AppStatus label found by using appStatus as an ordinal index.
			if (mAdBean.appStatus == AppStatus.PAUSE.ordinal()
					|| mAdBean.appStatus == AppStatus.DOWNLOADING.ordinal()
					|| mAdBean.appStatus == AppStatus.DOWNLOADED.ordinal()) {
				mDownloadButton.setText(ResourceUtil.getString(getContext(), "dianjin_download_cancel"));
			} else {
				mDownloadButton.setText(AppStatus.values()[mAdBean.appStatus].appStatusLable);
			}
		} else {
			mDownloadButton.setText(ResourceUtil.getString(getContext(), "dianjin_more_app"));
		}
		mOverlap.setVisibility(View.VISIBLE);
		mBannerListener.onOverlapShow();
		// Removing the message before sending it restarts the 5 second countdown on every show.
		mHandler.removeMessages(HANDLER_WHAT);
		mHandler.sendEmptyMessageDelayed(HANDLER_WHAT, DELAY);
	}

	public AdBean getAdBean() {
		return mAdBean;
	}

	@Override
	public void onAppStateChange(AdBean adBean) {
		// Only events for the ad held here, as decided by AdBean.equals, are applied. Status and
		// progress are copied into mAdBean so later showOverlap and onClick calls act on the
		// current state.
		if (mAdBean != null && mAdBean.equals(adBean)) {
			mAdBean.appStatus = adBean.appStatus;
			mAdBean.progress = adBean.progress;
			setBannerViewStatus(adBean);

			// appStatus is used as an index into AppStatus.values(), so it must be a valid
			// ordinal.
			switch (AppStatus.values()[adBean.appStatus]) {
			case DOWNLOADING:
				mBannerListener.onDownloading();
				break;

			case PAUSE:
				mBannerListener.onPause();
				break;

			case DOWNLOADED:
				mBannerListener.onDownloaded();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {

		if (mAdBean != null) {
			// The layer is hidden directly rather than through hideOverlap, so onOverlapHide is
			// not called here and any pending delayed message stays queued.
			mOverlap.setVisibility(View.GONE);

			/* 根据当前状态取消下载或执行对应操作 */
			if (mAdBean.appStatus == AppStatus.DOWNLOADING.ordinal()
					|| mAdBean.appStatus == AppStatus.PAUSE.ordinal()
					|| mAdBean.appStatus == AppStatus.DOWNLOADED.ordinal()) {
				// Any of the three active download states cancels the download; every other state
				// hands the ad to performAction.
				AppDownloadManager.getInstance().cancelDownload(getContext(), mAdBean);
			} else {
				AppDownloadManager.getInstance().performAction(getContext(), mAdBean);
			}
		} else {
			// With no ad set, a fixed web address is opened through an ACTION_VIEW intent.
			Uri uri = Uri.parse("http://m.appstore.example/");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			getContext().startActivity(intent);
		}

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Called for each touch event delivered to the banner, and each call flips the layer
		// between shown and hidden.
		if (mOverlap.getVisibility() != View.VISIBLE) {
			showOverlap();
		} else {
			hideOverlap();
		}

		// Returning false leaves the event unconsumed.
		return false;
	}

	/** 可见时刷新状态并注册状态监听，不可见时取消注册 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == View.VISIBLE) {

			if (mAdBean != null) {
				// The listener is unregistered while the window is hidden, so the status is
				// refreshed from the device before drawing.
				AdBeanHelper.refreshAppStatus(getContext(), mAdBean);
				setBannerViewStatus(mAdBean);
			}

			// Registration here pairs with unregistration when the window stops being visible.
			AppDownloadManager.getInstance().registerListener(this);
		} else {
			AppDownloadManager.getInstance().unregisterListener(this);
		}
	}

	/**
	 * 设置需要显示的广告
	 * 
	 * @param adBean
	 */
	public void setAdBean(AdBean adBean) {
		// adBean must be non-null, since its fields are read directly.
		mAdBean = adBean;
		mAppName.setText(adBean.name);
		mSummary.setText(adBean.desc);
		mReward.setText(getRewardText(adBean));
		setBannerViewStatus(adBean);
		ImageLoader.getInstance().loadImage(adBean.iconUrl, mIcon, true);
		setOnDownloadClickListener(mProgressButton);
	}

	public void setProgressTextColor(int color)
	{
		mProgressButton.setProgressTextColor(color);
	}
	
	public void setBannerListener(BannerListener listener) {
		mBannerListener = listener;
	}
}
