/*
 * Reads and writes this app's records in a Bmob backend: published app listings, per-package ad
 * settings and user feedback. getApps and getApp run blocking queries on the apps table and turn
 * each row into an App through fillApp. saveFeedback builds a feedback row from device and package
 * info and saves it synchronously. queryAppSetting answers at once from the "config"
 * SharedPreferences and starts a background thread that fetches the server setting and writes it
 * back to those preferences, where a later call reads it. Table and column names come from the
 * nested Storage constants.
 */
package com.calbevex.simpletools.common.logic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.bmob.BmobException;
import cn.bmob.BmobFile;
import cn.bmob.BmobObject;
import cn.bmob.BmobQuery;

import com.calbevex.simpletools.common.bean.App;
import com.calbevex.simpletools.common.bean.AppSetting;
import com.calbevex.simpletools.common.utils.ADUtils;
import com.calbevex.simpletools.common.utils.LogUtils;

import java.util.ArrayList;

public class BmobLogic {

	public static BmobLogic instance;
	/**
	 * Holds the settings object built from stored preferences by the latest queryAppSetting call.
	 */
	private AppSetting appSetting;

	/**
	 * Lazily creates the shared instance on the first call and returns that same object
	 * afterwards.
	 */
	public static BmobLogic getInstance() {
		if (instance == null) {
			instance = new BmobLogic();
		}
		return instance;
	}

	private BmobLogic() {

	}

	/**
	 * Keeps only rows whose publish column equals 1, highest weight first; find() blocks, so an
	 * empty list means no published rows and a backend failure arrives as BmobException.
	 */
	public ArrayList<App> getApps() throws BmobException{
		ArrayList<App> allApps = new ArrayList<App>();
		BmobQuery bmobQuery = new BmobQuery(Storage.TABLE_APPS);
		bmobQuery.whereEqualTo(Storage.Column.PUBLISH, 1);
		bmobQuery.orderByDescending(Storage.Column.WEIGHT);
		ArrayList<BmobObject> resultData = bmobQuery.find();
		for (BmobObject bmobObject : resultData) {
			App app = fillApp(bmobObject);
			allApps.add(app);
		}
		return allApps;
	}

	/**
	 * If several published rows share the package name, the first one returned wins; null is
	 * returned when none match.
	 */
	public App getApp(String packageName) throws BmobException {
		App app = null;
		BmobQuery bmobQuery = new BmobQuery(Storage.TABLE_APPS);
		bmobQuery.whereEqualTo(Storage.Column.PUBLISH, 1);
		bmobQuery.whereEqualTo(Storage.Column.PACKAGE_NAME, packageName);
		ArrayList<BmobObject> resultData = bmobQuery.find();
		for (BmobObject bmobObject : resultData) {
			app = fillApp(bmobObject);
			break;
		}
		return app;
	}
	
	/**
	 * The APK and icon file columns are read in separate try blocks, so a missing file or a read
	 * error leaves only that URL null instead of dropping the row.
	 */
	private App fillApp(BmobObject bmobObject){
		String objectId = bmobObject.getObjectId();
		String packageName = bmobObject.getString(Storage.Column.PACKAGE_NAME);
		String name = bmobObject.getString(Storage.Column.NAME);
		String versionName = bmobObject.getString(Storage.Column.VERSION_NAME);
		int publish = bmobObject.getInt(Storage.Column.PUBLISH);
		int versionCode = bmobObject.getInt(Storage.Column.VERSION_CODE);
		String category = bmobObject.getString(Storage.Column.CATEGORY);
		String desc = bmobObject.getString(Storage.Column.DESCRIPTION);
		int status = bmobObject.getInt(Storage.Column.STATUS);
		int weight = bmobObject.getInt(Storage.Column.WEIGHT);
		String apkUrl = null;
		try {
			BmobFile bmobFile = bmobObject.getBmobFile(Storage.Column.APK);
			if (bmobFile != null) apkUrl = bmobFile.getFileNameUrl();
		} catch (BmobException e) {
			e.printStackTrace();
		}

		String iconUrl = null;
		try {
			BmobFile bmobFile = bmobObject.getBmobFile(Storage.Column.ICON);
			if (bmobFile != null) iconUrl = bmobFile.getFileNameUrl();
		} catch (BmobException e) {
			e.printStackTrace();
		}
		App app = new App(objectId, packageName, name, versionCode, versionName,
				publish, category, status, weight, iconUrl, apkUrl, desc);
		return app;
	}
	
	/**
	 * 保存反馈意见
	 * @param context 
	 * @param feedback 反馈内容
	 * @param email 邮箱
	 * @throws BmobException
	 */
	public void saveFeedback(Context context, String feedback, String email) throws BmobException{
		// ApplicationInfo is reloaded with GET_META_DATA so metaData carries the manifest's
		// UMENG_CHANNEL entry; if the lookup fails, the context's own info is kept.
		PackageManager pm = context.getPackageManager();
		ApplicationInfo appInfo = context.getApplicationInfo();
		try {
			appInfo = pm.getApplicationInfo(appInfo.packageName,
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		
		String appPackageName = appInfo.packageName;//包名
		String appName = appInfo.loadLabel(pm).toString();//应用名
		int appVersionCode = 0;
		String appVersionName = "";
		String channel = appInfo.metaData.getString("UMENG_CHANNEL");//渠道
		String device = android.os.Build.MODEL;; //设备型号
		String systemVersion = android.os.Build.VERSION.RELEASE; //系统版本
		
		try {
			PackageInfo pInfo = pm.getPackageInfo(appPackageName, PackageManager.GET_META_DATA);
			if (pInfo != null) {
				appVersionCode = pInfo.versionCode;
				appVersionName = pInfo.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		BmobObject bmobObject = new BmobObject(Storage.TABLE_FEEDBACK);
		String realEmail = email;
		// A null email is stored as an empty string so the column is always written.
		if(email == null) realEmail = "";
		
		bmobObject.put(Storage.Column.FEEDBACK, feedback);
		bmobObject.put(Storage.Column.EMAIL, realEmail);
		bmobObject.put(Storage.Column.APP_NAME, appName);
		bmobObject.put(Storage.Column.PACKAGE_NAME, appPackageName);
		bmobObject.put(Storage.Column.CHANNEL, channel);
		bmobObject.put(Storage.Column.DEVICE, device);
		bmobObject.put(Storage.Column.SYSTEM_VERSION, systemVersion);
		bmobObject.put(Storage.Column.VERSION_CODE, appVersionCode);
		bmobObject.put(Storage.Column.VERSION_NAME, appVersionName);
		
		// Save failures are printed and passed on to the caller.
		try {
			
			bmobObject.save();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

	}
	
	public AppSetting queryAppSetting(final Context context){
		final String packageName = getPackageName(context);
		final String channel = ADUtils.getChannel(context);
		
		final SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		//读历史
		appSetting = new AppSetting();
		appSetting.packageName = packageName;
		// These defaults apply until a fetch has succeeded: the channel from ADUtils, fakeRate 10
		// and the close button enabled.
		appSetting.channel = sp.getString("app_setting_channel", channel);
		appSetting.fakeRate = sp.getInt("app_setting_fake_rate", 10);
		appSetting.adCloseBtnEnable = sp.getBoolean("app_setting_ad_close_btn_enable", true);
		LogUtils.i("packageName:"+packageName);
		LogUtils.i("channel:"+appSetting.channel);
		LogUtils.i("fakeRate:"+appSetting.fakeRate);
		LogUtils.i("closeBtnEnable:"+appSetting.adCloseBtnEnable);
		
		//从网络获取
		new Thread(){

			@Override
			public void run() {
				// Runs on its own thread because find() blocks; by now the method has already
				// returned the stored settings.
				BmobQuery bmobQuery = new BmobQuery(Storage.TABLE_APP_SETTING);
				bmobQuery.whereEqualTo(Storage.Column.PACKAGE_NAME, packageName);
				try {
					ArrayList<BmobObject> queryRet = bmobQuery.find();
					if(queryRet != null && queryRet.size() > 0){
						LogUtils.i("app setting count:"+queryRet.size());
						
						//尝试去找跟当前渠道同名的Setting
						//如果存在,则选取该配置
						//否则取other
						BmobObject validBmobObject = null;
						// An exact channel match after trimming stops the loop, while an "other"
						// row is only a fallback and a later "other" row replaces an earlier one.
						// Example: with channel "huawei" and rows [other, huawei], the loop keeps
						// other first, then picks huawei and breaks.
						for (BmobObject bmobObject : queryRet) {
							
							if(bmobObject.getString(Storage.Column.CHANNEL).trim().equals(channel.trim())){
								//与当前渠道同名的Setting
								validBmobObject = bmobObject;
								break;
							}
							
							if(bmobObject.getString(Storage.Column.CHANNEL).trim().equals("other")){
								//other
								validBmobObject = bmobObject;
							}
						}
						
						// With neither a matching nor an "other" row, nothing is stored and the
						// old preferences stay.
						if(validBmobObject == null) return;
						
						int fakeRate = validBmobObject.getInt(Storage.Column.FAKE_RATE);
						boolean closeBtnEnable = validBmobObject.getBoolean(Storage.Column.CLOSE_BTN_ENABLE);
						
						AppSetting appSetting = new AppSetting();
						appSetting.packageName = packageName;
						appSetting.channel = channel;
						appSetting.fakeRate = fakeRate;
						appSetting.adCloseBtnEnable = closeBtnEnable;
						
						//保留历史
						SharedPreferences.Editor editor = context.getSharedPreferences("config", Context.MODE_PRIVATE).edit();
						editor.putString("app_setting_channel", channel);
						editor.putBoolean("app_setting_ad_close_btn_enable", closeBtnEnable);
						editor.putInt("app_setting_fake_rate", fakeRate);
						// commit() writes synchronously on this worker thread; the next
						// queryAppSetting call reads these same keys.
						editor.commit();
						
					}
				} catch (BmobException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}.start();
		return appSetting;
	}
	
	/**
	 * Falls back to the context's own ApplicationInfo when the GET_META_DATA lookup fails, so a
	 * package name is still returned.
	 */
	private String getPackageName(Context context){

		PackageManager pm = context.getPackageManager();
		ApplicationInfo appInfo = context.getApplicationInfo();
		try {
			appInfo = pm.getApplicationInfo(appInfo.packageName,
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		String packageName = appInfo.packageName;
		return packageName;
	}

	/**
	 * Backend table and column names; Column values must match the server schema, and
	 * PACKAGE_NAME, CHANNEL, VERSION_CODE and VERSION_NAME are each used in more than one table.
	 */
	private interface Storage {
		
		interface Column {
			String PACKAGE_NAME = "package_name";
			String NAME = "name";
			String VERSION_NAME = "version_name";
			String PUBLISH = "publish";
			String VERSION_CODE = "version_code";
			String CATEGORY = "category";
			String DESCRIPTION = "description";
			String STATUS = "status";
			String WEIGHT = "weight";
			String ICON = "icon";
			String APK = "apk";
			String CLOSE_BTN_ENABLE = "close_btn_enable";
			String FAKE_RATE = "fake_rate";
			String CHANNEL = "channel";
			String FEEDBACK = "feedback";
			String EMAIL = "email";
			String APP_NAME = "app_name";
			String DEVICE = "device";
			String SYSTEM_VERSION = "system_version";
		}

		String TABLE_APPS = "t_app2";
		String TABLE_APP_SETTING = "t_app_setting";
		String TABLE_FEEDBACK = "t_feedback";
	}
}
