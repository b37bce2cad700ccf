/*
 * Locates an installed provider package and the API level it declares. A content provider is
 * queried first; when that gives nothing, each service answering the sdkidentity action is tried
 * by reading weibo_for_sdk.json from its package's assets. Both paths accept a package only if
 * a(Context, String) passes its signatures, and they return an a_3 holding the package name and
 * API level.
 */
package com.sina.weibo.sdk.api.a;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.sina.weibo.sdk.c.b;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class a_2 {

	private static final Uri a = Uri.parse("content://com.sina.weibo.sdkProvider/query/package");

	/**
	 * The provider result wins outright. Otherwise services are tried in the order
	 * queryIntentServices lists them, entries without a package name are skipped, and null is
	 * returned when none yields a result.
	 */
	public static a_3 a(Context ctx){		
		a_3 queryProvider = b(ctx);
		a_3 readInfoFromAssets;
		
		if(queryProvider == null){
			Intent intent = new Intent("com.sina.weibo.action.sdkidentity");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			
			List<ResolveInfo> infos = ctx.getPackageManager().queryIntentServices(intent, 0);  
			if(infos != null && !infos.isEmpty()){
				for (ResolveInfo resolveInfo : infos) {  
					if( resolveInfo.serviceInfo != null && resolveInfo.serviceInfo.applicationInfo != null && resolveInfo.serviceInfo.applicationInfo.packageName != null && resolveInfo.serviceInfo.applicationInfo.packageName.length() != 0){
						readInfoFromAssets = b(ctx, resolveInfo.serviceInfo.applicationInfo.packageName);  
						if (readInfoFromAssets != null) return readInfoFromAssets;
					}  
				}    
			}
		} else {
			return queryProvider;
		}
		
		return null;  
	}

	/**
	 * Returns true as soon as any signature of the named package makes b.a return the fixed
	 * string. An unknown package, a null signatures array or no match gives false.
	 */
	public static boolean a(Context ctx, String str)
	{
		PackageInfo packageInfo;

		try{
			packageInfo = ctx.getPackageManager().getPackageInfo(str, 64);
		}
		catch(PackageManager.NameNotFoundException e)
		{
			return false;
		}

		if(packageInfo.signatures != null)
		{
			Signature signatures[] = packageInfo.signatures;
			int count = signatures.length;
			for(int i = 0; i < count; i++)
				if("18da2bf10352443a00a5e046d9fca6bd".equals(b.a(signatures[i].toByteArray()))){
					com.sina.weibo.sdk.c.a_2.a("check pass");
					return true;
				}

			return false;
		}

		return false;
	}

	
	private static a_3 b(Context context){
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			// Only the first row is read. A null cursor or an empty result gives null, and the
			// finally block closes the cursor on every path.
			cursor = resolver.query(a, null, null, null, null);
			if(cursor == null){
				return null;
			}

			a_3 weiboInfo = null;

			int supportApiIndex = cursor.getColumnIndex("support_api");
			int packageIndex = cursor.getColumnIndex("package");

			if(cursor.moveToFirst()){
				int supportApi;
				String supportApiStr = cursor.getString(supportApiIndex);
				try {
					// A null or non-numeric support_api is stored as -1 instead of rejecting the
					// row.
					supportApi = Integer.parseInt(supportApiStr);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					supportApi = -1;
				}
				
				String packageStr = cursor.getString(packageIndex);
				if(!TextUtils.isEmpty(packageStr)){
					if(a(context, packageStr)){
						weiboInfo = new a_3();
						weiboInfo.a = packageStr;
						weiboInfo.b = supportApi;
					}
				}	

			}

			return weiboInfo;
		} catch (Exception e) {
			e.printStackTrace();
			com.sina.weibo.sdk.c.a_2.c(e.getMessage());
			return null;
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
	}
	
	private static a_3 b(Context context, String packageName){
		if(context == null || packageName == null){  
			return null;  
		}  

		InputStream is = null;  
		StringBuilder sb = null;
		String str = null;
		try {
			// CONTEXT_IGNORE_SECURITY lets the other package's context be created so its assets
			// can be opened. The file is then read in 1024-byte chunks.
			Context friendContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);  
			byte[] buf = new byte[1024];  
			sb = new StringBuilder();  

			is = friendContext.getAssets().open("weibo_for_sdk.json");  
			int size = -1;  
			while( (size = is.read(buf, 0, buf.length)) != -1){  
				str = new String(buf, 0, size);  
				sb.append(str);  
			}

			if(TextUtils.isEmpty(sb.toString())){
				return null;
			}
			
			// The signature check runs only after the asset proves non-empty, so a package that
			// fails it returns null before any JSON parsing.
			if(!a(context, packageName)){
				return null;
			}
			
			JSONObject jsonObj = new JSONObject(sb.toString());
			// A missing key, or one that cannot be read as an int, yields -1, the same as the
			// provider path.
			int supportApi = jsonObj.optInt("support_api", -1);
			a_3 weiboInfo = new a_3();
			weiboInfo.a = packageName;
			weiboInfo.b = supportApi;
			return weiboInfo;
		} catch (PackageManager.NameNotFoundException e) {  
			e.printStackTrace();  
		} catch (IOException e) {  
			e.printStackTrace();  
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e){
			com.sina.weibo.sdk.c.a_2.c(e.getMessage());
		} finally {  
			if(is != null){  
				try {  
					is.close();  
				} catch (IOException e) {}  
			}  
		}
		return null;  
	}

    /**
     * Result holder: a is the package name and b its support_api value, which is -1 when unknown.
     */
    public static final class a_3 {
        public String a;
        
        public int b;
        
        @Override
        public final String toString() {
            return (new StringBuilder()).append("WeiboInfo: PackageName = ").append(a).append(", supportApi = ").append(b).toString();
        }
    }
}
