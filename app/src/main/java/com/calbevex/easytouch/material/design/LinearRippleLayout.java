/*
 * Draws a ripple over the clickable, enabled descendant of a LinearLayout under the finger and
 * delays the finger-up event until the ripple has played. A view whose content description is
 * "disable_ripple_tag" opts out and gets its events without delay. On ACTION_DOWN the layout
 * records the view's bounds relative to itself and a radius reaching the farthest corner.
 * dispatchDraw then grows the circle frame by frame at a fixed alpha until maxDurationStart
 * passes. A finger-up over the same view is copied into RippleRunnable2 and posted after 1.5 ×
 * maxDurationStart, and pendingRipple swallows every event meanwhile.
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
import android.widget.LinearLayout;

import java.util.List;

public class LinearRippleLayout extends LinearLayout {

    /* 动画播放时间 */
    private int animationDuration;
    private float rippleRadius;
    /**
     * 锁定圆点到触摸点,位于view的中心
     */
    private boolean centerOrigin;

    /**
     * Frames drawn in the current ripple; frameCountStart × frameDelayStart is elapsed time, reset
     * to 0 when the ripple ends.
     */
    private int frameCountStart;
    /** 动画刷新频率同时控制着剪切的刷新 */
    private int frameDelayStart;
    /**
     * True from a ripple's DOWN until dispatchDraw finishes it; a DOWN during that time starts no
     * new ripple and records no new target.
     */
    private boolean rippleStart;

    /**
     * 等待波纹效果
     */
    public boolean pendingRipple = false;
    /**
     * Shared with the runnable, which receives the copied up event and carries the passThrough
     * flag; this class never sets pendingRipple back to false.
     */
    private RippleRunnable2 rippleRunnable = new RippleRunnable2(this, (byte) 0);
    private float centerX = -1.0F;

    private float centerY = -1.0F;
    private Paint ripplePaint;
    /**
     * Field initializers run after the LinearLayout constructor returns, so getResources works
     * here; the attribute read may replace this colour.
     */
    private int rippleColor = getResources().getColor(android.R.color.darker_gray);
    private View rippleView;
    /** 动画缩放比例 */
    private float scaleFactor;
    private int startAlphaStart;
    private int maxDurationStart;
    /**
     * Touched view's bounds in this layout's coordinates, used as the clip and as the only area
     * redrawn each frame.
     */
    private int viewLeft;
    private int viewRight;
    private int viewTop;
    private int viewBottom;
    private int viewHeight;
    private int viewWidth;
    /** 动画缩放 */
    private boolean animateScaleStart;

    public LinearRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.rippleRadius = 0.0F;
        this.frameCountStart = 0;
        this.frameDelayStart = 34;
        this.startAlphaStart = 90;
        // 280 ms with 34 ms frames draws frames 0 to 8 (8 × 34 = 272 ≤ 280), nine circles, and
        // replays the up event after 420 ms.
        this.maxDurationStart = 280;
        this.animateScaleStart = false;
        this.centerOrigin = false;
        this.rippleStart = false;
        initAttributes(context, attrs);
    }

    public LinearRippleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.rippleRadius = 0.0F;
        this.frameCountStart = 0;
        this.frameDelayStart = 34;
        this.startAlphaStart = 90;
        this.maxDurationStart = 280;
        this.animateScaleStart = false;
        this.centerOrigin = false;
        this.rippleStart = false;
        initAttributes(context, attrs);
    }

    /**
     * 初始化一些属性
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                com.calbevex.assistivetouch.AttrIds.RippleLayout);
        // Entries are read by position in AttrIds.RippleLayout, keeping the constructor's defaults
        // when absent.
        this.rippleColor = a.getColor(4, this.rippleColor);
        this.centerOrigin = a.getBoolean(5, false);
        this.maxDurationStart = a.getInteger(2, this.maxDurationStart);
        this.frameDelayStart = a.getInteger(1, this.frameDelayStart);
        this.startAlphaStart = a.getInteger(0, this.startAlphaStart);
        this.animateScaleStart = a.getBoolean(6, false);
        this.scaleFactor = a.getFloat(8, 1.03F);
        this.animationDuration = a.getInt(3, 200);
        a.recycle();

        this.ripplePaint = new Paint();
        this.ripplePaint.setAntiAlias(true);
        this.ripplePaint.setStyle(Paint.Style.FILL);
        this.ripplePaint.setColor(this.rippleColor);
        // Alpha is set once here and never changed, so every frame is painted at startAlphaStart
        // with no fade.
        this.ripplePaint.setAlpha(this.startAlphaStart);
        setWillNotDraw(false);
    }

    /**
     * Screen-coordinate hit test with inclusive edges; a null or non-clickable view never matches,
     * so such views are skipped even under the finger.
     */
    private static boolean isTouchInside(View sender, int x, int y) {
        if (sender != null) {
            int[] location = new int[2];
            sender.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int right = left + sender.getMeasuredWidth();
            int bottom = top + sender.getMeasuredHeight();
            if ((sender.isClickable()) && (y >= top) && (y <= bottom) && (x >= left)
                    && (x <= right)) {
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
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        int action = event.getAction();

        View touchedView;
        if (action == MotionEvent.ACTION_DOWN) {
            // Clearing passThrough on every DOWN means only a flag set later in this gesture lets
            // the up event through undelayed.
            this.rippleRunnable.passThrough = false;
            if (!this.rippleStart) {
                List<View> touchables = getTouchables();
                touchedView = null;
                for (View child : touchables) {
                    if (isTouchInside(child, x, y)) {
                        touchedView = child;
                        break;
                    }
                }
                // rippleView is recorded before the opt-out check, so an opted-out view still
                // becomes the target that UP and dispatchDraw test.
                if ((touchedView != null) && (touchedView.isEnabled()) && (touchedView.isClickable())) {
                    this.rippleView = touchedView;
                    if (!isRippleEnabled()) {
                        return super.dispatchTouchEvent(event);
                    }
                    this.viewWidth = this.rippleView.getWidth();
                    this.viewHeight = this.rippleView.getHeight();
                    int[] location = new int[2];
                    getLocationOnScreen(location);
                    int[] childLocation = new int[2];
                    this.rippleView.getLocationOnScreen(childLocation);
                    // Subtracting this layout's screen position gives layout-local bounds matching
                    // getX/getY.
                    this.viewLeft = (childLocation[0] - location[0]);
                    this.viewTop = (childLocation[1] - location[1]);
                    this.viewRight = (this.viewLeft + this.rippleView.getMeasuredWidth());
                    this.viewBottom = (this.viewTop + this.rippleView.getMeasuredHeight());
                    float tempRadius = 0.0F;
                    float rippleLeft = event.getX();
                    float rippleTop = event.getY();
                    if ((touchedView.isEnabled()) && (!this.rippleStart)) {
                        if (this.animateScaleStart) {
                            // Pulses the view to scaleFactor and back about its centre, over 2 ×
                            // animationDuration.
                            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F,
                                    this.scaleFactor, 1.0F, this.scaleFactor,
                                    Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                            scaleAnimation.setDuration(this.animationDuration);
                            scaleAnimation.setRepeatMode(Animation.REVERSE);
                            scaleAnimation.setRepeatCount(1);
                            touchedView.startAnimation(scaleAnimation);
                        }
                        // Distance to the farthest corner, without extra scaling: bounds 0,0 to
                        // 100,60 touched at 30,20 give √(70² + 40²) ≈ 80.6.
                        tempRadius = Math.abs(rippleLeft - this.viewLeft);
                        float tempRadiusTop = Math.abs(rippleTop - this.viewTop);
                        float tempRadiusRight = Math.abs(rippleLeft - this.viewRight);
                        float tempRadiusBottom = Math.abs(rippleTop - this.viewBottom);
                        tempRadius = (float) Math.sqrt(
                                Math.pow(Math.max(tempRadius, tempRadiusRight), 2.0D)
                                        + Math.pow(Math.max(tempRadiusTop, tempRadiusBottom), 2.0D));
                        this.rippleRadius = tempRadius;
                        if (this.centerOrigin) {
                            this.centerX = (this.viewLeft + touchedView.getWidth() / 2);
                            this.centerY = (this.viewTop + touchedView.getHeight() / 2);
                        } else {
                            this.centerX = rippleLeft;
                            this.centerY = rippleTop;
                        }
                        this.rippleStart = true;
                    }
                    postInvalidateDelayed(this.frameDelayStart, this.viewLeft, this.viewTop,
                            this.viewRight, this.viewBottom);
                }
            }
        } else if (action == MotionEvent.ACTION_UP) {
            // An opted-out or missing target gets its up event immediately.
            if (!isRippleEnabled()) {
                return super.dispatchTouchEvent(event);
            }
            if (this.rippleRunnable.passThrough) {
                return super.dispatchTouchEvent(event);
            }
            if (!isTouchInside(this.rippleView, (int) event.getRawX(), (int) event.getRawY())) {
                return super.dispatchTouchEvent(event);
            }
            // The copy survives the framework recycling the original event after dispatch.
            this.rippleRunnable.event = MotionEvent.obtain(event);
            this.pendingRipple = true;
            postDelayed(this.rippleRunnable, (long) (this.maxDurationStart * 1.5));
            return true;
        }
        // Every other action, CANCEL included, goes to the children unchanged and does not stop a
        // running ripple.
        return super.dispatchTouchEvent(event);
    }

    /**
     * On only for a recorded target whose content description is not exactly disable_ripple_tag;
     * no target means off.
     */
    private boolean isRippleEnabled() {
        boolean enabled = rippleView != null;
        if (rippleView != null) {
            CharSequence tag = rippleView.getContentDescription();
            if (tag != null && "disable_ripple_tag".equals(tag.toString())) {
                enabled = false;
            }
        }
        return enabled;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Nothing is drawn for an opted-out or missing target.
        if (!isRippleEnabled()) {
            return;
        }
        if (isInEditMode()) {
            return;
        }
        if (!this.rippleStart) {
            return;
        }
        if (this.rippleView == null) {
            return;
        }

        // Ending clears the flag and counter, and one last invalidate repaints the view's area
        // without a circle.
        if (this.maxDurationStart < this.frameCountStart * this.frameDelayStart) {
            this.rippleStart = false;
            this.frameCountStart = 0;
            postInvalidateDelayed(this.frameDelayStart, this.viewLeft, this.viewTop, this.viewRight,
                    this.viewBottom);
        } else {
            postInvalidateDelayed(this.frameDelayStart, this.viewLeft, this.viewTop, this.viewRight,
                    this.viewBottom);
            canvas.save();

            canvas.clipRect(this.viewLeft, this.viewTop, this.viewRight, this.viewBottom);
            // The radius grows linearly with elapsed time; frame 4 with defaults draws 136/280 ≈
            // 0.49 of rippleRadius.
            canvas.drawCircle(this.centerX, this.centerY, this.rippleRadius
                    * ((float) this.frameCountStart * this.frameDelayStart / this.maxDurationStart),
                    this.ripplePaint);
            canvas.restore();

            this.frameCountStart += 1;
        }

    }
}
