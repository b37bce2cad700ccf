/*
 * Image-loader listener bound to one TextView. Once a bitmap finishes loading, the bitmap becomes
 * the view's top compound drawable. The start, failure and cancel callbacks only read the service
 * tag, so on those events the TextView keeps whatever drawable it already had.
 */
package com.calbevex.easytouch;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calbevex.assistivetouch.manager.ThemeManager;

final class EasyTouchService$3 implements
		ImageLoadingListener {

	final EasyTouchService service;
	final TextView textView;

	EasyTouchService$3(EasyTouchService easytouchservice, TextView textview) {
		service = easytouchservice;
		textView = textview;
	}

	public final void onLoadingStarted(String s, View view) {
		String s1 = EasyTouchService.TAG;
	}

	public final void onLoadingFailed(String s, View view, FailReason failReason) {
		String s1 = EasyTouchService.TAG;
	}

	public final void onLoadingComplete(String s, View view, Bitmap bitmap) {
		String s1 = EasyTouchService.TAG;
		// Wraps the bitmap with the service resources, so the drawable is tied to the device's
		// display metrics.
		Drawable bitmapdrawable = new BitmapDrawable(service.getResources(), bitmap);
		ThemeManager thememanager = service.themeManager;
		int i = ThemeManager.dpToPx(service.getApplicationContext(), 48F);
		ThemeManager thememanager1 = service.themeManager;
		// setCompoundDrawables uses the drawable's own bounds, so the size is fixed here at 48 dp
		// by 48 dp, converted to pixels through ThemeManager.dpToPx.
		bitmapdrawable.setBounds(0, 0, i, ThemeManager.dpToPx(
				service.getApplicationContext(), 48F));
		// The top slot places the image above the text. Passing null for the other three sides
		// clears any drawables there.
		textView.setCompoundDrawables(null, bitmapdrawable, null, null);
		s1 = EasyTouchService.TAG;
	}

	public final void onLoadingCancelled(String s, View view) {
		String s1 = EasyTouchService.TAG;
	}
}
