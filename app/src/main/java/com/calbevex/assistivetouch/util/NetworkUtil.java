package com.calbevex.assistivetouch.util;

import android.content.Context;

import com.calbevex.simpletools.common.utils.AndroidUtils;

/**
 * Whether the device has a connected network.
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        return AndroidUtils.isNetworkAvailable(context);
    }
}
