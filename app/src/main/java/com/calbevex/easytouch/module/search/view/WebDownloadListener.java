package com.calbevex.easytouch.module.search.view;

import android.webkit.DownloadListener;

import com.calbevex.assistivetouch.util.ShareHelper;

/**
 * A file that a result page offers for download is handed to the browser.
 */
public class WebDownloadListener implements DownloadListener {

    private final SearchWebViewActivity activity;

    public WebDownloadListener(SearchWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimetype, long contentLength) {
        ShareHelper.openUrl(activity, url);
    }
}
