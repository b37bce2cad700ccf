/*
 * Wraps the app-store HTTP endpoints as static calls that share no state, each building a fresh
 * ConfigFetcher per request. fetchPage requests one page of apps and hands the JSON to
 * parsePageResponse. It then strips out apps whose package is already installed on the device.
 * reportClick and reportDownload send a counter request for one app id and ignore the reply, and
 * fetchShowSwitch reads an integer flag and records the fetch time in ThemeSettings. Parse
 * failures are logged and turned into null or default return values rather than thrown.
 */
package com.calbevex.assistivetouch.network;

import android.content.Context;
import android.text.TextUtils;

import com.b.a.a.e;
import com.calbevex.assistivetouch.bean.AppInfo;
import com.calbevex.assistivetouch.bean.AppListResponse;
import com.calbevex.assistivetouch.config.ThemeSettings;
import com.calbevex.assistivetouch.util.ConfigFetcher;
import com.calbevex.assistivetouch.util.PackageChecker;
import com.calbevex.simpletools.common.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppStoreApi {
	private static final String tag = AppStoreApi.class.getSimpleName();

	/**
	 * Returns null when the fetch yields an empty body. A response whose statusCode is not 800
	 * comes back with only statusCode and msg set. The lang value is the device's default language
	 * code, e.g. "en" under an English locale.
	 */
	public static AppListResponse fetchPage(Context context, int page, int pageSize) {
		AppListResponse response = null;
		ConfigFetcher fetcher = new ConfigFetcher();
		e params = new e();
		params.a("pageNo", String.valueOf(page));
		params.a("pageSize", String.valueOf(pageSize));
		params.a("lang", Locale.getDefault().getLanguage());

		String json = fetcher.fetchWithParams("http://apps.example:7979/appstore/app/pageApp", params);

		if (!TextUtils.isEmpty(json)) {
			response = parsePageResponse(json);

			// drop apps that are already installed
			if (response != null && response.apps != null && response.apps.size() != 0) {
				// An explicit Iterator is used because removing from the list inside a for-each
				// loop would throw ConcurrentModificationException. If every app is installed, the
				// list ends up empty rather than null, and totalCount still reflects the server's
				// figure.
				Iterator<AppInfo> iterator = response.apps.iterator();
				while (iterator.hasNext()) {
					if (PackageChecker.isPackageInstalled(context, iterator.next().packageName)) {
						iterator.remove();
					}
				}
			}
		}

		return response;
	}

	/**
	 * Fills the response in stages, so a JSONException midway returns a partly filled object
	 * rather than null. For example, a missing pageSize after statusCode 800 still returns
	 * statusCode and msg, but with no apps. An unparseable body returns an empty response object,
	 * and apps is not assigned when result has no entries.
	 */
	private static AppListResponse parsePageResponse(String json) {
		AppListResponse response = null;
		if (!TextUtils.isEmpty(json)) {
			try {
				response = new AppListResponse();
				JSONObject jsonObject = new JSONObject(json);
				int status = jsonObject.getInt("statusCode");
				String message = jsonObject.getString("msg");
				response.statusCode = status;
				response.msg = message;
				if (status == 800) {
					JSONObject returnObj = jsonObject.getJSONObject("returnObj");
					int pageNo = returnObj.getInt("pageNo");
					int pageSize = returnObj.getInt("pageSize");
					int totalCount = returnObj.getInt("totalCount");
					response.pageNo = pageNo;
					response.pageSize = pageSize;
					response.totalCount = totalCount;
					JSONArray jsonArray = returnObj.getJSONArray("result");
					int len = jsonArray.length();
					if (len != 0) {
						ArrayList<AppInfo> list = new ArrayList<>();
						for (int i = 0; i < len ; i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							int id = object.getInt("apkid");
							int versioncode = object.getInt("versioncode");
							String language = object.getString("language");
							String name = object.getString("name");
							String packageName = object.getString("packagename");
							String downUrl = object.getString("downloadurl");
							// googleplay_url is the only optional field, and optString yields an
							// empty string when it is absent. Any other missing key throws and
							// aborts the whole page.
							String subUrl = object.optString("googleplay_url");
							String iconUrl = object.getString("icon");
							AppInfo info = new AppInfo(id, language, name, packageName, downUrl, subUrl, iconUrl, versioncode);
							list.add(info);
						}
						response.apps = list;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Logger.logException(tag, e);
			}
		}

		return response;
	}

	/**
	 * The result of submit is discarded, so a failed report is neither retried nor reported to the
	 * caller.
	 */
	public static void reportClick(int appId) {
		ConfigFetcher fetcher = new ConfigFetcher();
		e params = new e();
		params.a("appid", String.valueOf(appId));

		String url = "http://apps.example:7979/appstore/app/click/addition";
		fetcher.submit(url, params);
	}

	public static void reportDownload(int appId) {
		ConfigFetcher fetcher = new ConfigFetcher();
		e params = new e();
		params.a("appid", String.valueOf(appId));

		String url = "http://apps.example:7979/appstore/app/cdownload/addition";
		fetcher.submit(url, params);
	}

	/**
	 * Returns -1 when the body is empty or lacks an integer returnObj. The timestamp is saved only
	 * after returnObj parses, so a failed parse leaves the stored time untouched.
	 */
	public static int fetchShowSwitch() {
		int code = -1;
		String url = "http://apps.example:7979/appstore/app/show/switch";
		ConfigFetcher fetcher = new ConfigFetcher();
		String json = fetcher.fetch(url);

		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				code = jsonObject.getInt("returnObj");

				ThemeSettings.saveShowSwitchTime(System.currentTimeMillis());
			} catch (JSONException e) {
				e.printStackTrace();
				Logger.logException(tag, e);
			}
		}

		return code;
	}



}
