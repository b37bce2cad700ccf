package com.calbevex.easytouch;

import com.calbevex.simpletools.common.utils.LogUtils;
import com.tapjoy.AwardPointsListener;

/** Closes AWActivity, which has no view, once Tapjoy answers its award. */
class TapPointsAwardListener implements AwardPointsListener {
    private final AWActivity activity;

    TapPointsAwardListener(AWActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAwardPointsFailed(String error) {
        LogUtils.i("award tap points failed: " + error);
        activity.finish();
    }
}
