package com.calbevex.assistivetouch.ui.lmview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A list that asks its listener for more when it is scrolled to its last item, once at a time,
 * until it is told that there is no more.
 */
public class AnimRFRecyclerView extends RecyclerView {

    public interface LoadDataListener {
        void onLoadMore();
    }

    private LoadDataListener loadDataListener;
    private boolean loading;
    private boolean noMoreData;

    public AnimRFRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadDataListener(LoadDataListener listener) {
        loadDataListener = listener;
    }

    public void loadMoreComplete() {
        loading = false;
    }

    public void setNoMoreData() {
        noMoreData = true;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        if (dy > 0 && !loading && !noMoreData && loadDataListener != null
                && manager.findLastVisibleItemPosition() == manager.getItemCount() - 1) {
            loading = true;
            loadDataListener.onLoadMore();
        }
    }
}
