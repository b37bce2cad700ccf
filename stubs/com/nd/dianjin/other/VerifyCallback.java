/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): the result of verifying an
 * activated offer. Nothing is activated here, so it is never called.
 */
package com.nd.dianjin.other;

import android.content.Context;

import com.nd.dianjin.reveiver.PackageChangeReceiver;

public class VerifyCallback {
    public VerifyCallback(PackageChangeReceiver receiver, Context context, AdBean app) {
    }
}
