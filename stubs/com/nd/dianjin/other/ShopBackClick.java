/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): the back button of the
 * points shop goes back in its web view.
 */
package com.nd.dianjin.other;

import android.view.View;

import com.nd.dianjin.view.DianJinShopView;

public class ShopBackClick implements View.OnClickListener {
    private final DianJinShopView view;

    public ShopBackClick(DianJinShopView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        DianJinShopView.getWebView(view).goBack();
    }
}
