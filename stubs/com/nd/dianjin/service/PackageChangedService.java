/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): the background service
 * that DianJinPlatform starts and stops. It does nothing here; PackageChangeReceiver gets the
 * package broadcasts.
 */
package com.nd.dianjin.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PackageChangedService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
