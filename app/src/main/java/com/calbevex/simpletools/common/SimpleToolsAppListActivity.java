/*
 * Shows a list of apps fetched through BmobLogic and hands a chosen app to DownloadService.
 * onCreate binds the views, shows the progress view, then starts a worker thread that fetches the
 * apps. The worker posts the adapter setup and the progress hiding back to the UI thread.
 */
package com.calbevex.simpletools.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.bmob.BmobException;

import com.calbevex.simpletools.common.adapter.AppListAdapter;
import com.calbevex.simpletools.common.bean.App;
import com.calbevex.simpletools.common.bean.DownloadTask;
import com.calbevex.simpletools.common.logic.BmobLogic;
import com.calbevex.simpletools.common.utils.AndroidUtils;

import java.util.ArrayList;

public class SimpleToolsAppListActivity extends BaseActivity {

    private ListView lvApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_st_app_list);
        // initUI must run before the worker thread starts, because the posted runnable reads
        // lvApp.
        initUI();
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        // Load the app list in the background, then hide the progress indicator
        new Thread() {
            @Override
            public void run() {
                try {
                    // The fetch runs off the main thread; if it throws BmobException, no adapter
                    // is set and the list stays empty.
                    final ArrayList<App> apps = BmobLogic.getInstance().getApps();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lvApp.setAdapter(new AppListAdapter(apps, new AppListAdapter.DownloadButtonClickedListener() {
                                @Override
                                public void onClicked(View view, App app) {
                                    downloadApp(app);
                                }
                            }));
                        }
                    });
                } catch (BmobException e) {
                    e.printStackTrace();
                }
                // This is posted outside the try, so the progress view hides on both success and
                // failure. It is queued after the adapter runnable, so it runs after it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.progress).setVisibility(View.GONE);
                    }
                });
            }
        }.start();
    }

    private void initUI() {
        lvApp = (ListView) findViewById(R.id.lv_app);
        findViewById(R.id.btn_navigation_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SimpleToolsAppListActivity.this.finish();
            }
        });
    }

    private void downloadApp(App app) {
        Context context = getApplicationContext();
        String downloadUrl = app.getApkUrl();
        // The file name joins package name, version code and extension, e.g. package com.example.x
        // with version 3 gives com.example.x_3.apk.
        String name = new StringBuilder(app.getPackageName()).append("_").append(app.getVersionCode()).append(".apk")
                .toString();
        String path = AndroidUtils.getExternalDataStorageDirectory(context);
        DownloadTask task = new DownloadTask(app.getName(), downloadUrl, path, name, true, 1);
        Intent intent = new Intent();
        // DownloadService reads the task from the "download_task" extra, so that key must match on
        // both sides.
        intent.putExtra("download_task", task);
        intent.setClass(context, DownloadService.class);
        context.startService(intent);
    }
}
