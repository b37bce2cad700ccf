/*
 * Stand-in for the Tencent XG push SDK's registration result (see XGPushBaseReceiver): the
 * device token in the feedback broadcast's extra "token".
 */
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushRegisterResult {
    private final String token;

    XGPushRegisterResult(Intent intent) {
        token = intent.getStringExtra("token");
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [token=" + token + "]";
    }
}
