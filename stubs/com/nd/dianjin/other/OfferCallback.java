/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): shows the balance in the
 * offer wall's menu.
 */
package com.nd.dianjin.other;

import com.nd.dianjin.widget.MenuView;

public class OfferCallback {
    private final MenuView view;

    public OfferCallback(MenuView view) {
        this.view = view;
    }

    void onBalance(int balance) {
        MenuView.getBalanceView(view).setText(
                String.format(ResourceUtil.getString(view.getContext(), "dianjin_balance"), balance));
    }
}
