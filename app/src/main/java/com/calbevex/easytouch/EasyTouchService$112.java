/*
 * Reapplies the configured alpha from ThemeSettings.getAlpha() to the background of the service's
 * bgView and invalidates it to redraw. bgView and its background must be non-null when this runs.
 */
package com.calbevex.easytouch;

import android.graphics.drawable.Drawable;

import com.calbevex.assistivetouch.config.ThemeSettings;

final class EasyTouchService$112 implements Runnable {

	final EasyTouchService service;

	EasyTouchService$112(EasyTouchService easytouchservice) {
		service = easytouchservice;
	}

	public final void run() {
		Drawable drawable = service.bgView.getBackground();
		ThemeSettings themesettings = service.themeSettings;
		service.getApplicationContext();
		drawable.setAlpha(ThemeSettings.getAlpha());
		service.bgView.invalidate();
	}
}
