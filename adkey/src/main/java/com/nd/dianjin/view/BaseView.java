/*
 * Frame layout base for SDK screens that stacks subclass content with a full-size error overlay
 * and progress overlay, both hidden at first. Subclasses add content through setContentView and
 * override the empty hooks, which run on window attach and detach and whenever window visibility
 * changes. Back, reload and dispose clicks all go to one shared ClickHandler, which can read the
 * back listener through getBackButtonListener.
 */
package com.nd.dianjin.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.nd.dianjin.other.ClickHandler;
import com.nd.dianjin.other.ResourceUtil;

public class BaseView extends FrameLayout {
    private BackButtonListener backListener;
    private View progressView;
    private View errorView;
    private View progressHeader;
    private View errorHeader;

    protected void setContentView(int layoutId) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Inflated with no parent, so explicit MATCH_PARENT params are given; added after the
        // overlays, the content draws above them until one is brought to front.
        addView(LayoutInflater.from(getContext()).inflate(layoutId, null), layoutParams);
        // The back control is optional; layouts without this id get no back handling.
        View backView = findViewById(ResourceUtil.getId(getContext(), "dianjin_back"));
        if (backView != null) {
            backView.setOnClickListener(clickListener);
        }
        bindErrorButtons();
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor binds the error buttons.
     */
    private View.OnClickListener clickListener = new ClickHandler(this);

    public BaseView(Context context) {
        this(context, null);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Overlays are added in the constructor, before any content, so every subclass has them.
        errorView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "dianjin_net_error"),
                null);
        progressView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "dianjin_progress_view"), null);

        progressHeader = progressView.findViewById(ResourceUtil.getId(getContext(), "dianjin_progress_invisible_header"));
        errorHeader = errorView.findViewById(ResourceUtil.getId(getContext(), "dianjin_error_invisible_header"));

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        setBackgroundColor(Color.WHITE);
        errorView.setVisibility(View.GONE);
        // Clickable so taps on the error overlay do not reach the content beneath.
        errorView.setClickable(true);
        errorView.findViewById(ResourceUtil.getId(getContext(), "dianjin_reload")).setOnClickListener(clickListener);
        errorView.findViewById(ResourceUtil.getId(getContext(), "dianjin_dispose")).setOnClickListener(clickListener);
        progressView.setVisibility(View.GONE);

        addView(errorView, layoutParams);
        addView(progressView, layoutParams);
    }

    private void bindErrorButtons() {
        errorView.findViewById(ResourceUtil.getId(getContext(), "dianjin_dispose")).setOnClickListener(clickListener);
        errorView.findViewById(ResourceUtil.getId(getContext(), "dianjin_reload")).setOnClickListener(clickListener);
    }

    protected void onAttached() {
    }

    protected void onShown() {
    }

    protected void onHidden() {
    }

    protected void onDetached() {
    }

    public void showProgress() {
        // Needed because content added later would otherwise draw over the overlay.
        progressView.bringToFront();
        progressView.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    public void showError() {
        errorView.setVisibility(View.VISIBLE);
        errorView.bringToFront();
    }

    public void hideError() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * Base retry only hides the error overlay; subclasses override it to reload and call through.
     */
    public void retry() {
        hideError();
    }

    protected void setContentView(View view) {
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        bindErrorButtons();
    }

    public boolean isErrorShowing() {
        return errorView != null && errorView.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onAttached();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onDetached();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Any value other than VISIBLE, INVISIBLE or GONE, counts as hidden; these hooks may fire
        // many times over the view's life.
        if (visibility == VISIBLE) {
            onShown();
        } else {
            onHidden();
        }
    }

    public void setBackButtonClickListener(BackButtonListener listener) {
        this.backListener = listener;
    }

    public void setHeadViewVisibility(int visibility) {
        progressHeader.setVisibility(visibility);
        errorHeader.setVisibility(visibility);
    }

    public static BackButtonListener getBackButtonListener(BaseView baseView) {
        return baseView.backListener;
    }

}
