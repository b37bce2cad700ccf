/*
 * Listener for the long-press animation. When the animation ends and the long press was not
 * cancelled, it may show the long-press panel guide dialog next to the floating view. The guide
 * appears only while showLongPressGuide is set and the stored count is under 3; otherwise the flag
 * is cleared so later ends skip it.
 */
package com.calbevex.easytouch;

import android.animation.Animator;
import android.widget.AbsoluteLayout;

import com.calbevex.assistivetouch.ui.LongPressPanelGuildDialog;
import com.calbevex.simpletools.common.prefs.Prefs;

final class EasyTouchService$91 implements Animator.AnimatorListener {

	final EasyTouchService service;

	EasyTouchService$91(EasyTouchService easytouchservice) {
		service = easytouchservice;
	}

	public final void onAnimationCancel(Animator animator) {
	}

	public final void onAnimationEnd(Animator animator) {
		if (!service.longPressCancelled) {
			// The stored count defaults to 0, so values 0, 1 and 2 show the guide and 3 or more
			// stop it.
			if (service.showLongPressGuide && Prefs.getInt("selected_second_panel_v450",
							0) < 3) {
			    final AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams)service.floatView.getLayoutParams();
				// Dismisses any guide still showing first, so only one guide dialog is on screen.
				if (service.longPressGuideDialog != null
						&& service.longPressGuideDialog.isShowing())
					service.longPressGuideDialog.dismiss();
				// Anchored at the float view's layout position plus the service offsets. For
				// example, x 100 with offsetX 20 gives 120.
				service.longPressGuideDialog = new LongPressPanelGuildDialog(
						service.handler, service.getApplicationContext(),
						params.x + service.offsetX, params.y + service.offsetY);
				service.longPressGuideDialog.show();
			} else {
				service.showLongPressGuide = false;
			}
		}
	}

	public final void onAnimationRepeat(Animator animator) {
	}

	public final void onAnimationStart(Animator animator) {
	}
}
