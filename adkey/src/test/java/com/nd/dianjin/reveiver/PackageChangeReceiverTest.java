package com.nd.dianjin.reveiver;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.listener.AppActivatedListener;
import com.nd.dianjin.other.AdBean;
import com.nd.dianjin.other.AppDownloadManager;
import com.nd.dianjin.other.AppStatus;
import com.nd.dianjin.other.TestOfferWall;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PackageChangeReceiverTest {

    @After
    public void forget() {
        AppDownloadManager.getInstance().clear();
        DianJinPlatform.setAppActivedListener(null);
    }

    /**
     * The system's install broadcast goes to the receiver that the manifest's filter names (Robolectric
     * hands a broadcast to a manifest receiver by its component only).
     */
    private static void installed(String packageName) {
        Context app = RuntimeEnvironment.getApplication();
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(added, 0);
        assertEquals(PackageChangeReceiver.class.getName(), receivers.get(0).activityInfo.name);
        app.sendBroadcast(added.setClassName(app, receivers.get(0).activityInfo.name));
        ShadowLooper.idleMainLooper();
    }

    /** Installing an offered app marks it installed; its activation, which would earn points, is refused. */
    @Test
    public void anInstalledOfferIsMarkedAndItsActivationRefused() {
        final List<Integer> errors = new ArrayList<Integer>();
        DianJinPlatform.setAppActivedListener(new AppActivatedListener() {
            @Override
            public void onSuccess(int points) {
                errors.add(null);
            }

            @Override
            public void onError(int statusCode, String reason) {
                errors.add(statusCode);
            }
        });
        AdBean offer = new AdBean();
        TestOfferWall.downloaded("com.example.offer", offer);

        installed("com.example.other");
        assertEquals(0, errors.size());
        installed("com.example.offer");
        assertEquals(AppStatus.INSTALLED.ordinal(), offer.appStatus);
        assertEquals(1, errors.size());
        assertEquals(DianJinPlatform.DIANJIN_REPORT_ACTIVATION_FAILURE, (int) errors.get(0));
    }
}
