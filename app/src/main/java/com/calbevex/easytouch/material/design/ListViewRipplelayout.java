/*
 * Draws a growing, fading circle over the touched child of a grid and holds back that child's
 * release so the ripple can play first. On ACTION_DOWN, dispatchTouchEvent finds the hit child. It
 * stores the child's bounds and the circle's centre and radius in fields, then starts the frame
 * loop. dispatchDraw draws one frame per call and schedules the next until the duration runs out.
 * On an ACTION_UP inside the same child, a copy of the event goes to PendingTouchTask after
 * rippleDuration, and touchConsumed drops every event in between.
 */
package com.calbevex.easytouch.material.design;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.GridView;

import com.calbevex.assistivetouch.AttrIds;

import java.util.List;

public class ListViewRipplelayout extends GridView
{
	/**
	 * While true, every incoming event is swallowed. It is set when a release is held back and
	 * cleared by PendingTouchTask once the copy has been delivered.
	 */
	public boolean touchConsumed=false;
	private PendingTouchTask pendingTouch=new PendingTouchTask();
	private float maxRadius = 0f;
	private Paint paint;
	/**
	 * Circle centre in this layout's coordinates, -1 until the first ripple.
	 */
	private float centerX = -1, centerY = -1;
	private int rippleColor = getResources().getColor(android.R.color.background_dark);

	private View touchedView;
	/**
	 * Frame counter: frame n shows drawStep*frameDelay ms of progress, and it goes back to 0 when
	 * the ripple ends.
	 */
	private int drawStep = 0;
	private int frameDelay = 10;
	private int maxAlpha = 90;
	private int rippleDuration = 280;
	private int touchWidth;
	private int touchHeight;

	private int rippleLeft;
	private int rippleTop;
	private int rippleRight;
	private int rippleBottom;
	
	private boolean scaleOnTouch = false;
	private boolean centerOnView = false;
	private boolean rippling= false;
	private float scaleFactor;
	private int animDuration;

	public ListViewRipplelayout(Context context) {
		this(context, null);
	}

	public ListViewRipplelayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public ListViewRipplelayout(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs){
		// Each index is a position in the AttrIds.RIPPLE_LAYOUT array. With null attrs, as from
		// the one-argument constructor, every value falls back to its default.
		TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.RIPPLE_LAYOUT);
		rippleColor = a.getColor(4, rippleColor);
		centerOnView = a.getBoolean(5, false);
		rippleDuration = a.getInteger(2, rippleDuration);
		frameDelay = a.getInteger(1, frameDelay);
		maxAlpha = a.getInteger(0, maxAlpha);
		scaleOnTouch = a.getBoolean(6, false);
		scaleFactor = a.getFloat(8, 1.03f);
		animDuration = a.getInt(3, 200);
		a.recycle();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(rippleColor);
		setWillNotDraw(false);
	}
	
	/**
	 * Hit test in screen coordinates with inclusive edges, so a 100-wide view at screen x 40
	 * matches x from 40 to 140. A null view counts as a miss.
	 */
	private static boolean isPointInView(View v, int x, int y) {
		if(v == null)
			return false;
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		int vX = location[0], vY = location[1];
		int dW = v.getMeasuredWidth(), dH = v.getMeasuredHeight();
		return !(y < vY || y > vY + dH || x < vX || x > vX + dW);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (touchConsumed)
			return true;
		final boolean res;
		final int x=(int)ev.getRawX();
		final int y=(int)ev.getRawY();
		final int action=ev.getAction();
		float touchX, touchY;
		// A new gesture resets consumed so that its release can be held back again.
		if(action==MotionEvent.ACTION_DOWN){
			pendingTouch.consumed=false;	
			// A DOWN during a running ripple skips the hit test, so the earlier ripple's
			// touchedView and bounds stay as they were.
			if(!rippling){
				View hitView = null;
				List<View> touchables = getTouchables();
				// The first touchable in getTouchables order whose screen rectangle holds the raw
				// point wins.
				for(View child : touchables)
					if(isPointInView(child, x, y)) {
						hitView = child;
						break;
					}
				if(hitView != null && hitView.isEnabled()) {
					touchedView=hitView;
					touchWidth = touchedView.getWidth();
					touchHeight = touchedView.getHeight();
					int[] location = new int[2];	
					this.getLocationOnScreen(location);
					int[] childLocation = new int[2];
					touchedView.getLocationOnScreen(childLocation);
					// Both positions are screen positions, so their difference gives the child's
					// bounds in this layout's space, the same space as ev.getX and ev.getY.
					rippleLeft = childLocation[0] - location[0];
					rippleTop = childLocation[1] - location[1];
					rippleRight = rippleLeft + touchedView.getMeasuredWidth();
					rippleBottom = rippleTop + touchedView.getMeasuredHeight();

					touchX = ev.getX();
					touchY = ev.getY();

					if(touchedView.isEnabled() && !rippling){
						if(scaleOnTouch){
							// Grows the child by scaleFactor around its centre, then plays back to
							// normal size because of REVERSE with one repeat, taking
							// 2*animDuration in all.
							ScaleAnimation sa = new ScaleAnimation(1.0f, scaleFactor, 1.0f, scaleFactor, 
									Animation.RELATIVE_TO_SELF, .5f, 
									Animation.RELATIVE_TO_SELF, .5f);
							sa.setDuration(animDuration);
							sa.setRepeatMode(Animation.REVERSE);
							sa.setRepeatCount(1);
							touchedView.startAnimation(sa);
						}

						float deltaLeft = (touchX - rippleLeft);
						float deltaTop = (touchY - rippleTop);
						float deltaRight = (touchX - rippleRight);
						float deltaBottom = (touchY - rippleBottom);

						deltaLeft = Math.abs(deltaLeft);
						deltaTop = Math.abs(deltaTop);
						deltaRight = Math.abs(deltaRight);
						deltaBottom = Math.abs(deltaBottom);

						// The distance to the farthest corner, times 4/3. For bounds 0..120 by
						// 0..90 and a touch at (30,30), the largest deltas are 90 and 60, so the
						// distance is sqrt(11700) ≈ 108.2 and the radius ≈ 144.3.
						maxRadius = (float)Math.sqrt(Math.pow(Math.max(deltaLeft, deltaRight), 2) 
								+ Math.pow(Math.max(deltaTop, deltaBottom), 2)) * 4f/3f;
						if(centerOnView){
							centerX = rippleLeft + touchedView.getWidth()/2;
							centerY = rippleTop + touchedView.getHeight()/2;
						} else {
							centerX = touchX;
							centerY = touchY;
						}
						rippling= true;
					}

					// Starts the frame loop, invalidating only the child's rectangle.
					postInvalidateDelayed(frameDelay, rippleLeft, rippleTop, rippleRight, rippleBottom);
				}
			}	
			res=super.dispatchTouchEvent(ev);
		}
		else if(action==MotionEvent.ACTION_UP){
			if(pendingTouch.consumed) 
				return super.dispatchTouchEvent(ev);	
			// A release outside the touched child, or with no child, passes straight through
			// without delay.
			if(!isPointInView(touchedView, (int)ev.getRawX(), (int)ev.getRawY()))
				return super.dispatchTouchEvent(ev);
			// hold the release back until the ripple has played
			pendingTouch.event=MotionEvent.obtain(ev);
			// Until the task runs, the early return at the top drops every event, including MOVE
			// and a new DOWN.
			touchConsumed=true;
			postDelayed(pendingTouch, rippleDuration);
			res=true;
		}
		else {
			res=super.dispatchTouchEvent(ev);
		}
		return res;
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if(isInEditMode()) return ;
		if(!rippling || touchedView == null)
			return ;
		// With rippleDuration 280 and frameDelay 10, steps 0 to 28 draw (progress 0 to 1.0). Step
		// 29 (290 > 280) ends the ripple, and the extra invalidate repaints the area without a
		// circle.
		if(rippleDuration < drawStep*frameDelay){
			rippling = false;
			drawStep = 0;
			postInvalidateDelayed(frameDelay, rippleLeft, rippleTop, rippleRight, rippleBottom);
		} else {
			// Each drawn frame schedules the next one, so the loop runs until the end branch.
			postInvalidateDelayed(frameDelay, rippleLeft, rippleTop, rippleRight, rippleBottom);
			canvas.save();
			canvas.clipRect(rippleLeft, rippleTop, rippleRight, rippleBottom);
			canvas.drawCircle(centerX, centerY, maxRadius * (((float)drawStep*(float)frameDelay) / (float)rippleDuration), paint);		
			canvas.restore();
			// Alpha is set after drawing, so it applies to the next frame: after step 0 it is 90,
			// and after step 28 it is 0.
			paint.setAlpha((int) (maxAlpha - (maxAlpha) * (((float)drawStep*(float)frameDelay) / (float)rippleDuration)));
			drawStep++;
		}
	}
	
	/**
	 * Sends the saved release straight to GridView's dispatch, so this class's override does not
	 * hold it back again. It then recycles the copy and reopens input.
	 */
	private class PendingTouchTask implements Runnable {
		public MotionEvent event;
		public boolean consumed = false;
		@Override
		public void run() {
			ListViewRipplelayout.super.dispatchTouchEvent(event);
			event.recycle();
			consumed=true;
			touchConsumed=false;
		}
	}
}
