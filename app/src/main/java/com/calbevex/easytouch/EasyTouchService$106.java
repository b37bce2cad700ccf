/*
 * Toggles the flashlight. It reads the current flashlight state from ThemeSettings on the thread
 * that runs it, then posts a runnable to the service handler that writes the opposite state. On
 * two specific device models, it first starts GuideBlankActivity with -1. Any failure in the
 * posted step shows a no-flashlight toast and logs the exception.
 */
package com.calbevex.easytouch;

import android.os.Build;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.calbevex.assistivetouch.R;
import com.calbevex.assistivetouch.config.ThemeSettings;
import com.calbevex.assistivetouch.ui.GuideBlankActivity;
import com.calbevex.simpletools.common.log.Logger;

final class EasyTouchService$106 implements Runnable {

	final EasyTouchService service;

	EasyTouchService$106(EasyTouchService easytouchservice) {
		service = easytouchservice;
	}

	public final void run() {
		// Fills the shared settings field on first use, so the reads below have an instance to
		// call.
		if (service.themeSettings == null)
			service.themeSettings = ThemeSettings.getInstance();
		if ("OPPO R9tm".equals(Build.MODEL) || "MX4".equals(Build.MODEL))
			try {
				GuideBlankActivity.start(service.getApplicationContext(), -1);
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		ThemeSettings themesettings = service.themeSettings;
		service.getApplicationContext();
		// Captured as final before posting, so the handler step inverts the state seen here. For
		// example, true leads to setFlashlight(false).
		final boolean flashOn = themesettings.isFlashlightOn();
		service.handler.post(new Runnable() {

			public final void run() {
				try {
					ThemeSettings settings = service.themeSettings;
					SurfaceHolder holder = service.surfaceHolder;
					settings.setFlashlight(service.getApplicationContext(),
							!flashOn);
					// After the set attempt, if the device reports no flashlight, control goes to
					// EasyTouchService.access$3500.
					if (!ThemeSettings.hasFlashlight(service.getApplicationContext()))
						EasyTouchService.access$3500(service);
				} catch (Exception e) {
					// Any exception from the set call or the availability check lands here.
					// Duration 0 is Toast.LENGTH_SHORT.
					Toast.makeText(
							service.getApplicationContext(),
							service.getApplicationContext().getResources()
									.getString(R.string.toast_str_noflashlight),
							0).show();
					Logger.logException(EasyTouchService.TAG, e);
				}
			}
		});
	}

}
