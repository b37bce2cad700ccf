/*
 * Robolectric tests of ADKeyActivity2, which is opened by an explicit intent and checked through
 * its views, toasts, started activities, broadcasts and dialogs. start() first resolves the intent
 * against the manifest, so every test fails early if the declaration is missing. The points
 * balance set through TestOfferWall is static and lives across tests, so resetPoints puts it back
 * to zero after each one. A test that needs the screen to see a balance sets it before calling
 * start(). The error test changes it only after start, to prove that nothing asks for it again.
 */
package com.calbevex.adkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.nd.dianjin.other.TestOfferWall;
import com.nd.dianjin.webservice.WebServiceListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ADKeyActivity2Test {

    @After
    public void resetPoints() {
        // Without this reset, the 80 points of one test would still be there when the next test's
        // screen starts.
        TestOfferWall.setPoints(0);
    }

    /** Starts the screen by an explicit intent, as the host does; the manifest must declare it. */
    static Activity start() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, ADKeyActivity2.class.getName());
        // This resolves the class name through the package manager, so a screen missing from the
        // manifest fails here, before any activity is built.
        assertEquals(ADKeyActivity2.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // setup() takes the activity through create, start and resume and gives it its first
        // layout, so the checks see the screen as a user first would.
        return Robolectric.buildActivity(ADKeyActivity2.class, intent).setup().get();
    }

    @Test
    public void startsFromAnExplicitIntentAndShowsZeroPoints() {
        Activity activity = start();
        // The label shows the balance with one decimal place, so zero points reads 0.0. A hidden
        // spinner means the screen's first balance request has already been answered.
        assertEquals("Your points: 0.0",
                ((TextView) activity.findViewById(R.id.tv_your_point)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void withoutNetworkItSaysSo() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the active network and the mobile entry are cleared, so neither the active-network
        // query nor a lookup by type reports a connection.
        shadowOf(manager).setActiveNetworkInfo(null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        Activity activity = start();
        assertEquals("The network is unavailable", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aBalanceErrorIsToldAndHidesTheSpinnerWithoutAskingAgain() throws Exception {
        Activity activity = start();
        // The balance service answers with an error code (the stand-in never does); asked again
        // at once, it would answer 5 points.
        TestOfferWall.setPoints(5);
        // The spinner is shown by hand so the error path has something to hide.
        activity.findViewById(R.id.progress).setVisibility(View.VISIBLE);
        // The listener is read through reflection from the private field named webServiceListener,
        // so renaming that field breaks this test.
        Field field = ADKeyActivity2.class.getDeclaredField("webServiceListener");
        field.setAccessible(true);
        ((WebServiceListener<Float>) field.get(activity)).onResponse(1, null);
        assertEquals("Could not get your points", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        // The label still reads 0.0 although the balance is now 5, which shows that the error did
        // not start a second balance request.
        assertEquals("Your points: 0.0",
                ((TextView) activity.findViewById(R.id.tv_your_point)).getText().toString());
    }

    @Test
    public void downloadButtonOpensTheMainAppsStorePage() {
        Activity activity = start();
        activity.findViewById(R.id.btn_download_et).performClick();
        // The download button must start a market: URI for the main app's package rather than open
        // a web page.
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.calbevex.assistivetouch", market.getDataString());
    }

    @Test
    public void eightyPointsRemoveTheAdsAndOfferToUninstallTheKey() {
        // This is set before start so that the balance request made during setup returns 80.
        TestOfferWall.setPoints(80);
        Activity activity = start();
        // Idling the main looper runs the work the answer posted, among it the remove broadcast
        // and the dialog checked below.
        ShadowLooper.idleMainLooper();
        Application app = RuntimeEnvironment.getApplication();
        boolean sent = false;
        // Every broadcast the application sent is scanned, and one carrying the remove action is
        // enough to pass.
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            sent |= "com.calbevex.assistivetouch.ADBroadcastReceiver.ACTION_REMOVE".equals(broadcast.getAction());
        }
        assertTrue(sent);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clicking the positive button is what should ask the system to uninstall the key.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent delete = shadowOf(activity).getNextStartedActivity();
        // The started intent must be ACTION_DELETE on the key's own package URI, the form of an
        // uninstall request.
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.calbevex.adkey", delete.getDataString());
    }
}
