/*
 * Robolectric tests of ADKeyActivity, the screen the launcher opens. Its points come from the
 * balance held by com.waps TestPoints, not from TestOfferWall. Activities are started through
 * LauncherScreenTest's helpers, which wait until the points answer hides the spinner, so every
 * click and check here runs after that answer. TestPoints is static, so resetPoints sets it back
 * to zero after each test.
 */
package com.calbevex.adkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.waps.TestPoints;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ADKeyActivityTest {

    @After
    public void resetPoints() {
        TestPoints.set(0);
    }

    @Test
    public void downloadButtonOpensTheMainAppsStorePage() {
        Activity activity = LauncherScreenTest.startFromLauncher();
        activity.findViewById(R.id.btn_download_et).performClick();
        // The started intent must carry the store URI for the main app's package.
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.calbevex.assistivetouch", market.getDataString());
    }

    @Test
    public void theMainAppsActionOpensItAndGetPointsOpensTheOfferWall() {
        // ADKeyActivity.ACTION is an implicit action, so resolving it checks that the manifest's
        // intent filter leads to this class.
        Intent intent = new Intent(ADKeyActivity.ACTION);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(ADKeyActivity.class.getName(), info.activityInfo.name);
        // answered blocks until the spinner is gone, because the points answer comes from another
        // thread.
        Activity activity = LauncherScreenTest.answered(
                Robolectric.buildActivity(ADKeyActivity.class, intent).setup().get());
        // Get points must open a dialog titled Offer wall on this screen, not start another
        // activity.
        activity.findViewById(R.id.btn_get_point).performClick();
        AlertDialog wall = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(wall.isShowing());
        assertEquals("Offer wall", shadowOf(wall).getTitle().toString());
    }

    @Test
    public void eightyPointsRemoveTheAdsAndOfferToUninstallTheKey() {
        // This is set before launch so the balance reported during setup is 80.
        TestPoints.set(80);
        Activity activity = LauncherScreenTest.startFromLauncher();
        // This runs what the answer posted to the main looper: the remove broadcast and the
        // uninstall dialog.
        ShadowLooper.idleMainLooper();
        Application app = RuntimeEnvironment.getApplication();
        boolean sent = false;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            sent |= "com.calbevex.assistivetouch.ADBroadcastReceiver.ACTION_REMOVE".equals(broadcast.getAction());
        }
        assertTrue(sent);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog must lead to an ACTION_DELETE intent for the key's own package.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent delete = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.calbevex.adkey", delete.getDataString());
    }
}
