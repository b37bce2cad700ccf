/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): downloads that the points
 * shop's pages start. The shop's web site can't be had, so nothing downloads.
 */
package com.nd.dianjin.other;

import android.webkit.DownloadListener;

import com.nd.dianjin.view.DianJinShopView;

public class ShopDownloadListener implements DownloadListener {
    public ShopDownloadListener(DianJinShopView view) {
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
    }
}
