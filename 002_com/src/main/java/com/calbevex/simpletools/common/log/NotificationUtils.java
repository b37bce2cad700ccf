package com.calbevex.simpletools.common.log;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v7.app.NotificationCompat;

public final class NotificationUtils {
	public static void showNotification(Context ctx, int notifyId, int icon, String contentTitle, String contentText, PendingIntent pendingIntent){
		NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx);
		builder.setSmallIcon(icon); 
		builder.setContentTitle(contentTitle); 
		builder.setWhen(System.currentTimeMillis());
		builder.setContentText(contentText);
		builder.setContentIntent(pendingIntent);
		Notification notification = builder.build();
		// This assignment replaces every flag the builder set. FLAG_AUTO_CANCEL removes the
		// notification when it is tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting again with the same notifyId replaces the shown notification, and
		// cancelNotification needs that same id.
		nm.notify(notifyId, notification);
	}
	
	public static void cancelNotification(Context ctx, int notifyId){
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(notifyId);
	}
	
}
