package com.calbevex.simpletools.common;

import android.app.Application;
import android.content.ServiceConnection;

/**
 * The application of the simpletools apps. AppExitWatcher unbinds the connection that the
 * application holds to its service before it ends the process; none is bound while it is null.
 */
public class BaseApplication extends Application {

    private static ServiceConnection serviceConnection;

    public static ServiceConnection getServiceConnection() {
        return serviceConnection;
    }
}
