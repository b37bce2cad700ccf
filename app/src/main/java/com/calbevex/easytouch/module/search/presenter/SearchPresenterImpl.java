/*
 * Keeps the search config in info. init loads it from Prefs and must run before any other call,
 * since it creates info and the Retrofit service; loadData may replace it with a freshly fetched
 * config. Requests run on the io scheduler and report on the main thread, and each subscription
 * goes into disposables so destroy can cancel pending ones. Results reach the screen only through
 * SearchViewContract. History reads, writes and deletes go straight to the suggestions provider
 * through the content resolver.
 */
package com.calbevex.easytouch.module.search.presenter;

import android.app.SearchManager;
import android.content.Context;
import android.content.SearchRecentSuggestionsProvider;
import android.database.Cursor;
import android.net.Uri;
import android.provider.SearchRecentSuggestions;

import com.calbevex.assistivetouch.util.ApiUrls;
import com.calbevex.assistivetouch.util.NetworkUtil;
import com.calbevex.easytouch.module.search.model.entity.HotWord;
import com.calbevex.easytouch.module.search.model.entity.SearchInfo;
import com.calbevex.easytouch.module.search.model.usecase.SearchService;
import com.calbevex.easytouch.module.search.view.SearchViewContract;
import com.calbevex.simpletools.common.log.Logger;
import com.calbevex.simpletools.common.prefs.Prefs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The search screen's logic. The search config (search address, hot-word address) is saved in
 * Prefs and fetched again from the app's server (ApiUrls) once it has expired; the grid shows 8
 * hot words picked at random; the search history is the SearchSuggestionsProvider's.
 */
public class SearchPresenterImpl implements SearchPresenter {

    static final String TAG = "SearchPresenter";
    static final String AUTHORITY = "com.calbevex.assistivetouch.SearchSuggestionsProvider";
    /**
     * The maximum number shown; a server list shorter than this is shown whole.
     */
    static final int HOT_WORD_COUNT = 8;

    private final SearchViewContract view;
    private final Context context;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private SearchService service;
    private SearchInfo info;

    public SearchPresenterImpl(SearchViewContract view) {
        this.view = view;
        // The view must also be a Context, or this cast throws ClassCastException; only its
        // application context is kept.
        this.context = ((Context) view).getApplicationContext();
    }

    @Override
    public void init() {
        info = new SearchInfo(Prefs.getString("search_word_url", SearchInfo.DEFAULT_SEARCH_URL),
                Prefs.getString("search_word_key", SearchInfo.DEFAULT_SEARCH_KEY),
                Prefs.getString("hot_word_url", SearchInfo.DEFAULT_HOT_URL),
                Prefs.getString("baseUrl", SearchInfo.DEFAULT_BASE_URL),
                Prefs.getLong("expire", 0));
        // Age is in seconds because search_info_time is saved in seconds. With no saved time, age
        // is all the epoch seconds, so the first run counts as expired. For example, saved at
        // 1000, expire 3600 and now 4000 gives age 3000, which is not expired.
        long age = System.currentTimeMillis() / 1000 - Prefs.getLong("search_info_time", 0);
        info.setExpired(age > info.getExpire());
        // resolve("/") keeps only the scheme, host and port of the config address, giving Retrofit
        // the slash-ended base URL it requires.
        service = new Retrofit.Builder()
                .baseUrl(HttpUrl.get(ApiUrls.SEARCH_CONFIG_URL).resolve("/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(SearchService.class);
    }

    /** Fetches the config first when it has expired (on failure the saved one stays), then the hot words. */
    @Override
    public void loadData() {
        // The config is fetched only when it has expired and a network is present. Otherwise hot
        // words load with the current config, and refreshHotWords itself reports a missing
        // network.
        if (!info.isExpired() || !NetworkUtil.isNetworkAvailable(context)) {
            refreshHotWords();
            return;
        }
        disposables.add(service.getSearchInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SearchInfo>() {
                    @Override
                    public void accept(SearchInfo fetched) {
                        // The fetched config replaces info and is persisted with the current time
                        // in seconds, which restarts the expiry clock.
                        info = fetched;
                        Prefs.putString("search_word_url", info.getSearchUrl());
                        Prefs.putString("search_word_key", info.getSearchKey());
                        Prefs.putString("hot_word_url", info.getHotUrl());
                        Prefs.putString("baseUrl", info.getBaseUrl());
                        Prefs.putLong("expire", info.getExpire());
                        Prefs.putLong("search_info_time", System.currentTimeMillis() / 1000);
                        refreshHotWords();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        Logger.logString(TAG, "search config: " + e);
                        // On failure, the Prefs-loaded config stays in info and is still used for
                        // the hot words.
                        refreshHotWords();
                    }
                }));
    }

    @Override
    public void refreshHotWords() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            view.showNetworkError();
            return;
        }
        disposables.add(service.getHotWords(info.getHotUrl())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<HotWord>>() {
                    @Override
                    public void accept(List<HotWord> words) {
                        // Shuffling the received list in place makes the leading slice a random
                        // pick; 20 words yield 8 shown, 5 words yield all 5 in random order.
                        Collections.shuffle(words);
                        // Copied so the shown list is not a view backed by the full list.
                        List<HotWord> shown = new ArrayList<HotWord>(
                                words.subList(0, Math.min(HOT_WORD_COUNT, words.size())));
                        for (HotWord word : shown) {
                            // The server's word urls are treated as suffixes of the config's base
                            // URL and are rewritten in place to full addresses before reaching the
                            // view.
                            word.url = info.getBaseUrl() + word.url;
                        }
                        // The first shown title becomes the hint only while the box has none, so
                        // later refreshes keep the first hint.
                        if (!shown.isEmpty() && !view.hasQueryHint()) {
                            view.setHint(shown.get(0).title);
                        }
                        view.showHotWords(shown);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // Failures are only logged; the grid keeps what it already showed.
                        Logger.logString(TAG, "hot words: " + e);
                    }
                }));
    }

    @Override
    public void search(String keyword) {
        try {
            // The keyword is appended after "&", so the search address must already hold a query
            // string. With key q, the keyword "a b" appends "&q=a+b".
            view.loadPage(info.getSearchUrl() + "&" + info.getSearchKey() + "="
                    + URLEncoder.encode(keyword, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // A null URL makes the view fall back to its bundled offline page.
            view.loadPage(null);
        }
    }

    /** A query that the search box submitted goes into the history. */
    @Override
    public void handleQuery(String query) {
        // In DATABASE_MODE_QUERIES no second display line is stored, so saveRecentQuery gets null
        // for it.
        new SearchRecentSuggestions(context, AUTHORITY,
                SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES).saveRecentQuery(query, null);
    }

    /** The whole history, newest first. */
    @Override
    public Cursor getHistoryCursor() {
        // The suggest query path makes the provider return suggestion rows, and the empty
        // selection argument matches every stored query.
        return context.getContentResolver().query(
                Uri.parse("content://" + AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY),
                null, null, new String[]{""}, null);
    }

    @Override
    public void deleteKeyword(String keyword) {
        // Deletes straight from the provider's suggestions table every row whose query equals
        // keyword exactly.
        context.getContentResolver().delete(Uri.parse("content://" + AUTHORITY + "/suggestions"),
                "query = ?", new String[]{keyword});
    }

    @Override
    public void destroy() {
        // clear disposes pending requests but leaves the container usable, so a later loadData
        // still works.
        disposables.clear();
    }
}
