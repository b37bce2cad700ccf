/*
 * Sends the ACTION_THEME_* broadcasts that theme downloads produce and checks the toasts,
 * preferences, started activities and services, and notifications that result. Each broadcast
 * carries a Theme from blue(), whose icon and download URLs point at the TestBackends local
 * server. send() builds the full action name and idles the main looper, so the receiver has
 * finished its main-thread work before the assertions. The upload after a purchase and the
 * download retry complete later, so their effects are polled with until. The second test relies on
 * notification ids coming from the clock, so it waits for the clock to move before raising a
 * second failure.
 */
package com.calbevex.easytouch;

import static com.calbevex.simpletools.common.TestBackends.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calbevex.assistivetouch.EasyTouchService;
import com.calbevex.assistivetouch.manager.ThemeManager;
import com.calbevex.assistivetouch.model.Theme;
import com.calbevex.assistivetouch.util.ApiUrls;
import com.calbevex.common.download.DownloadService;
import com.calbevex.easytouch.ui350.ThemeShopActivity;
import com.calbevex.simpletools.common.TestBackends;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** The theme broadcasts that the theme downloads send, as the host delivers them. */
@RunWith(RobolectricTestRunner.class)
public class ThemeBroadcastReceiverTest {
    @Rule
    public final TestBackends backends = new TestBackends();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The id 17 names the downloaded file 17.apk in assertInstallStarted, and "blue" is the name
     * behind the sync_blue flag and the INSTALL_SUCC package name.
     */
    private Theme blue() {
        Theme theme = new Theme();
        theme.id = "17";
        theme.title = "Blue";
        theme.config = "blue";
        theme.iconUrl = backends.url("/blue.png");
        theme.downloadUrl = backends.url("/blue.apk");
        return theme;
    }

    private void send(String action, Intent intent) {
        // setAction returns the same intent; for example "DOWNLOAD_FAIL" becomes
        // com.calbevex.intent.ACTION_THEME_DOWNLOAD_FAIL.
        app.sendBroadcast(intent.setAction("com.calbevex.intent.ACTION_THEME_" + action));
        ShadowLooper.idleMainLooper();
    }

    private void assertInstallStarted() {
        // getNextStartedActivity removes the intent it returns, so each call checks a fresh start;
        // if none was started, it is null and getAction throws.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The theme dir is joined to "17.apk" with no separator, so it must already end with one.
        assertEquals(Uri.fromFile(new File(ThemeManager.getThemeDir() + "17.apk")), install.getData());
    }

    @Test
    public void aBoughtThemeIsPaidJoinsTheUsersListAndInstallsAsDoesADownloadedOne() throws Exception {
        backends.serve("/user/theme/upload", "{\"code\":0}".getBytes());
        ApiUrls.THEME_USER_URL = backends.url("");

        send("PURCHASE_SUCCESS", new Intent().putExtra("theme", blue()));
        assertEquals("Blue is yours: installing it", ShadowToast.getTextOfLatestToast());
        // Paid theme ids are kept as a comma-prefixed list; one purchase on an empty list gives
        // ",17".
        assertEquals(",17", app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("paid_themes", ""));
        assertInstallStarted();
        // The purchase also uploads the theme to the user's list, and the sync flag is set only
        // after that request completes.
        until(() -> app.getSharedPreferences("theme_sync", Context.MODE_PRIVATE).getBoolean("sync_blue", false));

        send("DOWNLOAD_SUCC", new Intent().putExtra("theme", blue()));
        assertInstallStarted();

        // INSTALL_SUCC carries only the package name and ends by broadcasting
        // ACTION_THEME_CHANGED, the newest broadcast sent.
        send("INSTALL_SUCC", new Intent().putExtra("package_name", "blue"));
        assertEquals("The theme is installed", ShadowToast.getTextOfLatestToast());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals(EasyTouchService.ACTION_THEME_CHANGED, broadcasts.get(broadcasts.size() - 1).getAction());
    }

    @Test
    public void aFailedDownloadIsTriedOnceMoreThenReportedWithANotification() throws Exception {
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        send("DOWNLOAD_FAIL", new Intent().putExtra("theme", blue()).putExtra("is_purchase", true));
        // The retry's DownloadService start comes after idling, so it is polled for instead of
        // read at once.
        until(() -> shadowOf(app).peekNextStartedService() != null);
        Intent retry = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), retry.getComponent().getClassName());
        // The retry downloads from the theme's downloadUrl.
        assertEquals(backends.url("/blue.apk"), retry.getStringExtra("url"));

        // the server has no such file: the retry fails too, and that is reported
        Robolectric.buildService(DownloadService.class, retry).create().startCommand(0, 1);
        until(() -> notifications.size() == 1);
        assertEquals("Blue could not be downloaded", ShadowToast.getTextOfLatestToast());
        Notification failed = notifications.getAllNotifications().get(0);
        assertEquals("A theme could not be downloaded", failed.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Tap to try Blue again in the theme shop.", failed.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's PendingIntent opens ThemeShopActivity, so the user can try again
        // there.
        assertEquals(ThemeShopActivity.class.getName(),
                shadowOf(failed.contentIntent).getSavedIntent().getComponent().getClassName());

        // the receiver numbers each notification by the clock's millisecond: the next one comes later
        long now = System.currentTimeMillis();
        // Without this wait, the second failure could get the same millisecond id and replace the
        // first notification, leaving one instead of two.
        until(() -> System.currentTimeMillis() > now);
        // bmob_mode together with a SocketTimeoutException selects the "took too long" title
        // instead of the generic one.
        send("DOWNLOAD_FAIL", new Intent().putExtra("theme", blue()).putExtra("bmob_mode", true)
                .putExtra("exception", new SocketTimeoutException()));
        List<String> titles = new ArrayList<>();
        for (Notification notification : notifications.getAllNotifications()) {
            titles.add(notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        }
        assertTrue(titles.contains("Downloading Blue took too long"));
        // Two titles show that the timeout notification was added alongside the first failure, not
        // in place of it.
        assertEquals(2, titles.size());
    }
}
