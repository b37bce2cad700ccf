/*
 * Shows an ad's download or install state as an image button over a pie-shaped progress view, with
 * a text label. setStates binds an AdBean, picks one of six state bitmaps by its appStatus, then
 * goes through setProgress, which updates the pie and the label. The bitmap array is static, so
 * every instance shares it. Detaching any instance releases it, and setStates reloads it when it
 * is found empty.
 */
package com.nd.dianjin.widget.progressbutton;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nd.dianjin.other.AdBean;
import com.nd.dianjin.other.AppStatus;
import com.nd.dianjin.other.ResourceUtil;
import com.nd.dianjin.other.ButtonClickListener;

/**
 * 进度按钮控件
 * 
 */
public class ProgressButton extends FrameLayout {
	private String TAG = ProgressButton.class.getSimpleName();
	private TextView progressText;
	private RoundProgressView progressView;
	private ImageButton actionButton;
	private AdBean adBean;

	private OnClickListener clickListener;
	/**
	 * Shared by all instances and indexed directly by AdBean.appStatus, so statuses must lie in
	 * 0..5; filled only while it is null.
	 */
	private static Bitmap stateBitmaps[];

	public ProgressButton(Context context) {
		super(context);
		loadStateBitmaps();
		initViews();
	}

	public ProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadStateBitmaps();
		initViews();
	}
	
	/**
	 * Static accessor for the listener recorded by setOnClickListener, since FrameLayout offers no
	 * public getter for it.
	 */
	public static OnClickListener getClickListener(ProgressButton progressButton){
		return progressButton.clickListener;
	}
	
	/**
	 * 加载资源
	 */
	private void loadStateBitmaps() {
		if (stateBitmaps == null) {
			stateBitmaps = new Bitmap[6];
			Resources res = getContext().getResources();

			for (int i = 0; i < 6; i++) {
				// Names run from dianjin_progress_state0 to dianjin_progress_state5 and are
				// resolved to drawable ids at run time through ResourceUtil.
				String btnName = String.format("dianjin_progress_state%d", i);
				int btnId = ResourceUtil.getDrawableId(getContext(), btnName);
				stateBitmaps[i] = BitmapFactory.decodeResource(res, btnId);
			}
		}
	}

	/**
	 * 释放资源
	 */
	private void releaseBitmaps() {
		if (stateBitmaps != null) {
			stateBitmaps = new Bitmap[6];
			for (int i = 0; i < 6; i++) {
				if (stateBitmaps[i] != null) {
					stateBitmaps[i].recycle();
				}
			}
			stateBitmaps = null;
		}
	}

	/**
	 * 组件初始化
	 */
	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());

		addView(inflater.inflate(
				ResourceUtil.getLayoutId(getContext(), "dianjin_progress_button"), null),
				new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
		
		progressText = (TextView) findViewById(ResourceUtil.getViewId(getContext(), "dianjin_progress_state_text"));
		actionButton = (ImageButton) findViewById(ResourceUtil.getViewId(getContext(), "dianjin_progress_state_img"));
		// Clicks on the inner image button go to a ButtonClickListener built with this view,
		// separate from any listener set on the whole view.
		actionButton.setOnClickListener(new ButtonClickListener(this));
		progressView = (RoundProgressView) findViewById(ResourceUtil.getViewId(getContext(), "dianjin_round_view"));
	}

	/**
	 * 获取进度值根据状态
	 */
	private String getText() {
		// Needs setStates to have run first, because adBean starts null. While downloading, the
		// label is the truncated percentage, e.g. a stored progress of 42 gives "42%"; any other
		// status shows that status's label, looked up by ordinal.
		if (adBean.appStatus == AppStatus.DOWNLOADING.ordinal()) {
			return (int) adBean.progress + "%";
		}

		return AppStatus.values()[adBean.appStatus].appStatusLable;
	}

	public AdBean getAdBean() {
		return adBean;
	}

	@Override
	protected void onDetachedFromWindow() {
		// The array is static, so releasing it here also empties it for other instances; setStates
		// reloads it on their next update.
		releaseBitmaps();
		super.onDetachedFromWindow();
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		// Recorded so getClickListener can return it later.
		clickListener = listener;
		super.setOnClickListener(listener);
	}

	/**
	 * 设置进度值
	 */
	public void setProgress(float progress) {
		// Only downloading and paused keep a value: 37.8 while downloading stores 37 in the bean
		// but draws 37.8 on the pie, while any other status resets both to 0.
		if (adBean.appStatus == AppStatus.DOWNLOADING.ordinal()
				|| adBean.appStatus == AppStatus.PAUSE.ordinal()) {
			adBean.progress = (int) progress;
			progressView.setProgress(progress);
		} else {
			adBean.progress = 0;
			progressView.setProgress(0);
		}

		progressText.setText(getText());
	}

	/**
	 * 设置进度文字颜色
	 */
	public void setProgressTextColor(int color) {
		progressText.setTextColor(color);
	}

	/**
	 * 设置进度按钮的状态
	 */
	public void setStates(AdBean adBean) {
		this.adBean = adBean;

		// Installed apps get a disabled action button.
		actionButton.setEnabled(adBean.appStatus != AppStatus.INSTALLED.ordinal());

		// 将位图资源置空回收后，再向控件添加背景时，已被回收的位图会重复加入而崩溃，因此重新加载位图并设置背景
		if (stateBitmaps == null || stateBitmaps[0] == null) {
			stateBitmaps = null;
			loadStateBitmaps();
		}

		// The status ordinal selects the state bitmap, so a status outside 0..5 would index past
		// the array.
		actionButton.setImageBitmap(stateBitmaps[adBean.appStatus]);
		// Re-applying the bean's own progress zeroes it unless the status is downloading or
		// paused, and refreshes the label.
		setProgress(adBean.progress);
		progressText.setText(getText());
	}
}
