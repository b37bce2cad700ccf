/*
 * Converts dp to whole pixels by the system display density, rounded; 10 dp at density 1.5 gives
 * 15.
 */
package com.calbevex.easytouch.base.util;

import android.content.res.Resources;

public class DimenUtil {

    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
