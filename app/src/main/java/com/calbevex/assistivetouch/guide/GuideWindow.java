/*
 * Shows a non-touchable overlay window for the boot guide, in which a pointer image fades in at a
 * given screen position. The overlay can later be moved to a new point, fade in again, and report
 * completion through `Callback`. The root view, window parameters and window manager are static,
 * so `show`, `hide` and the move listener all act on the one overlay created by the latest `show`.
 * `BootGuideView.isGuideShowing` is checked when showing, before adding the window and at each
 * move, and the overlay is torn down once it is false.
 */
package com.calbevex.assistivetouch.guide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.calbevex.assistivetouch.R;
import com.calbevex.easytouch.ui350.BootGuideView;
import com.calbevex.simpletools.common.log.Logger;

@SuppressLint("NewApi")
public class GuideWindow {
	private static final String TAG = GuideWindow.class.getSimpleName();

	private static GuideWindow instance;

	private GuideWindow() {
	}

	/**
	 * Lazily created without synchronization, so concurrent first calls could each build an
	 * instance.
	 */
	public static GuideWindow getInstance() {
		if (instance == null) {
			instance = new GuideWindow();
		}
		return instance;
	}

	static RelativeLayout rootLayout;
	ImageView pointImage;
	public ImageView handImage;
	public static WindowManager.LayoutParams layoutParams;
	static WindowManager windowManager;

	public RelativeLayout floatLayout;

	public interface Callback {
		void onFinished();
	}

	@SuppressLint({ "InflateParams", "NewApi" })
	public final void show(Context context, View view, int x, int y, final boolean isOpt, int duration, GuideController guideController) {
		// With the guide no longer showing, any overlay left from an earlier call is removed
		// instead of a new one being built.
		if (!BootGuideView.isGuideShowing) {
			hide();
			return;
		}

		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The fields set below override the constructor values: the format becomes `TRANSLUCENT`,
		// and `FLAG_NOT_TOUCHABLE` lets touches pass through to whatever lies under the overlay.
		layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSPARENT);
		layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		layoutParams.format = PixelFormat.TRANSLUCENT;
		layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

		// In opt mode the window wraps the pointer layout; otherwise it fills the screen and the
		// pointer is offset inside it.
		if (isOpt) {
			layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		} else {
			layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		rootLayout = (RelativeLayout) inflater.inflate(R.layout.ll_float, null);
		floatLayout = (RelativeLayout) inflater.inflate(R.layout.rl_float, null);

		// `setX`/`setY` exist only from API 11, so older devices position the layout with margins
		// instead. Both branches give the same offset: x=100 with a view width of 90 yields
		// 100+30=130.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			RelativeLayout.LayoutParams floatLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (!isOpt) {//手指触摸底部
				floatLayout.setX(x + view.getWidth() / 3);
				floatLayout.setY(y + view.getHeight() / 3);
			}

			rootLayout.addView(floatLayout, floatLayoutParams);
		} else {
			RelativeLayout.LayoutParams floatLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (!isOpt) {
				floatLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				floatLayoutParams.leftMargin = x + view.getWidth() / 3;
				floatLayoutParams.topMargin = y + view.getHeight() / 3;
			}

			rootLayout.addView(floatLayout, floatLayoutParams);
		}

		// The window origin is set to x,y in both modes, in addition to the offset applied inside
		// the full-screen layout.
		layoutParams.x = x;
		layoutParams.y = y;

		handImage = (ImageView) rootLayout.findViewById(R.id.iv_hand);

		pointImage = (ImageView) rootLayout.findViewById(R.id.iv_point);
		pointImage.setVisibility(View.VISIBLE);

		// The pointer fades from 0.1 to full alpha over the caller's duration. The listener is
		// attached right after `start()`, and its end callback still runs when the fade finishes.
		ObjectAnimator fadeIn = ObjectAnimator.ofFloat(pointImage, "alpha", 0.1f, 1f);
		fadeIn.setInterpolator(new AccelerateDecelerateInterpolator());
		fadeIn.setDuration(duration);
		fadeIn.start();
		fadeIn.addListener(new Animator.AnimatorListener() {
			public void onAnimationStart(Animator arg0) {
			}

			public void onAnimationRepeat(Animator arg0) {
			}

			public void onAnimationEnd(Animator arg0) {
				// After the first fade the pointer stays visible in opt mode and is removed from
				// layout otherwise.
				if (isOpt) {
					pointImage.setVisibility(View.VISIBLE);
				} else {
					pointImage.setVisibility(View.GONE);
				}
			}

			public void onAnimationCancel(Animator arg0) {
			};
		});

		if (BootGuideView.isGuideShowing) {
			rootLayout.setVisibility(View.VISIBLE);
			// Adds the freshly inflated `rootLayout`, the same static view that `hide` and the
			// move listener later remove or update.
			windowManager.addView(rootLayout, layoutParams);
		}
	}

	/**
	 * Uses `removeViewImmediate` and then clears `rootLayout`, so repeated calls do nothing; any
	 * exception from removal is logged.
	 */
	public final synchronized void hide() {
		try {
			if (windowManager != null) {
				if (rootLayout != null) {
					windowManager.removeViewImmediate(rootLayout);
					rootLayout = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logException(TAG, e);
		}
	}

	/**
	 * When the animation it listens to ends, moves the overlay to the stored x,y, runs a second
	 * fade and then notifies the callback.
	 */
	public class GuideWindowMoveListener implements Animator.AnimatorListener {
		final int x, y;
		final GuideWindow.Callback callback;

		public GuideWindowMoveListener(int x, int y, GuideWindow.Callback callback) {
			this.x = x;
			this.y = y;
			this.callback = callback;
		}

		@Override
		public void onAnimationStart(Animator arg0) {
		}

		@Override
		public void onAnimationRepeat(Animator arg0) {
		}

		@Override
		public void onAnimationEnd(Animator arg0) {

			// Rechecks the guide flag, so a guide that was closed during the animation tears down
			// the overlay and the callback is never called.
			if (!BootGuideView.isGuideShowing) {
				hide();
			} else {
				layoutParams.x = x;
				layoutParams.y = y;
				// Applies the new x,y to the window that is already attached; this step needs
				// `rootLayout` to be present in the window manager.
				windowManager.updateViewLayout(rootLayout, layoutParams);

				pointImage.setVisibility(View.VISIBLE);

				ObjectAnimator fadeIn = ObjectAnimator.ofFloat(pointImage, "alpha", 0.1f, 1f);
				// This second fade has a fixed length of 800 ms, unlike the caller-supplied
				// duration in `show`.
				fadeIn.setDuration(800);
				fadeIn.setInterpolator(new AccelerateDecelerateInterpolator());
				fadeIn.start();
				fadeIn.addListener(new Animator.AnimatorListener() {
					public void onAnimationStart(Animator arg0) {
					}

					public void onAnimationRepeat(Animator arg0) {
					}

					public void onAnimationEnd(Animator arg0) {
						pointImage.setVisibility(View.GONE);
						// The callback fires only after the second fade ends and the pointer is
						// hidden, and the callback must not be null.
						callback.onFinished();
					}

					public void onAnimationCancel(Animator arg0) {
					}
				});

			}
		}

		@Override
		public void onAnimationCancel(Animator arg0) {
		}
	};

}
