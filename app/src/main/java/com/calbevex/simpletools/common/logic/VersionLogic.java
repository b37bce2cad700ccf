/*
 * Handles version updates. getAppUpdate looks up a newer build for this package and channel in the
 * app_update table. checkUpdate, called directly or on a new thread through checkUpdateInThread,
 * compares the server version from BmobLogic with the installed one. It acts only when auto-update
 * is on and Wi-Fi is connected. If a cached apk passes the version, package and signature checks,
 * it posts an install notification; otherwise it starts DownloadService to fetch the apk to the
 * same path. The auto-update switch is a boolean in the "config" preferences that defaults to on.
 */
package com.calbevex.simpletools.common.logic;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.bmob.BmobException;
import cn.bmob.BmobFile;
import cn.bmob.BmobObject;
import cn.bmob.BmobQuery;

import com.calbevex.simpletools.common.DownloadService;
import com.calbevex.simpletools.common.R;
import com.calbevex.simpletools.common.bean.App;
import com.calbevex.simpletools.common.bean.AppUpdate;
import com.calbevex.simpletools.common.bean.DownloadTask;
import com.calbevex.simpletools.common.utils.ADUtils;
import com.calbevex.simpletools.common.utils.AndroidUtils;
import com.calbevex.simpletools.common.utils.LogUtils;
import com.calbevex.simpletools.common.utils.NotificationUtils;
import com.calbevex.simpletools.common.utils.PackageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * 版本更新功能逻辑处理对象。
 */
public class VersionLogic {
	private static VersionLogic instance;

	/**
	 * Icon for the install notification. 0 means unset, and checkUpdate then uses
	 * R.drawable.ic_notification.
	 */
	public int notificationDrawableId;

	private VersionLogic() {
	}

	public static VersionLogic getInstance() {
		if (instance == null) {
			instance = new VersionLogic();
		}
		return instance;
	}

	/**
	 * Runs checkUpdate on a new thread. Its checked exceptions are only logged there, and the
	 * caller gets no result.
	 */
	public void checkUpdateInThread(final Context context) {
		new Thread() {
			@Override
			public void run() {
				try {
					VersionLogic.this.checkUpdate(context);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				} catch (BmobException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Returns an update only when the network is available, a row matches, its version_code is
	 * higher than the installed one and it has an apk file; otherwise it returns null. For
	 * example, installed version 12 with a row at 13 that has an apk gives versionCode 13.
	 */
	public AppUpdate getAppUpdate(Context context) {
		AppUpdate update = null;
		if (AndroidUtils.isNetworkAvailable(context)) {
			String channel = ADUtils.getChannel(context);
			String packageName = context.getPackageName();
			BmobQuery bmobQuery = new BmobQuery("app_update");
			// whereEndsWith matches values that end with these strings, and only the first
			// returned row is examined.
			bmobQuery.whereEndsWith("package_name", packageName);
			bmobQuery.whereEndsWith("channel", channel);
			ArrayList<BmobObject> list = null;
			try {
				list = bmobQuery.find();
				if (list != null && list.size() > 0) {
					BmobObject row = list.get(0);
					int newVersionCode = row.getInt("version_code");
					PackageManager pm = context.getPackageManager();
					PackageInfo info = pm.getPackageInfo(packageName, 0);
					int versionCode = info.versionCode;
					if (newVersionCode > versionCode) {
						update = new AppUpdate();
						update.objectId = row.getObjectId();
						update.versionCode = newVersionCode;
						update.packageName = packageName;
						update.notify = row.getBoolean("notify");
						if (Locale.getDefault().getLanguage().equalsIgnoreCase("zh")) {
							update.desc = row.getString("c_desc");
						} else {
							update.desc = row.getString("e_desc");
						}

						BmobFile apkFile = row.getBmobFile("apk");
						if (apkFile != null) {
							String url = apkFile.getFileNameUrl();
							if (url.startsWith("null")) {
								url = url.replace("null", "http://file.bmob.cn");
							}
							update.apkUrl = url;
							return update;
						}
					}
				}
			} catch (BmobException e) {
				e.printStackTrace();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 检测系统升级。
	 * 
	 * @param context
	 *          上下文。
	 * @throws PackageManager.NameNotFoundException
	 * @throws BmobException
	 */
	public void checkUpdate(Context context) throws PackageManager.NameNotFoundException, BmobException {
		boolean isWifiConnected = false;
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// getNetworkInfo can return null for Wi-Fi; the state then stays null and counts as not
		// connected.
		NetworkInfo.State wifiState = wifiInfo == null ? null : wifiInfo.getState();
		if (wifiState == NetworkInfo.State.CONNECTED) {
			isWifiConnected = true;
		}

		LogUtils.i("isWifiConnected:" + isWifiConnected);
		if (isAutoUpdateEnable(context) && isWifiConnected) {
			String packageName = context.getPackageName();
			App app = BmobLogic.getInstance().getApp(packageName);
			if (app != null) {
				PackageManager packageManager = context.getPackageManager();
				PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

				if (app.getVersionCode() > packageInfo.versionCode) {
					LogUtils.i("there has new version in server.");
					boolean updatable = false;
					File apkFile = null;

					// The apk name joins the package name and the server version, so
					// com.example.app at 13 gives com.example.app_13.apk. The name is appended
					// directly to the storage path.
					String filename = packageName + "_" + app.getVersionCode() + ".apk";
					String path = AndroidUtils.getExternalDataStorageDirectory(context);
					apkFile = new File(path + filename);
					LogUtils.i("apk file:" + apkFile.getAbsolutePath());
					if (apkFile.exists()) {
						LogUtils.i("new version apk was exists.");
						// A cached file is used only if its archive parses and matches the server
						// version code, the installed package name, and the installed app's
						// signatures. Any mismatch leads to the download branch.
						PackageInfo newPackageInfo = packageManager.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
						if (newPackageInfo != null && newPackageInfo.versionCode == app.getVersionCode()
								&& packageName.equals(newPackageInfo.packageName)
								&& hasSameSignatures(packageInfo, newPackageInfo)) {
							LogUtils.i("updatable now.");
							updatable = true;
						}
					}

					if (updatable) {
						LogUtils.i("updatable now, show notification.");
						// The pending intent opens the installer for the cached apk. Notification
						// id 100002 is fixed, so a later notify with that id replaces this
						// notification.
						PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, PackageUtils.getInstallApkIntent(apkFile.getAbsolutePath()), 0);
						if (notificationDrawableId == 0) {
							notificationDrawableId = R.drawable.ic_notification;
						}
						NotificationUtils.notifiy(context, 100002, notificationDrawableId, context.getString(R.string.click_to_install), context.getString(R.string.info_updatable_now), pendingIntent, Notification.FLAG_AUTO_CANCEL, null);
					} else {
						LogUtils.i("new version apk file not exists or that apk was broken.");
						// 不存在新版安装包或安装包已损坏，启动后台任务下载安装包。
						String apkUrl = app.getApkUrl();
						// The task carries the app name, apk URL, directory and file name, so the
						// service saves to the same path that this method checks on its next run.
						DownloadTask downloadTask = new DownloadTask(app.getName(), apkUrl, path, filename, false, 0);
						Intent intent = new Intent();
						intent.putExtra("download_task", downloadTask);
						intent.setClass(context, DownloadService.class);
						context.startService(intent);
					}
				} else {
					LogUtils.i("application was newes version now.");
				}
			} else {
				LogUtils.i("never config this app info.");
			}
		}
	}

	/**
	 * Returns false when either array is null or the installed one is empty. Otherwise
	 * Arrays.equals requires the same length and equal signatures in the same order.
	 */
	private static boolean hasSameSignatures(PackageInfo installed, PackageInfo archive) {
		if (installed.signatures == null || archive.signatures == null || installed.signatures.length == 0) {
			return false;
		}
		return Arrays.equals(installed.signatures, archive.signatures);
	}

	public boolean isAutoUpdateEnable(Context context) {
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		// Returns true when the key has never been written.
		return sp.getBoolean("auto_update_enable", true);
	}

	public void setAutoUpdateEnable(Context context, boolean enable) {
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("auto_update_enable", enable);
		// commit writes synchronously, so the next isAutoUpdateEnable call reads the new value.
		editor.commit();
	}
}
