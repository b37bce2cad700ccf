/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): the points shop's web
 * chrome client. The shop's web site can't be had, so the default client serves.
 */
package com.nd.dianjin.other;

import android.webkit.WebChromeClient;

import com.nd.dianjin.view.DianJinShopView;

public class ShopChromeClient extends WebChromeClient {
    public ShopChromeClient(DianJinShopView view) {
    }
}
