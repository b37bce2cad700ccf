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
			long last = context.getSharedPreferences("config", Context.MODE_PRIVATE).getLong("last_push_time", 0);
			if ((last + 48 * 3600 * 1000) < System.currentTimeMillis()) {// 满足48小时
				if (OperatingLogic.getInstance().isOperatingAvailable(context)) {// 活动
					final int appId = getAppId();
					new Thread() {
						public void run() {
							try {
								PushInfo pushInfo = OperatingLogic.getInstance().getPushInfo(context, appId);
								if (pushInfo != null) {
									SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);
									String last_push = config.getString("last_push", "");
									if (StringUtils.isNull(last_push) || !last_push.equalsIgnoreCase(pushInfo.objectId)) {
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
	
	public int getNotificationDrawableId(){
		return R.drawable.ic_notification_push;
	}

	public abstract int getAppId();

	public void onReceivePush(Context context, PushInfo pushInfo) {
		// 推送给用户 action=1,跳转到本应用市场 action=2,跳转本应用 action=3,跳转第三方应用市场
		PendingIntent pintent = null;
		switch (pushInfo.action) {// 1本应用市场2本应用3第三方应用市场
		case 1:
			String action = null;
			switch (Integer.valueOf(pushInfo.data)) {
			case 1:
				action = "com.calbevex.simpletools.common.SimpleToolsAppListActivity.ACTION_TOOLS";
				break;
			case 2:
				action = "com.calbevex.simpletools.common.SimpleToolsAppListActivity.ACTION_BATCH";
				break;
			}
			Intent i1 = new Intent();
			i1.setAction(action);
			i1.addCategory(Intent.CATEGORY_DEFAULT);
			i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i1.setPackage(context.getPackageName());
			pintent = PendingIntent.getActivity(context, 2000, i1, PendingIntent.FLAG_UPDATE_CURRENT);
			break;
		case 2:
			PackageManager packageManager = context.getPackageManager();
			Intent i2 = packageManager.getLaunchIntentForPackage(context.getPackageName());
			i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			pintent = PendingIntent.getActivity(context, 2000, i2, PendingIntent.FLAG_UPDATE_CURRENT);
			break;
		case 3:
			String packageName = pushInfo.data;

			Intent i3 = new Intent("android.intent.action.VIEW");
			i3.setData(Uri.parse("market://details?id=" + packageName));
			pintent = PendingIntent.getActivity(context, 2000, i3, PendingIntent.FLAG_UPDATE_CURRENT);
			break;
		}
		if (pintent != null) {
			NotificationUtils.notifiy(context, 2000, getNotificationDrawableId(), pushInfo.title,
					pushInfo.text, pintent, Notification.FLAG_AUTO_CANCEL, null);
			context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putLong("last_push_time", System.currentTimeMillis())
					.commit();
		}
	}
}
