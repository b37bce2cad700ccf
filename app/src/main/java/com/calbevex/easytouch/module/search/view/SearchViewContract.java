/*
 * Screen calls the search logic uses: show hot words, read or set the hint, report offline, load
 * pages.
 */
package com.calbevex.easytouch.module.search.view;

import com.calbevex.easytouch.module.search.model.entity.HotWord;

import java.util.List;

public interface SearchViewContract {

    void showHotWords(List<HotWord> hotWords);

    boolean hasQueryHint();

    void setHint(String msg);

    void showNetworkError();

    void loadPage(String url);
}
