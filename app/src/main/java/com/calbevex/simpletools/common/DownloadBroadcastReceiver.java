/*
 * Reacts to download lifecycle broadcasts, each carrying a DownloadTask under the extra
 * "download_task". Begin posts a "downloading" notification with the task's hashCode as its id.
 * Success runs the task's done action, either installing the APK or forwarding a callback
 * broadcast, then cancels that id. Failure forwards the callback and replaces the notification
 * with failure text.
 */
package com.calbevex.simpletools.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calbevex.simpletools.common.bean.DownloadTask;
import com.calbevex.simpletools.common.utils.LogUtils;
import com.calbevex.simpletools.common.utils.NotificationUtils;
import com.calbevex.simpletools.common.utils.PackageUtils;

public class DownloadBroadcastReceiver extends BroadcastReceiver
{
	/**
	 * Actions are matched with equals, so senders must use these exact strings; a PROGRESS
	 * broadcast has no branch and is only logged.
	 */
	public static final String ACTION_DOWNLOAD_BEGAIN = "com.calbevex.framework.comics.DownloadBroadcastReceiver.DOWNLOAD_BEGAIN";
	public static final String ACTION_DOWNLOAD_PROGRESS = "com.calbevex.framework.comics.DownloadBroadcastReceiver.DOWNLOAD_PROGRESS";
	public static final String ACTION_DOWNLOAD_SUCCESS = "com.calbevex.framework.comics.DownloadBroadcastReceiver.DOWNLOAD_SUCCESS";
	public static final String ACTION_DOWNLOAD_FAILURE = "com.calbevex.framework.comics.DownloadBroadcastReceiver.DOWNLOAD_FAILURE";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Every handled action dereferences the task, so senders must include it.
		DownloadTask downloadTask = (DownloadTask) intent
				.getSerializableExtra("download_task");
		String action = intent.getAction();
		LogUtils.i("Action:" + action);
		if (action.equals(ACTION_DOWNLOAD_SUCCESS))
		{
			// 1: install the apk, 2: send the callback broadcast
			switch (downloadTask.getDoneAction())
			{
			case 1:
				// The path is joined with no separator, so getFilePath must end with one, e.g.
				// "/sdcard/dl/" plus "a.apk".
				String apkPath = downloadTask.getFilePath()
						+ downloadTask.getFileName();
				PackageUtils.installApk(context, apkPath);
				break;
			case 2:
				Intent callBackIntent = new Intent(
						downloadTask.getCallbackAction());
				callBackIntent.putExtra("download_task", downloadTask);
				// what marks the outcome for the callback receiver: 1 here on success, -1 in the
				// failure branch.
				downloadTask.setWhat(1);
				context.sendBroadcast(callBackIntent);
				break;
			default:
			}
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Removes the notification posted under the same hashCode id when the download began.
			notificationManager.cancel(downloadTask.hashCode());
			LogUtils.i("notification id:" + downloadTask.hashCode());
		}
		else if (action.equals(ACTION_DOWNLOAD_BEGAIN))
		{
			if (downloadTask.isNotificationEnable())
			{
				Intent moreIntent = new Intent(context,
						SimpleToolsAppListActivity.class);
				moreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Request code 1000 with FLAG_UPDATE_CURRENT gives all task notifications one
				// shared PendingIntent that opens the app list.
				PendingIntent pendingIntent = PendingIntent.getActivity(
						context, 1000, moreIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationUtils.notifiy(context, downloadTask.hashCode(),
						R.drawable.ic_notification,
						context.getString(R.string.simple_tools),
						downloadTask.getName()
								+ context.getString(R.string.downloading),
						pendingIntent, Notification.FLAG_AUTO_CANCEL, null);
			}
			LogUtils.i("notification id:" + downloadTask.hashCode());
		}
		else if (action.equals(ACTION_DOWNLOAD_FAILURE))
		{
			switch (downloadTask.getDoneAction())
			{
			case 1:
				// A failed install download does nothing beyond the notification below.
				break;
			case 2:
				Intent callBackIntent = new Intent(
						downloadTask.getCallbackAction());
				callBackIntent.putExtra("download_task", downloadTask);
				downloadTask.setWhat(-1);
				context.sendBroadcast(callBackIntent);
				break;
			default:
			}
			// Posting under the same hashCode id replaces the "downloading" entry with the failure
			// text.
			if (downloadTask.isNotificationEnable())
			{
				Intent moreIntent = new Intent(context,
						SimpleToolsAppListActivity.class);
				moreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent pendingIntent = PendingIntent.getActivity(
						context, 1000, moreIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationUtils.notifiy(
						context,
						downloadTask.hashCode(),
						R.drawable.ic_notification,
						context.getString(R.string.simple_tools),
						downloadTask.getName()
								+ context
										.getString(R.string.download_failure),
						pendingIntent, Notification.FLAG_AUTO_CANCEL, null);
			}
		}
	}
}
