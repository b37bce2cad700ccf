/*
 * Sends boot and connectivity broadcasts through the Robolectric application and checks what the
 * app's receiver starts and leaves behind. With auto-open off, the boot broadcast must start
 * nothing. The backend rows, the local server paths and the theme folder are set up before the
 * device goes online. The connectivity broadcast then starts EasyTouchService, and the update,
 * recommendation and theme tasks it triggers are awaited with until. The service start is read
 * straight after idling, but the later results are polled, because that work finishes outside the
 * main looper's queue.
 */
package com.calbevex.easytouch;

import static com.calbevex.simpletools.common.TestBackends.row;
import static com.calbevex.simpletools.common.TestBackends.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calbevex.assistivetouch.EasyTouchService;
import com.calbevex.assistivetouch.logic.AssistiveTouchLogic;
import com.calbevex.assistivetouch.manager.ThemeManager;
import com.calbevex.assistivetouch.util.ApiUrls;
import com.calbevex.simpletools.common.DownloadService;
import com.calbevex.simpletools.common.TestBackends;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class EasyTouchBroadcastReceiverTest {
    @Rule
    public final TestBackends backends = new TestBackends();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bootFollowsTheSettingsAndGoingOnlineRunsTheNetworkTasks() throws Exception {
        ShadowApplication shadowApp = shadowOf(app);
        // With auto-open disabled, the boot broadcast must not start any service, so the next
        // started service is null.
        AssistiveTouchLogic.getInstance().setAutoOpenEnable(app, false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast reaches receivers only when the main looper runs; without idling, the
        // assertion would run before onReceive.
        ShadowLooper.idleMainLooper();
        assertNull(shadowApp.getNextStartedService());

        // A published row for the app's own package with version_code 2, whose apk URL points at
        // the local server; the update check fetches it through DownloadService, as checked below.
        row("t_app2", "package_name", "com.calbevex.assistivetouch", "version_code", 2, "publish", 1,
                "apk", backends.url("/at2.apk"));
        // The recommendation's picture is served as three bytes, and the row's objectId names the
        // cached file checked later, for example "<id>_r_pub.jpg".
        String recommended = row("t_recommend", "package_name", "com.example.notes", "weight", 10,
                "publicize", backends.serve("/notes.jpg", new byte[] {1, 2, 3})).getObjectId();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow connectivity manager reports a connected Wi-Fi network, so the receiver
        // treats the device as online.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // a theme on this device that the user's list on the theme server lacks
        Themes.install(ThemeManager.getThemeDir(), "blue", 1);
        // The user's theme list comes back empty, so "blue" is on the device but missing from it,
        // and the upload endpoint answers code 0.
        backends.serve("/user/theme/get", "{\"code\":0,\"result\":[]}".getBytes());
        backends.serve("/user/theme/upload", "{\"code\":0}".getBytes());
        // THEME_USER_URL is a static field set to the server's bare base URL, so the app's
        // /user/theme/... requests reach the paths served above.
        ApiUrls.THEME_USER_URL = backends.url("");
        SharedPreferences config = app.getSharedPreferences("config", Context.MODE_PRIVATE);

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // EasyTouchService is the first started service and is read right after idling;
        // DownloadService shows up only later, so it is polled for.
        assertEquals(EasyTouchService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        // the update check downloads the newer version, the recommendation's picture is fetched and
        // the theme check sends the device's theme to the user's list
        until(() -> shadowApp.peekNextStartedService() != null);
        assertEquals(DownloadService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        until(() -> new File(app.getCacheDir(), recommended + "_r_pub.jpg").exists());
        // The time of the last theme check is stored once that check ends, so waiting on it comes
        // before reading the sync flag.
        until(() -> config.getLong("last_check_theme_time", 0) > 0);
        assertTrue(app.getSharedPreferences("theme_sync", Context.MODE_PRIVATE).getBoolean("sync_blue", false));
    }
}
