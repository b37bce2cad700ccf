/*
 * When the new-style clean animation finishes, it restores the service panel and re-enables the
 * view captured at construction, so that view accepts input again.
 */
package com.calbevex.easytouch;

import android.view.View;

import com.calbevex.assistivetouch.ui.CleanMasterAnimNewView;

final class EasyTouchService$48 implements
		CleanMasterAnimNewView.OnFinishListener {

	final EasyTouchService service;

	final View view;

	EasyTouchService$48(EasyTouchService easytouchservice, View view1) {
		service = easytouchservice;
		view = view1;
	}

	public final void onFinish() {
		service.restorePanel();
		view.setEnabled(true);
	}
}
