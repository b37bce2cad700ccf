/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): the account button of the
 * points shop. The shop's web site can't be had, so it opens nothing.
 */
package com.nd.dianjin.other;

import android.view.View;

import com.nd.dianjin.view.DianJinShopView;

public class ShopAccountClick implements View.OnClickListener {
    public ShopAccountClick(DianJinShopView view) {
    }

    @Override
    public void onClick(View v) {
    }
}
