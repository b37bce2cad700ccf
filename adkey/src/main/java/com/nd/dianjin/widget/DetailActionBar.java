/*
 * Download bar for a detail screen that shows one of the layouts named dianjin_detail_action_bar0
 * to 5, chosen from the ad's app status. setData stores the AdBean and calls refreshStatus.
 * refreshStatus updates the status through AdBeanHelper, hides all the bars and brings the
 * matching one to the front. For a paused or downloading app it also updates the progress bar, the
 * percent text and the pause or continue icon. All five buttons share one ActionBarClickListener
 * built with this view.
 */
package com.nd.dianjin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.dianjin.other.AdBean;
import com.nd.dianjin.other.AppStatus;
import com.nd.dianjin.other.AdBeanHelper;
import com.nd.dianjin.other.ResourceUtil;
import com.nd.dianjin.other.ActionBarClickListener;

/**
 * detail界面 下载条 包括 安装 更新 下载 暂停下载 的切换
 */
public class DetailActionBar extends FrameLayout {

	String previousActivityTag;
	public AdBean adBean;

	public DetailActionBar(Context context) {
		this(context, null);
	}

	public DetailActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	/**
	 * While downloading, the pause selector is shown; in any other case the continue selector is
	 * shown.
	 */
	private void updateSwitchIcon(boolean isDownloading) {
		ImageView switchIcon = (ImageView) findViewById(ResourceUtil.getId(getContext(),
				"dianjin_detail_download_switch"));

		int id = isDownloading ? ResourceUtil.getDrawableId(getContext(),
				"dianjin_detail_action_pause_selector") : ResourceUtil.getDrawableId(
				getContext(), "dianjin_detail_action_continue_selector");
		switchIcon.setImageResource(id);

	}

	private void hideActionBars() {
		// Indices 0 to 5 are checked, and any missing id is skipped by the null check.
		for (int i = 0; i < 6; i++) {

			View view = findViewById(ResourceUtil.getId(
					getContext(), "dianjin_detail_action_bar" + i));
			if (view != null) {
				view.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void initViews() {
		addView(LayoutInflater.from(getContext()).inflate(
				ResourceUtil.getLayoutId(getContext(),
						"dianjin_detail_action_bar_view"), null));

		findViewById(
				ResourceUtil.getId(getContext(), "dianjin_download_but"))
				.setOnClickListener(clickListener);
		findViewById(
				ResourceUtil.getId(getContext(), "dianjin_update_but"))
				.setOnClickListener(clickListener);
		findViewById(
				ResourceUtil.getId(getContext(),
						"dianjin_detail_download_stop"))
				.setOnClickListener(clickListener);
		findViewById(
				ResourceUtil.getId(getContext(), "dianjin_install_but"))
				.setOnClickListener(clickListener);
		findViewById(
				ResourceUtil.getId(getContext(),
						"dianjin_detail_download_switch"))
				.setOnClickListener(clickListener);

		// setProgress uses these views, so initViews must run first, which the constructor does.
		progressBar = (ProgressBar) findViewById(ResourceUtil.getId(
				getContext(), "dianjin_detail_progressbar"));
		progressText = (TextView) findViewById(ResourceUtil.getId(getContext(),
				"dianjin_download_progress_text"));
	}

	ProgressBar progressBar;
	TextView progressText;

	public void refreshStatus() {
		// Does nothing while no AdBean is set.
		if (adBean != null) {
			int stateIndex = AdBeanHelper.refreshAppStatus(getContext(), adBean);
			hideActionBars();
			// Index 3 shares the bar of index 2, so 3 looks up "dianjin_detail_action_bar2".
			if (stateIndex == 3) {
				stateIndex = 2;
			}
			// Every index that can be returned must name a LinearLayout in the inflated layout,
			// because the result is used without a null check.
			LinearLayout actionLayout = (LinearLayout) findViewById(getResources()
					.getIdentifier(
							"dianjin_detail_action_bar" + stateIndex, "id",
							getContext().getPackageName()));
			actionLayout.bringToFront();
			actionLayout.setVisibility(View.VISIBLE);
			// Progress and the switch icon only matter for the paused and downloading states.
			if (adBean.appStatus == AppStatus.PAUSE.ordinal()
					|| adBean.appStatus == AppStatus.DOWNLOADING.ordinal()) {
				setProgress(adBean.progress);
				updateSwitchIcon(adBean.appStatus == AppStatus.DOWNLOADING
						.ordinal());
			}

		}
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * initViews attaches it.
	 */
	OnClickListener clickListener = new ActionBarClickListener(this);

	public AdBean getData() {
		return adBean;
	}

	public void setData(AdBean adBean) {
		this.adBean = adBean;
		refreshStatus();
	}

	public void setPreviousActivityTag(String tag) {
		this.previousActivityTag = tag;
	}

	/**
	 * Progress is truncated, so 42.9 shows "42%" and sets the bar to 42.
	 */
	public void setProgress(float progress) {
		progressText.setText(new StringBuilder().append((int) progress)
				.append("%").toString());
		progressBar.setProgress((int) progress);
	}
}
