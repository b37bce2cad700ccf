/*
 * Builds intents for uninstalling a package and for opening its system settings page, both
 * addressed by a package: URI. It also lists the activities that appear in the launcher.
 */
package com.calbevex.simpletools.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;

import com.calbevex.simpletools.common.log.Logger;

import java.util.List;

public final class ApplicationUtils {
	public static Intent getDeletePackageIntent(String packageName){
		Uri uri = Uri.parse("package:" + packageName);
		return new Intent(Intent.ACTION_DELETE, uri);
	}

	public static Intent getApplicationSettingIntent(String packageName){
		return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
	}
	
	public static List<ResolveInfo> getLaunchableApps(Context ctx){
		List<ResolveInfo> list = null;
		PackageManager pm;
		Intent intent; 	
		intent = new Intent(Intent.ACTION_MAIN, null); 	
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		pm = ctx.getPackageManager();
		try{
			// If the query throws, the exception is logged and null is returned, so callers must
			// handle a null list as well as an empty one.
			list = pm.queryIntentActivities(intent, 0); 
		}catch(Exception e){
			Logger.logException("ApplicationUtils", e);
			e.printStackTrace();
		}
		return list;
	}
	
}
