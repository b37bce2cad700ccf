/*
 * Scroll listener also told of each header pull and animation frame.
 */
package com.nd.dianjin.widget.listview;

import android.view.View;
import android.widget.AbsListView;

public interface HeaderScrollListener extends AbsListView.OnScrollListener
{
  public void onViewScrolled(View view);
}
