/*
 * Callback for the full-screen hide reminder dialog. When the stored guide state equals 1, it
 * marks the service hidden and then calls EasyTouchService.access$6800. Any other guide state
 * leaves the service unchanged.
 */
package com.calbevex.easytouch;

import com.calbevex.assistivetouch.config.ThemeSettings;
import com.calbevex.assistivetouch.ui.FullScreenHideRemindDialog;

final class EasyTouchService$21 implements
		FullScreenHideRemindDialog.OnHideListener {

	final EasyTouchService service;

	EasyTouchService$21(EasyTouchService easytouchservice) {
		service = easytouchservice;
	}

	public final void onHide() {
		ThemeSettings.getInstance();
		service.getApplicationContext();
		if (ThemeSettings.getGuideState() == 1) {
			service.setHidden(true);
			EasyTouchService.access$6800(service);
		} else {
			ThemeSettings.getInstance();
			service.getApplicationContext();
			ThemeSettings.getGuideState();
		}
	}
}
