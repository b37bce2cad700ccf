/*
 * Listens for package broadcasts: each added package is reported to PackageTracker, and if
 * AppDownloadManager knows it as an ad app, it is marked installed and an activation request is
 * sent. Actions other than addition and replacement are treated as removals. A static listener
 * slot lets other code register for activation results independently of any receiver instance.
 */
package com.nd.dianjin.reveiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nd.dianjin.listener.AppActivatedListener;
import com.nd.dianjin.other.ActivateCallback;
import com.nd.dianjin.other.AdBean;
import com.nd.dianjin.other.AdLoader2;
import com.nd.dianjin.other.AppDownloadManager;
import com.nd.dianjin.other.PackageTracker;
import com.nd.dianjin.other.VerifyCallback;

public class PackageChangeReceiver extends BroadcastReceiver {

    /**
     * Static, so it outlives individual receiver instances, which the system may create anew for
     * each broadcast.
     */
    private static AppActivatedListener activatedListener;

    public PackageChangeReceiver() {
        super();
    }

    public static AppActivatedListener getActivatedListener() {
        return activatedListener;
    }

    public static void setActivatedListener(AppActivatedListener activatedListener) {
        PackageChangeReceiver.activatedListener = activatedListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The data URI looks like "package:com.x"; its scheme-specific part is "com.x".
        String packageName = intent.getData().getSchemeSpecificPart();
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            PackageTracker.getInstance().onPackageAdded(context, packageName);
            AdBean appBean = AppDownloadManager.getInstance().findApp(packageName);
            if (appBean != null) {
                AppDownloadManager.getInstance().onAppInstalled(context, packageName);
                activateApp(context, appBean);
            }
        } else if (!intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
            PackageTracker.getInstance().onPackageRemoved(context, packageName);
        }
    }

    private void activateApp(Context context, AdBean appBean) {
        // The callback gets this receiver, the context and the bean so it can carry the flow on
        // after activation.
        AdLoader2.appService().activate(context, appBean.appId, new ActivateCallback(this, context, appBean));
    }

    private void verifyApp(Context context, AdBean appBean) {
        AdLoader2.appService().verify(context, appBean.appId, new VerifyCallback(this, context, appBean));
    }

    /**
     * Static entry point that lets classes outside reach the private verifyApp.
     */
    public static void verifyAppFor(PackageChangeReceiver packageChangeReceiver, Context context, AdBean appBean) {
        packageChangeReceiver.verifyApp(context, appBean);
    }
}
