/*
 * Shows a two-column, paged grid of shop themes for one sort id and keeps each item's install
 * status current. ThemeLoader results arrive in onThemesLoaded, which turns them into coded
 * messages for a Handler that swaps in the first page, appends later pages, or shows error,
 * offline or end-of-list states. After a list change, a worker thread runs updateThemeStates to
 * stamp each item from installed themes, download tasks and the current theme, then posts a
 * redraw. The shared themes list and pendingThemeNames are guarded by the fragment's own monitor.
 * Install and reapply paths extract archives off the main thread, and when SyncConfig.enabled is
 * set, sync work runs on extra threads.
 */
package com.calbevex.assistivetouch.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.calbevex.assistivetouch.R;
import com.calbevex.assistivetouch.adapter350.ThemeShowAdapter;
import com.calbevex.assistivetouch.bean.ThemeInfo;
import com.calbevex.assistivetouch.manager.PraiseManager;
import com.calbevex.assistivetouch.manager.ThemeLoader;
import com.calbevex.assistivetouch.manager.ThemeManager;
import com.calbevex.assistivetouch.model.ThemeItem;
import com.calbevex.assistivetouch.service.ServiceMonitor;
import com.calbevex.assistivetouch.ui.lmview.AnimRFGridLayoutManager;
import com.calbevex.assistivetouch.ui.lmview.AnimRFRecyclerView;
import com.calbevex.assistivetouch.ui.lmview.SpacesItemDecoration;
import com.calbevex.assistivetouch.util.NetworkUtil;
import com.calbevex.assistivetouch.util.ShopState;
import com.calbevex.assistivetouch.util.StorageUtils;
import com.calbevex.assistivetouch.util.ZipUtils;
import com.calbevex.assistivetouch.util.SyncConfig;
import com.calbevex.common.download.DownloadService;
import com.calbevex.common.download.DownloadTasks;
import com.calbevex.assistivetouch.EasyTouchService;
import com.calbevex.easytouch.ui350.ThemeShopActivity;
import com.calbevex.simpletools.common.log.Logger;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.ZipException;

public class ThemeShopFragment extends Fragment implements View.OnClickListener, ThemeLoader.Callback, AnimRFRecyclerView.LoadDataListener{

    /**
     * Rebuilt at the end of every reload; the 10005 message asks it whether to log the praise
     * analytics event for a theme name.
     */
    public PraiseManager praiseManager;
    /**
     * Set in onAttach from the host activity; supplies the thumbnail loader and options for the
     * adapter and receives header updates.
     */
    ThemeShopActivity activity;
    /**
     * Created by installTheme. It is dismissed by the install thread, by refreshNow's posted
     * redraw, by a failed InstallThemeThread, and in onDestroy.
     */
    ProgressDialog progressDialog;
    /**
     * Created on the first page that arrives. Its themes field is the list that refresh,
     * refreshNow and the 10005 message restamp, not always the same object as the themes field.
     */
    public ThemeShowAdapter adapter;
    private View rootView;
    /**
     * Stays -100 until onCreateView reads the "sortid" argument. It decides whether onStart loads
     * anything, and it is the key into ShopState.nextPageBySort for paging.
     */
    private int sortId = -100;
    /**
     * Set only when a non-null first page (page -1) arrives; loadSort then restamps statuses
     * instead of fetching again.
     */
    private boolean firstPageLoaded = false;
    private LinearLayout errorLayout;
    private TextView errorText1;
    private TextView errorText2;
    private View progressView;
    private AnimRFRecyclerView recyclerView;
    private ThemeLoader themeLoader;
    /**
     * Shared with the adapter after the first page. It is replaced on msgLoaded, appended to on
     * msgLoadedMore and cleared in reload, with the append and clear made under this fragment's
     * lock.
     */
    private ArrayList<ThemeItem> themes = new ArrayList<>();
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. It is
     * also passed to the adapter and to ReapplyThemeThread, so codes beyond the msg constants,
     * such as 10005, can arrive.
     */
    Handler handler = new Handler() {
        @Override // android.os.Handler
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case msgLoadError:
                    ThemeShopFragment.this.errorText1.setText(R.string.error_load_theme1);
                    ThemeShopFragment.this.errorText2.setText(R.string.error_load_theme2);
                    ThemeShopFragment.this.errorLayout.setVisibility(View.VISIBLE);
                    ThemeShopFragment.this.progressView.setVisibility(View.GONE);
                    ThemeShopFragment.this.recyclerView.setVisibility(View.INVISIBLE);
                    return;
                case msgLoaded:
                    // The header is filled only while ShopState.headerInitialized is false;
                    // nothing in this handler sets that flag.
                    if(!ShopState.headerInitialized && activity != null)
                        activity.updateHeader(ThemeManager.getInstance().getHeaderData(activity));
                    ArrayList<ThemeItem> firstPage = (ArrayList) msg.obj;
                    ThemeShopFragment.this.progressView.setVisibility(View.GONE);
                    // From here on the field points at the delivered page list, so later appends
                    // and clears act on this list.
                    ThemeShopFragment.this.themes = firstPage;
                    // The first delivered page builds the adapter around the shared list; a later
                    // first page, as after reload, just rebinds the list and redraws.
                    if (ThemeShopFragment.this.adapter == null) {
                        ThemeShopFragment.this.adapter = new ThemeShowAdapter(ThemeShopFragment.this.activity, ThemeShopFragment.this.themes, ThemeShopFragment.this.activity.thumbnailLoader, ThemeShopFragment.this.activity.thumbnailOptions, ThemeShopFragment.this.activity.previewOptions, ThemeShopFragment.this.handler);
                        ThemeShopFragment.this.recyclerView.setAdapter(ThemeShopFragment.this.adapter);
                    } else {
                        ThemeShopFragment.this.adapter.themes = ThemeShopFragment.this.themes;
                        ThemeShopFragment.this.adapter.notifyDataSetChanged();
                    }
                    // updateThemeStates queries ThemeManager and saves states, so it runs on a
                    // worker thread; the redraw and load-more reset are posted back to the
                    // handler's thread.
                    new Thread(){
                        @Override // java.lang.Thread, java.lang.Runnable
                        public final void run() {
                            if (activity != null) {
                                updateThemeStates(themes, ThemeManager.getInstance().getCurrentTheme(activity));

                                handler.post(new Runnable() {
                                    @Override // java.lang.Runnable
                                    public final void run() {
                                        adapter.notifyDataSetChanged();
                                        recyclerView.loadMoreComplete();
                                    }
                                });
                            }
                        }
                    }.start();
                    // loadMoreComplete runs now and again after the status pass, so the footer
                    // stops even before statuses are stamped.
                    ThemeShopFragment.this.errorLayout.setVisibility(View.GONE);
                    ThemeShopFragment.this.recyclerView.loadMoreComplete();
                    return;
                case msgNoNetwork:
                    // rootView is null after onDestroyView, so the snackbar is skipped once the
                    // view is gone.
                    if (rootView != null) {
                        Snackbar.make(rootView, activity.getString(R.string.str_net_not_connect), Snackbar.LENGTH_SHORT)
                                .show();
                    }
                    ThemeShopFragment.this.recyclerView.loadMoreComplete();
                    return;
                case msgLoadedMore:
                    // The append holds the same monitor as the synchronized updateThemeStates, so
                    // it waits while a status pass is iterating the list.
                    ArrayList<ThemeItem> laterPage = (ArrayList) msg.obj;
                    // Held against a status pass that is going through the list.
                    synchronized (ThemeShopFragment.this) {
                        ThemeShopFragment.this.themes.addAll(laterPage);
                    }
                    // The worker thread builds an adapter if no first page arrived yet; otherwise
                    // it points the adapter at the shared list before restamping statuses.
                    new Thread(){
                        @Override // java.lang.Thread, java.lang.Runnable
                        public final void run() {
                            if (adapter == null) {
                                adapter = new ThemeShowAdapter(activity, themes, activity.thumbnailLoader, activity.thumbnailOptions, activity.previewOptions, handler);
                                recyclerView.setAdapter(adapter);
                                recyclerView.loadMoreComplete();
                            } else {
                                adapter.themes = themes;
                            }
                            if (activity != null) {
                                updateThemeStates(themes, ThemeManager.getInstance().getCurrentTheme(activity));
                                handler.post(new Runnable() {
                                    @Override // java.lang.Runnable
                                    public final void run() {
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    }.start();
                    ThemeShopFragment.this.recyclerView.loadMoreComplete();
                    return;
                // Sent by onThemesLoaded when a later page comes back empty; the list then stops
                // offering more pages.
                case msgNoMoreData:
                    ThemeShopFragment.this.recyclerView.loadMoreComplete();
                    ThemeShopFragment.this.recyclerView.setNoMoreData();
                    return;
                // The message carries a theme name to treat as current. Statuses are restamped
                // with that name, then the theme is announced to the running service by broadcast
                // with changetype 0, or applied directly through ThemeManager when the service is
                // not running.
                case 10005:
                    final String themeName = (String) msg.obj;
                    if (adapter != null) {
                        new Thread(){
                            @Override // java.lang.Thread, java.lang.Runnable
                            public final void run() {
                                // Restamps the adapter's list, and does nothing when that list is
                                // null or empty.
                                ArrayList<ThemeItem> shown = adapter.themes;
                                if (shown != null && shown.size() > 0) {
                                    updateThemeStates(shown, themeName);
                                    handler.post(new Runnable() {
                                        @Override // java.lang.Runnable
                                        public final void run() {
                                            adapter.notifyDataSetChanged();

                                            if (ServiceMonitor.getInstance().isServiceRunning()) {
                                                Intent intent = new Intent();
                                                intent.setAction(EasyTouchService.ACTION_THEME_CHANGED);
                                                intent.putExtra("changetype", 0);
                                                intent.putExtra("theme", themeName);
                                                activity.sendBroadcast(intent);
                                            } else {
                                                ThemeManager.getInstance().applyTheme(themeName);
                                            }
                                        }
                                    });
                                }
                            }
                        }.start();
                    }
                    // This check runs even when there is no adapter; a positive answer only logs
                    // the "pop_praisebox" event with type "theme".
                    if (praiseManager.shouldShowPraise(themeName)) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("type", "theme");
                        MobclickAgent.onEvent(activity, "pop_praisebox", hashMap);
                    }
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Refilled by each updateThemeStates pass with the names of listed themes that are not
     * installed, and read by the sync step of the same pass.
     */
    ArrayList<String> pendingThemeNames = new ArrayList<>();
    /**
     * The codes of the messages that onThemesLoaded and onLoadMore send to the handler.
     */
    private final int msgLoadError = 0;
    private final int msgLoaded = 1;
    private final int msgNoNetwork = 2;
    private final int msgLoadedMore = 3;
    private final int msgNoMoreData = 4;
    private final int msgReserved = 5;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching to any other activity type throws a ClassCastException here.
        this.activity = (ThemeShopActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_item, container, false);
        // Requires arguments to be set. A missing "sortid" key reads as 0, since Bundle.getInt
        // defaults to 0.
        sortId = getArguments().getInt("sortid");
        recyclerView = rootView.findViewById(R.id.lv_theme);
        recyclerView.setLayoutManager(new AnimRFGridLayoutManager(getActivity(),2)); //用来设置格子
        // Scrolling near the end calls onLoadMore on this fragment.
        recyclerView.setLoadDataListener(this);//设置监听
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.recycleview_item_spacing);
        recyclerView.addItemDecoration(new SpacesItemDecoration(dimensionPixelSize));
        errorLayout = rootView.findViewById(R.id.re_error);
        errorText1 = rootView.findViewById(R.id.tv_error1);
        errorText2 = rootView.findViewById(R.id.tv_error2);
        // Tapping the error panel calls onClick, which retries through reload.
        errorLayout.setOnClickListener(this);
        progressView = rootView.findViewById(R.id.progress);
        // Forces the root background fully opaque.
        rootView.findViewById(R.id.rl_root).getBackground().setAlpha(255);

        return rootView;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final void onThemesLoaded(final ArrayList<ThemeItem> items, int page) {
        if (items == null) {
            if (page == -1) {
                Message message = this.handler.obtainMessage(msgLoadError);
                message.obj = items;
                message.sendToTarget();
                return;
            }
            Message message = this.handler.obtainMessage(msgNoNetwork);
            message.obj = items;
            message.sendToTarget();
        } else if (page == -1) {
            this.firstPageLoaded = true;
            Message message = this.handler.obtainMessage(msgLoaded);
            message.obj = items;
            message.sendToTarget();
        } else if (items.size() == 0) {
            Message message = this.handler.obtainMessage(msgNoMoreData);
            message.obj = items;
            message.sendToTarget();
        } else {
            Message message = this.handler.obtainMessage(msgLoadedMore);
            message.obj = items;
            message.sendToTarget();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Only restamps statuses of items already shown; no network request is made on resume.
        refresh();
    }

    /**
     * Once a first page has arrived, only statuses are refreshed for the new sort id. Otherwise a
     * fresh loader fetches page -1 and, with sync enabled, a worker thread prepares sync, restamps
     * statuses and syncs any pending themes.
     */
    public final void loadSort(int sortId) {
        this.sortId = sortId;
        if (this.firstPageLoaded) {
            refresh(ThemeManager.getInstance().getCurrentTheme(this.activity), false);
        } else {
            this.themeLoader = new ThemeLoader(this.activity);
            reload();
            if (SyncConfig.enabled) {
                new Thread() {
                    public final void run() {
                        try {
                            ThemeManager.getInstance().prepareSync(ThemeShopFragment.this.activity);
                            // refreshNow runs the status pass on this worker thread. It does
                            // nothing when no adapter exists yet.
                            refreshNow();
                            String[] names = ThemeManager.getInstance().getPendingSyncThemes(ThemeShopFragment.this.activity);
                            if (names != null && names.length > 0) {
                                ThemeManager.getInstance().syncThemes(ThemeShopFragment.this.activity, names, false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            MobclickAgent.reportError(ThemeShopFragment.this.activity, e);
                            Logger.logException("ThemeShopActivity", e);
                        }
                    }
                }.start();
            }
        }
    }


    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

    }

    @Nullable
    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle bundle) {
        super.onViewStateRestored(bundle);
    }
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Nulls the support Fragment's private mChildFragmentManager field by reflection. A
            // library without that field makes every detach throw a RuntimeException.
            Field field = Fragment.class.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
            field.set(this, null);
        } catch (NoSuchFieldException e) {
            Logger.logException("ThemeShopActivity", e);
            throw new RuntimeException(e);
        } catch (IllegalAccessException e2) {
            Logger.logException("ThemeShopActivity", e2);
            throw new RuntimeException(e2);
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only sort -1 loads on start; other sort ids load only when loadSort is called.
        if(sortId == -1)
            loadSort(sortId);
    }

    public final void refresh() {
        refresh(ThemeManager.getInstance().getCurrentTheme(this.activity), true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change discards the list and fetches page -1 again.
        reload();
    }

    /**
     * Clears the shared list in place and tells the adapter, shows the spinner, and asks for page
     * -1 when connected. Offline, it shows the network error instead. praiseManager is rebuilt on
     * every call.
     */
    private void reload() {
        if (this.themes != null) {
            synchronized (this) {
                this.themes.clear();
            }
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        }
        this.progressView.setVisibility(View.VISIBLE);
        this.recyclerView.setVisibility(View.VISIBLE);
        this.errorLayout.setVisibility(View.GONE);
        if (NetworkUtil.isNetworkAvailable(this.activity)) {
            // The loader is created lazily, since reload can run from a configuration change or an
            // error tap before loadSort has built one.
            if(this.themeLoader == null) {
                this.themeLoader = new ThemeLoader(this.activity);
            }
            this.themeLoader.loadThemes(this, -1, this.sortId);
        } else {
            this.errorText1.setText(R.string.error_load_theme_network_not_available1);
            this.errorText2.setText(R.string.error_load_theme_network_not_available2);
            this.errorLayout.setVisibility(View.VISIBLE);
            this.progressView.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.INVISIBLE);
        }
        this.praiseManager = new PraiseManager(this.activity);
    }

    /**
     * Restamps the adapter's list with the given current theme on a worker thread and posts a
     * redraw. Nothing happens with no adapter or an empty list.
     */
    public final void refresh(final String currentTheme, boolean fromResume) {
        if (this.adapter != null) {
            new Thread() {
                @Override // java.lang.Thread, java.lang.Runnable
                public final void run() {
                    ArrayList<ThemeItem> shown = adapter.themes;
                    if (shown != null && shown.size() > 0) {
                        updateThemeStates(shown, currentTheme);
                        handler.post(new Runnable() {
                            @Override // java.lang.Runnable
                            public final void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }.start();
        }
    }

    /**
     * Runs the status pass on the calling thread and blocks it, so callers here are worker
     * threads. The posted redraw also dismisses progressDialog; with no adapter or no items,
     * neither happens.
     */
    final void refreshNow() {
        if (this.adapter != null) {
            final ArrayList<ThemeItem> shown = this.adapter.themes;
            if (shown != null && shown.size() > 0) {
                updateThemeStates(shown, ThemeManager.getInstance().getCurrentTheme(this.activity));
                this.handler.post(new Runnable() {
                    @Override // java.lang.Runnable
                    public final void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        ThemeShopFragment.this.adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Sets each item's status in place. An installed theme gets 3, or 4 when the installed version
     * is older, and 5 overrides both when its name equals currentTheme. A theme that is not installed gets
     * 6 while a download task exists, 2 when it is downloaded, and 1 otherwise. For example,
     * installed version 2 with item version 3 gives 4, unless the item is the current theme.
     * Passes run one at a time, and the list is not changed while one runs.
     */
    private synchronized void updateThemeStates(final ArrayList<ThemeItem> items, String currentTheme) {
        // The installed list is fetched once per pass and checked with contains for each item.
        ArrayList<String> installed = ThemeManager.getInstance().getInstalledThemes(activity, false);
        if (this.pendingThemeNames == null) {
            this.pendingThemeNames = new ArrayList<>();
        } else {
            this.pendingThemeNames.clear();
        }
        Iterator<ThemeItem> it = items.iterator();
        while (it.hasNext()) {
            ThemeItem item = it.next();
            String name = item.name;
            boolean isInstalled = installed.contains(name);
            // Read for every item but used only when the item is installed.
            int installedVersion = ThemeManager.getInstance().getInstalledVersion(name);
            // status: 3 installed, 4 newer version available, 5 current theme, 6 downloading
            if (isInstalled) {
                try {
                    // An installed theme has any leftover download task for its name and version
                    // removed. Anything thrown while touching the shared task map is printed and
                    // ignored.
                    if (DownloadTasks.tasks != null && DownloadTasks.tasks.containsKey(DownloadService.buildKey(item.name, item.version))) {
                        DownloadTasks.tasks.remove(DownloadService.buildKey(item.name, item.version));
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                item.status = installedVersion < item.version ? 4 : 3;
                // A null currentTheme never matches, so no item gets 5.
                if (name.equals(currentTheme)) {
                    item.status = 5;
                }
            } else {
                boolean downloaded = ThemeManager.getInstance().isDownloaded(activity, item);
                if (DownloadTasks.tasks != null && DownloadTasks.tasks.containsKey(DownloadService.buildKey(item.name, item.version))) {
                    // The task check comes before the downloaded check, so an item with both a
                    // task and a file shows 6.
                    item.status = 6;
                } else if (downloaded) {
                    item.status = 2;
                } else {
                    item.status = 1;
                }
                // Every non-installed name is pending, whatever its status of 1, 2 or 6.
                this.pendingThemeNames.add(name);
            }
        }
        // The stamped list, not a copy, is what gets saved as theme states and local themes.
        ThemeManager.getInstance().saveThemeStates(activity, items);
        ThemeManager.getInstance().updateLocalThemes(activity, items);
        if (SyncConfig.enabled) {
            // Pending are the listed themes that are not installed. On the first pass before
            // markSynced, each pending name loses its sync flag, upload flag and sync record. Later
            // passes clear only the sync flag.
            if (!ThemeManager.getInstance().isSynced(activity)) {
                for (String pendingName : this.pendingThemeNames) {
                    ThemeManager.getInstance().setSyncFlag(activity, pendingName, false);
                    ThemeManager.getInstance().setUploadFlag(activity, pendingName, false);
                    ThemeManager.getInstance().removeSyncRecord(activity, pendingName);
                }
                ThemeManager.getInstance().markSynced(activity);
            } else {
                for (String pendingName : this.pendingThemeNames) {
                    ThemeManager.getInstance().setSyncFlag(activity, pendingName, false);
                }
            }
        }
        // With sync enabled, every pass starts its own thread to sync the pending themes.
        if (SyncConfig.enabled) {
            new Thread() {
                @Override // java.lang.Thread, java.lang.Runnable
                public final void run() {
                    try {
                        String[] names = ThemeManager.getInstance().getPendingSyncThemes(ThemeShopFragment.this.activity);
                        if (names != null && names.length > 0) {
                            ThemeManager.getInstance().syncThemes(ThemeShopFragment.this.activity, names, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(ThemeShopFragment.this.activity, e);
                        Logger.logException("ThemeShopActivity", e);
                    }
                }
            }.start();
        }
    }

    @Override
    public final void onLoadMore() {
        new Thread(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                try {
                    if (NetworkUtil.isNetworkAvailable(ThemeShopFragment.this.activity)) {
                        if (ShopState.nextPageBySort.get(ThemeShopFragment.this.sortId) != null) {
                            ThemeShopFragment.this.themeLoader.loadThemes(ThemeShopFragment.this, ShopState.nextPageBySort.get(ThemeShopFragment.this.sortId).intValue(), ThemeShopFragment.this.sortId);
                        }
                    } else {
                        // Offline, the msgNoNetwork message shows a snackbar and ends the
                        // load-more footer.
                        ThemeShopFragment.this.handler.obtainMessage(msgNoNetwork).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logException("ThemeShopActivity", e);
                }
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed and cancelled, then dropped so later paths see null.
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog.cancel();
            this.progressDialog = null;
        }
        if (this.themeLoader != null) {
            ThemeLoader loader = this.themeLoader;
            // Cancels the loader's running task, if any, before the loader is dropped.
            if (loader.task != null) {
                loader.task.cancel();
            }
            this.themeLoader = null;
        }
    }

    @Override // android.support.v4.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        // Lets the msgNoNetwork branch see that no view exists.
        this.rootView = null;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the error panel is handled; it retries the first page.
            case R.id.re_error:
                reload();
                return;
            default:
                return;
        }
    }

    /**
     * Stops with a toast when StorageUtils.getAvailableStorage() returns less than 10; for
     * example, 9 shows the toast and nothing else. Otherwise it restamps statuses, clears the
     * ThemeManager cache, and only when the installed theme is the current one starts
     * ReapplyThemeThread with this handler. getCurrentTheme must not return null here.
     */
    protected final void reapplyTheme(final Context context, final ThemeInfo info) {
        if (StorageUtils.getAvailableStorage() < 10L) {
            Toast.makeText(this.activity, R.string.toast_storage_space_not_enought, Toast.LENGTH_SHORT).show();
            return;
        }
        refreshNow();
        ThemeManager.getInstance().clearCache();
        final String currentTheme = ThemeManager.getInstance().getCurrentTheme(context);
        if (currentTheme.equals(info.name)) {
            new ThemeManager.ReapplyThemeThread(ThemeManager.getInstance(), currentTheme, getActivity(), currentTheme, this.handler).start();
        }
    }

    public final void installTheme(final Context context, final ThemeItem item) {
        // The dialog is shown before the worker starts. The worker extracts only when the archive
        // is downloaded, then restamps and dismisses either way.
        progressDialog = ProgressDialog.show(activity, "", context.getResources().getString(R.string.activity_themeshop_theme_isinstalling));
        new Thread() {
            @Override // java.lang.Thread, java.lang.Runnable
            public final void run() {
                super.run();
                if (ThemeManager.getInstance().isDownloaded(context, item)) {
                    ThemeManager.getInstance().extractTheme(context, item);
                }
                refreshNow();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }.start();
        // With sync enabled, the theme's upload flag is cleared at once, and when online this one
        // theme is synced on its own thread with true as the third argument.
        if (SyncConfig.enabled) {
            ThemeManager.getInstance().setUploadFlag(context, item.name, false);
            if (NetworkUtil.isNetworkAvailable(context)) {
                new Thread() {
                    @Override // java.lang.Thread, java.lang.Runnable
                    public final void run() {
                        try {
                            ThemeManager.getInstance().syncThemes(context, new String[]{item.name}, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            MobclickAgent.reportError(ThemeShopFragment.this.activity, e);
                            Logger.logException("ThemeShopActivity", e);
                        }
                    }
                }.start();
            }
        }
    }

    /**
     * Unzips a theme archive from path, on its own thread. A failure deletes the theme's folder,
     * restamps statuses and dismisses the fragment's dialog; success hands off to reapplyTheme.
     */
    public static final class InstallThemeThread extends Thread {

        final ThemeShopFragment fragment;

        final ThemeInfo info;

        final String path;

        final Context context;

        public InstallThemeThread(ThemeShopFragment fragment, ThemeInfo info, String path, Context context)
        {
            super();
            this.fragment = fragment;
            this.info = info;
            this.path = path;
            this.context = context;
        }

        public final void run() {
            super.run();
            boolean success;
            String themeDir = ThemeManager.getThemeDir();
            // No separator is added, so getThemeDir must end with one: "/t/" plus "blue" gives
            // "/t/blue".
            String themePath = themeDir + this.info.name;
            File themeFolder = new File(themePath);
            File archive = new File(this.path);
            success = true;
            try {
                // Unzips into the theme root, not into themePath. The cleanup deletes themePath, which assumes the
                // archive's entries sit under the theme's name.
                ZipUtils.unzip(archive, themeDir);
            }
            catch(ZipException zipexception)
            {
                // The ZipException branch and the general branch do the same cleanup; only the
                // logged exception differs.
                ThemeManager.deleteFile(themeFolder);
                this.fragment.refreshNow();
                if(this.fragment.progressDialog != null)
                    this.fragment.progressDialog.dismiss();
                zipexception.printStackTrace();
                Logger.logException("ThemeShopActivity", zipexception);
                success = false;
            }
            catch(Exception exception)
            {
                ThemeManager.deleteFile(themeFolder);
                this.fragment.refreshNow();
                if(this.fragment.progressDialog != null)
                    this.fragment.progressDialog.dismiss();
                exception.printStackTrace();
                Logger.logException("ThemeShopActivity", exception);
                success = false;
            }

            // reapplyTheme runs on this worker thread, so its refreshNow blocks here and its
            // toast, if any, is raised from this thread.
            if(success) {
                fragment.reapplyTheme(this.context, this.info);
            }
        }
    }
}
