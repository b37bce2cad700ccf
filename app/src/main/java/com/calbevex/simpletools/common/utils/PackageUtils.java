/*
 * Reads the calling app's own package info, and builds or starts an intent that opens an APK file
 * with whatever activity handles the APK MIME type.
 */
package com.calbevex.simpletools.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public class PackageUtils {

    /** The PackageInfo of the calling app. */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package name is expected to be found, so the checked exception is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static Intent getInstallApkIntent(String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // NEW_TASK lets installApk start the intent from a non-Activity Context such as a service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void installApk(Context context, String apkPath) {
        context.startActivity(getInstallApkIntent(apkPath));
    }
}
