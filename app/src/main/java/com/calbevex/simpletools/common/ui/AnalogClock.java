/*
 * Draws a clock face with hour and minute hands that the user can drag to set a time, starting
 * from the current time. The constructor loads three drawables and reads the clock, onMeasure fits
 * the dial into the given bounds, and onDraw centres the dial and rotates each hand about the view
 * centre. A touch listener turns each touch point into an angle clockwise from twelve o'clock: a
 * press picks a hand, moves rotate it, and release lets it go. The angles, hour, minute and AM
 * flag are shared state that getHour and getMinute read back.
 */
package com.calbevex.simpletools.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.calbevex.simpletools.common.R;

public class AnalogClock extends View {
	private Context context;
	private Drawable dialDrawable;
	private Drawable hourHandDrawable;
	private Drawable minuteHandDrawable;
	private int dialWidth;
	private int dialHeight;
	/**
	 * Angles are in degrees clockwise from twelve o'clock, the same sense Canvas.rotate uses, so
	 * onDraw applies them directly.
	 */
	private float hourAngle;
	private float minuteAngle;
	/**
	 * Set when the view size changes and cleared by the next onDraw, which only then recomputes
	 * drawable bounds.
	 */
	private boolean boundsDirty;
	/**
	 * At most one of these two is set per press, because the hour test runs only if the minute
	 * test missed.
	 */
	private boolean minuteHandTouched;
	private boolean hourHandTouched;
	private float touchY;
	private float touchX;
	private OnTimeChangedListener onTimeChangedListener;
	/**
	 * Hour on a 12-hour dial, 0 to 11 after construction or a drag; getHour adds 12 when amMode is
	 * false.
	 */
	private int hour;
	private int minute;
	private boolean amMode = false;
	
	public AnalogClock(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		this.context = context;
		dialDrawable = this.context.getResources().getDrawable(R.drawable.clock_dial_big);
		hourHandDrawable = this.context.getResources().getDrawable(R.drawable.clock_hand_hour_big);
		minuteHandDrawable = this.context.getResources().getDrawable(R.drawable.clock_hand_minute_big);
		dialWidth = dialDrawable.getIntrinsicWidth();
		dialHeight = dialDrawable.getIntrinsicHeight();
		
		// The touch listener returns false, so the view's own touch handling also gets each event;
		// being long-clickable makes it accept the down, so the moves and the up keep arriving.
		setLongClickable(true);
		
		setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float x;
				float y;
				int width;
				int height;
				int centerX;
				int centerY;
				
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					if(minuteHandTouched || hourHandTouched) {
						width = getRight() - getLeft();
						height = getBottom() - getTop();
						centerX = width >> 1;
						centerY = height >> 1;
						
						x = event.getX();
						y = event.getY();
						// atan gives -90 to 90 degrees; adding 90 on the right half or 270 on the
						// left maps the point to 0 to 360 clockwise from twelve. A touch straight
						// right gives 0+90 = 90, straight left 0+270 = 270, and straight below
						// divides by zero to +Infinity, atan 90, plus 90 = 180.
						double rotateAngle = Math.toDegrees(Math.atan((y - centerY) / (x - centerX)));
						if((x - centerX) >= 0) {
							rotateAngle += 90;
						} else {
							rotateAngle += 270;
						}
						
						if(minuteHandTouched) {
							minuteAngle = (float) rotateAngle;
						} else {
							hourAngle = (float) rotateAngle;
						}
						// Each value comes from its own angle only, so the hands move
						// independently; 90 degrees gives minute 15 or hour 3, truncated toward
						// zero.
						minute = (int) (minuteAngle / 360f * 60f);
						hour = (int) (hourAngle / 360f * 12f);
						
						invalidate();
					}
					break;
				case MotionEvent.ACTION_DOWN:
					width = getRight() - getLeft();
					height = getBottom() - getTop();
					centerX = width >> 1;
					centerY = height >> 1;
					
					touchX = event.getX();
					touchY = event.getY();
					
					double rotateAngle = Math.toDegrees(Math.atan((touchY - centerY) / (touchX - centerX)));
					if((touchX - centerX) >= 0) {
						rotateAngle += 90;
					} else {
						rotateAngle += 270;
					}
					
					// Distance from the touch point to the line through the center along the hand. The
					// angles wrap at 12, so 355 and 5 are 10 degrees apart.
					if(Math.abs(rotateAngle - minuteAngle) < 90 || Math.abs(rotateAngle - minuteAngle) > 270) {
						// k is the on-screen slope (y down) of the line through the centre at
						// minuteAngle, and |b|/sqrt(k*k+1) is the touch point's perpendicular
						// distance from it. The angle test above keeps only touches on the hand's
						// half, not the opposite ray.
						double k = -Math.tan(Math.toRadians(90 - minuteAngle));
						double b = centerY - touchY + k*(touchX - centerX);
						double distance = (Math.abs(b))/(Math.sqrt(Math.pow(k, 2) + 1));
						System.out.println("d="+distance);
						// The press counts as on the hand when closer than half the hand
						// drawable's intrinsic width, using integer division.
						if(distance < minuteHandDrawable.getIntrinsicWidth()/2) {
							minuteHandTouched = true;
						}
					}
					
					// Skipped when the minute hand already took the press, so where the hands
					// overlap the minute hand wins.
					if((!minuteHandTouched) && (Math.abs(rotateAngle - hourAngle) < 90 || Math.abs(rotateAngle - hourAngle) > 270)) {
						double k = -Math.tan(Math.toRadians(90 - hourAngle));
						double b = centerY - touchY + k*(touchX - centerX);
						double distance = (Math.abs(b))/(Math.sqrt(Math.pow(k, 2) + 1));
						if(distance < minuteHandDrawable.getIntrinsicWidth()/2) {
							hourHandTouched = true;
						}
					}
					
					break;
				case MotionEvent.ACTION_UP:
					System.out.println("ACTION_UP");
					// Both flags clear on release, so the next press must hit a hand again; the
					// case falls through to the empty default.
					minuteHandTouched = false;
					hourHandTouched = false;
					
				default:
					break;
				}
				
				return false;
			}
		});
		
		Time time = new Time();
		time.setToNow();
		// Splits the 0 to 23 hour into 0 to 11 plus the AM flag; 14 gives hour 2 with amMode
		// false.
		hour = time.hour;
		if(hour >= 12) {
			hour -= 12;
			amMode = false;
		} else {
			amMode = true;
		}
		
		minute = time.minute;
		// Seconds make the minute fractional, and the hour hand advances with the minutes: at
		// 2:30:00, hourAngle = (2 + 0.5)/12*360 = 75 and minuteAngle = 30/60*360 = 180.
		float minuteFloat = minute + time.second/60f;
		hourAngle = (hour + minuteFloat/60f)/12f * 360f;
		hourAngle %= 360f;
		minuteAngle = (minuteFloat/60f * 360f);
		
		// Makes the first onDraw set the drawable bounds.
		boundsDirty = true;
	}

	public AnalogClock(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		float widthSpecScale = 1f;
		float heightSpecScale = 1f;
		// Only a bounded spec smaller than the dial shrinks it; a dial 400 wide in an AT_MOST 200
		// spec gets 0.5, and resolveSize then reconciles the scaled size with the spec.
		if (widthMode != MeasureSpec.UNSPECIFIED && widthSize < dialWidth) {
			widthSpecScale = (float) widthSize / (float) dialWidth;
		}

		if (heightMode != MeasureSpec.UNSPECIFIED && heightSize < dialHeight) {
			heightSpecScale = (float) heightSize / (float) dialHeight;
		}

		// Scale using the smallest scale factor, this gives "perfect fit" into the specified bounds.
		float scale = Math.min(widthSpecScale, heightSpecScale);

		setMeasuredDimension(
				resolveSize((int)(dialWidth * scale), widthMeasureSpec),
				resolveSize((int)(dialHeight * scale), heightMeasureSpec));
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		boundsDirty = true;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Later draws reuse the bounds set here until the size changes again.
		boolean changed = boundsDirty;
		if(changed) {
			boundsDirty = false;
		}
		
		final int width = getRight() - getLeft();
		final int height = getBottom() - getTop();
		
		final int centerX = width >> 1;
		final int centerY = height >> 1;
		
		final Drawable dial = dialDrawable;
		
		final int dialWidth = dial.getIntrinsicWidth();
		final int dialHeight = dial.getIntrinsicHeight();
		
		boolean scaled = false;
		
		// A view smaller than the dial scales everything about the centre by the tighter ratio,
		// and the restore at the end undoes it.
		if(width < dialWidth || height < dialHeight) {
			scaled = true;
			float scale = Math.min((float) width / (float) dialWidth, (float) height / (float) dialHeight);
			canvas.save();
			canvas.scale(scale, scale, centerX, centerY);
		}
		
		if(changed) {
			dial.setBounds(centerX - (dialWidth / 2), centerY - (dialHeight / 2),
					centerX + (dialWidth / 2), centerY + (dialHeight / 2));
		}
		
		dial.draw(canvas);
		
		//draw hour hand
		canvas.save();
		// The hand's bounds are centred on the view centre, so rotating about that point turns it
		// about the middle of its image.
		canvas.rotate(hourAngle, centerX, centerY);
		final Drawable hourHand  = hourHandDrawable;
		if(changed) {
			final int w = hourHand.getIntrinsicWidth();
			final int h = hourHand.getIntrinsicHeight();
			hourHand.setBounds(centerX - (w / 2), centerY - (h / 2),
					centerX + (w / 2), centerY + (h / 2));
		}
		hourHand.draw(canvas);
		canvas.restore();
		
		//draw minute hand
		canvas.save();
		canvas.rotate(minuteAngle, centerX, centerY);
		final Drawable minuteHand = minuteHandDrawable;
		if(changed) {
			final int w = minuteHand.getIntrinsicWidth();
			final int h = minuteHand.getIntrinsicHeight();
			minuteHand.setBounds(centerX - (w / 2), centerY - (h / 2), 
					centerX + (w / 2), centerY + (h / 2));
		}
		minuteHand.draw(canvas);
		canvas.restore();
		
		if(scaled) {
			canvas.restore();
		}
	}

	public int getHour() {
		if(amMode) {
			return hour;
		}
		// hour%12 keeps the result in 12 to 23 even when setAmMode has already added 12.
		return hour%12 + 12;
	}

	public int getMinute() {
		return minute;
	}
	
	public void setAmMode(boolean mode) {
		amMode = mode;
		if(onTimeChangedListener != null) {
			// The values are recomputed from the angles only when a listener is set; with mode
			// false the hour is stored as 12 to 23.
			minute = (int) (minuteAngle / 360f * 60f);
			hour = (int) (hourAngle / 360f * 12f);
			if(!mode) {
				hour += 12;
			}
		}
	}

	/**
	 * Declares no methods; the stored listener is otherwise only tested for null in setAmMode.
	 */
	public interface OnTimeChangedListener {
		
	}

	public OnTimeChangedListener getOnTimeChangedListener() {
		return onTimeChangedListener;
	}

	public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
		this.onTimeChangedListener = onTimeChangedListener;
	}
}
