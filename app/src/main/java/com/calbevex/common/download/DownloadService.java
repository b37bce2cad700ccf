package com.calbevex.common.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.calbevex.simpletools.common.log.Logger;
import com.calbevex.simpletools.common.utils.UrlConnectionUtils;

/**
 * Downloads a file on a worker thread, then sends the broadcast given for success, or the one
 * given for failure with the exception as its extra "exception". The theme shop enters its downloads
 * in DownloadTasks.tasks under buildKey's key; an entry goes when the download of its file ends.
 */
public class DownloadService extends Service {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_PATH = "path";
    private static final String EXTRA_SUCCESS = "success";
    private static final String EXTRA_FAIL = "fail";

    /** The key of a download of the version of the named file. */
    public static String buildKey(String name, int version) {
        return name + "_" + version;
    }

    /** progress: the download's progress is not reported. */
    public static Intent createDownloadIntent(Context context, String url, String savePath,
            Intent success, Intent fail, Intent progress) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_PATH, savePath);
        intent.putExtra(EXTRA_SUCCESS, success);
        intent.putExtra(EXTRA_FAIL, fail);
        return intent;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        final String path = intent.getStringExtra(EXTRA_PATH);
        new Thread() {
            @Override
            public void run() {
                Intent result = intent.getParcelableExtra(EXTRA_SUCCESS);
                try {
                    UrlConnectionUtils.requestGet2File(intent.getStringExtra(EXTRA_URL), path);
                } catch (Exception e) {
                    Logger.logException("DownloadService", e);
                    result = intent.getParcelableExtra(EXTRA_FAIL);
                    result.putExtra("exception", e);
                }
                DownloadTasks.tasks.values().remove(path);
                sendBroadcast(result);
                stopSelf(startId);
            }
        }.start();
        return START_NOT_STICKY;
    }
}
