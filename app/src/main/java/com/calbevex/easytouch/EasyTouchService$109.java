/*
 * When the old-style clean animation finishes, it refreshes service state, then shows the mask
 * view if the stored flag is true or sets it GONE otherwise.
 */
package com.calbevex.easytouch;

import com.calbevex.assistivetouch.ui.CleanMasterAnimOldView;

final class EasyTouchService$109
		implements CleanMasterAnimOldView.OnFinishListener {

	final EasyTouchService service;

	final boolean visible;

	EasyTouchService$109(EasyTouchService easytouchservice, boolean flag) {
		service = easytouchservice;
		visible = flag;
	}

	public final void onFinish() {
		service.refreshState();
		service.maskView.setVisibility(visible ? 0 : 8);
	}
}
