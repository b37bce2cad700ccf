/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): the background service
 * that DianJinPlatform starts and stops. While it runs it registers PackageChangeReceiver for the
 * system's package broadcasts (added, removed, replaced): being implicit, they don't reach the
 * manifest's receiver.
 */
package com.nd.dianjin.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.nd.dianjin.reveiver.PackageChangeReceiver;

public class PackageChangedService extends Service {
    private final PackageChangeReceiver receiver = new PackageChangeReceiver();

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
