/*
 * Tests the package-added path. ADKeyActivity2 starts PackageChangedService during setup. With
 * that service running, an ACTION_PACKAGE_ADDED broadcast naming a downloaded offer sets the
 * offer's status to INSTALLED and reports an activation failure to the listener registered on
 * DianJinPlatform. The download list and the listener are both static, so forget clears them after
 * the test.
 */
package com.nd.dianjin.reveiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.calbevex.adkey.ADKeyActivity2;
import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.listener.AppActivatedListener;
import com.nd.dianjin.other.AdBean;
import com.nd.dianjin.other.AppDownloadManager;
import com.nd.dianjin.other.AppStatus;
import com.nd.dianjin.other.TestOfferWall;
import com.nd.dianjin.service.PackageChangedService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

    /** The system announces an installed package with an implicit broadcast that names it. */
    private static void installed(String packageName) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        ShadowLooper.idleMainLooper();
    }

    /**
     * With the key's screen open (its service running), installing an offered app marks it installed,
     * once; its activation, which would earn points, is refused.
     */
    @Test
    public void anInstalledOfferIsMarkedAndItsActivationRefused() {
        final List<Integer> errors = new ArrayList<Integer>();
        DianJinPlatform.setAppActivedListener(new AppActivatedListener() {
            @Override
            public void onSuccess(int points) {
                // A success adds null, so it is counted too. The code check below would then fail,
                // because casting null to int throws.
                errors.add(null);
            }

            @Override
            public void onError(int statusCode, String reason) {
                errors.add(statusCode);
            }
        });
        Robolectric.buildActivity(ADKeyActivity2.class).setup();
        // Robolectric records started services but does not run them. The test reads the recorded
        // intent and then creates and starts the service itself, with flags 0 and startId 1.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PackageChangedService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(PackageChangedService.class, service).create().startCommand(0, 1);
        AdBean offer = new AdBean();
        TestOfferWall.downloaded("com.example.offer", offer);

        // A package that was never downloaded must not cause any report.
        installed("com.example.other");
        assertEquals(0, errors.size());
        installed("com.example.offer");
        assertEquals(AppStatus.INSTALLED.ordinal(), offer.appStatus);
        // The offer's install must give exactly one report, and that report must be the
        // activation-failure code.
        assertEquals(1, errors.size());
        assertEquals(DianJinPlatform.DIANJIN_REPORT_ACTIVATION_FAILURE, (int) errors.get(0));
    }
}
