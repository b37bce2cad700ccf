/*
 * Worker thread that stores the current cache size in the service, then frees storage by invoking
 * the hidden PackageManager.freeStorageAndNotify through reflection, with EasyTouchService$50$1 as
 * the observer. The result travels from that observer to EasyTouchService$50$1$1 on the service
 * handler. Reflection or invocation failures are printed and logged, and cacheSize still holds the
 * size read before the attempt.
 */
package com.calbevex.easytouch;

import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;

import com.calbevex.assistivetouch.config.ThemeSettings;
import com.calbevex.simpletools.common.log.Logger;

import java.lang.reflect.Method;

final class EasyTouchService$50 extends Thread
{

    final EasyTouchService service;

    EasyTouchService$50(EasyTouchService easytouchservice)
    {
        service = easytouchservice;
    }

    public final void run()
    {
        // Cleared before the lookup, so cacheSize reads 0 until getCacheSize returns.
        service.cacheSize = 0L;
        EasyTouchService easytouchservice = service;
        ThemeSettings themesettings = service.themeSettings;
        easytouchservice.cacheSize = ThemeSettings.getCacheSize(service.getApplicationContext());
        PackageManager packagemanager = service.getApplicationContext().getPackageManager();
        try
        {
            // Hidden PackageManager API that frees storage by clearing app caches
            Method method = PackageManager.class.getDeclaredMethod("freeStorageAndNotify", new Class[] {
                Long.TYPE, IPackageDataObserver.class
            });
            // Lifts access checks on the reflected member so that invoke can call it.
            method.setAccessible(true);
            EasyTouchService$50$1 class1 = new EasyTouchService$50$1(this);
            // The first argument is the requested amount of storage to free, boxed as Long to
            // match the long parameter.
            method.invoke(packagemanager, new Object[] {
                new Long(10240000000L), class1
            });
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            Logger.logException(EasyTouchService.TAG, exception);
        }
    }
}
