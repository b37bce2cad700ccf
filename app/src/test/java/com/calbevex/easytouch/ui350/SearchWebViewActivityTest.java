package com.calbevex.easytouch.ui350;

import static com.calbevex.simpletools.common.TestBackends.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calbevex.assistivetouch.R;
import com.calbevex.assistivetouch.ui.CustomAutoCompleteView;
import com.calbevex.assistivetouch.util.ApiUrls;
import com.calbevex.easytouch.LocalServer;
import com.calbevex.simpletools.common.prefs.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchWebViewActivityTest {

    /** Taps the search field and returns the history popup's view. */
    private static CustomAutoCompleteView openHistory(SearchWebViewActivity activity) {
        // Robolectric's activity reports only the focus that the test sets: the field that the tap focuses
        shadowOf(activity).setCurrentFocus(activity.searchText);
        activity.searchText.performClick();
        return (CustomAutoCompleteView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.CustomAutoCompleteView);
    }

    /** Types the words into the popup's field and presses the keyboard's search key. */
    private static void search(SearchWebViewActivity activity, String words) {
        EditText input = (EditText) openHistory(activity).getChildAt(0);
        input.setText(words);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String nextBrowserUrl(SearchWebViewActivity activity) throws Exception {
        Intent[] started = new Intent[1];
        until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        return started[0].getDataString();
    }

    @Test
    public void showsServedHotWordsSearchesRecordsTheNewestFiveAndOpensTheBrowser() throws Exception {
        LocalServer server = new LocalServer();
        try {
            server.serve("/search/search.json", "{\"searchUrl\":\"" + server.url("/s?by=hot") + "\",\"searchKey\":\"q\","
                    + "\"hotUrl\":\"" + server.url("/hot") + "\",\"baseUrl\":\"" + server.url("/") + "\",\"expire\":3600}");
            server.serve("/hot", LocalServer.hotWords(24));
            ApiUrls.SEARCH_CONFIG_URL = server.url("/search/search.json");
            // the settings point the hot words here; the search config was last seen an hour ago, so it has expired
            Prefs.putString("hot_word_url", server.url("/hot"));
            Prefs.putString("baseUrl", server.url("/"));
            Prefs.putLong("last_time", System.currentTimeMillis() / 1000 - 3600);

            Context context = RuntimeEnvironment.getApplication();
            SearchWebViewActivity activity = Robolectric.buildActivity(SearchWebViewActivity.class,
                    new Intent(context, SearchWebViewActivity.class)).setup().get();
            until(() -> Prefs.getLong("expire", 0) == 3600 && activity.wordGrid.getAdapter() != null);
            assertEquals(8, activity.wordGrid.getAdapter().getCount());
            CharSequence hint = activity.searchText.getHint();
            assertTrue(hint.toString().startsWith("word"));

            // a hot word opens its page; the search button searches the hint with the fetched config
            activity.wordGrid.getAdapter().getView(0, null, activity.wordGrid).performClick();
            assertTrue(nextBrowserUrl(activity).startsWith(server.url("/r/")));
            activity.findViewById(R.id.searchButton).performClick();
            assertEquals(server.url("/s?by=hot&q=") + hint, nextBrowserUrl(activity));

            // an empty field is ignored; typed words open the browser and go into the history
            search(activity, "");
            for (int i = 1; i <= 6; i++) {
                search(activity, "cat " + i);
                assertEquals(server.url("/s?by=hot&q=cat+" + i), nextBrowserUrl(activity));
            }
            assertEquals("cat 6,cat 5,cat 4,cat 3,cat 2,cat 1,", context
                    .getSharedPreferences("network_url", Context.MODE_PRIVATE).getString("history", null));

            // the popup lists the newest 5
            ListAdapter history = openHistory(activity).getListView().getAdapter();
            assertEquals(5, history.getCount());
            FrameLayout parent = new FrameLayout(activity);
            assertEquals("cat 6", ((TextView) history.getView(0, null, parent).findViewById(R.id.itemtext)).getText());
            assertEquals("cat 2", ((TextView) history.getView(4, null, parent).findViewById(R.id.itemtext)).getText());
        } finally {
            server.stop();
        }
    }
}
