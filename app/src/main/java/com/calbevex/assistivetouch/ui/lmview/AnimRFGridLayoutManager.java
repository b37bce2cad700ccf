/*
 * Lays items out in a grid of spanCount columns; being a LinearLayoutManager, it passes
 * AnimRFRecyclerView's cast in onScrolled.
 */
package com.calbevex.assistivetouch.ui.lmview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * The grid of an AnimRFRecyclerView.
 */
public class AnimRFGridLayoutManager extends GridLayoutManager {

    public AnimRFGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
