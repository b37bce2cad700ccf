/*
 * Shows or hides a panel over a view laid out as a 3x3 grid of items, using a circle that grows
 * from, or shrinks back to, the clicked item's icon. startReveal finds the item's cell from its
 * position and sizes the circle to reach the far corners. During the animation it gives the
 * outgoing view the surrounding RevealFrameLayout's background under a mask. The animating flag is
 * true while the animator runs and makes the panel take all touches. Detaching from the window
 * cancels any running animation, and its listener then resets visibility and backgrounds.
 */
package com.calbevex.easytouch.module.service.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.calbevex.easytouch.R;
import com.calbevex.easytouch.base.util.DimenUtil;
import com.calbevex.easytouch.base.util.ViewUtil;
import com.calbevex.easytouch.module.common.view.common.circularReveal.animator.RevealAnimator;
import com.calbevex.easytouch.module.common.view.common.circularReveal.widget.RevealFrameLayout;
import com.calbevex.easytouch.module.service.config.AppConfig;
import com.calbevex.easytouch.module.service.model.entity.PanelItemInfo;

/**
 * Handles the open/close reveal animation between a panel view and its icons view.
 */
public abstract class BasePanelView extends PercentRelativeLayout {
    protected Context context;
    protected final WindowManager windowManager;
    protected OnPanelListener panelListener;
    protected AppConfig appConfig;
    protected View windowView;
    /**
     * True from the animator's start until its end or cancel; checked by onInterceptTouchEvent.
     */
    protected boolean animating;
    protected PanelItemInfo parentItemInfo;

    private Animator revealAnimator;
    /**
     * Half the panel icon size in pixels, computed once when the class loads; the reveal circle
     * starts or ends at this radius.
     */
    public static final int iconRadius =
            DimenUtil.getDimenPixels(R.dimen.size_floating_panel_icon) / 2;
    /**
     * Distance from a cell's top to its icon center, used as the y offset of the reveal center
     * within a row.
     */
    public static final int panelIconTop = iconRadius +
            DimenUtil.getDimenPixels(R.dimen.panel_item_icon_top_margin);

    public interface OnPanelListener {
        void onPanelStateChanged(boolean show);
    }

    public BasePanelView(Context context) {
        this(context, null);
    }

    public BasePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        appConfig = AppConfig.Holder.INSTANCE;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void setParentItemInfo(PanelItemInfo info){
        this.parentItemInfo = info;
    }

    public PanelItemInfo getParentItemInfo(){
        return parentItemInfo;
    }

    public void setOnPanelListener(OnPanelListener listener) {
        panelListener = listener;
    }

    public void setWindowView(View windowView) {
        this.windowView = windowView;
    }

    /**
     * Play animation to change visibility of panel and panel icons view
     *
     * @param displayingView is displaying view
     * @param itemPos position of clicked item
     * @param visible whether show panel
     */
    public final void startReveal(View displayingView, int itemPos, boolean visible, boolean needAnimation) {
        // With animations off in the settings, or not wanted by the caller, the two views swap at
        // once and both backgrounds are cleared, leaving no mask behind.
        if (!appConfig.isAnimationEnabled() || !needAnimation) {
            View toBeHide = visible? displayingView : this;
            View toBeShow = visible? this : displayingView;
            toBeHide.setVisibility(View.GONE);
            toBeShow.setVisibility(View.VISIBLE);
            ViewUtil.setBackground(toBeHide, (Drawable) null);
            ViewUtil.setBackground(toBeShow, (Drawable) null);
            return;
        }

        final int clickedItemX; // x of item center in panel view;
        final int clickedItemY; // y of item center in panel view;
        float revealRadius;
        // The radius must reach the corner farthest from the clicked cell. Corner cells (0, 2, 6,
        // 8) use 5/6 of width and height. The middle cells of the top and bottom rows (1, 7) use
        // half the width and 5/6 of the height, the middle cells of the side columns (3, 5) the
        // reverse, and the center cell half of both. For a 300 by 300 view, item 0 gives
        // hypot(250, 250), about 354.
        switch (itemPos) {
            case 0:
            case 2:
            case 6:
            case 8:
                revealRadius = (float) Math.hypot(5 * displayingView.getWidth() / 6,
                        5 * displayingView.getHeight() / 6);
                break;
            case 1:
            case 7:
                revealRadius = (float) Math.hypot(displayingView.getWidth() / 2,
                        5 * displayingView.getHeight() / 6);
                break;
            case 3:
            case 5:
                revealRadius = (float) Math.hypot(5 * displayingView.getWidth() / 6,
                        displayingView.getHeight() / 2);
                break;
            default:
                revealRadius = (float) Math.hypot(displayingView.getWidth() / 2,
                        displayingView.getHeight() / 2);
                break;
        }
        final float horizontalCellWidth = displayingView.getWidth() / 3f;
        final float verticalCellHeight = displayingView.getHeight() / 3f;

        // The column is itemPos % 3 and the row is itemPos / 3; x is the cell center and y the
        // icon center. For item 5 in a view 300 wide, each cell is 100 wide, so x = 100 * 2 + 50 =
        // 250, and y = height / 3 + panelIconTop.
        clickedItemX = (int) (horizontalCellWidth * (itemPos % 3) + horizontalCellWidth / 2);
        clickedItemY = (int) (verticalCellHeight * (itemPos / 3) + panelIconTop);

        final View toBeHide = visible ? displayingView : this;
        final View toBeShow = visible ? this : displayingView;
        // Showing grows a circle on this panel from the icon radius to the full radius while
        // speeding up. Hiding shrinks this panel back to the icon radius while slowing down.
        if (visible) {
            revealAnimator = RevealAnimator.create(
                    toBeShow,
                    clickedItemX,
                    clickedItemY,
                    iconRadius,
                    revealRadius,
                    2);
            revealAnimator.setInterpolator(new AccelerateInterpolator());
        } else {
            revealAnimator = RevealAnimator.create(
                    toBeHide,
                    clickedItemX,
                    clickedItemY,
                    revealRadius,
                    iconRadius,
                    2);
            revealAnimator.setInterpolator(new DecelerateInterpolator());
        }

        revealAnimator.addListener(new AnimatorListenerAdapter() {
            // The outgoing view gets the window background with the mask color layered on top. The
            // incoming view gets the plain background only when the mask alpha is at least 230.
            // The incoming view is made visible here so the reveal can draw it.
            @Override public void onAnimationStart(Animator animation) {
                animating = true;
                int windowAlpha = appConfig.getMaskAlpha();
                final Drawable maskDrawable = new ColorDrawable(
                        ContextCompat.getColor(context, R.color.panel_view_anim_mask_bg));
                final Drawable[] drawables = new Drawable[] {
                        getPanelWindowBg(), maskDrawable
                };
                LayerDrawable layerDrawable = new LayerDrawable(drawables);
                ViewUtil.setBackground(toBeHide, layerDrawable);
                if (windowAlpha >= 230) {
                    ViewUtil.setBackground(toBeShow, getPanelWindowBg());
                }
                toBeShow.setVisibility(View.VISIBLE);
            }

            // Cancel and end both hide the outgoing view and clear both backgrounds, so an
            // interrupted reveal leaves the same final state as a finished one.
            @Override public void onAnimationCancel(Animator animation) {
                animating = false;
                toBeHide.setVisibility(View.GONE);
                ViewUtil.setBackground(toBeHide, (Drawable) null);
                ViewUtil.setBackground(toBeShow, (Drawable) null);
            }

            @Override public void onAnimationEnd(Animator animation) {
                animating = false;
                toBeHide.setVisibility(View.GONE);
                ViewUtil.setBackground(toBeHide, (Drawable) null);
                ViewUtil.setBackground(toBeShow, (Drawable) null);
            }
        });
        revealAnimator.setDuration(300);
        revealAnimator.start();
    }

    /**
     * Walks up the parent chain and returns the background of the first RevealFrameLayout found,
     * or null when there is none.
     */
    final Drawable getPanelWindowBg() {
        ViewParent parent = getParent();
        Drawable bg = null;
        while (parent != null) {
            if (parent instanceof RevealFrameLayout) {
                bg = ((RevealFrameLayout)parent).getBackground();
                break;
            }
            parent = parent.getParent();
        }
        return bg;
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true while animating routes all touches to this view instead of its items, so
        // nothing can be tapped mid-reveal.
        if (animating) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    protected final boolean isAnimating() {
        return animating;
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
    }

    protected final void cancelAnimation() {
        // Cancelling runs the listener's cancel cleanup. The reference is dropped either way, so a
        // finished animator is not kept.
        if (revealAnimator != null && revealAnimator.isRunning()) {
            revealAnimator.cancel();
        }
        revealAnimator = null;
    }
}
