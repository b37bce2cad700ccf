/*
 * Syncs a list of theme package names with a remote service, sending a_2.a(context) and a fixed
 * package name with each request. fetchThemes downloads the list and uploadThemes sends one. Both
 * drop blank entries and this app's own package name. Both accept a reply only when it is
 * non-empty, not the literal text "null", and carries code 0.
 */
package com.calbevex.assistivetouch.network;

import android.content.Context;

import com.b.a.a.e;
import com.e.a.a.a_2;
import com.calbevex.assistivetouch.util.ApiUrls;
import com.calbevex.assistivetouch.util.ConfigFetcher;
import com.calbevex.simpletools.common.log.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeApi {

	private static final String tag = ThemeApi.class.getSimpleName();

	/**
	 * Returns null when the reply is empty or its code is non-zero. Once code 0 is seen the list
	 * exists, so a later parse error returns the entries gathered so far rather than null. If
	 * every entry is filtered out, the result is an empty list.
	 */
	public static ArrayList<String> fetchThemes(Context context) {
		ArrayList<String> list = null;

		ConfigFetcher fetcher = new ConfigFetcher();
		e params = new e();
		params.a("uuid", a_2.a(context));
		params.a("packageName", "com.calbevex.easytouch");


		String result = fetcher.fetchWithParams(ApiUrls.THEME_USER_URL + "/user/theme/get", params);

		if (result != null && !result.trim().equals("") && !result.trim().equals("null")){
			try {
				JSONObject jsonObject = new JSONObject(result);

				int code = jsonObject.getInt("code");
				if(code == 0){
					list = new ArrayList<>();
					JSONArray array = jsonObject.getJSONArray("result");
					if (array != null) {
						int length = array.length();
						for (int i = 0; i < length; i++) {
							String theme = array.getString(i);
							if (!theme.equals("") && !theme.equals(context.getPackageName())) {
								list.add(theme);
							}
						}
					}
				}else {
					list = null;
				}
			} catch (JSONException e) {
				Logger.logException(tag, e);
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				Logger.logException(tag, e);
			}
		}
		
		return list;
	}
	
	
	/**
	 * Returns false without any network call when no theme survives filtering, e.g. an array
	 * holding only a blank and this app's package name. Entries are trimmed before the check here,
	 * unlike in fetchThemes.
	 */
	public static boolean uploadThemes(Context context,String[] themes) {
		boolean uploaded = false;
		ConfigFetcher fetcher = new ConfigFetcher();
		e params = new e();
		try {
			JSONObject jsonObject = new JSONObject();
			JSONArray array = new JSONArray();
			
			for (String theme : themes) {
				 theme = theme.trim();
				 if (!theme.equals("") && !theme.equals(context.getPackageName())) {
					 JSONObject object = new JSONObject();
					 object.put("theme_package_name", theme);
					 array.put(object);
				}
			}

			if (array.length() <= 0) {
				return uploaded;
			}
			
			jsonObject.put("themes", array);
			jsonObject.put("uuid", a_2.a(context));
			jsonObject.put("packageName", "com.calbevex.easytouch");
			
			params.a("content", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.logException(tag, e);
			return uploaded;
		}

		String result = fetcher.submit(ApiUrls.THEME_USER_URL + "/user/theme/upload", params);
		
		// Only code 0 in a parseable reply counts as success; every other outcome, including parse
		// errors, leaves the result false.
		if (result != null && !result.trim().equals("") && !result.trim().equals("null")){
			try {
				JSONObject jsonObject = new JSONObject(result);
				int code = jsonObject.getInt("code");
				if (code == 0) {
					uploaded = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Logger.logException(tag, e);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.logException(tag, e);
			}
		}
		
		return uploaded;
	}

}
