/*
 * Pairs a context with a notification; the constructor sets only the context, and the notification
 * field starts null.
 */
package com.calbevex.assistivetouch.notification2;

import android.app.Notification;
import android.content.Context;

public final class NotificationInfo {
	// context上下文
	public Context context;
	public Notification notification;
	

	public NotificationInfo(Context context) {
		this.context = context;
	}
}
