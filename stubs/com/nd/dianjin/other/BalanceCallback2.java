/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): shows the balance in the
 * points shop's title.
 */
package com.nd.dianjin.other;

import com.nd.dianjin.view.DianJinShopView;

public class BalanceCallback2 {
    private final DianJinShopView view;

    public BalanceCallback2(DianJinShopView view) {
        this.view = view;
    }

    void onBalance(int balance) {
        DianJinShopView.getTitleView(view).setText(
                String.format(ResourceUtil.getString(view.getContext(), "dianjin_balance"), balance));
    }
}
