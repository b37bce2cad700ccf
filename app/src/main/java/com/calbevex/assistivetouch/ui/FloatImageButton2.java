/*
 * Makes a floating button that lives in its own WindowManager window, follows the finger while
 * dragged and, after release, animates toward a screen edge. onTouchEvent records the last two raw
 * finger positions and toggles the selected state, then hands every event to a GestureDetector.
 * The detector's listener moves the window on scroll and passes taps, double taps and long presses
 * to optional listeners. The onScroll flag links dragging and release: the listener sets it and
 * ACTION_UP clears it before starting the edge animation. Animations run on background threads
 * that post each window position as a Message to handler, which applies it with updateViewLayout
 * on the handler's thread.
 */
package com.calbevex.assistivetouch.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

public class FloatImageButton2 extends ImageButton {
	/**
	 * Pixel step per frame for the left and right bounce in the two-argument adjustLocation, and
	 * the divisor in its round-up check on the frame count.
	 */
	private final static int DISTANCE_EVERY_FRAME = 30;// 每一帧的"动画"移动的像素距离
	/**
	 * Public, and used as the per-frame vertical step for both the up and down bounce in the
	 * two-argument adjustLocation.
	 */
	public final static int TOOL_BAR_HIGH = 30;// 向下悬停时露出的高度

	private WindowManager wm;

	private float prevRawX;// 前一次move时距离屏幕最左边的距离
	private float prevRawY;// 前一次move时距离屏幕最上边的距离

	private float lastRawX;// 最后一次move时距离屏幕最左边的距离
	private float lastRawY;// 最后一次move时距离屏幕最上边的距离

	private GestureDetector gestureDetector;

	private OnSingleTapConfirmedListener onSingleTapConfirmedListener;

	private OnLongPressedListener onLongPressedListener;

	private OnDoubleTapListener onDoubleTapListener;

	/**
	 * 当前是否处于scroll状态。除了scroll状态，touch起始点和结束点都不必做调整
	 */
	private boolean onScroll = false;

	public FloatImageButton2(Context context) {
		super(context);
		init(context);
	}

	public FloatImageButton2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FloatImageButton2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Every constructor calls this, because all touch and animation paths use wm and
	 * gestureDetector.
	 */
	private void init(Context context) {
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		gestureDetector = new GestureDetector(context, new OnGestureListener());
	}

	/**
	 * The method records its own state first and then always returns the detector's result, so the
	 * detector sees DOWN, MOVE and UP, which it needs to tell scrolls from taps.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setSelected(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// The old last position moves into prev before being overwritten, so on ACTION_UP the
			// pair describes the final move step, not the whole drag.
			prevRawX = lastRawX;
			prevRawY = lastRawY;
			lastRawX = event.getRawX();
			lastRawY = event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			setSelected(false);
			// Only a drag that actually moved the window starts the edge animation; a tap leaves
			// the position alone.
			if (onScroll) {// 处于scroll状态了，抬起后要移动到屏幕边缘
				onScroll = false;

				DisplayMetrics dm = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(dm);
				int screenWidth = dm.widthPixels;
				int screenHiehgt = dm.heightPixels;

				int hDirection;
				// Direction comes from the final move step, e.g. prev 300 and last 320 give 1
				// (right); equal values fall back to the screen half, so 500 on a 1080-wide screen
				// is not past 540 and gives -1.
				if (lastRawX - prevRawX > 0) {
					hDirection = 1;
				} else if (lastRawX - prevRawX < 0) {
					hDirection = -1;
				} else {// 手指没有显著移动的距离
					if (lastRawX > screenWidth / 2) {
						hDirection = 1;
					} else {
						hDirection = -1;
					}
				}

				int vDirection;
				// Same rule vertically: a downward last step gives 1, and with no vertical change
				// the half of the screen the finger is in decides.
				if (lastRawY - prevRawY > 0) {
					vDirection = 1;
				} else if (lastRawY - prevRawY < 0) {
					vDirection = -1;
				} else {
					if (lastRawY > screenHiehgt / 2) {
						vDirection = 1;
					} else {
						vDirection = -1;
					}
				}

				// The UP event's raw point is where the animation starts; the two directions only
				// pick which edge coordinates it heads for.
				adjustLocation((int) event.getRawX(), (int) event.getRawY(), hDirection, vDirection);
			}

			break;
		}

		return gestureDetector.onTouchEvent(event);
	}

	// 按方向动画移动到屏幕边缘
	private void adjustLocation(final int rawX, final int rawY, final int hDirection, final int vDirection) {
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHiehgt = dm.heightPixels;

		// 各个方向指向的轴点
		int ttX = 0, ttY = 0;
		if (hDirection == 1) {// 向右，指向右边的x轴
			ttX = screenWidth;
		} else if (hDirection == -1) {// 向左，指向左边的x轴
			ttX = 0;
		}

		if (vDirection == 1) {// 向下，指向下边的y轴
			ttY = screenHiehgt;
		} else if (hDirection == -1) {// 向上，指向上边的y轴
			ttY = 0;
		}
		// Final copies, so the anonymous Thread can capture the chosen targets.
		final int tX = ttX;
		final int tY = ttY;

		new Thread() {
			@Override
			public void run() {
				// Integer division truncates, e.g. rawX 310 toward tX 1080 gives -(-770/20) = 38
				// px per frame, so frame 20 reaches 1070 and frame 21 reaches 1108.
				int xSpeed = -((rawX - tX) / 20);// move是10ms一次，约200ms移动到目标
				int ySpeed = -((rawY - tY) / 20);

				// Subtracting half the size horizontally and the whole size vertically turns the
				// finger point into the window's top-left, the same mapping onScroll uses while
				// dragging.
				int floatButtonSize = FloatImageButton2.this.getLayoutParams().width;// width == height

				for (int i = 1; i <= 21; i++) {
					int x = rawX + xSpeed * i - floatButtonSize / 2;
					int y = rawY + ySpeed * i - floatButtonSize;

					// Each frame goes to handler rather than being applied here, so
					// updateViewLayout runs on the handler's thread and not on this animation
					// thread.
					Message message = handler.obtainMessage();
					message.arg1 = x;
					message.arg2 = y;
					message.sendToTarget();

					try {
						// An interrupt is only printed; the loop goes on and still posts every
						// remaining frame.
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		}.start();

	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the view. It
	 * writes each frame into the view's own LayoutParams object; an exception from
	 * updateViewLayout is printed and that frame is dropped.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int x = msg.arg1;
			int y = msg.arg2;

			WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
			layoutParams.x = x;
			layoutParams.y = y;

			try {
				wm.updateViewLayout(FloatImageButton2.this, layoutParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// 计算规则：以移动后距离屏幕四边最近的一边为弹回方向
	private void adjustLocation(final int x, final int y) {
		// Display metrics, edge distances and all frame posting run on this new thread, with
		// frames 20 ms apart.
		new Thread() {

			@Override
			public void run() {
				DisplayMetrics dm = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(dm);
				int screenWidth = dm.widthPixels;
				int screenHiehgt = dm.heightPixels;

				int floatButtonSize = getLayoutParams().width;// width == height

				// Distances are measured from the finger point (button centre, bottom edge), e.g.
				// on 1080x1920 with size 100, x 200 and y 900 give top 800, bottom 920, left 150
				// and right 830.
				int yFromTop = y - floatButtonSize;
				int yFromBottom = screenHiehgt - y - floatButtonSize;
				
				int xFromLeft = x - floatButtonSize / 2;
				int xFromRight = screenWidth - x - floatButtonSize / 2;
				
				int[] arr = new int[] { yFromTop, yFromBottom,
						xFromLeft, xFromRight };

				// A strict less-than keeps the first minimum, so ties favour top, then bottom,
				// left and right in that order; the example above picks left (index 2).
				int smallestIndex = 0;// 最小值下标
				for (int i = 1; i < arr.length; i++) {
					if (arr[i] < arr[smallestIndex]) {
						smallestIndex = i;
					}
				}

				switch (smallestIndex) {
				case 0:// 向上弹
					// Rounds up, e.g. yFromTop 95 gives 3 frames plus one for the remainder 5,
					// i.e. 4 frames of 30 px; a negative distance gives no frames.
					int count = yFromTop / TOOL_BAR_HIGH;
					if (yFromTop % DISTANCE_EVERY_FRAME > 0) {
						count++;
					}
					for (int i = 1; i <= count; i++) {
						int xb = x - floatButtonSize / 2;
						// Each frame lifts the window one step further from the top-left that
						// matches the released finger point.
						int yb = y - i * TOOL_BAR_HIGH - floatButtonSize;

						Message message = handler.obtainMessage();
						message.arg1 = xb;
						message.arg2 = yb;
						message.sendToTarget();
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}

					break;
				case 1:// 向下弹(控件依然保留了一点点)
					count = yFromBottom / TOOL_BAR_HIGH;
					if (yFromTop % DISTANCE_EVERY_FRAME > 0) {
						count++;
					}
					for (int i = 1; i <= count; i++) {
						int xb = x - floatButtonSize / 2;
						int yb = y + i * TOOL_BAR_HIGH;

						Message message = handler.obtainMessage();
						message.arg1 = xb;
						message.arg2 = yb;
						message.sendToTarget();
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
					break;
				case 2:// 向左弹
					count = xFromLeft / DISTANCE_EVERY_FRAME;
					if (yFromTop % DISTANCE_EVERY_FRAME > 0) {
						count++;
					}
					for (int i = 1; i <= count; i++) {
						// The window moves left one step per frame while its y stays where the
						// drag left it.
						int xb = x - floatButtonSize / 2 - i * DISTANCE_EVERY_FRAME;
						int yb = y - floatButtonSize;

						Message message = handler.obtainMessage();
						message.arg1 = xb;
						message.arg2 = yb;
						message.sendToTarget();
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
					break;
				case 3:// 向右弹(控件依然保留了一点点)
					count = xFromRight / DISTANCE_EVERY_FRAME;
					if (yFromTop % DISTANCE_EVERY_FRAME > 0) {
						count++;
					}
					for (int i = 1; i <= count; i++) {
						// Mirror of the left case: x grows one step per frame, and y is unchanged.
						int xb = x - floatButtonSize / 2 + i * DISTANCE_EVERY_FRAME;
						int yb = y - floatButtonSize;

						Message message = handler.obtainMessage();
						message.arg1 = xb;
						message.arg2 = yb;
						message.sendToTarget();
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
					break;
				default:
					break;
				}

			}
		}.start();
	}

	/**
	 * The window's current top-left corner picks the nearer half of the new screen. The edge
	 * animation starts from the finger point that corner stands for (the button's horizontal
	 * centre and bottom edge), as adjustLocation takes it.
	 */
	public void configurationChanged(Configuration newConfig) {

		// 当前控制的这个view当前处于的位置
		WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
		// The window's current top-left, as last set by onScroll or by a handler frame.
		int x = layoutParams.x;
		int y = layoutParams.y;

		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHiehgt = dm.heightPixels;

		int hDirection;
		// Corner against half the new width, e.g. x 1000 on a 1920-wide screen is past 960, so the
		// button heads right.
		if (x > screenWidth / 2) {// 靠右
			hDirection = 1;
		} else {// 靠左
			hDirection = -1;
		}

		int vDirection;
		if (y > screenHiehgt / 2) {// 向下
			vDirection = 1;
		} else {// 向上
			vDirection = -1;
		}

		adjustLocation(x + layoutParams.width / 2, y + layoutParams.height, hDirection, vDirection);

	}

	public OnSingleTapConfirmedListener getOnSingleTapConfirmedListener() {
		return onSingleTapConfirmedListener;
	}

	/**
	 * With null, onSingleTapConfirmed falls back to the default handling and does not report the
	 * tap as consumed.
	 */
	public void setOnSingleTapConfirmedListener(OnSingleTapConfirmedListener onSingleTapConfirmedListener) {
		this.onSingleTapConfirmedListener = onSingleTapConfirmedListener;
	}

	/**
	 * Reads the listener fields when each gesture fires, so the setters take effect without
	 * rebuilding the detector.
	 */
	private class OnGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			boolean b;
			// Returns true only when a listener handled the tap.
			if (onSingleTapConfirmedListener != null) {
				onSingleTapConfirmedListener.onSingleTapConfirmed(FloatImageButton2.this);
				b = true;
			} else {
				b = super.onSingleTapConfirmed(e);
			}
			return b;
		}

		/**
		 * Sent when a long press occurs. Note that this is before the pointer
		 * is lifted
		 * 
		 * @param e
		 *            The initial on down motion event that started the longpress
		 */
		@Override
		public void onLongPress(MotionEvent e) {
			// With no listener set, a long press does nothing.
			if (onLongPressedListener != null) {
				onLongPressedListener.onLongPressed(e);
			}
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			boolean b;
			if (onDoubleTapListener != null) {
				onDoubleTapListener.onDoubleTap(e);
				b = true;
			} else {
				b = super.onDoubleTap(e);
			}
			return b;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) FloatImageButton2.this
					.getLayoutParams();
			// Places the window so the finger sits at the horizontal centre of its bottom edge,
			// using e2's absolute raw position and not the distance deltas.
			layoutParams.x = (int) (e2.getRawX() - layoutParams.width / 2);
			layoutParams.y = (int) (e2.getRawY() - layoutParams.height);

			try {
				wm.updateViewLayout(FloatImageButton2.this, layoutParams);
				// Set only after the update succeeds, so a failed move does not start the edge
				// animation on release.
				onScroll = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * Single-tap listeners get the button itself; the long-press and double-tap listeners get the
	 * MotionEvent.
	 */
	public static interface OnSingleTapConfirmedListener {
		public abstract void onSingleTapConfirmed(View v);
	}

	public static interface OnLongPressedListener {
		public abstract void onLongPressed(MotionEvent e);
	}

	public static interface OnDoubleTapListener {
		public abstract void onDoubleTap(MotionEvent e);
	}

	public OnLongPressedListener getOnLongPressedListener() {
		return onLongPressedListener;
	}

	/**
	 * The gesture listener reads this when a long press fires.
	 */
	public void setOnLongPressedListener(OnLongPressedListener onLongPressedListener) {
		this.onLongPressedListener = onLongPressedListener;
	}

	public void setOnDoubleTapListener(OnDoubleTapListener onDoubleTapListener) {
		this.onDoubleTapListener = onDoubleTapListener;
	}

}
