/*
 * Stores recent search queries under a fixed authority, using DATABASE_MODE_QUERIES so only the
 * query text itself is saved.
 */
package com.calbevex.easytouch.module.search.model;

import android.content.SearchRecentSuggestionsProvider;

public class SearchSuggestionsProvider extends SearchRecentSuggestionsProvider {

    public SearchSuggestionsProvider() {
        super();
        setupSuggestions("com.calbevex.assistivetouch.SearchSuggestionsProvider", DATABASE_MODE_QUERIES);
    }

}
