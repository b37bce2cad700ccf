/*
 * Returns the DEBUG boolean from the app's manifest meta-data, or false when the key is absent,
 * the bundle is null or the package lookup fails.
 */
package com.calbevex.simpletools.common.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class DebugUtils {
	public static boolean isDebugEnabled(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getApplicationInfo().packageName, PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			if(bundle != null){
				return bundle.getBoolean("DEBUG");
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.logException("Debug", e);
			e.printStackTrace();
		}
		return false;
	}
}
