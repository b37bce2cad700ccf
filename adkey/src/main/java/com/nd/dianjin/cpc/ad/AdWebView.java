/*
 * Builds a transparent, non-scrolling, non-zooming WebView for ad pages and wires an AdWebClient
 * to it, so link clicks and page events go to the given listeners.
 */
package com.nd.dianjin.cpc.ad;

import android.content.Context;
import android.graphics.Color;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.nd.dianjin.other.AdListener;
import com.nd.dianjin.other.PageLoadListener;

public class AdWebView extends WebView {
    public AdWebView(Context context, PageLoadListener loadListener, AdListener listener) {
        super(context);
        this.setBackgroundColor(Color.TRANSPARENT);
        WebSettings webSettings = this.getSettings();
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptEnabled(true);
        // Cached resources are used even when stale; the network is used only when nothing is
        // cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        this.setWebViewClient(new AdWebClient(loadListener, listener));
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setSupportMultipleWindows(false);
    }
}
