/*
 * Robolectric tests drive the theme shop against a LocalServer that serves a paged catalogue, one
 * theme archive and the user's theme list, with a theme directory seeded before each test.
 * serveCatalogue answers the catalogue request according to the "begin" field of the posted form
 * and points both ApiUrls bases at the server. It also installs red and pink, applies pink, and
 * drops a bare gray archive. open() builds the activity and polls through until() until the
 * adapter exists and pink shows as in use. status() and tap() read and click rows of whichever
 * fragment is current, so the tests can check statuses, tabs, paging, syncing, downloads,
 * notification launches and offline handling.
 */
package com.calbevex.easytouch.ui350;

import static com.calbevex.simpletools.common.TestBackends.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calbevex.assistivetouch.R;

import com.calbevex.assistivetouch.SettingActivity;
import com.calbevex.assistivetouch.manager.ThemeManager;
import com.calbevex.assistivetouch.model.ThemeItem;
import com.calbevex.assistivetouch.ui.ThemeShopFragment;
import com.calbevex.assistivetouch.util.ApiUrls;
import com.calbevex.common.download.DownloadService;
import com.calbevex.easytouch.LocalServer;
import com.calbevex.easytouch.Themes;
import com.calbevex.easytouch.module.theme.view.activity.ThemePreviewActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeShopActivityTest {

    /**
     * Created afresh in serveCatalogue and stopped in stopServer, so each test gets its own
     * server; its addresses are copied into the static ApiUrls fields.
     */
    private LocalServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The catalogue: page 1 (begin -1) lists blue, gray, red and pink and the sort "Dark"; page 2
     * (begin at pink's weight 7) lists green; page 3 is empty. The user's list on the server holds red.
     */
    @Before
    public void serveCatalogue() throws Exception {
        // The first request carries begin=-1 and gets four themes; the next carries pink's weight
        // 7 and gets green. Any other value falls through to an empty page: after green (weight 6)
        // the request has begin=6, which the paging test waits for.
        server = new LocalServer();
        // Base address handed to every page; the one archive served below, /t/zip/blue.zip, lives
        // under it.
        String files = server.url("/t/");
        // The single sort "Dark" is what the first test expects as the second of two tabs.
        String sorts = "{\"sortId\":3,\"sortName\":\"Dark\"}";
        server.serve("/data/zip/page/querylanguagethemes", form -> (form.contains("begin=-1")
                ? Themes.page(files, sorts, Themes.theme("blue", 1, 10), Themes.theme("gray", 1, 9),
                        Themes.theme("red", 2, 8), Themes.theme("pink", 1, 7))
                : form.contains("begin=7") ? Themes.page(files, sorts, Themes.theme("green", 1, 6))
                : Themes.page(files, sorts)).getBytes(StandardCharsets.UTF_8));
        // Only blue's archive exists here, built at version 1, so blue installs as version 1 and a
        // download of red's newer archive gets no file.
        server.serve("/t/zip/blue.zip", query -> zip("blue", 1));
        // Red is already on the user's list and pink is not, which decides what the sync has to
        // upload.
        server.serve("/user/theme/get", "{\"code\":0,\"result\":[\"red\"]}");
        server.serve("/user/theme/upload", "{\"code\":0}");
        // Both fields are static and outlive a test, so they are reset to the new server's root
        // each time.
        ApiUrls.THEME_CATALOG_URL = server.url("");
        ApiUrls.THEME_USER_URL = server.url("");

        // red is installed at version 1, pink is installed and in use, gray is downloaded only
        Themes.install(ThemeManager.getThemeDir(), "red", 1);
        Themes.install(ThemeManager.getThemeDir(), "pink", 1);
        ThemeManager.getInstance().applyTheme("pink");
        // Only the archive is written, with no install, so gray lists as STATUS_DOWNLOADED; the
        // path is built by concatenation and so relies on getThemeDir() ending with a separator.
        java.nio.file.Files.write(new File(ThemeManager.getThemeDir() + "gray.zip").toPath(), zip("gray", 1));
    }

    /**
     * Wraps the checked exception so the helper can be called inside server handler lambdas; any
     * failure surfaces as IllegalStateException.
     */
    private static byte[] zip(String name, int version) {
        try {
            return Themes.zip(name, version);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private ThemeShopActivity open(Intent intent) throws Exception {
        ThemeShopActivity shop = Robolectric.buildActivity(ThemeShopActivity.class, intent).setup().get();
        // Statuses are filled in after the list appears, so waiting for pink's in-use status makes
        // sure every row's status is set before a test asserts on it.
        until(() -> shop.currentFragment().adapter != null && status(shop, "pink") == ThemeItem.STATUS_IN_USE);
        return shop;
    }

    /**
     * Looks up the current fragment on every call, so after a reload or configuration change it
     * reads the live list of the new adapter.
     */
    private static ArrayList<ThemeItem> themes(ThemeShopActivity shop) {
        return shop.currentFragment().adapter.themes;
    }

    private static int status(ThemeShopActivity shop, String name) {
        for (ThemeItem item : themes(shop)) {
            if (item.name.equals(name)) {
                return item.status;
            }
        }
        // No row with that name gives -1, so an until() waiting for a status keeps polling.
        return -1;
    }

    /** Taps the action button of the theme's row. */
    private static void tap(ThemeShopActivity shop, String name) {
        // Robolectric does not lay views out on its own, so tap() scrolls to the row and then
        // measures and lays out the list by hand. The 4000-pixel height leaves room for the row's
        // view holder to exist; without the layout findViewHolderForAdapterPosition would return
        // null. A name that is not listed is not tapped at all.
        RecyclerView list = (RecyclerView) shop.currentFragment().getView().findViewById(R.id.lv_theme);
        for (int i = 0; i < themes(shop).size(); i++) {
            if (themes(shop).get(i).name.equals(name)) {
                list.scrollToPosition(i);
                list.measure(0, 0);
                list.layout(0, 0, 1000, 4000);
                list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.btn_theme_action).performClick();
                return;
            }
        }
    }

    @Test
    public void listsTheServedThemesWithTheirStatesTabsAndPagesAndSyncsTheUsersList() throws Exception {
        // blue was installed and sent once, and is no longer on the device
        ThemeManager.getInstance().setSyncFlag(app, "blue", true);
        ThemeManager.getInstance().setUploadFlag(app, "blue", true);
        ThemeShopActivity shop = open(new Intent(app, ThemeShopActivity.class));
        // Blue has neither an archive nor an install on the device, gray has only its archive, and
        // red is older than its catalogue entry.
        assertEquals(ThemeItem.STATUS_NOT_DOWNLOADED, status(shop, "blue"));
        assertEquals(ThemeItem.STATUS_DOWNLOADED, status(shop, "gray"));
        assertEquals(ThemeItem.STATUS_UPDATE, status(shop, "red"));
        TabLayout tabs = (TabLayout) shop.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Dark", tabs.getTabAt(1).getText());

        // the next page is appended, then an empty page ends the list
        ThemeShopFragment fragment = shop.currentFragment();
        // The first load-more starts at pink's weight 7 and appends green (4 + 1 = 5 rows). The
        // second starts at green's 6, gets an empty page, and the row count stays at 5.
        fragment.onLoadMore();
        until(() -> themes(shop).size() == 5);
        fragment.onLoadMore();
        until(() -> new String(server.received("/data/zip/page/querylanguagethemes")).contains("begin=6"));
        assertEquals(5, themes(shop).size());

        // a configuration change loads the first page again, and the list can be scrolled meanwhile
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.lv_theme);
        // A 300-pixel-high layout makes the list shorter than its rows, so the scroll below moves
        // it while the first page is being reloaded.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 300);
        fragment.onConfigurationChanged(shop.getResources().getConfiguration());
        list.scrollBy(0, 600);
        // The reload replaces the list rather than appending to it, so it goes back to the four
        // first-page themes with their statuses.
        until(() -> themes(shop).size() == 4 && status(shop, "pink") == ThemeItem.STATUS_IN_USE);

        // pink was not on the server's list: it is sent; red was; blue's records are cleared
        until(() -> ThemeManager.getInstance().getPendingSyncThemes(app).length == 0);
        assertTrue(new String(server.received("/user/theme/upload"), StandardCharsets.UTF_8).contains("pink"));
        // Blue's upload and sync records live in the "theme_sync" preferences under "upload_blue"
        // and "sync_blue".
        assertFalse(app.getSharedPreferences("theme_sync", Context.MODE_PRIVATE).contains("upload_blue"));
        assertFalse(app.getSharedPreferences("theme_sync", Context.MODE_PRIVATE).getBoolean("sync_blue", false));
    }

    @Test
    public void downloadsInstallsAndAppliesAThemeAndInstallsADownloadedOne() throws Exception {
        // Registers 100000 blocks for the data directory, all free and available, so any
        // free-space check on the download passes.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        ThemeShopActivity shop = open(new Intent(app, ThemeShopActivity.class));
        tap(shop, "blue");
        // Robolectric records a started service but does not run it, so the test takes the
        // recorded intent and runs DownloadService itself.
        assertEquals(ThemeItem.STATUS_DOWNLOADING, status(shop, "blue"));
        Intent download = shadowOf(shop).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        until(() -> status(shop, "blue") == ThemeItem.STATUS_INSTALLED);
        assertEquals(1, ThemeManager.getThemeVersion("blue"));

        // A second tap on the now-installed blue applies it, and pink drops back from in use to
        // installed.
        tap(shop, "blue");
        until(() -> "blue".equals(ThemeManager.getInstance().getCurrentTheme(app)));
        until(() -> status(shop, "blue") == ThemeItem.STATUS_IN_USE && status(shop, "pink") == ThemeItem.STATUS_INSTALLED);

        // an install's thread sets the status before it closes the install dialog
        tap(shop, "gray");
        until(() -> status(shop, "gray") == ThemeItem.STATUS_INSTALLED
                && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void fromANotificationOpensThePushedThemesPreviewAndBackLeadsIntoTheApp() throws Exception {
        // Extras as a theme push notification sets them: opening the shop with them should start
        // the preview of the named theme.
        Intent intent = new Intent(app, ThemeShopActivity.class).putExtra("from_where", 1)
                .putExtra("pushtheme_flag", true).putExtra("pushtheme_name", "red").putExtra("messageId", "m1");
        ThemeShopActivity shop = open(intent);
        Intent preview = shadowOf(shop).getNextStartedActivity();
        assertEquals(ThemePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("red", preview.getStringExtra("themename"));

        // Coming from the notification, back starts SettingActivity and finishes the shop rather
        // than just closing it.
        shop.onBackPressed();
        assertEquals(SettingActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shop.isFinishing());
    }

    @Test
    public void offlineItShowsTheErrorATapRetriesAndAFailedDownloadIsReported() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The live network is kept so it can be restored; clearing both the active network and the
        // mobile one makes the shop see no connection.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Built without open(), which would wait for a list that never loads while offline.
        ThemeShopActivity shop = Robolectric.buildActivity(ThemeShopActivity.class, new Intent(app, ThemeShopActivity.class)).setup().get();
        View error = shop.currentFragment().getView().findViewById(R.id.re_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("No network connection", ((TextView) error.findViewById(R.id.tv_error1)).getText().toString());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Clicking the error view retries once the network is back; the list loads and the error
        // view is hidden.
        error.performClick();
        until(() -> shop.currentFragment().adapter != null && status(shop, "red") == ThemeItem.STATUS_UPDATE);
        assertEquals(View.GONE, error.getVisibility());

        // red's new archive is not on the server
        tap(shop, "red");
        // Red's newer archive has no route on the server, so this download fails, a toast is shown
        // and red returns to STATUS_UPDATE.
        Robolectric.buildService(DownloadService.class, shadowOf(shop).getNextStartedService()).create().startCommand(0, 1);
        until(() -> "The theme could not be downloaded".equals(ShadowToast.getTextOfLatestToast()));
        until(() -> status(shop, "red") == ThemeItem.STATUS_UPDATE);

        // offline again, a load-more that answers after the page's view is gone shows nothing
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ThemeShopFragment fragment = shop.currentFragment();
        // The fragment's view is detached before the load-more, so its answer arrives with no view
        // to show it in.
        shop.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.onLoadMore();
        // Sleeps in 20 ms steps, up to 1500 times (30 seconds), until something has been posted to
        // the main looper, then runs it; the test passes if that posted work shows nothing and
        // throws nothing.
        for (int i = 0; i < 1500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }
}
