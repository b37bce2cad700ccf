/*
 * Starts EasyTouchService in response to boot and connectivity broadcasts when the settings allow
 * it. On boot, both the assistant-touch and auto-open settings must be enabled; on a connectivity
 * change, only assistant-touch is required. When a network is also available, it starts an update
 * check, a theme check at most every two days, and ConnectivityTaskThread.
 */
package com.calbevex.easytouch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.text.format.DateUtils;

import com.calbevex.assistivetouch.EasyTouchService;
import com.calbevex.assistivetouch.logic.AssistiveTouchLogic;
import com.calbevex.assistivetouch.util.NetworkUtil;
import com.calbevex.simpletools.common.logic.VersionLogic;
import com.calbevex.simpletools.common.utils.LogUtils;

public class EasyTouchBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		LogUtils.i("EasyTouchBroadcastReceiver action:" + action);
		AssistiveTouchLogic settings = AssistiveTouchLogic.getInstance();
		
		if (Intent.ACTION_BOOT_COMPLETED.equals(action) && settings.isAssistantTouchEnable(context) && settings.isAutoOpenEnable(context)) {
			context.startService(new Intent(context, EasyTouchService.class));
			
		}

		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			if (settings.isAssistantTouchEnable(context)) {
				// The service starts on every connectivity change, even when no network is
				// available.
				context.startService(new Intent(context, EasyTouchService.class));
	    		if(NetworkUtil.isNetworkAvailable(context)) {
	    			VersionLogic.getInstance().checkUpdateInThread(context);
	    			 //检查当前主题
					SharedPreferences prefs = context.getSharedPreferences("config",
							Context.MODE_PRIVATE);
				    // A missing key defaults to 0, so the first connected broadcast always
				    // triggers the theme check.
				    long lastCheckThemeTime = prefs.getLong("last_check_theme_time", 0);
				    // Example: a last check at time T allows the next one only once the current
				    // time exceeds T + 172,800,000 ms.
				    if(lastCheckThemeTime + 2 * DateUtils.DAY_IN_MILLIS < System.currentTimeMillis()) {
				    	//每隔两天检查一次
				    	new ThemeCheckThread(this,context,prefs).start();
				    }
				    new ConnectivityTaskThread(this,context).start();
	    		}
			}
		}
	}

}
