/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): dp to pixels, and a size in
 * bytes as text.
 */
package com.nd.dianjin.other;

import android.content.Context;
import android.text.format.Formatter;

public class DensityUtil {
    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String formatSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }
}
