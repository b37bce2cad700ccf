/*
 * Tests DownloadService against the TestBackends server. start() puts a DownloadTask into the
 * "download_task" extra and runs create() and onStartCommand by hand, because Robolectric does not
 * run started services. The service's notification is looked up with task.hashCode() as its id.
 * The tests cover a held download that shows progress and then opens the installer, a restart with
 * a null intent, and a missing file.
 */
package com.calbevex.simpletools.common;

import static com.calbevex.simpletools.common.TestBackends.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calbevex.simpletools.common.bean.DownloadTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    @Rule
    public final TestBackends backends = new TestBackends();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built once per test instance from the application's NotificationManager; every lookup below
     * goes through it.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    private DownloadTask start(String url, String dir) {
        // The folder is given with a trailing "/", and the file lands there as light.apk.
        DownloadTask task = new DownloadTask("Light", url, dir + "/", "light.apk", true, 1);
        Intent intent = new Intent(app, DownloadService.class).putExtra("download_task", task);
        Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
        return task;
    }

    private static String text(Notification notification) {
        // Reads the notification's text extra and calls toString() on it, so a notification
        // without text fails the test with an exception.
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void downloadsWithANotificationThenInstallsTheApk() throws Exception {
        byte[] apk = "an apk".getBytes("UTF-8");
        String url = backends.serve("/light.apk", apk);
        // Holding the file keeps the download running, so the progress notification can be checked
        // before release() lets the server answer.
        backends.hold("/light.apk");
        String dir = backends.newFolder().getAbsolutePath();
        DownloadTask task = start(url, dir);

        until(() -> notifications.getNotification(task.hashCode()) != null);
        assertEquals("Light is downloading…", text(notifications.getNotification(task.hashCode())));
        backends.release();

        // Once the file is saved, an ACTION_VIEW intent for the apk MIME type and the file's Uri
        // is started, and the notification is cancelled (size 0).
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        File file = new File(dir, "light.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(file), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertEquals(0, notifications.size());
    }

    @Test
    public void restartedWithoutItsIntentTheIdleServiceStops() {
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // A restart with no intent and no download running ends with stopSelf().
        service.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aFailedDownloadIsNotifiedAndItsNotificationOpensTheAppList() throws Exception {
        // Nothing is served at /missing.apk, so the server answers 404.
        DownloadTask task = start(backends.url("/missing.apk"), backends.newFolder().getAbsolutePath());

        // The same id first carries the progress text, so the wait is for the text that ends in
        // "could not be downloaded".
        until(() -> notifications.getNotification(task.hashCode()) != null
                && text(notifications.getNotification(task.hashCode())).endsWith("could not be downloaded"));
        Notification failure = notifications.getNotification(task.hashCode());
        assertEquals("Light could not be downloaded", text(failure));
        // Tapping the failure notification opens the app list, and no installer is started.
        Intent open = shadowOf(failure.contentIntent).getSavedIntent();
        assertEquals(SimpleToolsAppListActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(shadowOf(app).peekNextStartedActivity() == null);
    }
}
