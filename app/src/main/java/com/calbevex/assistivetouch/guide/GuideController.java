/*
 * Keeps one shared controller for the floating button and reacts to the button's callbacks. An
 * alpha reset reapplies the theme alpha, and a hide posts a persistent notification and then sets
 * the button to GONE. Idle and active events do nothing. `floatButton` is public and is assigned
 * elsewhere; `updateAlpha` and `hideButton` act on whatever is there when they run. The
 * notification id 30002 ties `showNotification` to `cancelNotification`, and `removeButton`
 * detaches the button from the window and clears the reference.
 */
package com.calbevex.assistivetouch.guide;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.WindowManager;

import com.calbevex.assistivetouch.R;
import com.calbevex.assistivetouch.config.ThemeSettings;
import com.calbevex.assistivetouch.ui.FloatImageButton;
import com.calbevex.assistivetouch.util.HideHandler;
import com.calbevex.simpletools.common.log.Logger;

public class GuideController {

	private static GuideController instance;

	public Context context;
	public FloatImageButton floatButton = null;
	public WindowManager windowManager;
	public WindowManager.LayoutParams layoutParams;
	Handler handler = new Handler();

	private static final String TAG = GuideController.class.getSimpleName();

	private GuideController(Context context) {
		this.context = context;
		this.windowManager  = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * Created lazily and without synchronization, so only the context from the first call is kept
	 * and later arguments are ignored.
	 */
	public static GuideController getInstance(Context context) {
		if (instance == null) {
			instance = new GuideController(context);
		}
		return instance;
	}

	public class AlphaUpdateListener implements FloatImageButton.OnAlphaResetListener {
		@Override
		public void onAlphaReset() {
			updateAlpha();
		}
	}

	public class IdleListener implements FloatImageButton.OnIdleListener {
		@Override
		public void onIdle() {	}
	}

	public class ShowNotificationListener implements FloatImageButton.OnHideListener {
		@Override
		public void onHide() {
			// Runs `HideHandler.onHide` first, then posts the notification, which itself hides the
			// button as its last step.
			HideHandler.onHide(context);
			showNotification();
		}
	}

	public final void updateAlpha() {
		// Adds 25 to the stored theme alpha before applying it, so a setting of 100 becomes 125 on
		// the button background.
		int widgetAlpha = ThemeSettings.getAlpha() + 25;
		floatButton.getFloatButton().getBackground().setAlpha(widgetAlpha);
	}

	public final void showNotification() {
		final Intent showIntent = new Intent("com.calbevex.easytouch.guide.notification.button.show");
		// The request code is the current time truncated to int, and `FLAG_UPDATE_CURRENT`
		// refreshes any existing intent that matches.
		final PendingIntent showPendingIntent = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(),
				showIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder showNtfBuilder = new NotificationCompat.Builder(context);
		showNtfBuilder.setSmallIcon(R.drawable.ic_notification);
		showNtfBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
		showNtfBuilder.setContentTitle(context.getResources()
				.getString(R.string.easy_touch_in_here));
		showNtfBuilder.setContentText(context.getResources()
				.getString(R.string.click_here_back_to_screen));
		showNtfBuilder.setContentIntent(showPendingIntent);
		showNtfBuilder.setPriority(android.app.Notification.PRIORITY_DEFAULT);
		showNtfBuilder.setTicker(context.getResources().getString(
				R.string.easy_touch_in_here));
		// Auto-cancel is off, so tapping the notification leaves it shown until
		// `cancelNotification` removes it by the same id.
		showNtfBuilder.setAutoCancel(false);
		Notification showNtf = showNtfBuilder.build();

		if (showNtf != null) {
			NotificationManager notificationMgr = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Id 30002 must match the one in `cancelNotification`, which relies on it to remove
			// this notification.
			notificationMgr.notify(30002, showNtf);
		}
		// Hiding happens after the notify attempt, so the button goes away whether or not a
		// notification was built.
		hideButton();
	}

	public final void cancelNotification() {
		((NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE))
				.cancel(30002);
	}

	public class ActiveListener implements FloatImageButton.OnActiveListener {
		@Override
		public void onActive() {	}
	}

	public final void hideButton() {
		if (floatButton != null) {
			// GONE keeps the view attached to the window manager; only `removeButton` detaches it.
			floatButton.setVisibility(View.GONE);
		}
	}

	/**
	 * The reference is cleared only after `removeView` succeeds, so a failed removal keeps
	 * `floatButton` set and leaves the exception logged.
	 */
	public final synchronized void removeButton() {
		try {
			if (windowManager != null) {
				try {
					if (floatButton != null) {
						windowManager.removeView(floatButton);
						floatButton = null;
					}
				} catch (Exception e) {
					Logger.logException(TAG, e);
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			Logger.logException(TAG, e);
			e.printStackTrace();
		}
	}

}
