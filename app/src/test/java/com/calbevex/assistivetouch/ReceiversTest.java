/*
 * Sends broadcasts straight to the application and checks their effects: which service the
 * start-up receiver starts, and which ad preference and component states the remove-ads receiver
 * changes. Each broadcast is followed by idling the main looper, where Robolectric delivers it to
 * receivers. Started services are read from the application's shadow queue.
 */
package com.calbevex.assistivetouch;

import static com.calbevex.assistivetouch.TestApps.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.calbevex.assistivetouch.logic.AssistiveTouchLogic;
import com.calbevex.simpletools.common.utils.ADUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/** The manifest's receivers: start-up protection of the service and the companion's remove-ads broadcast. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    @Test
    public void protectorStartsTheServiceOnlyWhenTouchAndAutoOpenAreOn() {
        ShadowApplication shadowApp = shadowOf(app());
        // With the default settings, the boot broadcast starts EasyTouchService.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertEquals(EasyTouchService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        shadowApp.clearStartedServices(); // the easytouch line's boot receiver starts it too

        // Switching off only auto-open is enough to keep the unlock broadcast from starting the
        // service.
        AssistiveTouchLogic.getInstance().setAutoOpenEnable(app(), false);
        app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
        assertNull(shadowApp.getNextStartedService());
    }

    @Test
    public void removeAdBroadcastTurnsAdsOffAndDisablesTheAdComponents() {
        app().sendBroadcast(new Intent("com.calbevex.assistivetouch.ADBroadcastReceiver.ACTION_REMOVE"));
        ShadowLooper.idleMainLooper();
        assertFalse(ADUtils.isADEnable(app()));
        // Each of the four ad components must end up explicitly disabled, not left in the default
        // state.
        for (String name : new String[] {"MainActivity", "BoutiqueActivity", "MainService", "MainReceiver"}) {
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app().getPackageManager()
                    .getComponentEnabledSetting(new ComponentName(app(), "com.kuguo.ad." + name)));
        }
    }
}
