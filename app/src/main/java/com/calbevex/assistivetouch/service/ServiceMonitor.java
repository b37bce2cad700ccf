/*
 * Answers whether EasyTouchService is running by scanning the system's list of running services
 * for that class name. A single shared instance is handed out by getInstance, and it keeps no
 * state between calls.
 */
package com.calbevex.assistivetouch.service;

import android.app.ActivityManager;
import android.content.Context;

import com.calbevex.assistivetouch.EasyTouchService;
import com.calbevex.simpletools.common.prefs.Prefs;

/**
 * Tells whether the floating button's service is running.
 */
public class ServiceMonitor {

    private static final ServiceMonitor instance = new ServiceMonitor();

    public static ServiceMonitor getInstance() {
        return instance;
    }

    public boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) Prefs.application().getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for the whole list, so a match is not cut off by a small limit.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (EasyTouchService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
