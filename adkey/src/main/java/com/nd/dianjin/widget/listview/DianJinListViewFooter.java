/*
 * Inflates the footer layout and gives DianJinListView three controls: a state that switches
 * between the normal hint, the ready hint, and a progress bar with loading text; a bottom margin
 * on the content that grows as the user pulls up; and hiding or showing the content by setting its
 * height to 0 or wrap_content.
 */
package com.nd.dianjin.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.dianjin.other.ResourceUtil;

/**
 * The DianJinListView footer, showing the load-more hint and progress.
 * <p>
 * * {@link DianJinListView}
 *
 */
public class DianJinListViewFooter extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	private View contentView;
	private View progressBar;
	private TextView hintText;
	/**
	 * Starting as STATE_LOADING means onScrollStateChanged cannot start a load until setState sets
	 * another state, as setPullLoadEnable(true) does.
	 */
	private int state = STATE_LOADING;

	public DianJinListViewFooter(Context context) {
		super(context);
		init(context);
	}

	public DianJinListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(getContext()).inflate(
				ResourceUtil.getLayoutId(getContext(), "dianjin_listview_footer"), null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		contentView = moreView.findViewById(ResourceUtil.getId(getContext(), "dianjin_listview_footer_content"));
		progressBar = moreView.findViewById(ResourceUtil.getId(getContext(), "dianjin_listview_footer_progressbar"));
		hintText = (TextView) moreView.findViewById(ResourceUtil.getId(getContext(), "dianjin_listview_footer_hint_textview"));
	}

	public void hideContent() {
		// LayoutParams here is LinearLayout.LayoutParams, so contentView's parent must supply that
		// type or the cast fails.
		LayoutParams params = (LayoutParams) contentView.getLayoutParams();
		// Height 0 hides the content while the footer itself stays in the list.
		params.height = 0;
		contentView.setLayoutParams(params);
	}

	public void showContent() {
		LayoutParams params = (LayoutParams) contentView.getLayoutParams();
		params.height = LayoutParams.WRAP_CONTENT;
		contentView.setLayoutParams(params);
	}

	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		// The pull-up distance lives in this margin; DianJinListView reads and adds to it on each
		// move.
		return lp.bottomMargin;
	}

	/**
	 * current footer state
	 */
	public int getState() {
		return state;
	}

	/**
	 * set bottom margin
	 */
	public void setBottomMargin(int height) {
		// Negative values are ignored, keeping the previous margin; a retract still ends at 0
		// because the Scroller's last frame lands there.
		if (height < 0) {
			return;
		}
		LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
		lp.bottomMargin = height;
		contentView.setLayoutParams(lp);
	}

	/**
	 * Set footer view state to {@link #STATE_LOADING} will show loading progress bar, {@link #STATE_READY} show
	 * the ready hint, any other state shows the normal hint.
	 *
	 * @param state
	 *            {@link #STATE_LOADING}, {@link #STATE_READY} or {@link #STATE_NORMAL}
	 */
	public void setState(int state) {
		this.state = state;
		// Both views are reset first so each branch turns on only what its state needs; any
		// unknown value gets the normal hint.
		hintText.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.GONE);
		if (state == STATE_READY) {
			hintText.setVisibility(View.VISIBLE);
			hintText.setText(ResourceUtil.getString(getContext(), "dianjin_listview_footer_hint_ready"));
		} else if (state == STATE_LOADING) {
			progressBar.setVisibility(View.VISIBLE);
			hintText.setVisibility(View.VISIBLE);
			hintText.setText(ResourceUtil.getString(getContext(), "dianjin_loading_more"));
		} else {
			hintText.setVisibility(View.VISIBLE);
			hintText.setText(ResourceUtil.getString(getContext(), "dianjin_listview_footer_hint_normal"));
		}
	}
}
