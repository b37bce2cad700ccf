/*
 * Makes a Gallery move one item per fling by turning each fling into a left or right d-pad key
 * press, and refuses move events that change only y so they do not reach the Gallery.
 */
package com.nd.dianjin.widget.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * You can change an  Gallery to PageGallery to achieve page effert.
 */
public class PageGallery extends Gallery {
    private float lastDownX = 0.0F;
    private float lastDownY = 0.0F;

    public PageGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageGallery(Context context) {
        super(context);
    }

    /**
     * check direction.
     */
    private boolean isMovingRight(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        // A rightward swipe shows the previous item, so it maps to DPAD_LEFT; onKeyDown receives a
        // null event.
        onKeyDown(isMovingRight(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT
                : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            this.lastDownX = event.getX();
            this.lastDownY = event.getY();
        }

        if (action == MotionEvent.ACTION_MOVE) {
            float curX = event.getX();
            float curY = event.getY();

            // Returns false only when x equals the down x exactly and y differs; any horizontal
            // change, however small, goes on to the Gallery.
            if (curX == this.lastDownX && (curY < this.lastDownY || curY > this.lastDownY)) {
                return false;
            }

        }

        return super.onTouchEvent(event);
    }
}
