/*
 * Runs the same ripple-and-delay scheme in a RelativeLayout, with these differences. Only
 * clickable children count as hits. A child whose content description is "disable_ripple_tag" gets
 * no ripple and no delay. The circle keeps one alpha and its radius is the plain distance to the
 * farthest corner. ACTION_CANCEL cuts the animation short, and the release is held for 1.5 times
 * rippleDuration. dispatchTouchEvent sets the ripple fields on DOWN, dispatchDraw reads them one
 * frame at a time, and PendingTouchTask replays the held release while touchConsumed blocks input.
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
import android.widget.RelativeLayout;

import com.calbevex.assistivetouch.AttrIds;

import java.util.List;

public class RelativeRippleLayout extends RelativeLayout
{
	/**
	 * While true, every event is swallowed. It is set when a release is held back and cleared by
	 * PendingTouchTask after the replay.
	 */
	public boolean touchConsumed=false;
	private PendingTouchTask pendingTouch=new PendingTouchTask();
	private float maxRadius = 0f;
	private Paint paint;
	private float centerX = -1, centerY = -1;
	private int rippleColor = getResources().getColor(android.R.color.darker_gray);

	private View touchedView;
	private int drawStep = 0;
	/**
	 * Milliseconds between frames, which is also how much progress each drawStep adds.
	 */
	private int frameDelay = 34;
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

	public RelativeRippleLayout(Context context) {
		this(context, null);
	}

	public RelativeRippleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public RelativeRippleLayout(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs){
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
		// Alpha is set only here, so every frame draws at maxAlpha.
		paint.setAlpha(maxAlpha);
		setWillNotDraw(false);
	}
	
	private static boolean isPointInView(View v, int x, int y) {
		if(v == null)
			return false;
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		int vX = location[0], vY = location[1];
		int dW = v.getMeasuredWidth(), dH = v.getMeasuredHeight();
		// Besides the inclusive screen-rectangle test, a view that is not clickable never counts
		// as a hit.
		return v.isClickable() && !(y < vY || y > vY + dH || x < vX || x > vX + dW);
	}

	/**
	 * Set by ACTION_CANCEL so the next dispatchDraw ends the ripple at once. It is cleared on DOWN
	 * and when the ripple ends.
	 */
	boolean cancelled = false;
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (touchConsumed)
			return true;
		final boolean res;
		final int x=(int)ev.getRawX();
		final int y=(int)ev.getRawY();
		final int action=ev.getAction();
		float touchX, touchY;
		if(action==MotionEvent.ACTION_DOWN){
			cancelled = false;
			pendingTouch.consumed=false;
			
			if(!rippling){
				View hitView = null;
				List<View> touchables = getTouchables();
				for(View child : touchables)
					if(isPointInView(child, x, y)) {
						hitView = child;
						break;
					}
				if(hitView != null && hitView.isEnabled() && hitView.isClickable()) {
					touchedView=hitView;
					// An opted-out child still becomes touchedView, so its later UP also sees
					// isRippleEnabled false and passes through without delay.
					if(!isRippleEnabled())
						return super.dispatchTouchEvent(ev);
					touchWidth = touchedView.getWidth();
					touchHeight = touchedView.getHeight();
					int[] location = new int[2];	
					this.getLocationOnScreen(location);
					int[] childLocation = new int[2];
					touchedView.getLocationOnScreen(childLocation);
					// The difference of two screen positions puts the child's bounds in this
					// layout's space, matching ev.getX and ev.getY.
					rippleLeft = childLocation[0] - location[0];
					rippleTop = childLocation[1] - location[1];
					rippleRight = rippleLeft + touchedView.getMeasuredWidth();
					rippleBottom = rippleTop + touchedView.getMeasuredHeight();

					touchX = ev.getX();
					touchY = ev.getY();

					if(touchedView.isEnabled() && !rippling){
						if(scaleOnTouch){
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

						// The distance from the touch to the child's farthest corner. For bounds
						// 0..120 by 0..90 and a touch at (30,30), it is sqrt(90²+60²) ≈ 108.2.
						maxRadius = (float)Math.sqrt(Math.pow(Math.max(deltaLeft, deltaRight), 2) 
								+ Math.pow(Math.max(deltaTop, deltaBottom), 2));
						if(centerOnView){
							centerX = rippleLeft + touchedView.getWidth()/2;
							centerY = rippleTop + touchedView.getHeight()/2;
						} else {
							centerX = touchX;
							centerY = touchY;
						}
						rippling= true;
					}

					postInvalidateDelayed(frameDelay, rippleLeft, rippleTop, rippleRight, rippleBottom);
				}
			}	
			res=super.dispatchTouchEvent(ev);
		}
		else if(action==MotionEvent.ACTION_UP){
			// Three checks in turn hand the UP on at once: no child or an opted-out child, a
			// release already replayed, or a release outside the child.
			if(!isRippleEnabled())
				return super.dispatchTouchEvent(ev);
			if(pendingTouch.consumed) 
				return super.dispatchTouchEvent(ev);	
			if(!isPointInView(touchedView, (int)ev.getRawX(), (int)ev.getRawY()))
				return super.dispatchTouchEvent(ev);

			// hold the release back until the ripple has played
			pendingTouch.event=MotionEvent.obtain(ev);
			touchConsumed=true;
			// The release is held for 1.5 times the duration, 420 ms with the defaults.
			postDelayed(pendingTouch, (long) (rippleDuration*1.5));
			res=true;
		} else if(action==MotionEvent.ACTION_CANCEL){
			cancelled = true;
			res=super.dispatchTouchEvent(ev);
		}		
		else {
			res=super.dispatchTouchEvent(ev);
		}
		return res;
	}
	
	/**
	 * Returns false when no child has been hit yet or when the hit child's content description is
	 * exactly "disable_ripple_tag". Both the touch path and the draw path use it.
	 */
	private boolean isRippleEnabled() {
		boolean res = true;
		if(touchedView != null){
			CharSequence tag = touchedView.getContentDescription();
			if(tag != null && "disable_ripple_tag".equals(tag.toString()))
				res = false;
		} else 
			res = false;
		return res;
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {	
		super.dispatchDraw(canvas);
		// Because this runs on every draw, an opted-out touchedView shows no circle even while
		// rippling is true.
		if(!isRippleEnabled()) return ;
		if(isInEditMode()) return ;
		if(!rippling || touchedView == null)
			return ;
		// With 280 and 34, steps 0 to 9 draw; step 9 is 306 ms, 26 past the end but less than one
		// frame. Step 10 is 60 past and stops. With frameDelay 10, the equality stops at step 28,
		// so step 28 is never drawn.
		if(cancelled || (drawStep*frameDelay - rippleDuration >= frameDelay) || rippleDuration == drawStep*frameDelay){
			rippling = false;
			drawStep = 0;
			postInvalidateDelayed(frameDelay, rippleLeft, rippleTop, rippleRight, rippleBottom);
			cancelled = false;
		} else {
			// Each drawn frame schedules the next one, keeping the loop going until the end
			// branch.
			postInvalidateDelayed(frameDelay, rippleLeft, rippleTop, rippleRight, rippleBottom);
			canvas.save();
			canvas.clipRect(rippleLeft, rippleTop, rippleRight, rippleBottom);
			canvas.drawCircle(centerX, centerY, maxRadius * (((float)drawStep*(float)frameDelay) / (float)rippleDuration), paint);		
			canvas.restore();
			drawStep++;
		}
	}
	
	/**
	 * Sends the saved release to RelativeLayout's dispatch, bypassing this override so it is not
	 * held back again. It then recycles the copy and reopens input.
	 */
	private class PendingTouchTask implements Runnable {
		public MotionEvent event;
		public boolean consumed = false;
		@Override
		public void run() {
			RelativeRippleLayout.super.dispatchTouchEvent(event);
			event.recycle();
			consumed=true;
			touchConsumed=false;
		}
	}
}
