/*
 * Runs as an unbound Android service. On creation it opens a private preferences store, makes a
 * single-thread executor and schedules a first delayed message to its handler. The static helper
 * reads an id from the agent into the shared watcherPid field and saves it in that store, so it
 * relies on onCreate having set prefs first.
 */
package com.calbevex.easytouch;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import com.wbtech.ums.UmsAgent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EasyTouchWatcherService extends Service {

    SharedPreferences prefs;

    ExecutorService executor;
    Handler handler;

    int watcherPid;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so clients can only start the service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        UmsAgent.a("http://analytics.example/analysis/index.php?");
        prefs = getSharedPreferences("watcher_service", Context.MODE_PRIVATE);

        handler = new WatcherHandler(this);
        executor = Executors.newSingleThreadExecutor();
        if (handler != null) {
            // Queues a message with what-code 1000, delivered after one second.
            handler.sendEmptyMessageDelayed(1000, 1000);
        }

    }

    final int getUmsId() {
        // Stays -1 if the agent call throws, so a failure shows up as a negative result.
        int umsId = -1;
        try {
            umsId = UmsAgent.a(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return umsId;
    }

    // Stores the watcher process id in the preferences when it is known.
    static void saveWatcherPid(EasyTouchWatcherService service) {
        try {
            service.watcherPid = UmsAgent.b(service);
            // Zero or negative ids are not saved, and the write is skipped while prefs is still
            // null.
            if (service.prefs != null && service.watcherPid > 0) {
                // commit writes synchronously, blocking the calling thread until the value is
                // stored.
                service.prefs.edit().putInt("watcher_service_pid", service.watcherPid).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
