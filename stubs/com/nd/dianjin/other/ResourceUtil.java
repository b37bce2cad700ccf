/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): finds the offer wall's
 * resources by name in the app's own package (adkey/res).
 */
package com.nd.dianjin.other;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ResourceUtil {
    private static int find(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return find(context, name, "id");
    }

    public static int getViewId(Context context, String name) {
        return find(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return find(context, name, "layout");
    }

    public static int getLayout(Context context, String name) {
        return find(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return find(context, name, "drawable");
    }

    public static Drawable getDrawable(Context context, String name) {
        return context.getResources().getDrawable(find(context, name, "drawable"));
    }

    public static int getColor(Context context, String name) {
        return context.getResources().getColor(find(context, name, "color"));
    }

    public static String getString(Context context, String name) {
        return context.getString(find(context, name, "string"));
    }
}
