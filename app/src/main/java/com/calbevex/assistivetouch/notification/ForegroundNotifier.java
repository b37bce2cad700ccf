/*
 * Builds and caches the notification shown by a foreground service, choosing among three modes
 * stored in the notification_config preferences: 1 shows none, 2 a plain launcher notification
 * kept in a NotificationInfo, and 3 a custom RemoteViews panel kept in a CustomNotificationPanel.
 * A single shared instance keeps both holders, so each notification is built once and later calls
 * return the cached object. current points at whichever holder was chosen last. Building the
 * custom panel also registers settings observers and a broadcast receiver. Changing the mode saves
 * it and broadcasts EasyTouchService.ACTION_FOREGROUND_NOTIFICATION_CHANGED with the new mode as
 * an extra.
 */
package com.calbevex.assistivetouch.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.calbevex.assistivetouch.R;
import com.calbevex.assistivetouch.notification2.CustomNotificationPanel;
import com.calbevex.assistivetouch.notification2.CustomNotificationPanel$3;
import com.calbevex.assistivetouch.notification2.CustomNotificationPanel$4;
import com.calbevex.assistivetouch.notification2.CustomNotificationPanel$5;
import com.calbevex.assistivetouch.notification2.CustomNotificationPanel$6;
import com.calbevex.assistivetouch.notification2.CustomNotificationPanel$7;
import com.calbevex.assistivetouch.notification2.CustomNotificationPanel$8;
import com.calbevex.assistivetouch.notification2.CustomNotificationPanel$9;
import com.calbevex.assistivetouch.notification2.NotificationInfo;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.easytouch.ui350.MainSplashActivity;
import com.calbevex.easytouch.ui350.NotificationSettingActivity350;

/**
 * 前台通知栏管理类
 */
public class ForegroundNotifier {

	/**
	 * Holds the NotificationInfo or CustomNotificationPanel picked by the last build; mode 1
	 * leaves it unchanged.
	 */
	public Object current;
	public static ForegroundNotifier instance;
	private NotificationInfo helper;
	private CustomNotificationPanel panel;

	private Context context;

	public static final String tag = ForegroundNotifier.class.getSimpleName();

	private ForegroundNotifier(Context context) {
		this.context = context;
	}

	/**
	 * Lazily creates the singleton from the first Context passed; later calls ignore their
	 * argument and reuse that first one.
	 */
	public static ForegroundNotifier getInstance(Context context) {
		if (instance == null) {
			instance = new ForegroundNotifier(context);
		}

		return instance;
	}

	/**
	 * Returns null in mode 1 or for any value other than 2 or 3. Each mode builds only while its
	 * holder's notification is null, so repeated calls return the cached object and do not
	 * register observers again. A fresh build requires clearing that field first.
	 */
	public final Notification buildNotification(){
		Notification foregroundNotification = null;
		int currentForegroundNotification = getForegroundNotificationMode();
		
		if (currentForegroundNotification == 1) {
			// no foreground notification
		} else if (currentForegroundNotification == 2) {
			// Simple Notification Mode
			if (helper == null) {
				helper = new NotificationInfo(context);
			}
			current = helper;
			if (helper.notification == null) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setComponent(new ComponentName(helper.context, MainSplashActivity.class));
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The current time, truncated to int, is used as the request code so each build
				// gets its own PendingIntent rather than reusing an earlier one.
				PendingIntent contentIntent = PendingIntent.getActivity(helper.context,
						(int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationCompat.Builder builder = new NotificationCompat.Builder(helper.context);
				String model = Build.MODEL;
				// this model cannot show the regular small icon
				if (!TextUtils.isEmpty(model) && !"HUAWEI T8951".equalsIgnoreCase(model)) {
					builder.setSmallIcon(R.drawable.ic_notification);
				} else {
					// Reached both for the one model named above and whenever Build.MODEL is
					// empty.
					builder.setSmallIcon(R.drawable.transparent);
				}
				builder.setLargeIcon(BitmapFactory.decodeResource(helper.context.getResources(), R.drawable.ic_launcher));
				builder.setPriority(NotificationCompat.PRIORITY_MIN);
				builder.setContentTitle(helper.context.getString(R.string.notification_foreground_title));
				builder.setContentText(helper.context.getString(R.string.notification_foreground_text));
				builder.setContentIntent(contentIntent);
				helper.notification = builder.build();
				// Assigning flags replaces whatever build() set, leaving only
				// FLAG_FOREGROUND_SERVICE.
				helper.notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
			}
			foregroundNotification = helper.notification;
		} else if (currentForegroundNotification == 3) {
			// Custom Notification Mode
			if (panel == null) {
				panel = new CustomNotificationPanel(context);
			}
			current = panel;
			if (panel.notification == null) {
				String brand = Build.BRAND;
				RemoteViews views;
				// One device brand gets its own layout; a null brand falls through to the default
				// layout.
				if (brand != null && brand.equalsIgnoreCase("Meizu")) {
					views = new RemoteViews(panel.context.getPackageName(), R.layout.notification_custom_meizu);
				} else {
					views = new RemoteViews(panel.context.getPackageName(), R.layout.notification_custom);
				}
				// The slot views are found by name at run time, so both layouts must define
				// item_6, icon_6 and indicator_6. A name that is not found yields id 0.
				int itemId = panel.context.getResources().getIdentifier("item_6", "id", panel.context.getPackageName());
				int iconId = panel.context.getResources().getIdentifier("icon_6", "id", panel.context.getPackageName());
				int indicatorId = panel.context.getResources().getIdentifier("indicator_6", "id", panel.context.getPackageName());
				views.setViewVisibility(itemId, View.VISIBLE);
				views.setViewVisibility(indicatorId, View.INVISIBLE);
				views.setImageViewResource(iconId, R.drawable.icon_to_notification_setting);
				Intent intent = new Intent(panel.context, NotificationSettingActivity350.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The time-based request code is offset by 6, the same index as the slot it
				// serves, so the PendingIntent is not shared with an earlier build.
				int requestCode = (int) (System.currentTimeMillis() + 6L);
				PendingIntent settingIntent = PendingIntent.getActivity(panel.context, requestCode, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(itemId, settingIntent);
				panel.updateViews(views);
				NotificationCompat.Builder builder = new NotificationCompat.Builder(panel.context);
				builder.setPriority(NotificationCompat.PRIORITY_MIN);
				String model = Build.MODEL;
				// this model cannot show the regular small icon
				if (!TextUtils.isEmpty(model) && !"HUAWEI T8951".equalsIgnoreCase(model)) {
					builder.setSmallIcon(R.drawable.ic_notification);
				} else {
					builder.setSmallIcon(R.drawable.transparent);
				}
				builder.setContent(views);
				builder.setContentIntent(settingIntent);
				panel.notification = builder.build();
				panel.notification.contentView = views;
				panel.notification.flags = Notification.FLAG_FOREGROUND_SERVICE;

				// watch the system settings shown on the panel
				panel.context.getContentResolver()
						.registerContentObserver(Settings.System.getUriFor("screen_brightness"), true,
								new CustomNotificationPanel$3(panel, panel.handler));
				panel.context.getContentResolver()
						.registerContentObserver(Settings.System.getUriFor("screen_brightness_mode"), true,
								new CustomNotificationPanel$4(panel, panel.handler));
				panel.context.getContentResolver()
						.registerContentObserver(Settings.System.getUriFor("airplane_mode_on"), true,
								new CustomNotificationPanel$5(panel, panel.handler));
				panel.context.getContentResolver()
						.registerContentObserver(Settings.System.getUriFor("accelerometer_rotation"), true,
								new CustomNotificationPanel$6(panel, panel.handler));
				panel.context.getContentResolver()
						.registerContentObserver(Settings.System.getUriFor("bluetooth_on"), true,
								new CustomNotificationPanel$7(panel, panel.handler));
				panel.context.getContentResolver()
						.registerContentObserver(Settings.System.getUriFor("location_providers_allowed"), true,
								new CustomNotificationPanel$8(panel, panel.handler));
				panel.context.getContentResolver()
						.registerContentObserver(Settings.System.getUriFor("ringtone"), true,
								new CustomNotificationPanel$9(panel, panel.handler));

				// The receiver takes the panel's own toggle and update actions plus connectivity,
				// bluetooth, sync, ringer and data-state changes. It is registered once, on the
				// first custom build, since later calls skip this block.
				IntentFilter filter = new IntentFilter();
				filter.addAction(CustomNotificationPanel.ACTION_TOGGLE);
				filter.addAction(CustomNotificationPanel.ACTION_UPDATE);
				filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
				filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
				filter.addAction("com.android.sync.SYNC_CONN_STATUS_CHANGED");
				filter.addAction("android.media.RINGER_MODE_CHANGED");
				filter.addAction("android.intent.action.ANY_DATA_STATE");
				filter.addAction("com.custom.refresh.panel.message");
				panel.context.registerReceiver(panel.receiver, filter);
			}
			foregroundNotification = panel.notification;
		}
		
		return foregroundNotification;
	}
	/**
	 * commit writes synchronously, so the new mode is stored before the broadcast goes out and any
	 * receiver that reads the preference sees it.
	 */
	public final void setForegroundNotificationMode(int foregroundNotification) {
		context.getSharedPreferences("notification_config", Context.MODE_PRIVATE)
				.edit().putInt("foreground_notification", foregroundNotification)
				.commit();
		Intent intent = new Intent(EasyTouchService.ACTION_FOREGROUND_NOTIFICATION_CHANGED);
		intent.putExtra("foreground_notification", foregroundNotification);
		context.sendBroadcast(intent);
	}

	public final int getForegroundNotificationMode() {
		// Default when no mode is saved: 1 (no notification) on API 10 and below, and 3 (custom
		// panel) on newer versions.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			return context.getSharedPreferences("notification_config", Context.MODE_PRIVATE)
					.getInt("foreground_notification", 1);
		} else {
			return context.getSharedPreferences("notification_config", Context.MODE_PRIVATE)
					.getInt("foreground_notification", 3);
		}
	}

}
