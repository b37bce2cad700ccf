package com.calbevex.easytouch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.base.app.core.AppSettings;
import com.calbevex.simpletools.common.util.DebugLog;
import com.calbevex.simpletools.common.util.NetworkTasks;
import com.calbevex.simpletools.common.util.NetworkUtil;

public class EasyTouchBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		DebugLog.log("EasyTouchBroadcastReceiver action:" + action);
		AppSettings.init();
		
		if (Intent.ACTION_BOOT_COMPLETED.equals(action) && AppSettings.isServiceEnabled(context) && AppSettings.isBootStartEnabled(context)) {
			context.startService(new Intent(context, EasyTouchService.class));
			
		}

		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			if (AppSettings.isServiceEnabled(context)) {
				context.startService(new Intent(context, EasyTouchService.class));
	    		if(NetworkUtil.isNetworkAvailable(context)) {
	    			NetworkTasks.run(context);
	    			 //检查当前主题
					SharedPreferences spf = context.getSharedPreferences("config",
							Context.MODE_PRIVATE);
				    long last_check_theme_time = spf.getLong("last_check_theme_time", 0);
				    if(last_check_theme_time + 2 * 24 * 60 * 60 * 1000 < System.currentTimeMillis()) {
				    	//每隔两天检查一次
				    	new ThemeCheckThread(this,context,spf).start();
				    }
				    new ConnectivityTaskThread(this,context).start();
	    		}
			}
		}
	}

}
