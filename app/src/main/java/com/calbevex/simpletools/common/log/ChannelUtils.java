/*
 * Reads the UMENG_CHANNEL meta-data string from the app's manifest: a non-empty value is returned,
 * an empty or absent one gives "other", and a null meta-data bundle or failed package lookup gives
 * "gm".
 */
package com.calbevex.simpletools.common.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

public final class ChannelUtils {
	public static String getChannel(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getApplicationInfo().packageName, PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			if(bundle != null){
				String channel = bundle.getString("UMENG_CHANNEL");
				if(!TextUtils.isEmpty(channel)) {
					return channel;
				}
				return "other";
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logException("ADUtils", e);
			e.printStackTrace();
		}
		return "gm";
	}
}
