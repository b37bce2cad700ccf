/*
 * Shows one ad's name and icon above a list of further rewards for it. The constructor inflates
 * the layout and finds its views at once, so they exist right after construction. A caller sets
 * the ad with setAdBean and then calls showRewards. showRewards fills in the name and icon and
 * asks AdLoader2's reward loader for the list, passing a MoreRewardLoadCallback bound to this
 * view.
 */
package com.nd.dianjin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.dianjin.other.AdBean;
import com.nd.dianjin.other.AdLoader2;
import com.nd.dianjin.other.ResourceUtil;
import com.nd.dianjin.other.MoreRewardLoadCallback;
import com.nd.dianjin.other.ImageLoader;

public class MoreRewardView extends BaseView {

	private ImageView iconView;
	private LinearLayout rewardLayout;
	private ListView rewardListView;
	private TextView nameView;
	private String tag = "MoreRewardView";

	public MoreRewardView(Context context) {
		// Delegates with null attributes so both constructors inflate and bind in the same way.
		this(context, null);
	}

	public MoreRewardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setContentView(ResourceUtil.getLayout(getContext(),
				"dianjin_more_reward_dialog"));
		bindViews();
	}

	public static LinearLayout getRewardLayout(MoreRewardView view) {
		return view.rewardLayout;
	}

	public static ListView getRewardListView(MoreRewardView view) {
		return view.rewardListView;
	}

	private AdBean adBean;

	/**
	 * Must be called before showRewards, which reads adBean.name and adBean.iconUrl and passes
	 * adBean to the loader.
	 */
	public void setAdBean(AdBean adBean) {
		this.adBean = adBean;
	}

	private void bindViews() {
		rewardLayout = (LinearLayout) findViewById(ResourceUtil.getId(getContext(),
				"dianjin_more_reward_layout"));
		iconView = (ImageView) findViewById(ResourceUtil.getId(getContext(),
				"dianjin_more_reward_icon"));
		rewardListView = (ListView) findViewById(ResourceUtil.getId(getContext(),
				"dianjin_more_reward_listview"));
		nameView = (TextView) findViewById(ResourceUtil.getId(getContext(),
				"dianjin_more_reward_text"));
	}

	private void requestAd() {
		// Progress is shown before the request is issued; the load runs with this view's context
		// and adBean.
		showProgress();
		AdLoader2.getRewardLoader().loadMoreRewards(getContext(), adBean, new MoreRewardLoadCallback(this));
	}
  

	/**
	 * 显示广告名称和图标，并加载更多奖励列表
	 */
	public void showRewards() {

		// Name and icon come from adBean and are set before the reward request starts.
		nameView.setText(adBean.name);
		ImageLoader.getInstance().displayImage(adBean.iconUrl, iconView, true);

		requestAd();
	}

}
