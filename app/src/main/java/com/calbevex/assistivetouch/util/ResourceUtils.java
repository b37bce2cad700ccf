package com.calbevex.assistivetouch.util;

import android.content.Context;

/**
 * Looks up the app's resources by name.
 */
public class ResourceUtils {

    public static int getIdentifier(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
