package com.calbevex.simpletools.common.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public final class NotificationUtils {
	public static Notification buildNotification(Context ctx, int icon, String contentTitle, String contentText, PendingIntent pendingIntent, int flags, Bitmap largeIcon){
		Notification.Builder builder = new Notification.Builder(ctx);
		builder.setSmallIcon(icon); 
		builder.setContentTitle(contentTitle); 
		builder.setWhen(System.currentTimeMillis());
		builder.setContentText(contentText);
		builder.setContentIntent(pendingIntent);
		if (largeIcon != null)
			builder.setLargeIcon(largeIcon);
		Notification notification = builder.build();
		// This assignment replaces every flag the builder set, e.g. FLAG_AUTO_CANCEL removes the
		// notification when it is tapped.
		notification.flags = flags;
		return notification;
	}

	public static void notifiy(Context ctx, int notifyId, int icon, String contentTitle, String contentText, PendingIntent pendingIntent, int flags, Bitmap largeIcon){
		Notification notification = buildNotification(ctx, icon, contentTitle, contentText, pendingIntent, flags, largeIcon);
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting again with the same notifyId replaces the shown notification, and
		// cancel needs that same id.
		nm.notify(notifyId, notification);
	}
	
	public static void cancel(Context ctx, int notifyId){
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(notifyId);
	}
	
}
