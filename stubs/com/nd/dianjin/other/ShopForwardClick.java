/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): the forward button of the
 * points shop goes forward in its web view.
 */
package com.nd.dianjin.other;

import android.view.View;

import com.nd.dianjin.view.DianJinShopView;

public class ShopForwardClick implements View.OnClickListener {
    private final DianJinShopView view;

    public ShopForwardClick(DianJinShopView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        DianJinShopView.getWebView(view).goForward();
    }
}
