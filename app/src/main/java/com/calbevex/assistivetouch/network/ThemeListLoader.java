/*
 * Fetches pages of theme and icon catalog entries from a remote catalog and turns them into beans.
 * Each call prepares a `ConfigFetcher` and sends the channel, package name, version code and
 * language, plus paging and either a sort or a search text. It then parses the JSON reply and
 * builds every asset URL from the reply's `baseurl` and each item's package name. The result is
 * null for an empty reply, a status other than 200 or a parse failure before the list exists, and
 * a partial list if parsing fails midway. As side effects the code saves sort tabs and records the
 * last item's weight in `AppState.weights`.
 */
package com.calbevex.assistivetouch.network;

import android.content.Context;
import android.text.TextUtils;

import com.b.a.a.e;
import com.calbevex.assistivetouch.model.IconBean;
import com.calbevex.assistivetouch.manager.ThemeManager;
import com.calbevex.assistivetouch.model.ThemeBean;
import com.calbevex.assistivetouch.ui.ThemeShopFragment;
import com.calbevex.assistivetouch.util.ApiUrls;
import com.calbevex.assistivetouch.util.AppState;
import com.calbevex.assistivetouch.util.ConfigFetcher;
import com.calbevex.easytouch.ui350.ThemeShopActivity;
import com.calbevex.simpletools.common.log.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeListLoader {

	private static final String TAG = ThemeListLoader.class.getSimpleName();

	/**
	 * Both paths are appended to `ApiUrls.THEME_CATALOG_URL`; theme search reuses `THEME_URL` with
	 * a text parameter.
	 */
	private static final String THEME_URL = "/data/zip/page/querylanguagethemes";
	private static final String ICON_URL = "/data/zip/page/querylanguageicons";

	public static ArrayList<ThemeBean> loadThemes(Context context, int start, int sort) {
		ArrayList<ThemeBean> themeBeans = null;

		ConfigFetcher fetcher = new ConfigFetcher();
		e params = new e();

		// `prepare()` is called on the fetcher before its `request` call, in the same order in all
		// three loaders.
		fetcher.prepare();
		params.a("channel", ThemeManager.getChannel(context));
		params.a("package_name", context.getPackageName());
		params.a("version_code", (ThemeManager.getVersionCode(context) + ""));

		params.a("language", ThemeManager.getLanguage());

		params.a("sort", String.valueOf(sort));
		params.a("begin", String.valueOf(start));
		String response = fetcher.request(ApiUrls.THEME_CATALOG_URL + THEME_URL, params);
		// Null, blank or the literal text "null" all count as no data, and the method returns null
		// rather than an empty list.
		if (response == null || response.trim().equals("") || response.trim().equals("null")) {
			return themeBeans;
		}

		try {
			JSONObject jsonObject = new JSONObject(response);
			int status = jsonObject.getInt("status");
			// A status other than 200 leaves the result null. A missing status key makes `getInt`
			// throw, which is caught with the same result.
			if (status == 200) {
				String url = jsonObject.getString("baseurl");
				
				// The official and home values are read once and copied into every bean.
				String official = jsonObject.getString("official");
				String officialHome = jsonObject.getString("offihome");

				// 获得分类
				JSONArray sortArray = jsonObject.getJSONArray("sorts");
				// `getJSONArray` throws on a missing key instead of returning null, so a reply
				// without "sorts" aborts the whole parse and returns null.
				if (sortArray != null) {
					int length = sortArray.length();
					ArrayList<ThemeShopActivity.TabInfo> tabs = new ArrayList<ThemeShopActivity.TabInfo>();
					for (int index = 0; index < length; index++) {
						JSONObject sortObj = sortArray.getJSONObject(index);
						int sortId = sortObj.getInt("sortId");
						String sortName = sortObj.getString("sortName");
						// The tab index is the array position, and all tabs are saved together
						// after the loop, so one bad entry means none are saved.
						tabs.add(new ThemeShopActivity.TabInfo(sortId, index, sortName, ThemeShopFragment.class));
					}

					ThemeManager.saveTabList(context, tabs);
				}

				// The list is created only after the tabs are handled, so a failure from here on
				// returns the entries parsed so far.
				themeBeans = new ArrayList<ThemeBean>();
				// 获得列表数据
				JSONArray data = jsonObject.getJSONArray("data");
				if (data != null) {
					int size = data.length();
					for (int index = 0; index < size; index++) {
						JSONObject dataObj = data.getJSONObject(index);

						int id = dataObj.getInt("id");
						String packageName = dataObj.getString("package_name");
						String name = dataObj.getString("name");
						String content = dataObj.getString("content");
						int versionCode = dataObj.getInt("version_code");
						int weight = dataObj.getInt("weight");
						// Only the last item's weight is kept per sort key; items weighted 90, 80
						// and 70 store 70 under `sort`.
						if (index == size - 1) {
							AppState.weights.put(sort, weight);
						}
						int star = dataObj.getInt("star");
						int coin = dataObj.getInt("coin");
						int discount = dataObj.getInt("discount");
						String download = dataObj.getString("download");
						String coverFolder = dataObj.getString("cover_url");
						String angleUrl = dataObj.getString("angle");
						// An empty angle stays empty; otherwise "hot" with base B becomes
						// "Bangle/hot.png", so the base URL is expected to end in a separator.
						angleUrl = angleUrl.equals("") ? "" : url + "angle/" + angleUrl + ".png";

						String iconUrl = url + "icon/" + packageName + ".png";
						String zipUrl = url + "zip/" + packageName + ".zip";
						// The cover and search URLs include the item's cover folder, while the
						// icon, zip and panel URLs use only the package name.
						String coverUrl = url + "cover/" + coverFolder + "/" + packageName + ".png";
						String diff = dataObj.getString("diff");
						String author = dataObj.getString("author");

						String authorHome = dataObj.getString("auhome");

						String panelUrl = url + "panel/" + packageName + ".png";
						String searchUrl = url + "search/" + coverFolder + "/" + packageName + ".png";
						// The thirteenth argument is always 0 here and in `searchThemes`.
						ThemeBean themeBean = new ThemeBean(id, packageName, versionCode, name, content, iconUrl, zipUrl, coverUrl, weight,
								star, coin, discount, 0, angleUrl, diff, url, download, author, authorHome, official, officialHome,
								panelUrl, searchUrl);
						themeBeans.add(themeBean);
					}
				}
			}
		} catch (Exception e) {
			Logger.logException(TAG, e);
			e.printStackTrace();
		}
		return themeBeans;
	}

	public static ArrayList<IconBean> loadIcons(Context context, int start, int sort) {
		ArrayList<IconBean> iconBeans = null;

		ConfigFetcher fetcher = new ConfigFetcher();
		e params = new e();

		fetcher.prepare();
		params.a("channel", ThemeManager.getChannel(context));
		params.a("package_name", context.getPackageName());
		params.a("version_code", (ThemeManager.getVersionCode(context) + ""));

		params.a("language", ThemeManager.getLanguage());

		params.a("sort", String.valueOf(sort));
		params.a("begin", String.valueOf(start));
		// The page size is 15 and drops to 14 only when `start` is -1.
		if (start != -1) {
			params.a("limit", "15");
		} else {
			params.a("limit", "14");
		}
		String response = fetcher.request(ApiUrls.THEME_CATALOG_URL + ICON_URL, params);
		if (response == null || response.trim().equals("") || response.trim().equals("null")) {
			return iconBeans;
		}

		try {
			JSONObject jsonObject = new JSONObject(response);
			int status = jsonObject.getInt("status");
			if (status == 200) {
				String url = jsonObject.getString("baseurl");
				
				String official = jsonObject.getString("official");
				String officialHome = jsonObject.getString("offihome");

				// As with themes, a non-200 status or a parse failure before this line returns
				// null, and a later failure returns a partial list.
				iconBeans = new ArrayList<IconBean>();
				// 获得列表数据
				JSONArray data = jsonObject.getJSONArray("data");
				if (data != null) {
					int size = data.length();
					for (int index = 0; index < size; index++) {
						JSONObject dataObj = data.getJSONObject(index);

						int id = dataObj.getInt("id");
						String packageName = dataObj.getString("package_name");
						int versionCode = dataObj.getInt("version_code");
						int weight = dataObj.getInt("weight");
						// Icons use the `icon1/` and `zip1/` folders, which differ from the
						// `icon/` and `zip/` folders used for themes.
						String iconUrl = url + "icon1/" + packageName + ".png";
						String zipUrl = url + "zip1/" + packageName + ".zip";

						// Fields that the icon reply does not carry are passed as empty strings.
						IconBean iconBean = new IconBean(id, packageName, versionCode, "", "", iconUrl, zipUrl, "", weight,
								"", "", url, "", "", "", official, officialHome, "");
						iconBeans.add(iconBean);
					}
				}
			}
		} catch (Exception e) {
			Logger.logException(TAG, e);
			e.printStackTrace();
		}
		return iconBeans;
	}
	

	public static ArrayList<ThemeBean> searchThemes(Context context, int start, String key) {
		ArrayList<ThemeBean> themeBeans = null;
		ConfigFetcher fetcher = new ConfigFetcher();
		e params = new e();
		fetcher.prepare();
		params.a("channel", ThemeManager.getChannel(context));
		params.a("package_name", context.getPackageName());
		params.a("version_code", (ThemeManager.getVersionCode(context) + ""));
		params.a("language", ThemeManager.getLanguage());
		params.a("text", key);
		params.a("begin", String.valueOf(start));
		String response = fetcher.request(ApiUrls.THEME_CATALOG_URL + THEME_URL, params);
		// `TextUtils.isEmpty` lets blank or "null" replies through; `new JSONObject` then throws
		// on them, and the catch still returns null.
		if (TextUtils.isEmpty(response)) {
			return themeBeans;
		}
		try {
			JSONObject jsonObject = new JSONObject(response);
			int status = jsonObject.getInt("status");
			if (status == 200) {
				String url = jsonObject.getString("baseurl");
				
				String official = jsonObject.getString("official");
				String officialHome = jsonObject.getString("offihome");
				themeBeans = new ArrayList<ThemeBean>();
				// 获得列表数据
				JSONArray data = jsonObject.getJSONArray("data");
				if (data != null) {
					int size = data.length();
					for (int index = 0; index < size; index++) {
						JSONObject dataObj = data.getJSONObject(index);

						int id = dataObj.getInt("id");
						String packageName = dataObj.getString("package_name");
						String name = dataObj.getString("name");
						String content = dataObj.getString("content");
						int versionCode = dataObj.getInt("version_code");
						int weight = dataObj.getInt("weight");
						if (index == size - 1) {
							// Search results record their last weight under key 0 rather than
							// under a sort id.
							AppState.weights.put(0, weight);
						}
						int star = dataObj.getInt("star");
						// Coin is fixed at 0 for search results, whatever the reply contains.
						int coin = 0;
						int discount = dataObj.getInt("discount");
						String download = dataObj.getString("download");
						String coverFolder = dataObj.getString("cover_url");
						String angleUrl = dataObj.getString("angle");
						angleUrl = angleUrl.equals("") ? "" : url + "angle/" + angleUrl + ".png";
						String iconUrl = url + "icon/" + packageName + ".png";
						String zipUrl = url + "zip/" + packageName + ".zip";
						
						String coverUrl = url + "cover/" + coverFolder + "/" + packageName + ".png";
						String diff = dataObj.getString("diff");
						String author = dataObj.getString("author");
						String authorHome = dataObj.getString("auhome");
						String panelUrl = url + "panel/" + packageName + ".png";
						String searchUrl = url + "search/" + coverFolder + "/" + packageName + ".png";
						ThemeBean themeBean = new ThemeBean(id, packageName, versionCode, name, content, iconUrl, zipUrl, coverUrl, weight,
								star, coin, discount, 0, angleUrl, diff, url, download, author, authorHome, official, officialHome,
								panelUrl, searchUrl);
						themeBeans.add(themeBean);
					}
				}
			}
		} catch (Exception e) {
			Logger.logException(TAG, e);
			e.printStackTrace();
		}
		return themeBeans;
	}
}
