/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): hears of installed and
 * removed packages. With no offers there is nothing that depends on them, so it keeps nothing.
 */
package com.nd.dianjin.other;

import android.content.Context;

public class PackageTracker {
    private static final PackageTracker INSTANCE = new PackageTracker();

    public static PackageTracker getInstance() {
        return INSTANCE;
    }

    public void onPackageAdded(Context context, String packageName) {
    }

    public void onPackageRemoved(Context context, String packageName) {
    }
}
