/*
 * Holds the pull-to-refresh header: an inflated container whose height is the visible pull
 * distance, plus an arrow, hint text and progress bar switched by setState. The container starts
 * at height 0 and is aligned to the bottom, so growing it reveals content from its lower edge.
 * setState compares the new state with the stored one to pick the arrow animation, so it must see
 * each transition in order.
 */
package com.nd.dianjin.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.dianjin.other.ResourceUtil;

public class DianJinListViewHeader extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	private LinearLayout container;
	private int state = STATE_NORMAL;
	private ImageView arrow;
	private TextView hintText;
	private ProgressBar progressBar;

	/**
	 * Arrow flip duration in milliseconds, shared by both rotations.
	 */
	private final int rotateDuration = 180;
	private Animation rotateUp;
	private Animation rotateDown;

	public DianJinListViewHeader(Context context) {
		super(context);
		init(context);
	}

	public DianJinListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 初始情况，设置下拉刷新view高度为0
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		container = (LinearLayout) LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(getContext(), "dianjin_listview_header"), null);
		addView(container, lp);
		// Gravity.BOTTOM aligns the container with this layout's bottom edge.
		setGravity(Gravity.BOTTOM);

		arrow = (ImageView) findViewById(ResourceUtil.getId(getContext(), "dianjin_listview_header_arrow"));
		hintText = (TextView) findViewById(ResourceUtil.getId(getContext(), "dianjin_listview_header_hint_textview"));
		progressBar = (ProgressBar) findViewById(ResourceUtil.getId(getContext(), "dianjin_listview_header_progressbar"));

		// Rotates 180 degrees about the arrow's centre; setFillAfter keeps the arrow flipped after
		// the animation ends.
		rotateUp = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUp.setDuration(rotateDuration);
		rotateUp.setFillAfter(true);
		rotateDown = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDown.setDuration(rotateDuration);
		rotateDown.setFillAfter(true);
	}

	public int getVisiableHeight() {
		// Returns the laid-out height, so a value set through setVisiableHeight shows here only
		// after the next layout pass.
		return container.getHeight();
	}

	public void setState(int state) {
		// Repeated states return early, so move events do not restart the arrow animation.
		if (state == this.state) return;

		if (state == STATE_REFRESHING) { // 显示进度
			arrow.clearAnimation();
			arrow.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else { // 显示箭头
			arrow.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}

		switch (state) {
			case STATE_NORMAL:
				// Flips the arrow back only when leaving READY; coming from REFRESHING it just
				// clears any animation.
				if (this.state == STATE_READY) {
					arrow.startAnimation(rotateDown);
				}
				if (this.state == STATE_REFRESHING) {
					arrow.clearAnimation();
				}
				hintText.setText(ResourceUtil.getString(getContext(), "dianjin_listview_header_hint_normal"));
				break;
			case STATE_READY:
				if (this.state != STATE_READY) {
					arrow.clearAnimation();
					arrow.startAnimation(rotateUp);
					hintText.setText(ResourceUtil.getString(getContext(), "dianjin_listview_header_hint_ready"));
				}
				break;
			case STATE_REFRESHING:
				hintText.setText(ResourceUtil.getString(getContext(), "dianjin_listview_header_hint_loading"));
				break;
			default:
				break;
		}

		// 保存此时的状态，进行状态对比
		this.state = state;
	}

	/**
	 * set header view's height.
	 *
	 * @param height
	 *            negative values are treated as 0
	 */
	public void setVisiableHeight(int height) {
		int setHeight = height < 0 ? 0 : height;
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		lp.height = setHeight;
		container.setLayoutParams(lp);
	}
}
