/*
 * Reapplies the configured alpha from ThemeSettings.getAlpha() to the backgrounds of the floating
 * view and the mask view, then invalidates each so it redraws. Each view is skipped when null, so
 * this can run before either view exists.
 */
package com.calbevex.easytouch;

import android.graphics.drawable.Drawable;

import com.calbevex.assistivetouch.config.ThemeSettings;

final class EasyTouchService$90 implements Runnable {

	final EasyTouchService service;

	EasyTouchService$90(EasyTouchService easytouchservice) {
		service = easytouchservice;
	}

	public final void run() {
		if (service.floatView != null) {
			Drawable drawable = service.floatView.getBackground();
			ThemeSettings themesettings = service.themeSettings;
			service.getApplicationContext();
			drawable.setAlpha(ThemeSettings.getAlpha());
			service.floatView.invalidate();
		}
		if (service.maskView != null) {
			Drawable drawable1 = service.maskView.getBackground();
			ThemeSettings themesettings1 = service.themeSettings;
			service.getApplicationContext();
			drawable1.setAlpha(ThemeSettings.getAlpha());
			service.maskView.invalidate();
		}
	}
}
