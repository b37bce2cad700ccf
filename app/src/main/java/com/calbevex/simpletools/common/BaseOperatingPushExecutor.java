/*
 * Shows throttled operating pushes. On any broadcast it proceeds only if the network is up,
 * operating is available and 48 hours have passed since the last notified push. A worker thread
 * then fetches the push for the subclass's app id and delivers it only if its objectId differs
 * from the last one stored. onReceivePush maps the push action to a pending intent, posts the
 * notification and only then records the time that the 48-hour check reads. Subclasses supply
 * getAppId and may override the icon.
 */
package com.calbevex.simpletools.common;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.calbevex.simpletools.common.bean.PushInfo;
import com.calbevex.simpletools.common.logic.OperatingLogic;
import com.calbevex.simpletools.common.utils.AndroidUtils;
import com.calbevex.simpletools.common.utils.NotificationUtils;
import com.calbevex.simpletools.common.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseOperatingPushExecutor extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (AndroidUtils.isNetworkAvailable(context)) {
			// Defaults to 0, so the first run always passes; the window is 48*3600*1000 =
			// 172,800,000 ms, which fits in an int without overflow.
			long lastPushTime = context.getSharedPreferences("config", Context.MODE_PRIVATE).getLong("last_push_time", 0);
			if ((lastPushTime + 48 * 3600 * 1000) < System.currentTimeMillis()) {// 满足48小时
				if (OperatingLogic.getInstance().isOperatingAvailable(context)) {// 活动
					final int appId = getAppId();
					new Thread() {
						public void run() {
							try {
								PushInfo pushInfo = OperatingLogic.getInstance().getPushInfo(context, appId);
								if (pushInfo != null) {
									SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);
									String lastPush = config.getString("last_push", "");
									// Matching ignores case; the objectId is saved even when
									// onReceivePush posts nothing, so such a push is not offered
									// again.
									if (StringUtils.isNull(lastPush) || !lastPush.equalsIgnoreCase(pushInfo.objectId)) {
										onReceivePush(context, pushInfo);
										MobclickAgent.onEvent(context, "push");
										config.edit().putString("last_push", pushInfo.objectId).commit();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						};
					}.start();
				}
			}
		}
	}
	
	/**
	 * Override to change the small icon passed to the push notification.
	 */
	public int getNotificationDrawableId(){
		return R.drawable.ic_notification_push;
	}

	public abstract int getAppId();

	public void onReceivePush(Context context, PushInfo pushInfo) {
		// 推送给用户 action=1,跳转到本应用市场 action=2,跳转本应用 action=3,跳转第三方应用市场
		PendingIntent pendingIntent = null;
		switch (pushInfo.action) {// 1本应用市场2本应用3第三方应用市场
		case PushInfo.ACTION_APP_LIST:
			String action = null;
			// data selects a list: 1 maps to the tools list action and 2 to the batch list action;
			// any other value leaves the action null.
			switch (Integer.valueOf(pushInfo.data)) {
			case 1:
				action = "com.calbevex.simpletools.common.SimpleToolsAppListActivity.ACTION_TOOLS";
				break;
			case 2:
				action = "com.calbevex.simpletools.common.SimpleToolsAppListActivity.ACTION_BATCH";
				break;
			}
			Intent listIntent = new Intent();
			listIntent.setAction(action);
			listIntent.addCategory(Intent.CATEGORY_DEFAULT);
			listIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Limiting the intent to this package makes the implicit action resolve only within
			// this app.
			listIntent.setPackage(context.getPackageName());
			// All cases share request code 2000 with FLAG_UPDATE_CURRENT, so a newer push updates
			// the earlier pending intent instead of creating another.
			pendingIntent = PendingIntent.getActivity(context, 2000, listIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			break;
		case PushInfo.ACTION_LAUNCH_MAIN:
			PackageManager packageManager = context.getPackageManager();
			Intent launchIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			pendingIntent = PendingIntent.getActivity(context, 2000, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			break;
		case PushInfo.ACTION_MARKET:
			String packageName = pushInfo.data;

			Intent marketIntent = new Intent(Intent.ACTION_VIEW);
			marketIntent.setData(Uri.parse("market://details?id=" + packageName));
			pendingIntent = PendingIntent.getActivity(context, 2000, marketIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			break;
		}
		// The timestamp is written only after a notification is posted, so an unmatched action
		// leaves the 48-hour window where it was.
		if (pendingIntent != null) {
			NotificationUtils.notifiy(context, 2000, getNotificationDrawableId(), pushInfo.title,
					pushInfo.text, pendingIntent, Notification.FLAG_AUTO_CANCEL, null);
			context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putLong("last_push_time", System.currentTimeMillis())
					.commit();
		}
	}
}
