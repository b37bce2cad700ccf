/*
 * When the GIF clean animation finishes, it restores the service panel by calling restorePanel.
 */
package com.calbevex.easytouch;

import com.calbevex.assistivetouch.ui.CleanMasterAnimGifView;

final class EasyTouchService$47
		implements CleanMasterAnimGifView.OnFinishListener {

	final EasyTouchService service;

	EasyTouchService$47(EasyTouchService easytouchservice) {
		service = easytouchservice;
	}

	public final void onFinish() {
		service.restorePanel();
	}
}
