/*
 * The search screen's logic: config and hot-word loading, history access, searching and cleanup.
 */
package com.calbevex.easytouch.module.search.presenter;

import android.database.Cursor;

public interface SearchPresenter {

    void init();

    void loadData();

    Cursor getHistoryCursor();

    void deleteKeyword(String keyword);

    void search(String keyword);

    void handleQuery(String query);

    void refreshHotWords();

    void destroy();
}
