package com.nd.dianjin.other;

/**
 * Test code only: sets what the offer-wall stand-in holds (the program can't): the balance, and an
 * offered app that it has downloaded.
 */
public final class TestOfferWall {
    public static void setPoints(int value) {
        ServiceProvider.balance = value;
    }

    public static void downloaded(String packageName, AdBean app) {
        AppDownloadManager.getInstance().downloaded.put(packageName, app);
    }
}
