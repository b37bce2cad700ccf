/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): its app, startup and
 * account services, all one object here. Points are a purchase: the balance is 0 (unpaid) unless
 * test code sets it, and spending is refused.
 */
package com.nd.dianjin.other;

import android.content.Context;

public class ServiceProvider {
    static int balance;
    private static final ServiceProvider INSTANCE = new ServiceProvider();

    public static ServiceProvider getAppService() {
        return INSTANCE;
    }

    public static ServiceProvider getStartupService() {
        return INSTANCE;
    }

    public static ServiceProvider getAccountService() {
        return INSTANCE;
    }

    public void init(Context context, int appId, String appKey, Object options) {
    }

    public void start(Context context) {
    }

    public void getBalance(Context context, BalanceCallback callback) {
        callback.onBalance(balance);
    }

    public void consume(Context context, int consumeId, int count, String extra, ConsumeCallback callback) {
        callback.onRefused();
    }
}
