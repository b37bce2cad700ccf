/*
 * Checks the search suggestion provider through the application's content resolver under
 * Robolectric. Two past searches are inserted into the suggestions table, then a suggestion query
 * with a prefix must return only the one that matches.
 */
package com.calbevex.easytouch.module.search.model;

import static org.junit.Assert.assertEquals;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchSuggestionsProviderTest {

    @Test
    public void keepsSearchesAndSuggestsThoseThatMatch() {
        String authority = "content://com.calbevex.assistivetouch.SearchSuggestionsProvider/";
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Two entries give the prefix filter something to exclude: "wea" matches "weather" but not
        // "news".
        for (String query : new String[] {"weather", "news"}) {
            ContentValues values = new ContentValues();
            values.put("display1", query);
            values.put("query", query);
            values.put("date", System.currentTimeMillis());
            resolver.insert(Uri.parse(authority + "suggestions"), values);
        }
        // The prefix travels as the selection argument, not in the URI path. A count of 1 out of
        // the two stored rows shows the filter was applied.
        Cursor cursor = resolver.query(Uri.parse(authority + SearchManager.SUGGEST_URI_PATH_QUERY),
                null, null, new String[] {"wea"}, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("weather", cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY)));
        cursor.close();
    }
}
