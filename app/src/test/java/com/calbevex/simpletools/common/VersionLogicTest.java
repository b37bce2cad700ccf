/*
 * Robolectric tests that run VersionLogic and the entrance activity against the TestBackends rule.
 * Each test first passes TestBackends.row a table name and column/value pairs that describe a
 * newer version 2 of the same package, with file URLs taken from backends.url(). The tests then
 * check the result through Robolectric shadows: the service started with a DownloadTask extra, or
 * the notification whose tap intent carries one. Asynchronous paths are awaited with until(...)
 * before anything is asserted.
 */
package com.calbevex.simpletools.common;

import static com.calbevex.simpletools.common.TestBackends.row;
import static com.calbevex.simpletools.common.TestBackends.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calbevex.simpletools.common.bean.DownloadTask;
import com.calbevex.simpletools.common.logic.VersionLogic;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class VersionLogicTest {
    /**
     * A JUnit rule, so it runs around every test; its url() gives the addresses written into the
     * rows and compared in the assertions.
     */
    @Rule
    public final TestBackends backends = new TestBackends();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void onWifiTheUpdateCheckDownloadsTheNewerVersionQuietly() throws Exception {
        // The expected file name below is package_name, "_" and version_code joined, then ".apk":
        // com.calbevex.assistivetouch plus 2 gives com.calbevex.assistivetouch_2.apk.
        row("t_app2", "package_name", "com.calbevex.assistivetouch", "name", "Assistive Touch", "version_code", 2,
                "publish", 1, "apk", backends.url("/at2.apk"), "icon", backends.url("/at.png"));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Registers a connected Wi-Fi NetworkInfo with the shadow ConnectivityManager, so the
        // check sees Wi-Fi.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // The threaded variant is not awaited by the call, so the next line polls until a started
        // service has been recorded.
        VersionLogic.getInstance().checkUpdateInThread(app);

        until(() -> shadowOf(app).peekNextStartedService() != null);
        // getNextStartedService removes the intent it returns; the task travels as the
        // Serializable extra "download_task".
        DownloadTask task = (DownloadTask) shadowOf(app).getNextStartedService().getSerializableExtra("download_task");
        assertEquals(backends.url("/at2.apk"), task.getUrl());
        assertEquals("com.calbevex.assistivetouch_2.apk", task.getFileName());
        // A task with notifications off is the quiet background download the test name asks for.
        assertFalse(task.isNotificationEnable());
    }

    @Test
    public void onADeviceWithoutWifiTheUpdateCheckDownloadsNothing() throws Exception {
        row("t_app2", "package_name", "com.calbevex.assistivetouch", "name", "Assistive Touch", "version_code", 2,
                "publish", 1, "apk", backends.url("/at2.apk"), "icon", backends.url("/at.png"));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no NetworkInfo for TYPE_WIFI, the device has no Wi-Fi network at all.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);

        // The synchronous checkUpdate has finished when it returns, so the assertion needs no
        // waiting; null means no service start was recorded.
        VersionLogic.getInstance().checkUpdate(app);

        assertNull(shadowOf(app).peekNextStartedService());
    }

    @Test
    public void theEntranceScreenNotifiesAnUpdateWhoseTapStartsTheDownload() throws Exception {
        // Here the table is app_update, with notify set; e_desc is expected as the notification's
        // text.
        row("app_update", "package_name", "com.calbevex.assistivetouch", "channel", "other", "version_code", 2,
                "notify", true, "e_desc", "Faster panel", "apk", backends.url("/at2.apk"));
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        // setup() takes the activity through create, start and resume; nothing else in this test
        // starts the check.
        Robolectric.buildActivity(BaseEntranceActivity.class).setup();

        // The update notification is looked up by id 5000; the test polls for it because it is
        // posted asynchronously.
        until(() -> notifications.getNotification(5000) != null);
        Notification update = notifications.getNotification(5000);
        assertEquals("Assistive Touch can be updated", update.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Faster panel", update.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The tap intent is a service PendingIntent, so tapping the notification starts
        // DownloadService directly, with no activity in between.
        assertTrue(shadowOf(update.contentIntent).isServiceIntent());
        Intent download = shadowOf(update.contentIntent).getSavedIntent();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        DownloadTask task = (DownloadTask) download.getSerializableExtra("download_task");
        assertEquals(backends.url("/at2.apk"), task.getUrl());
        // Besides the URL, the test expects the task's done action to be 1.
        assertEquals(1, task.getDoneAction());
    }
}
