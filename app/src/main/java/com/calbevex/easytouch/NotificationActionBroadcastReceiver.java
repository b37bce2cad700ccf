/*
 * Shows a short toast containing the item-click action string whenever this receiver gets a
 * broadcast.
 */
package com.calbevex.easytouch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class NotificationActionBroadcastReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Toast.makeText(context, "com.calbevex.intent.action.ITEM_CLICK", Toast.LENGTH_SHORT).show();
	}

}
