/*
 * Draws a filled pie wedge over a background drawable, sweeping clockwise from the top in
 * proportion to a 0–100 progress value. setProgress stores the value and requests a redraw,
 * onLayout sizes the rectangle, and onDraw paints into it.
 */
package com.nd.dianjin.widget.progressbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.nd.dianjin.other.ResourceUtil;

/**
 * 环形进度条控件
 * 
 */
public class RoundProgressView extends View {
	private Paint paint = new Paint();

	private RectF bounds;
	private float progress;

	public RoundProgressView(Context context) {
		super(context);
		
		paint.setAntiAlias(true);
		paint.setColor(ResourceUtil.getColor(getContext(), "dianjin_more_reward_color"));
		setBackgroundDrawable(ResourceUtil.getDrawable(getContext(), "dianjin_progress_button_bg"));
	}

	public RoundProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);

		paint.setAntiAlias(true);
		paint.setColor(ResourceUtil.getColor(getContext(), "dianjin_more_reward_color"));
		setBackgroundDrawable(ResourceUtil.getDrawable(getContext(), "dianjin_progress_button_bg"));
	}

	private float progressToAngle(float progress) {
		// Maps percent to degrees, e.g. 25 gives 90 and 100 gives a full 360.
		return 360 * (progress / 100);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float progressAngle = progressToAngle(progress);
		// Start angle -90 is the top of the oval. With useCenter true the arc is closed through
		// the centre, so a filled wedge is drawn rather than an outline.
		canvas.drawArc(bounds, -90, progressAngle, true, paint);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Recomputed on every layout so the wedge follows the view's size; the -1 keeps the right
		// and bottom edges inside the view.
		bounds = new RectF(0, 0, getWidth() - 1, getHeight() - 1);
	}

	/**
	 * 设置进度
	 */
	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}
}
