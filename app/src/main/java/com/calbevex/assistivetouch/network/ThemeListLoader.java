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

	private static final String THEME_URL = "/data/zip/page/querylanguagethemes";
	private static final String ICON_URL = "/data/zip/page/querylanguageicons";

	public static ArrayList<ThemeBean> loadThemes(Context context, int start, int sort) {
		ArrayList<ThemeBean> themeBeans = null;

		ConfigFetcher cf = new ConfigFetcher();
		e params = new e();

		cf.prepare();
		params.a("channel", ThemeManager.getChannel(context));
		params.a("package_name", context.getPackageName());
		ThemeManager.getInstance();
		params.a("version_code", (ThemeManager.getVersionCode(context) + ""));

		ThemeManager.getInstance();
		params.a("language", ThemeManager.getLanguage());

		params.a("sort", (new Integer(sort)).toString());
		params.a("begin", (new Integer(start)).toString());
		String googleContent = cf.request(ApiUrls.THEME_CATALOG_URL + THEME_URL, params);
		if (googleContent == null || googleContent.trim().equals("") || googleContent.trim().equals("null")) {
			return themeBeans;
		}

		try {
			JSONObject jsonObject = new JSONObject(googleContent);
			int status = jsonObject.getInt("status");
			if (status == 200) {
				String url = jsonObject.getString("baseurl");
				
				String oifficeHome = jsonObject.getString("official");
				String offihome = jsonObject.getString("offihome");

				// 获得分类
				JSONArray sortArray = jsonObject.getJSONArray("sorts");
				if (sortArray != null) {
					int length = sortArray.length();
					ArrayList<ThemeShopActivity.TabInfo> mTabList = new ArrayList<ThemeShopActivity.TabInfo>();
					for (int index = 0; index < length; index++) {
						JSONObject jobj = sortArray.getJSONObject(index);
						int sortId = jobj.getInt("sortId");
						String sortName = jobj.getString("sortName");
						mTabList.add(new ThemeShopActivity.TabInfo(sortId, index, sortName, ThemeShopFragment.class));
					}

					ThemeManager.getInstance();
					ThemeManager.saveTabList(context, mTabList);
				}

				themeBeans = new ArrayList<ThemeBean>();
				// 获得列表数据
				JSONArray json = jsonObject.getJSONArray("data");
				if (json != null) {
					int size = json.length();
					for (int index = 0; index < size; index++) {
						JSONObject dataObj = json.getJSONObject(index);

						int id = dataObj.getInt("id");
						String packageName = dataObj.getString("package_name");
						String name = dataObj.getString("name");
						String content = dataObj.getString("content");
						int versionCode = dataObj.getInt("version_code");
						int weight = dataObj.getInt("weight");
						if (index == size - 1) {
							AppState.weights.put(sort, weight);
						}
						int star = dataObj.getInt("star");
						int userCount = dataObj.getInt("coin");
						int coverType = dataObj.getInt("discount");
						String orientation = dataObj.getString("download");
						String cover_url = dataObj.getString("cover_url");
						String angle_url = dataObj.getString("angle");
						angle_url = angle_url.equals("") ? "" : url + "angle/" + angle_url + ".png";

						String iconUrl = url + "icon/" + packageName + ".png";
						String zipUrl = url + "zip/" + packageName + ".zip";
						String coverUrl = url + "cover/" + cover_url + "/" + packageName + ".png";
						String diff = dataObj.getString("diff");
						String author = dataObj.getString("author");

						String auhome = dataObj.getString("auhome");

						String panel = url + "panel/" + packageName + ".png";
						String search = url + "search/" + cover_url + "/" + packageName + ".png";
						ThemeBean themeBean = new ThemeBean(id, packageName, versionCode, name, content, iconUrl, zipUrl, coverUrl, weight,
								star, userCount, coverType, 0, angle_url, diff, url, orientation, author, auhome, oifficeHome, offihome,
								panel, search);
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

		ConfigFetcher cf = new ConfigFetcher();
		e params = new e();

		cf.prepare();
		params.a("channel", ThemeManager.getChannel(context));
		params.a("package_name", context.getPackageName());
		ThemeManager.getInstance();
		params.a("version_code", (ThemeManager.getVersionCode(context) + ""));

		ThemeManager.getInstance();
		params.a("language", ThemeManager.getLanguage());

		params.a("sort", (new Integer(sort)).toString());
		params.a("begin", (new Integer(start)).toString());
		if (start != -1) {
			params.a("limit", "15");
		} else {
			params.a("limit", "14");
		}
		String googleContent = cf.request(ApiUrls.THEME_CATALOG_URL + ICON_URL, params);
		if (googleContent == null || googleContent.trim().equals("") || googleContent.trim().equals("null")) {
			return iconBeans;
		}

		try {
			JSONObject jsonObject = new JSONObject(googleContent);
			int status = jsonObject.getInt("status");
			if (status == 200) {
				String url = jsonObject.getString("baseurl");
				
				String oifficeHome = jsonObject.getString("official");
				String offihome = jsonObject.getString("offihome");

				iconBeans = new ArrayList<IconBean>();
				// 获得列表数据
				JSONArray json = jsonObject.getJSONArray("data");
				if (json != null) {
					int size = json.length();
					for (int index = 0; index < size; index++) {
						JSONObject dataObj = json.getJSONObject(index);

						int id = dataObj.getInt("id");
						String packageName = dataObj.getString("package_name");
						int versionCode = dataObj.getInt("version_code");
						int weight = dataObj.getInt("weight");
						String iconUrl = url + "icon1/" + packageName + ".png";
						String zipUrl = url + "zip1/" + packageName + ".zip";

						IconBean iconBean = new IconBean(id, packageName, versionCode, "", "", iconUrl, zipUrl, "", weight,
								"", "", url, "", "", "", oifficeHome, offihome, "");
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
		ConfigFetcher cf = new ConfigFetcher();
		e params = new e();
		cf.prepare();
		params.a("channel", ThemeManager.getChannel(context));
		params.a("package_name", context.getPackageName());
		ThemeManager.getInstance();
		params.a("version_code", (ThemeManager.getVersionCode(context) + ""));
		ThemeManager.getInstance();
		params.a("language", ThemeManager.getLanguage());
		params.a("text", key);
		params.a("begin", (new Integer(start)).toString());
		String googleContent = cf.request(ApiUrls.THEME_CATALOG_URL + THEME_URL, params);
		if (TextUtils.isEmpty(googleContent)) {
			return themeBeans;
		}
		try {
			JSONObject jsonObject = new JSONObject(googleContent);
			int status = jsonObject.getInt("status");
			if (status == 200) {
				String url = jsonObject.getString("baseurl");
				
				String oifficeHome = jsonObject.getString("official");
				String offihome = jsonObject.getString("offihome");
				themeBeans = new ArrayList<ThemeBean>();
				// 获得列表数据
				JSONArray json = jsonObject.getJSONArray("data");
				if (json != null) {
					int size = json.length();
					for (int index = 0; index < size; index++) {
						JSONObject dataObj = json.getJSONObject(index);

						int id = dataObj.getInt("id");
						String packageName = dataObj.getString("package_name");
						String name = dataObj.getString("name");
						String content = dataObj.getString("content");
						int versionCode = dataObj.getInt("version_code");
						int weight = dataObj.getInt("weight");
						if (index == size - 1) {
							AppState.weights.put(0, weight);
						}
						int star = dataObj.getInt("star");
						int userCount = 0;
						int coverType = dataObj.getInt("discount");
						String orientation = dataObj.getString("download");
						String cover_url = dataObj.getString("cover_url");
						String angle_url = dataObj.getString("angle");
						angle_url = angle_url.equals("") ? "" : url + "angle/" + angle_url + ".png";
						String iconUrl = url + "icon/" + packageName + ".png";
						String zipUrl = url + "zip/" + packageName + ".zip";
						
						String coverUrl = url + "cover/" + cover_url + "/" + packageName + ".png";
						String diff = dataObj.getString("diff");
						String author = dataObj.getString("author");
						String auhome = dataObj.getString("auhome");
						String panel = url + "panel/" + packageName + ".png";
						String search = url + "search/" + cover_url + "/" + packageName + ".png";
						ThemeBean themeBean = new ThemeBean(id, packageName, versionCode, name, content, iconUrl, zipUrl, coverUrl, weight,
								star, userCount, coverType, 0, angle_url, diff, url, orientation, author, auhome, oifficeHome, offihome,
								panel, search);
						themeBeans.add(themeBean);
					}
				}
				new StringBuilder("themeBeans--------大小 ").append(themeBeans.size());
			}
		} catch (Exception e) {
			Logger.logException(TAG, e);
			new StringBuilder("message ").append(e.getMessage());
			e.printStackTrace();
		}
		return themeBeans;
	}
}
