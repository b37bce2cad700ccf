/*
 * Stand-in for the Kuguo ad SDK (com.kuguo.ad), an ad service that isn't rebuilt here: it shows
 * no ads and fetches no pushes; the calls are only written to the device log.
 */
package com.kuguo.ad;

import android.content.Context;
import android.util.Log;

public class KuguoAdsManager {
    private static final String TAG = "KuguoAdsManager";
    private static final KuguoAdsManager INSTANCE = new KuguoAdsManager();

    public static KuguoAdsManager getInstance() {
        return INSTANCE;
    }

    public void showKuguoSprite(Context context, int position) {
        Log.i(TAG, "no sprite ad at " + position);
    }

    public void recycle(Context context) {
        Log.i(TAG, "recycle");
    }

    public void receivePushMessage(Context context, boolean autoShow) {
        Log.i(TAG, "no push messages");
    }
}
