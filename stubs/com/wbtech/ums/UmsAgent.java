/*
 * Stand-in for the Cobub UMS analytics SDK (com.wbtech.ums), which can't be had here. It sends
 * nothing anywhere, so the server address is not needed, and no separate watcher process is
 * started, so the process watching the app is the app's own.
 */
package com.wbtech.ums;

import android.content.Context;
import android.os.Process;

public class UmsAgent {
    /** Sets the analytics server's address; nothing is sent to it here. */
    public static void a(String url) {
    }

    /** The id the app is counted under: its user id. */
    public static int a(Context context) {
        return context.getApplicationInfo().uid;
    }

    /** The id of the process that watches the app. */
    public static int b(Context context) {
        return Process.myPid();
    }
}
