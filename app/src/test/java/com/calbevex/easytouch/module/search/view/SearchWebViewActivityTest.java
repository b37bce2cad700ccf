/*
 * Drives the search screen against a local HTTP server. Before each test, the server serves a
 * search config whose search, hot-word and base URLs all point back at the server, and the app's
 * config URL is pointed at that config before any activity is built. The tests act on the screen's
 * views and presenter directly. They read the outcome from Robolectric shadows (last loaded URL,
 * next started activity, latest toast) and from the history cursor. Server loads are awaited with
 * until, and posted work by advancing the main looper.
 */
package com.calbevex.easytouch.module.search.view;

import static com.calbevex.simpletools.common.TestBackends.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.calbevex.assistivetouch.util.ApiUrls;
import com.calbevex.easytouch.LocalServer;
import com.calbevex.easytouch.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchWebViewActivityTest {

    /**
     * Created fresh before each test and stopped after it, so every test gets its own served
     * files.
     */
    private LocalServer server;

    @Before
    public void serveSearchConfigAndHotWords() throws Exception {
        server = new LocalServer();
        // The search URL already carries a query string (by=hot), so later expected URLs show the
        // search key appended with & rather than ?.
        server.serve("/search/search.json", "{\"searchUrl\":\"" + server.url("/s?by=hot") + "\",\"searchKey\":\"q\","
                + "\"hotUrl\":\"" + server.url("/hot") + "\",\"baseUrl\":\"" + server.url("/") + "\",\"expire\":3600}");
        // Twenty hot words are served, while the first test expects the grid to hold eight of
        // them.
        server.serve("/hot", LocalServer.hotWords(20));
        // Assigned here, before any test opens the screen, so the screen reads the served config.
        ApiUrls.SEARCH_CONFIG_URL = server.url("/search/search.json");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * setup runs the activity through create, start, resume and visible, so the controller holds a
     * live, shown screen.
     */
    private static ActivityController<SearchWebViewActivity> open() {
        Context context = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(SearchWebViewActivity.class,
                new Intent(context, SearchWebViewActivity.class)).setup();
    }

    /** The host hands a query that the search box submitted back to the screen as ACTION_SEARCH. */
    private static void submitToHost(ActivityController<SearchWebViewActivity> controller, String query) {
        // newIntent delivers the intent to the already running activity through onNewIntent
        // instead of starting a new one.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query));
    }

    /**
     * Counts rows through the presenter's history cursor and closes it, so repeated polling inside
     * until leaves no cursor open.
     */
    private static int historySize(SearchWebViewActivity activity) {
        Cursor cursor = activity.presenter.getHistoryCursor();
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void showsServedHotWordsSearchesRecordsHistoryAndOpensTheResult() throws Exception {
        ActivityController<SearchWebViewActivity> controller = open();
        SearchWebViewActivity activity = controller.get();
        // Polls until the served hot words fill the grid, since they come from the server rather
        // than at once.
        until(() -> activity.hotWordGridView.getAdapter().getCount() == 8);
        assertTrue(activity.mSearchView.getQueryHint().toString().startsWith("word"));

        // a hot word shows its results in the web view
        activity.hotWordGridView.getAdapter().getView(0, null, activity.hotWordGridView).performClick();
        // Advances the main looper's clock by 150 ms, so that anything the click posted to run
        // within that time has run before the visibility checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(View.VISIBLE, activity.mWebView.getVisibility());
        assertEquals(View.GONE, activity.hotWordLayout.getVisibility());
        // The hot word's result lies under /r/ on the server, so only that prefix is checked.
        assertTrue(shadowOf(activity.mWebView).getLastLoadedUrl().startsWith(server.url("/r/")));

        // an empty field is not submitted; the search button then searches the hint word
        activity.mSearchView.setQuery("", true);
        // The empty submission left the last loaded URL unchanged: it is still the hot word's
        // result page.
        assertTrue(shadowOf(activity.mWebView).getLastLoadedUrl().startsWith(server.url("/r/")));
        activity.mSearchView.findViewById(R.id.search_go_btn).performClick();
        // The hint is appended after the key q, so a hint starting with "word" gives a URL ending
        // in &q=word followed by the rest of the hint.
        assertEquals(server.url("/s?by=hot&q=") + activity.mSearchView.getQueryHint(),
                shadowOf(activity.mWebView).getLastLoadedUrl());

        // typed words
        activity.mSearchView.setQuery("cats & dogs", true);
        // Form encoding turns spaces into + and the ampersand into %26, so "cats & dogs" cannot
        // split the query string.
        assertEquals(server.url("/s?by=hot&q=cats+%26+dogs"), shadowOf(activity.mWebView).getLastLoadedUrl());
        // The history is checked only after the host hands the query back as ACTION_SEARCH. It is
        // awaited with until rather than asserted at once.
        submitToHost(controller, "cats & dogs");
        until(() -> historySize(activity) == 1);

        // a link on the results page opens in the browser
        shadowOf(activity.mWebView).getWebViewClient().shouldOverrideUrlLoading(activity.mWebView, server.url("/page"));
        // The web view client is called directly, as a page link would call it. The started intent
        // shows that the URL went to a browser as ACTION_VIEW.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.url("/page"), browser.getDataString());

        // back returns to the hot words, then closes the screen
        activity.onBackPressed();
        // The first back only swaps the web view for the hot-word layout. The second back finishes
        // the activity.
        assertEquals(View.VISIBLE, activity.hotWordLayout.getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deletingAHistoryRowRemovesThatRowsWord() throws Exception {
        ActivityController<SearchWebViewActivity> controller = open();
        SearchWebViewActivity activity = controller.get();
        submitToHost(controller, "alpha");
        until(() -> historySize(activity) == 1);
        // A second of main-looper time passes between the two searches, so "beta" is recorded
        // later than "alpha".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        submitToHost(controller, "beta");
        until(() -> historySize(activity) == 2);

        // An empty query makes the suggestion adapter list the stored history, which gives the two
        // rows used below.
        activity.onQueryTextChange("");
        SearchSuggestionAdapter adapter = activity.suggestionAdapter;
        FrameLayout parent = new FrameLayout(activity);
        // Row 0 is the newest entry, beta, and its delete button is clicked below.
        View newest = adapter.getView(0, null, parent);
        View older = adapter.getView(1, null, parent);
        // Deleting the newest row must remove only beta; alpha is read back as the one remaining
        // row.
        newest.findViewById(R.id.item_delete).performClick();

        Cursor cursor = activity.presenter.getHistoryCursor();
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("alpha", cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        cursor.close();
    }

    @Test
    public void withoutNetworkTheOfflinePageIsShown() {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing both the active network and the mobile network entry leaves the screen no
        // connection to find.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        SearchWebViewActivity activity = open().get();
        // The toast is already shown once setup has finished, before any search.
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());

        // no hot word came, so no hint: the search button with an empty field does nothing
        activity.mSearchView.findViewById(R.id.search_go_btn).performClick();
        // Nothing was ever loaded, so the shadow reports null rather than an earlier page.
        assertNull(shadowOf(activity.mWebView).getLastLoadedUrl());

        activity.mSearchView.setQuery("cats", true);
        // Without a connection, a typed search loads the bundled offline page from the app's
        // assets instead of the search URL, and the web view is still made visible.
        assertEquals("file:///android_asset/webfail.html", shadowOf(activity.mWebView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.mWebView.getVisibility());
    }
}
