/*
 * Draws a ripple over whichever touchable descendant of a GridView the finger lands on, and holds
 * back the finger-up event until the ripple has had time to play. On ACTION_DOWN it picks that
 * view, records its bounds relative to this grid and a radius, and starts a redraw loop.
 * dispatchDraw then paints one growing, fading circle per frame and reposts itself until elapsed
 * time passes maxDuration or a cancel arrives. An ACTION_UP over the same view is copied into the
 * shared RippleRunnable and posted after 1.5 × maxDuration, and pendingRipple swallows every event
 * meanwhile.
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

import java.util.List;

public class GridViewRipplelayout extends GridView {
    /**
     * When set, the touched view also pulses to scaleFactor and back on each new ripple.
     */
    private boolean animateScale;
    /* 动画播放时间 */
    private int animationDuration;
    /**
     * 锁定圆点到触摸点,位于view的中心
     */
    private boolean centerOrigin;

    /**
     * Frames drawn so far in the current ripple; frameCount × frameDelay is the elapsed time
     * driving radius and fade, reset to 0 when a ripple ends.
     */
    private int frameCount;
    /**
     * 动画刷新频率
     */
    private int frameDelay;
    private float rippleRadius;
    /**
     * True from a ripple's DOWN until dispatchDraw ends it; a DOWN during that time starts no new
     * ripple.
     */
    private boolean rippling;
    /**
     * 等待波纹效果
     */
    public boolean pendingRipple;
    /**
     * Shared with the runnable, which receives the copied up event and carries the passThrough
     * flag; this class never sets pendingRipple back to false, so touches stay swallowed until it
     * is reset outside this class.
     */
    private RippleRunnable rippleRunnable;
    /**
     * Circle centre in this grid's coordinates; -1 until the first ripple sets it.
     */
    private float centerX;
    private float centerY;
    private Paint ripplePaint;
    private int rippleColor;
    private View rippleView;
    /**
     * 动画缩放比例
     */
    private float scaleFactor;
    private int startAlpha;
    /**
     * 持续的最长时间
     */
    private int maxDuration;
    /**
     * Touched view's bounds relative to this grid, used both as the clip and as the only area
     * redrawn each frame.
     */
    private int viewLeft;
    private int viewRight;
    private int viewTop;
    private int viewBottom;
    private int viewHeight;
    private int viewWidth;
    /**
     * Set by ACTION_CANCEL so the next drawn frame ends the ripple early; cleared by the next DOWN
     * and when that frame ends it.
     */
    boolean canceled;

    public GridViewRipplelayout(Context context) {
        this(context, null);
    }

    public GridViewRipplelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pendingRipple = false;
        this.rippleRunnable = new RippleRunnable(this, (byte) 0);
        this.rippleRadius = 0.0F;
        this.centerX = -1.0F;
        this.centerY = -1.0F;
        this.rippleColor = getResources().getColor(android.R.color.darker_gray);
        this.frameCount = 0;

        // With 34 ms frames and 140 ms total, frames 0 to 4 are drawn (4 × 34 = 136 ≤ 140, 5 × 34
        // = 170 > 140), five circles per ripple, unless attributes override these values.
        this.frameDelay = 34;
        this.startAlpha = 90;
        this.maxDuration = 140;
        this.animateScale = false;
        this.centerOrigin = false;
        this.rippling = false;
        this.canceled = false;
        initAttributes(context, attrs);
    }

    public GridViewRipplelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.pendingRipple = false;
        this.rippleRunnable = new RippleRunnable(this, (byte) 0);
        this.rippleRadius = 0.0F;
        this.centerX = -1.0F;
        this.centerY = -1.0F;
        this.rippleColor = getResources().getColor(android.R.color.darker_gray);
        this.frameCount = 0;

        this.frameDelay = 34;
        this.startAlpha = 90;
        this.maxDuration = 140;
        this.animateScale = false;
        this.centerOrigin = false;
        this.rippling = false;
        this.canceled = false;
        initAttributes(context, attrs);
    }

    /**
     * 初始化一些属性
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                com.calbevex.assistivetouch.AttrIds.RippleLayout);
        // Styleable entries are read by position in AttrIds.RippleLayout, each falling back to the
        // constructor's value; the paint takes its colour only after the final colour is known.
        this.rippleColor = a.getColor(4, this.rippleColor);
        this.centerOrigin = a.getBoolean(5, false);
        this.maxDuration = a.getInteger(2, this.maxDuration);
        this.frameDelay = a.getInteger(1, this.frameDelay);
        this.startAlpha = a.getInteger(0, this.startAlpha);

        this.animateScale = a.getBoolean(6, false);
        this.scaleFactor = a.getFloat(8, 1.03F);
        this.animationDuration = a.getInt(3, 200);
        a.recycle();
        this.ripplePaint = new Paint();
        this.ripplePaint.setAntiAlias(true);
        this.ripplePaint.setStyle(Paint.Style.FILL);
        this.ripplePaint.setColor(this.rippleColor);
        setWillNotDraw(false);
    }

    /**
     * Compares screen coordinates, so callers pass raw event positions; all four edges count as
     * inside, and a null view never matches.
     */
    private static boolean isTouchInside(View sender, int x, int y) {
        if (sender != null) {
            int[] location = new int[2];
            sender.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int right = left + sender.getMeasuredWidth();
            int bottom = top + sender.getMeasuredHeight();
            if ((y >= top) && (y <= bottom) && (x >= left) && (x <= right)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (this.pendingRipple) {
            return true;
        }
        // Raw positions feed the hit test, while getX/getY, relative to this grid, give the centre
        // in the same space as the recorded bounds.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        int action = event.getAction();
        View touchedView;
        if (action == MotionEvent.ACTION_DOWN) {
            this.canceled = false;
            this.rippleRunnable.passThrough = false;
            if (!this.rippling) {
                List<View> touchables = getTouchables();
                touchedView = null;
                // The first touchable whose screen rectangle contains the point wins;
                // getTouchables can return nested descendants, not only direct cells.
                for (View child : touchables) {
                    if (isTouchInside(child, x, y)) {
                        touchedView = child;
                        break;
                    }
                }
                if ((touchedView != null) && (touchedView.isEnabled())) {
                    this.rippleView = touchedView;
                    this.viewWidth = this.rippleView.getWidth();
                    this.viewHeight = this.rippleView.getHeight();
                    int[] location = new int[2];
                    getLocationOnScreen(location);
                    int[] childLocation = new int[2];
                    this.rippleView.getLocationOnScreen(childLocation);
                    // Subtracting this grid's screen position turns the view's screen position
                    // into grid-local coordinates matching getX/getY.
                    this.viewLeft = (childLocation[0] - location[0]);
                    this.viewTop = (childLocation[1] - location[1]);
                    this.viewRight = (this.viewLeft + this.rippleView.getMeasuredWidth());
                    this.viewBottom = (this.viewTop + this.rippleView.getMeasuredHeight());
                    float tempRadius = 0.0F;
                    float rippleLeft = event.getX();
                    float rippleTop = event.getY();
                    if ((touchedView.isEnabled()) && (!this.rippling)) {
                        if (this.animateScale) {
                            // Scales to scaleFactor about the view's centre, and the single
                            // reversed repeat shrinks it back, so the pulse lasts 2 ×
                            // animationDuration, 400 ms by default.
                            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F,
                                    this.scaleFactor, 1.0F, this.scaleFactor,
                                    Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                            scaleAnimation.setDuration(this.animationDuration);
                            scaleAnimation.setRepeatMode(Animation.REVERSE);
                            scaleAnimation.setRepeatCount(1);
                            touchedView.startAnimation(scaleAnimation);
                        }
                        // The radius reaches the farthest corner: the larger horizontal and
                        // vertical edge distances are combined by Pythagoras, then scaled by 4/3.
                        // Bounds 0,0 to 100,60 touched at 30,20 give max(30,70)=70 and
                        // max(20,40)=40, √6500 ≈ 80.6, radius ≈ 107.5.
                        tempRadius = Math.abs(rippleLeft - this.viewLeft);
                        float tempRadiusTop = Math.abs(rippleTop - this.viewTop);
                        float tempRadiusRight = Math.abs(rippleLeft - this.viewRight);
                        float tempRadiusBottom = Math.abs(rippleTop - this.viewBottom);
                        tempRadius = (float) Math.sqrt(
                                Math.pow(Math.max(tempRadius, tempRadiusRight), 2.0D)
                                        + Math.pow(Math.max(tempRadiusTop, tempRadiusBottom), 2.0D));
                        tempRadius = tempRadius * 4.0F / 3.0F;
                        this.rippleRadius = tempRadius;
                        if (this.centerOrigin) {
                            this.centerX = (this.viewLeft + touchedView.getWidth() / 2);
                            this.centerY = (this.viewTop + touchedView.getHeight() / 2);
                        } else {
                            this.centerX = rippleLeft;
                            this.centerY = rippleTop;
                        }
                        this.rippling = true;
                    }
                    // Schedules the first frame, invalidating only the view's rectangle.
                    postInvalidateDelayed(this.frameDelay, this.viewLeft, this.viewTop,
                            this.viewRight, this.viewBottom);
                }
            }
        } else if (action == MotionEvent.ACTION_UP) {
            // A passThrough flag set since the last DOWN lets the up event reach the children at
            // once.
            if (this.rippleRunnable.passThrough) {
                return super.dispatchTouchEvent(event);
            }
            // An up that ends outside the rippled view is delivered without delay.
            if (!isTouchInside(this.rippleView, (int) event.getRawX(), (int) event.getRawY())) {
                return super.dispatchTouchEvent(event);
            }
            // The event is copied because the framework recycles the original after dispatch; with
            // defaults the runnable runs 210 ms later (140 × 1.5).
            this.rippleRunnable.event = MotionEvent.obtain(event);
            this.pendingRipple = true;
            postDelayed(this.rippleRunnable, (long) (this.maxDuration * 1.5F));
            return true;
        }
        // CANCEL reaches this point because only DOWN and UP are handled above, and it is still
        // passed on to the children.
        if (action == MotionEvent.ACTION_CANCEL) {
            this.canceled = true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isInEditMode()) {
            return;
        }
        if (!this.rippling) {
            return;
        }
        if (this.rippleView == null) {
            return;
        }

        // Ends once elapsed time exceeds maxDuration or after a cancel; the last invalidate
        // repaints the view's area with no circle, erasing the final ripple.
        if ((this.canceled) || (this.maxDuration < this.frameCount * this.frameDelay)) {
            this.rippling = false;
            this.frameCount = 0;
            canvas.save();
            canvas.restore();
            postInvalidateDelayed(this.frameDelay, this.viewLeft, this.viewTop, this.viewRight,
                    this.viewBottom);
            this.canceled = false;
        } else {
            postInvalidateDelayed(this.frameDelay, this.viewLeft, this.viewTop, this.viewRight,
                    this.viewBottom);
            canvas.save();
            canvas.clipRect(this.viewLeft, this.viewTop, this.viewRight, this.viewBottom);
            // The radius grows linearly with elapsed / maxDuration; frame 2 with defaults draws
            // 68/140 ≈ 0.49 of rippleRadius.
            canvas.drawCircle(this.centerX, this.centerY,
                    this.rippleRadius * ((float) this.frameCount * this.frameDelay / this.maxDuration),
                    this.ripplePaint);
            canvas.restore();
            // The fade uses the same fraction but is set after drawing, so each frame is painted
            // with the alpha left by the previous one; frame 2 leaves 90 − 90 × 0.49 ≈ 46 for
            // frame 3.
            this.ripplePaint
                    .setAlpha((int) (this.startAlpha - this.startAlpha
                            * ((float) this.frameCount * this.frameDelay / this.maxDuration)));

            this.frameCount += 1;
        }
    }
}
