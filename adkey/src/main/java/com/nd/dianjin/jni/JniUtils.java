/*
 * Declares native byte-array functions backed by a library loaded when the class initializes, and
 * offers two helpers that turn the app's package name and its screen size into byte arrays.
 */
package com.nd.dianjin.jni;

import android.content.Context;
import android.text.TextUtils;
import android.view.Display;

import com.nd.dianjin.other.DisplayUtils;

public class JniUtils {
    public static native byte[] a(Context context, byte[] username);

    public native static byte[] b(Context context, byte[] b, byte[] b1, byte[] b2);

    public static native byte[] a();

    public native static int b();

    public native static byte[] c();

    public native static byte[] d();

    public native static byte[] e();

    public native static byte[] f();

    public native static byte[] g();

    public native static int h();

    public native static int i();

    static {
        // Runs once at class initialization, before any native method here can be called.
        try {
            System.loadLibrary("DianJin-jni");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty name yields an empty array; bytes use the platform default charset.
     */
    public static byte[] getPackageNameBytes(Context context) {
        String packageName = context.getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            packageName = context.getPackageName();
        }
        if (TextUtils.isEmpty(packageName)) {
            packageName = "";
        }
        return packageName.getBytes();
    }

    // Returns the screen size as "shorter side:longer side".
    public static byte[] getScreenSizeBytes(Context context) {
        Display display = DisplayUtils.getDisplay(context);
        int width = display.getWidth();
        int height = display.getHeight();
        int longerSide = height;
        // Height ends as the shorter side in both branches, e.g. 1080x1920 gives "1080:1920" and
        // 1920x1080 also gives "1080:1920".
        if (width > longerSide) {
            longerSide = display.getWidth();
        } else {
            height = width;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(height);
        builder.append(":").append(longerSide);
        return builder.toString().getBytes();
    }
}
