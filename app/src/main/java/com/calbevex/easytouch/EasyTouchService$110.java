/*
 * Worker thread that records the current cache size in the service, then asks the platform to free
 * storage through the hidden PackageManager.freeStorageAndNotify, reached by reflection. The
 * observer passed in gets the result and posts a runnable to the service handler. Reflection or
 * invocation failures are printed and logged, and cacheSize keeps the value read before the call.
 */
package com.calbevex.easytouch;

import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.calbevex.assistivetouch.config.ThemeSettings;
import com.calbevex.simpletools.common.log.Logger;

import java.lang.reflect.Method;

final class EasyTouchService$110 extends Thread {

	final EasyTouchService service;

	EasyTouchService$110(EasyTouchService easytouchservice) {
		service = easytouchservice;
	}

	public final void run() {
		// Reset first, so cacheSize reads 0 rather than an older figure until getCacheSize
		// returns.
		service.cacheSize = 0L;
		EasyTouchService easytouchservice = service;
		ThemeSettings themesettings = service.themeSettings;
		easytouchservice.cacheSize = ThemeSettings.getCacheSize(service
				.getApplicationContext());
		PackageManager packagemanager = service.getApplicationContext()
				.getPackageManager();
		try {
			// Hidden PackageManager API that frees storage by clearing app caches
			Method method = android.content.pm.PackageManager.class
					.getDeclaredMethod("freeStorageAndNotify", new Class[] {
							Long.TYPE,
							IPackageDataObserver.class });
			// Lifts access checks on the reflected member so that invoke can call it.
			method.setAccessible(true);
			IPackageDataObserver.Stub class1 = new IPackageDataObserver.Stub() {

				public final void a(final boolean succeeded)
						throws RemoteException {
					service.handler.post(new Runnable() {

						public final void run() {
							(new StringBuilder("succeeded=")).append(succeeded);
						}
					});
				}
			};

			// The Long is the requested amount of storage to free. The observer is called back
			// with the success flag.
			method.invoke(packagemanager, new Object[] { new Long(
					10240000000L), class1 });
		} catch (Exception exception) {
			exception.printStackTrace();
			Logger.logException(EasyTouchService.TAG, exception);
		}
	}
}
