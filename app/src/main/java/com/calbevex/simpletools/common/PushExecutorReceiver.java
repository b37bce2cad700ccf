/*
 * Drives ad push-message fetches for channels other than "gm". ACTION_SET_PUSH, sent from the
 * entrance activities' onCreate, sets a one-shot wall-clock alarm for the next 22:00. That alarm
 * delivers ACTION_PUSH back to this receiver. Both ACTION_PUSH and a connectivity change with a
 * connected network ask the ad manager for push messages when ads are enabled. Exceptions are
 * printed and swallowed.
 */
package com.calbevex.simpletools.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.kuguo.ad.KuguoAdsManager;
import com.calbevex.simpletools.common.utils.ADUtils;

import java.util.Calendar;

public class PushExecutorReceiver extends BroadcastReceiver {
	public static final String ACTION_SET_PUSH = "com.calbevex.simpletools.common.PushExecutorReceiver.SetPush";
	public static final String ACTION_PUSH = "com.calbevex.simpletools.common.PushExecutorReceiver.Push";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();
			if (!ADUtils.getChannel(context).equalsIgnoreCase("gm")) {
				if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
					NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					// Starts false; the mobile network is checked only when there is no active
					// network or it is not connected.
					boolean netAvailable = false;// 当前网络是否可用
					if (activeNetwork != null) {
						netAvailable = activeNetwork.isConnected();
					}
					if (!netAvailable && mobileNetwork != null) {
						netAvailable = mobileNetwork.isConnected();
					}
					if (netAvailable) {
						// 如果连接成功且开启广告，则获取网络消息
						if (ADUtils.isADEnable(context)) {
							KuguoAdsManager.getInstance().receivePushMessage(context, true);
						}
					}
				} else if (action.equals(ACTION_SET_PUSH)) {
					setPush(context);
				} else if (action.equals(ACTION_PUSH)) {
					if (ADUtils.isADEnable(context)) {
						KuguoAdsManager.getInstance().receivePushMessage(context, true);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setPush(Context context) {
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent pushIntent = new Intent(context, PushExecutorReceiver.class);
		pushIntent.setAction(ACTION_PUSH);
		// A fixed request code 1000 with FLAG_UPDATE_CURRENT makes a repeated SetPush replace the
		// pending alarm rather than add a second one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1000, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 触发时间为墙上时钟时间
		alarm.set(AlarmManager.RTC, getNextPushTime(22), pendingIntent);
	}

	/**
	 * Returns today's hourOfDay:00:00.000 in the default time zone, or tomorrow's if it has
	 * passed; at 23:10 with hour 22 the next day's 22:00 is returned, while at 21:00 today's is.
	 */
	private long getNextPushTime(int hourOfDay) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long time = calendar.getTimeInMillis();
		if (System.currentTimeMillis() > time) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			time = calendar.getTimeInMillis();
		}
		return time;
	}
}
