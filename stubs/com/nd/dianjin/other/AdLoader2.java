/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): the loader of offers,
 * details and the balance for the offer wall's screens, one object here. There are no offers and
 * no details; the balance is ServiceProvider's; spending and activation are refused.
 */
package com.nd.dianjin.other;

import android.content.Context;

import java.util.ArrayList;

public class AdLoader2 {
    private static final AdLoader2 INSTANCE = new AdLoader2();

    public static AdLoader2 getInstance() {
        return INSTANCE;
    }

    public static AdLoader2 appService() {
        return INSTANCE;
    }

    public static AdLoader2 balanceService() {
        return INSTANCE;
    }

    public static AdLoader2 consumeService() {
        return INSTANCE;
    }

    public static AdLoader2 detailService() {
        return INSTANCE;
    }

    public static AdLoader2 getOfferLoader() {
        return INSTANCE;
    }

    public void activate(Context context, int appId, ActivateCallback callback) {
        callback.onRefused();
    }

    /** Nothing is activated here, so there is nothing to verify. */
    public void verify(Context context, int appId, VerifyCallback callback) {
    }

    public void queryBalance(Context context, BalanceCallback2 callback) {
        callback.onBalance(ServiceProvider.balance);
    }

    public void queryBalance(Context context, OfferCallback callback) {
        callback.onBalance(ServiceProvider.balance);
    }

    public void consumePoints(Context context, ConsumeCallback2 callback) {
        callback.onRefused();
    }

    public void fetchDetail(Context context, int appId, int adId, DetailCallback callback) {
        callback.onNoDetail();
    }

    public void loadOffers(Context context, AdType type, int offset, int size, OfferPagerLoadCallback callback) {
        callback.onOffers(new ArrayList<AdBean>(), 0);
    }
}
