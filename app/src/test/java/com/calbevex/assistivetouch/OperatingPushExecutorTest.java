/*
 * Drives the push that an unlock triggers. Each test creates a t_push row with row(), writes the
 * install time and last push time into the "config" preferences, then sends ACTION_USER_PRESENT
 * and waits for any thread that starts. The notification is read back under id 2000, and its
 * content intent shows where the row's action sends the user: 1 to the app list, 2 to the launcher
 * screen, 3 to a market page built from data. The last test checks the timing gates that stop a
 * push from being posted.
 */
package com.calbevex.assistivetouch;

import static com.calbevex.simpletools.common.TestBackends.joiningThreads;
import static com.calbevex.simpletools.common.TestBackends.row;
import static com.calbevex.simpletools.common.TestBackends.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.calbevex.simpletools.common.SimpleToolsAppListActivity;
import com.calbevex.simpletools.common.TestBackends;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class OperatingPushExecutorTest {
    /**
     * Milliseconds in one hour; times() scales hour counts by it, so 25 hours becomes 90,000,000
     * ms.
     */
    private static final long HOUR = 3600 * 1000L;

    @Rule
    public final TestBackends backends = new TestBackends();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same preferences file in which the tests expect install_time_1, last_push_time
     * and last_push to be stored.
     */
    private final SharedPreferences config = app.getSharedPreferences("config", Context.MODE_PRIVATE);
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /** Installed (this version code, 1) the given hours ago, last push the given hours ago. */
    private void times(long installedHoursAgo, long lastPushHoursAgo) {
        // Both times are counted back from the real clock; for example, times(25, 49) stores an
        // install 25 hours ago and a last push 49 hours ago. commit() returns only after the
        // write, so the values are in place before unlock().
        long now = System.currentTimeMillis();
        config.edit().putLong("install_time_1", now - installedHoursAgo * HOUR)
                .putLong("last_push_time", now - lastPushHoursAgo * HOUR).commit();
    }

    /** The user unlocks the phone; the push's thread, if one starts, is waited for. */
    private void unlock() throws Exception {
        joiningThreads(() -> {
            app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
            // Idling the main looper delivers the broadcast to registered receivers; without it
            // the receiver would not run inside the joined block.
            ShadowLooper.idleMainLooper();
        });
    }

    @Test
    public void anUnlockPostsTheOperatorsPushThatOpensTheAppList() throws Exception {
        // The object id of the created row is compared later with the value stored under
        // last_push.
        String id = row("t_push", "target", "100,101", "channel", "other", "e_title", "New tools", "e_text",
                "Five free tools", "action", 1, "data", "1").getObjectId();
        // 25 hours since install passes the first-day gate, and 49 hours since the last push
        // passes the 48-hour gate.
        times(25, 49);

        unlock();

        // the push is remembered last, after its notification
        until(() -> config.getString("last_push", null) != null);
        // Every test in this class reads the push notification under id 2000.
        Notification push = notifications.getNotification(2000);
        assertEquals("New tools", push.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Five free tools", push.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Robolectric keeps the intent wrapped by the PendingIntent; resolving it through the
        // package manager shows which activity it would open.
        Intent open = shadowOf(push.contentIntent).getSavedIntent();
        assertEquals(SimpleToolsAppListActivity.class.getName(),
                app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        assertEquals(id, config.getString("last_push", null));
        // Posting rewrites last_push_time to the present, so it now falls within the last hour
        // instead of 49 hours back.
        assertTrue(config.getLong("last_push_time", 0) > System.currentTimeMillis() - HOUR);
    }

    @Test
    public void theMarketPushOpensTheAdvertisedAppsPage() throws Exception {
        row("t_push", "target", "100", "channel", "other", "e_title", "Try Clock", "e_text", "A clock",
                "action", 3, "data", "com.example.clock");
        times(25, 49);

        unlock();

        until(() -> config.getString("last_push", null) != null);
        Intent open = shadowOf(notifications.getNotification(2000).contentIntent).getSavedIntent();
        // With action 3, the data field becomes the id parameter of a market details URI.
        assertEquals("market://details?id=com.example.clock", open.getDataString());
    }

    @Test
    public void theLaunchPushOpensTheAppsLauncherScreen() throws Exception {
        row("t_push", "target", "100", "channel", "other", "e_title", "Panel tips", "e_text", "Open it",
                "action", 2, "data", "");
        times(25, 49);

        unlock();

        until(() -> config.getString("last_push", null) != null);
        Intent open = shadowOf(notifications.getNotification(2000).contentIntent).getSavedIntent();
        // With action 2, the data is empty and the intent names SettingActivity by component.
        assertEquals(SettingActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void nothingIsPushedInTheFirstDayOrWithin48HoursOfTheLastPush() throws Exception {
        row("t_push", "target", "100", "channel", "other", "e_title", "New tools", "e_text", "Five free tools",
                "action", 1, "data", "2");
        // First unlock: installed only 1 hour ago, which is inside the first day.
        times(1, 49);
        unlock();
        // Second unlock: 47 hours since the last push, one hour short of 48.
        times(25, 47);
        unlock();
        // Third unlock: both times are missing. Nothing is posted, but an install time is
        // recorded, as the last assertion checks.
        config.edit().remove("install_time_1").remove("last_push_time").commit();
        unlock();

        assertNull(notifications.getNotification(2000));
        assertTrue(config.getLong("install_time_1", 0) > 0);
    }
}
