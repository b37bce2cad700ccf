/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): told when an offered app
 * changes state.
 */
package com.nd.dianjin.other;

public interface AppRegistryListener {
    void onAppStateChange(AdBean app);
}
