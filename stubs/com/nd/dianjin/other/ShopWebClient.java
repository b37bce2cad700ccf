/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): the points shop's web view
 * client. The shop's web site can't be had, so the default client serves.
 */
package com.nd.dianjin.other;

import android.webkit.WebViewClient;

import com.nd.dianjin.view.DianJinShopView;

public class ShopWebClient extends WebViewClient {
    public ShopWebClient(DianJinShopView view) {
    }
}
