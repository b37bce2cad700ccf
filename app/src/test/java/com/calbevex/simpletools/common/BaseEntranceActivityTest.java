/*
 * Robolectric tests start the entrance activity, or its group variant, against the Bmob store and
 * file server that TestBackends builds for each test. Rows saved with row() supply the recommended
 * app, the feedback reply and the update. Each test then checks one result: the dialog shown on
 * back, the one-time reply, the rating prompt, or the update notification together with the push
 * broadcast. until() runs the main looper while background jobs fetch rows and files.
 */
package com.calbevex.simpletools.common;

import static com.calbevex.simpletools.common.TestBackends.row;
import static com.calbevex.simpletools.common.TestBackends.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;

import cn.bmob.BmobObject;
import cn.bmob.BmobQuery;

@RunWith(RobolectricTestRunner.class)
public class BaseEntranceActivityTest {
    /**
     * Must be public for JUnit; it sets bmob.data.dir to a fresh folder before each test, so row()
     * writes into an empty store.
     */
    @Rule
    public final TestBackends backends = new TestBackends();

    private final Application app = RuntimeEnvironment.getApplication();

    private void installedADayAgo() {
        // 25 hours before now, a little more than a day; commit() writes it synchronously, before
        // the activity reads it.
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putLong("install_time_1", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
    }

    @Test
    public void backShowsTheRecommendationAndItsButtonOpensTheMarket() throws Exception {
        installedADayAgo();
        // The icon and publicize images are served by the backend, and the row's object id names
        // the cached file that is waited for below.
        String id = row("t_recommend", "weight", 10, "package_name", "com.example.clock", "e_name", "Clock",
                "e_desc", "A big clock", "icon", backends.serve("/icon.png", new byte[] {1}),
                "publicize", backends.serve("/publicize.png", new byte[] {2})).getObjectId();
        Activity activity = Robolectric.buildActivity(BaseEntranceActivity.class).setup().get();
        // Back is pressed only after the publicize image is cached as "<id>_r_pub.jpg".
        until(() -> new File(app.getCacheDir(), id + "_r_pub.jpg").exists());

        // Returning true means back was consumed: the dialog is shown instead of leaving the
        // screen.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Free for you", shadowOf(dialog).getTitle().toString());
        assertEquals("Clock", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("A big clock", ((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString());
        dialog.findViewById(R.id.btn_download).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        // The market address is built from the row's package_name.
        assertEquals("market://details?id=com.example.clock", market.getDataString());
    }

    @Test
    public void theDevelopersReplyToFeedbackIsShownOnce() throws Exception {
        // The device id matches the feedback row's imei column, and flag true marks a reply the
        // user has not yet seen.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860001");
        row("t_feedback", "package_name", "com.calbevex.assistivetouch", "imei", "860001", "flag", true,
                "feedback", "It crashes", "message", "Fixed in 1.1");

        Robolectric.buildActivity(BaseEntranceActivity.class).setup();

        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog reply = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("RE:Feedback", shadowOf(reply).getTitle().toString());
        assertEquals("Fixed in 1.1", shadowOf(reply).getMessage().toString());
        BmobQuery query = new BmobQuery("t_feedback");
        ArrayList<BmobObject> rows = query.find();
        // After the reply is shown its row is saved with flag false, which is what keeps it from
        // showing a second time.
        assertFalse(rows.get(0).getBoolean("flag"));
    }

    @Test
    public void theTwelfthLaunchOnTheGmChannelAsksForARating() throws Exception {
        Bundle metaData = new Bundle();
        // Sets the channel meta-data to "gm" in the package's application info before launch.
        metaData.putString("UMENG_CHANNEL", "gm");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        // A stored count of 11 makes this launch the twelfth; the key is spelled "lauched_count"
        // as stored.
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putInt("lauched_count", 11).commit();

        Robolectric.buildActivity(BaseEntranceActivity.class).setup();

        // Read without until(): the rating dialog is already up once setup() returns.
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Simple tools", shadowOf(rate).getTitle().toString());
        assertEquals(app.getString(R.string.info_rate), shadowOf(rate).getMessage().toString());
    }

    @Test
    public void theEntranceGroupNotifiesAnUpdateAndSetsThePush() throws Exception {
        // An update row with version_code 2 and notify true, for channel "other", with its apk
        // address on the local server.
        row("app_update", "package_name", "com.calbevex.assistivetouch", "channel", "other", "version_code", 2,
                "notify", true, "e_desc", "Faster panel", "apk", backends.url("/at2.apk"));

        Robolectric.buildActivity(BaseEntranceActivityGroup.class).setup();

        // The update notification is looked up by id 5000.
        until(() -> shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(5000) != null);
        boolean pushSet = false;
        // Scans every broadcast sent so far for ACTION_SET_PUSH.
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            pushSet |= PushExecutorReceiver.ACTION_SET_PUSH.equals(broadcast.getAction());
        }
        assertTrue(pushSet);
    }
}
