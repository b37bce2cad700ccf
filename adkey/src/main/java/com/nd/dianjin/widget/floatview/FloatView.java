/*
 * Shows a 72-dip image as its own overlay window through the WindowManager, lets the user drag it,
 * and on release pushes it to the left or right screen edge. The spot is stored in shared
 * preferences, so the next instance starts there. The constructor builds the layout params from
 * the stored position, and addToWindow must run before any touch or setPosition call, because
 * those update a view the window manager must already hold. onTouchEvent records the grab offset
 * on down, moves the window on each move, and on up snaps, maybe clicks, and saves.
 */
package com.nd.dianjin.widget.floatview;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nd.dianjin.other.DensityUtil;

public class FloatView extends ImageView {

	private Context appContext;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;

	// Touch offset within the view and absolute touch position
	private Point touchOffset = new Point();
	/**
	 * Raw touch point at ACTION_DOWN, compared with the release point to tell a tap from a drag.
	 */
	private Point downPosition = new Point();
	/**
	 * Latest raw touch point, with y shifted up by the visible frame's top so it matches window
	 * coordinates.
	 */
	private Point currentPosition = new Point();

	public FloatView(Context context) {
		super(context);

		appContext = context.getApplicationContext();
		windowManager = (WindowManager) appContext
				.getSystemService(Context.WINDOW_SERVICE);

		initLayoutParams();
	}

	private void initLayoutParams() {
		layoutParams = new WindowManager.LayoutParams();
		// TYPE_PHONE makes this a system-level window; the flags keep it from taking key focus and
		// let touches outside its square pass to the windows below.
		layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		layoutParams.format = PixelFormat.RGBA_8888;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		// Top-left gravity makes x and y absolute offsets from the screen's top-left corner, which
		// the drag math relies on.
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

		Point point = getPosition();
		layoutParams.x = point.x;
		layoutParams.y = point.y;

		layoutParams.width = DensityUtil.dipToPx(appContext, 72.0F);
		layoutParams.height = DensityUtil.dipToPx(appContext, 72.0F);
	}

	private void handleClick() {
		// Movement under 5 pixels on both axes counts as a tap; down at (100,200) and up at
		// (103,198) clicks, up at (106,200) does not.
		if (Math.abs(currentPosition.x - downPosition.x) < 5
				&& Math.abs(currentPosition.y - downPosition.y) < 5) {
			this.performClick();
		}
	}

	private void savePosition() {
		SharedPreferences sharedPreferences = getContext()
				.getSharedPreferences("flowview_share", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putInt("key_start_x", layoutParams.x);
		editor.putInt("key_start_y", layoutParams.y);
		editor.commit();
	}

	private void snapToEdge() {
		int screenWidth = getScreenWidth();
		// Decides by the view's left edge, not the finger: with a 1080-pixel screen and the grab
		// 30 pixels into the view, a release at x=570 gives 540, which is not above 540, so x
		// becomes 0.
		if (currentPosition.x - touchOffset.x > screenWidth / 2) {
			layoutParams.x = screenWidth;
		} else {
			layoutParams.x = 0;
		}
		windowManager.updateViewLayout(this, layoutParams);
	}

	private void updateDragPosition() {
		// Subtracting the grab offset keeps the same point of the image under the finger instead
		// of jumping its corner there.
		layoutParams.x = currentPosition.x - touchOffset.x;
		layoutParams.y = currentPosition.y - touchOffset.y;
		windowManager.updateViewLayout(this, layoutParams);
	}

	private Point getPosition() {
		Point point = new Point();
		SharedPreferences sharedPreferences = getContext()
				.getSharedPreferences("flowview_share", Context.MODE_PRIVATE);

		point.x = sharedPreferences.getInt("key_start_x", 0);
		// With nothing saved, x defaults to 0 and y to the display height.
		point.y = sharedPreferences.getInt("key_start_y",
				getScreenHeight());

		return point;
	}

	private int getScreenHeight() {
		// Returns 0 when no window manager was obtained.
		return windowManager == null ? 0 : windowManager.getDefaultDisplay()
				.getHeight();
	}

	private int getScreenWidth() {
		return windowManager == null ? 0 : windowManager.getDefaultDisplay()
				.getWidth();
	}

	public void addToWindow() {
		windowManager.addView(this, layoutParams);
	}

	public void removeFromWindow() {
		// Exceptions from removeView, such as for a view that was never added, are printed and
		// swallowed.
		try {
			if (windowManager != null) windowManager.removeView(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//Return the visible frame of the window
		Rect rect = new Rect();
		this.getWindowVisibleDisplayFrame(rect);

		currentPosition.x = (int) event.getRawX();
		// The visible frame's top is subtracted so raw screen y lines up with the window's y.
		currentPosition.y = (int) event.getRawY() - rect.top;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// getX and getY are relative to this view, giving the grab offset used by every later
			// move.
			touchOffset.x = (int) event.getX();
			touchOffset.y = (int) event.getY();

			downPosition.x = currentPosition.x;
			downPosition.y = currentPosition.y;
			break;
		case MotionEvent.ACTION_MOVE:
			updateDragPosition();
			break;
		case MotionEvent.ACTION_UP:
			// Snapping moves the window, but handleClick compares only the stored down and current
			// points, so the snap does not affect tap detection; savePosition then stores the
			// snapped x.
			snapToEdge();
			handleClick();
			this.postInvalidate();
			savePosition();
		default:
			break;
		}

		return true;
	}

	public void setPosition(int x, int y) {
		int screenWidth = getScreenWidth();
		// As in snapToEdge, x only chooses a side: any x above half the width goes right,
		// otherwise left, while y is used as given.
		if (x > screenWidth / 2) {
			layoutParams.x = screenWidth;
		} else {
			layoutParams.x = 0;
		}

		layoutParams.y = y;
		windowManager.updateViewLayout(this, layoutParams);
	}
}
