/*
 * Copies five views from the inflated layout into the activity's bound fields by id.
 * findRequiredViewAsType fails on a missing view or on one of the wrong type, and the quoted field
 * name appears in that error. unbind clears the same five fields and then the target.
 */
package com.calbevex.easytouch.module.search.view;

import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbevex.easytouch.R;
import com.calbevex.easytouch.module.common.view.common.ProgressWebView;

public class SearchWebViewActivity_ViewBinding<T extends SearchWebViewActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SearchWebViewActivity_ViewBinding(T target, View view) {
    this.target = target;

    target.mSearchView = Utils.findRequiredViewAsType(view, R.id.search_view, "field 'mSearchView'", CustomSearchView.class);
    target.mWebView = Utils.findRequiredViewAsType(view, R.id.web_view, "field 'mWebView'", ProgressWebView.class);
    target.hotWordRefresh = Utils.findRequiredViewAsType(view, R.id.hot_word_refresh, "field 'hotWordRefresh'", ImageView.class);
    target.hotWordGridView = Utils.findRequiredViewAsType(view, R.id.hot_word_gridView, "field 'hotWordGridView'", GridView.class);
    target.hotWordLayout = Utils.findRequiredViewAsType(view, R.id.hot_word_layout, "field 'hotWordLayout'", CardView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSearchView = null;
    target.mWebView = null;
    target.hotWordRefresh = null;
    target.hotWordGridView = null;
    target.hotWordLayout = null;

    this.target = null;
  }
}
