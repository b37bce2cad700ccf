package com.calbevex.easytouch;

import android.os.Handler;
import android.os.Message;

/** The watcher service's handler: message 1000 stores the watcher's process id. */
class WatcherHandler extends Handler {
    private final EasyTouchWatcherService service;

    WatcherHandler(EasyTouchWatcherService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1000) {
            EasyTouchWatcherService.saveWatcherPid(service);
        }
    }
}
