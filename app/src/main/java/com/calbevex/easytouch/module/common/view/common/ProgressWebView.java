package com.calbevex.easytouch.module.common.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of the search results.
 */
public class ProgressWebView extends WebView {

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Stops the page that is loading and forgets the pages shown before. */
    public void reset() {
        stopLoading();
        clearHistory();
    }
}
