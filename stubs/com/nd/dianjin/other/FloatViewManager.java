/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): the manager of its
 * floating overlay button. The float view is left out of the build, so there is nothing to show.
 */
package com.nd.dianjin.other;

import android.content.Context;

public class FloatViewManager {
    private static final FloatViewManager INSTANCE = new FloatViewManager();

    public static FloatViewManager getInstance(Context context) {
        return INSTANCE;
    }

    public void init() {
    }

    public void destroy() {
    }

    public void setInitialPosition(int x, int y) {
    }

    public void setVisible(boolean visible) {
    }
}
