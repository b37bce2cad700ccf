package com.calbevex.assistivetouch.manager;

import android.content.Context;

import com.calbevex.assistivetouch.model.ThemeBean;
import com.calbevex.assistivetouch.model.ThemeItem;
import com.calbevex.assistivetouch.network.ThemeListLoader;
import com.calbevex.assistivetouch.util.AppState;
import com.calbevex.assistivetouch.util.ShopState;

import java.util.ArrayList;

/**
 * Loads pages of a sort of the theme catalogue on a worker thread. A page begins at the weight of
 * the last theme of the page before it; page -1 is the first.
 */
public class ThemeLoader {

    public interface Callback {
        /** Called on the worker thread; themes is null when the catalogue could not be read. */
        void onThemesLoaded(ArrayList<ThemeItem> themes, int page);
    }

    private final Context context;
    /** The load under way; cancelling it drops its result. */
    public LoadTask task;

    public ThemeLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public void loadThemes(Callback callback, int page, int sortId) {
        task = new LoadTask(callback, page, sortId);
        task.start();
    }

    public class LoadTask extends Thread {
        private final Callback callback;
        private final int page;
        private final int sortId;
        private volatile boolean cancelled;

        LoadTask(Callback callback, int page, int sortId) {
            this.callback = callback;
            this.page = page;
            this.sortId = sortId;
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            ArrayList<ThemeBean> beans = ThemeListLoader.loadThemes(context, page, sortId);
            ArrayList<ThemeItem> themes = null;
            if (beans != null) {
                themes = new ArrayList<>();
                for (ThemeBean bean : beans) {
                    themes.add(new ThemeItem(bean));
                }
                if (beans.isEmpty()) {
                    ShopState.nextPageBySort.remove(sortId);
                } else {
                    ShopState.nextPageBySort.put(sortId, AppState.weights.get(sortId));
                }
            }
            if (!cancelled) {
                callback.onThemesLoaded(themes, page);
            }
        }
    }
}
