package com.calbevex.simpletools.common.log;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public final class ApplicationUtils {
	public static Intent uninstallIntent(String packageName){
		Uri uri = Uri.parse("package:" + packageName);
		return new Intent(Intent.ACTION_DELETE, uri);
	}
	
	/**
	 * Lists the activities that appear in the launcher (ACTION_MAIN plus CATEGORY_LAUNCHER). If
	 * the query throws, this returns null rather than an empty list, so callers must check.
	 */
	public static List<ResolveInfo> getLauncherActivities(Context ctx){
		List<ResolveInfo> list = null;
		PackageManager pm;
		Intent intent; 	
		intent = new Intent(Intent.ACTION_MAIN, null); 	
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		pm = ctx.getPackageManager();
		try{
			list = pm.queryIntentActivities(intent, 0); 
		}catch(Exception e){
			Logger.logException("ApplicationUtils", e);
			e.printStackTrace();
		}
		return list;
	}
	
}
