/*
 * Stand-in for the Tapjoy offer-wall SDK (com.tapjoy), which can't be had here. Points are a
 * purchase: this stand-in credits none, so every award is refused.
 */
package com.tapjoy;

public class TapjoyConnect {
    private static TapjoyConnect instance;

    public static synchronized TapjoyConnect getTapjoyConnectInstance() {
        if (instance == null) {
            instance = new TapjoyConnect();
        }
        return instance;
    }

    public void awardTapPoints(int amount, AwardPointsListener listener) {
        listener.onAwardPointsFailed("no points are credited here");
    }
}
