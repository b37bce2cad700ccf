/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): the offered apps it has
 * downloaded, by package name, and the listeners told of their changes. There are no offers, so
 * nothing downloads here: only test code adds a downloaded app.
 */
package com.nd.dianjin.other;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppDownloadManager {
    private static final AppDownloadManager INSTANCE = new AppDownloadManager();
    final Map<String, AdBean> downloaded = new LinkedHashMap<String, AdBean>();
    private final List<AppRegistryListener> listeners = new ArrayList<AppRegistryListener>();

    public static AppDownloadManager getInstance() {
        return INSTANCE;
    }

    public void release(Context context) {
        listeners.clear();
    }

    public void clear() {
        downloaded.clear();
    }

    public AdBean findApp(String packageName) {
        return downloaded.get(packageName);
    }

    public void onAppInstalled(Context context, String packageName) {
        AdBean app = downloaded.get(packageName);
        app.appStatus = AppStatus.INSTALLED.ordinal();
        for (AppRegistryListener listener : new ArrayList<AppRegistryListener>(listeners)) {
            listener.onAppStateChange(app);
        }
    }

    public List<AdBean> getDownloadingList() {
        return new ArrayList<AdBean>();
    }

    public List<AdBean> getDownloadedList() {
        return new ArrayList<AdBean>(downloaded.values());
    }

    public void addListener(AppRegistryListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AppRegistryListener listener) {
        listeners.remove(listener);
    }
}
