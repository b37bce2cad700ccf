/*
 * Wraps a notification manager and a compat builder created for one notification id, along with a
 * start timestamp. A static helper applies the big-picture expanded style to any builder it is
 * given.
 */
package com.calbevex.assistivetouch.notification2;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

@SuppressLint("NewApi")
public class NotificationHelper {
	private static final String TAG = NotificationHelper.class.getSimpleName();

	private Context context;
	private NotificationManager notificationManager;

	private int notifyId;

	private NotificationCompat.Builder builder;

	int startTime;

	public NotificationHelper(Context context, int notifyId) {
		// Uptime in milliseconds is cast to int, so the value wraps after about 24.8 days of
		// uptime.
		startTime = (int) SystemClock.uptimeMillis();
		this.notifyId = notifyId;
		this.context = context;

		this.notificationManager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		this.builder = new NotificationCompat.Builder(this.context);
	}

	/**
	 * Sets the big image and the large icon used when the notification is expanded; the collapsed
	 * view is unchanged.
	 */
	public static void applyBigPictureStyle(NotificationCompat.Builder builder, Bitmap mBitmap, Bitmap mBigBitmap) {

		NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
		bigPictureStyle.bigPicture(mBigBitmap);
		bigPictureStyle.bigLargeIcon(mBitmap);
		// 必须调用setStyle()方法才能生效
		builder.setStyle(bigPictureStyle);
	}

}
