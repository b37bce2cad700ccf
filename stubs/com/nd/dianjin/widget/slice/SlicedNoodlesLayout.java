/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): the layout that slides the
 * offer wall's content (its last child) aside to show the menu beneath it. Location 0 is closed, 1
 * is the menu shown; the content moves right by the largest right offset. It slides on calls only,
 * not by dragging.
 */
package com.nd.dianjin.widget.slice;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.nd.dianjin.other.OfferViewSliceListener;
import com.nd.dianjin.other.OfferViewTouchInterceptor;

public class SlicedNoodlesLayout extends FrameLayout {
    private int maxRightOffset;
    private int location;
    private OfferViewSliceListener sliceListener;

    public SlicedNoodlesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Only the right side opens here, so the left limit is not kept. */
    public void setMaxLeftOffset(int offset) {
    }

    public void setMaxRightOffset(int offset) {
        maxRightOffset = offset;
    }

    public void setSliceListener(OfferViewSliceListener listener) {
        sliceListener = listener;
    }

    /** Without dragging there are no touches to intercept. */
    public void setInterceptTouchEventAdapter(OfferViewTouchInterceptor interceptor) {
    }

    public int getCurrentLocation() {
        return location;
    }

    public void resetLocation() {
        moveTo(0);
    }

    public void openRight() {
        moveTo(1);
    }

    private void moveTo(int location) {
        this.location = location;
        getChildAt(getChildCount() - 1).setTranslationX(location == 1 ? maxRightOffset : 0);
        if (sliceListener != null) {
            sliceListener.onLocationChanged(location);
        }
    }
}
