/*
 * Search screen that switches between a card of hot words and a web view of results. Submitted
 * text, history suggestions and the hint button all go through search(), which checks the network
 * and hands the keyword to the presenter. Hot word clicks load their own URL directly, and search
 * intents go to presenter.handleQuery. The presenter answers through the SearchViewContract
 * methods: it fills the hot word grid, sets the hint, reports network errors and loads the result
 * page. Back returns from the web view to the hot words before the screen closes.
 */
package com.calbevex.easytouch.module.search.view;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calbevex.easytouch.R;
import com.calbevex.assistivetouch.util.NetworkUtil;
import com.calbevex.easytouch.base.util.ToastUtil;
import com.calbevex.assistivetouch.util.ShareHelper;
import com.calbevex.easytouch.base.baseclass.BaseActivity;
import com.calbevex.easytouch.module.common.view.common.ProgressWebView;
import com.calbevex.easytouch.module.search.presenter.SearchPresenter;
import com.calbevex.easytouch.module.search.presenter.SearchPresenterImpl;
import com.calbevex.easytouch.module.search.model.entity.HotWord;

import java.util.List;

public class SearchWebViewActivity extends BaseActivity
        implements SearchView.OnQueryTextListener,
        SearchView.OnSuggestionListener,
        View.OnClickListener,
        View.OnFocusChangeListener,
        SearchSuggestionAdapter.OnDeleteListener,
        HotWordAdapter.OnHotWordClickListener,
        SearchViewContract {

    @BindView(R.id.search_view) CustomSearchView mSearchView;
    @BindView(R.id.web_view) ProgressWebView mWebView;
    @BindView(R.id.hot_word_refresh) ImageView hotWordRefresh;
    @BindView(R.id.hot_word_gridView) GridView hotWordGridView;
    @BindView(R.id.hot_word_layout) CardView hotWordLayout;
    SearchSuggestionAdapter suggestionAdapter;
    HotWordAdapter hotWordAdapter;
    SearchPresenter presenter;
    Animation refreshAnimation;
    /**
     * History suggestions are filled in on only the first focus gain; later focus changes leave
     * the suggestion list as it is.
     */
    boolean firstFocus = true;

    DownloadListener downloadListener = new WebDownloadListener(this);

    WebViewClient webViewClient = new WebViewClient() {

        // Every navigation inside a page is passed to ShareHelper.openUrl. Returning true stops the
        // web view from loading it itself.
        @Override public boolean shouldOverrideUrlLoading(
                WebView view, String url) {
            ShareHelper.openUrl(SearchWebViewActivity.this, url);
            return true;
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new SearchPresenterImpl(this);
        // Fills the @BindView fields. Every view access below depends on it, so nothing touching
        // mSearchView or the other views may move above this call.
        ButterKnife.bind(this, this);

        //init search view
        mSearchView.setSubmitButtonEnabled(true);
        SearchManager manager = (SearchManager) getSystemService(SEARCH_SERVICE);
        // Uses the searchable configuration declared for this activity's own component.
        mSearchView.setSearchableInfo(
                manager.getSearchableInfo(getComponentName()));
        suggestionAdapter = new SearchSuggestionAdapter(this);
        // The adapter reports history deletions to onDelete, which forwards them to the presenter.
        suggestionAdapter.deleteListener = this;
        mSearchView.setSuggestionsAdapter(suggestionAdapter);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setOnSuggestionListener(this);
        mSearchView.setOnQueryTextFocusChangeListener(this);
        // The hint click listener is this activity, and onClick handles it under the search_go_btn
        // id.
        mSearchView.setHintClickListener(this);

        //init hotword view
        hotWordRefresh.setOnClickListener(this);
        hotWordAdapter = new HotWordAdapter(this);
        hotWordAdapter.listener = this;
        hotWordGridView.setAdapter(hotWordAdapter);
        // Called only after hotWordAdapter is attached to the grid, because showHotWords writes
        // into that adapter.
        presenter.init();
        presenter.loadData();

        //init web view
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // Downloads started from a page go to WebDownloadListener instead of the web view.
        mWebView.setDownloadListener(downloadListener);
        mWebView.setWebViewClient(webViewClient);
    }

    @Override protected void onResume() {
        super.onResume();
        // Looked up by id and forced visible on every resume, since the search bar can hide its
        // submit button while the query is empty.
        mSearchView.findViewById(R.id.search_go_btn).setVisibility(View.VISIBLE);
    }

    @Override protected final int getLayoutId() {
        return R.layout.search_webview_layout;
    }

    /**
     * Drops focus so the keyboard and suggestion list close, then searches the text. Returning
     * false leaves SearchView to run its own submit handling as well.
     */
    @Override public boolean onQueryTextSubmit(String query) {
        mSearchView.setFocusable(false);
        mSearchView.clearFocus();
        search(query);
        return false;
    }

    /**
     * An empty query shows the saved history from the presenter. Any typed text swaps in a null
     * cursor, so no suggestions appear while typing.
     */
    @Override public boolean onQueryTextChange(String newText) {
        if (TextUtils.isEmpty(newText)) {
            Cursor cursor = presenter.getHistoryCursor();
            suggestionAdapter.swapCursor(cursor);
        } else {
            suggestionAdapter.swapCursor(null);
        }
        return false;
    }

    @Override public boolean onSuggestionSelect(int position) {
        return false;
    }

    /**
     * Reads the clicked row's text from the suggest_text_1 column of the history cursor. A
     * position outside the cursor yields null, which search() ignores. Returning true marks the
     * click as handled.
     */
    @Override public boolean onSuggestionClick(int position) {
        String searchKeyword;
        if (position >= 0 && position < suggestionAdapter.getCursor().getCount()) {
            Cursor cursor = suggestionAdapter.getCursor();
            cursor.moveToPosition(position);
            searchKeyword = cursor.getString(cursor.getColumnIndex("suggest_text_1"));
        } else {
            searchKeyword = null;
        }
        mSearchView.setQuery(searchKeyword, true);
        search(searchKeyword);
        return true;
    }

    @Override public final void onHotWordClick(final HotWord hotWord) {
        // Blanks the current page first, then 100 ms later shows the web view and loads the hot
        // word's URL, so the old result is cleared before the new page starts.
        mWebView.loadUrl("about:blank");
        mWebView.postDelayed(new Runnable() {
            @Override public void run() {
                showWebView(true);
                mWebView.loadUrl(hotWord.getUrl());
            }
        }, 100);
    }

    @Override public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && firstFocus) {
            firstFocus = false;
            if (TextUtils.isEmpty(mSearchView.getQuery().toString())) {
                Cursor cursor = presenter.getHistoryCursor();
                suggestionAdapter.swapCursor(cursor);
            }
        }
    }

    @Override public final void onDelete(String keyword) {
        presenter.deleteKeyword(keyword);
    }

    /**
     * Does nothing for a null or empty keyword. Otherwise the web view is shown first. With a
     * network, the page is reset and the presenter runs the search; without one, a local failure
     * page from the assets is loaded instead.
     */
    private void search(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            showWebView(true);
            boolean networkAvailable = NetworkUtil.isNetworkAvailable(getApplicationContext());
            if (networkAvailable) {
                mWebView.reset();
                presenter.search(keyword);
            } else {
                mWebView.loadUrl("file:///android_asset/webfail.html");
            }
        }
    }

    /**
     * The first back from the web view switches to the hot words and stays; only a back while the
     * hot words already show closes the screen.
     */
    @Override public void onBackPressed() {
        boolean hotWordsShown = showWebView(false);
        if (hotWordsShown) {
            finish();
        }
    }

    /**
     * Returns whether the requested view was already showing, and swaps the two views only when it
     * was not. Example: back with the web view up finds the hot words hidden, so displaying is
     * false, the views swap and false comes back. The next back finds the hot words visible and
     * returns true.
     */
    private boolean showWebView(boolean showWebView) {
        boolean displaying = false;
        if (showWebView) {
            displaying = mWebView.getVisibility() == View.VISIBLE;
        } else {
            displaying = hotWordLayout.getVisibility() == View.VISIBLE;
        }
        if (!displaying) {
            mWebView.setVisibility(showWebView ? View.VISIBLE : View.GONE);
            hotWordLayout.setVisibility(showWebView ? View.GONE : View.VISIBLE);
        }
        return displaying;
    }

    @Override protected void onNewIntent(Intent intent) {
        // Search intents are passed to the presenter as they are, including a null query.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            presenter.handleQuery(query);
        }
    }

    /**
     * Replaces the adapter's whole list and redraws the grid.
     */
    @Override public final void showHotWords(List<HotWord> hotWords) {
        hotWordAdapter.hotWords = hotWords;
        hotWordAdapter.notifyDataSetChanged();
    }

    @Override public final boolean hasQueryHint() {
        return !TextUtils.isEmpty(mSearchView.getQueryHint());
    }

    @Override public final void setHint(String hint) {
        mSearchView.setQueryHint(hint);
    }

    @Override public final void showNetworkError() {
        ToastUtil.showToast(this, R.string.error_network_not_available);
    }

    /**
     * An empty or null URL loads the local failure page, so the web view never gets an empty
     * address.
     */
    @Override public final void loadPage(String url) {
        if (TextUtils.isEmpty(url)) {
            url = "file:///android_asset/webfail.html";
        }
        mWebView.loadUrl(url);
        setProgressBarIndeterminateVisibility(true);
    }

    @Override public void onClick(View v) {
        if(v != null){
            switch (v.getId()) {
                // search bar hint
                case R.id.search_go_btn:
                    mSearchView.clearFocus();
                    // Searches the hint text, not the typed query. There is none until hot words came.
                    CharSequence hint = mSearchView.getQueryHint();
                    search(hint == null ? null : hint.toString());
                    break;
                //hot word fresh btn
                case R.id.hot_word_refresh:
                    // The animation is built once and reused on later clicks. The presenter
                    // refreshes the hot words only when a rotation ends, not when the button is
                    // pressed.
                    if (refreshAnimation == null) {
                        refreshAnimation = AnimationUtils.loadAnimation(this, R.anim.refresh_button_rotating);
                        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
                        refreshAnimation.setInterpolator(interpolator);
                        refreshAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override public void onAnimationStart(Animation animation) {
                            }

                            @Override public void onAnimationEnd(Animation animation) {
                                presenter.refreshHotWords();
                            }

                            @Override public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    }
                    hotWordRefresh.startAnimation(refreshAnimation);
                    break;
            }
        }

    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter after the activity's own teardown.
        presenter.destroy();
    }
}
