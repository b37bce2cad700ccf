/*
 * Stand-in for the Waps offer-wall SDK (com.waps.AppConnect), which can't be had here. Points are
 * a purchase: nothing in the program earns them, so the balance is 0 (unpaid) unless test code sets
 * it. Spending takes points only from a balance that covers them; the offer wall has no offers.
 * getPoints and spendPoints answer from a worker thread, as the SDK does from the network.
 */
package com.waps;

import android.app.AlertDialog;
import android.content.Context;

public class AppConnect {
    static final String CURRENCY = "points";
    static int points;
    private static AppConnect instance;

    public static synchronized AppConnect getInstance(Context context) {
        if (instance == null) {
            instance = new AppConnect();
        }
        return instance;
    }

    public void getPoints(final UpdatePointsNotifier notifier) {
        new Thread() {
            @Override
            public void run() {
                notifier.getUpdatePoints(CURRENCY, points);
            }
        }.start();
    }

    public void spendPoints(final int amount, final UpdatePointsNotifier notifier) {
        new Thread() {
            @Override
            public void run() {
                int total;
                synchronized (AppConnect.class) {
                    if (amount > points) {
                        notifier.getUpdatePointsFailed("not enough " + CURRENCY);
                        return;
                    }
                    total = points -= amount;
                }
                notifier.getUpdatePoints(CURRENCY, total);
            }
        }.start();
    }

    public void showOffers(Context context) {
        new AlertDialog.Builder(context).setTitle("Offer wall")
                .setMessage("No offers to earn " + CURRENCY + " here.")
                .setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void finalize() {
        instance = null;
    }
}
