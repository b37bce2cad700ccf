/*
 * When the old-style clean animation finishes, it restores the service panel by calling
 * restorePanel.
 */
package com.calbevex.easytouch;

import com.calbevex.assistivetouch.ui.CleanMasterAnimOldView;

final class EasyTouchService$49
		implements CleanMasterAnimOldView.OnFinishListener {

	final EasyTouchService service;

	EasyTouchService$49(EasyTouchService easytouchservice) {
		service = easytouchservice;
	}

	public final void onFinish() {
		service.restorePanel();
	}
}
