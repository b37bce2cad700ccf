/*
 * Runs the startup work of an entry activity. onCreate counts launches and may show a rate dialog,
 * then starts a background thread that posts an update notification and prepares a recommendation.
 * For channels other than "gm" it broadcasts a request to schedule the push alarm, and it asks for
 * feedback replies. The recommendation is stored by that thread in a field that the Back key
 * passes, possibly still null, to isRecommendAvailable. onStart and onStop show and recycle the
 * sprite ad under identical conditions.
 */
package com.calbevex.simpletools.common;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;

import com.kuguo.ad.KuguoAdsManager;
import com.calbevex.simpletools.common.bean.ActivitySetting;
import com.calbevex.simpletools.common.bean.AppUpdate;
import com.calbevex.simpletools.common.bean.DownloadTask;
import com.calbevex.simpletools.common.bean.Recommend;
import com.calbevex.simpletools.common.logic.BmobLogic;
import com.calbevex.simpletools.common.logic.OperatingLogic;
import com.calbevex.simpletools.common.logic.VersionLogic;
import com.calbevex.simpletools.common.utils.ADUtils;
import com.calbevex.simpletools.common.utils.AndroidUtils;
import com.calbevex.simpletools.common.utils.NotificationUtils;

public class BaseEntranceActivity extends BaseActivity {
	/**
	 * Created with defaults at construction, so a subclass can change its flags and rate texts
	 * before calling super.onCreate; onCreate, the update thread and onStart/onStop all read it.
	 */
	public ActivitySetting activitySetting = new ActivitySetting();

	/**
	 * Written by the background thread started in onCreate and read by the Back handler; it stays
	 * null until that thread sets it, or if operating is unavailable or the fetch returns null.
	 */
	private Recommend recommend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 确认欢迎界面次数，并显示评价框
		AndroidUtils.increaseLaunchedCount(getApplicationContext());
		// The count is read after incrementing, so the rate check passes on counts 12, 24, 36 and
		// so on; for example 24 % 12 == 0 qualifies while 25 does not.
		int launchedCount = AndroidUtils.getLaunchedCount(getApplicationContext());
		if (activitySetting.rateEnable && launchedCount % 12 == 0) {
			// 每启动12次之后evaluate
			if (!AndroidUtils.isRated(getApplicationContext())) {// 未标记为已评价
				// 仅gm渠道提示评价
				if (ADUtils.getChannel(getApplicationContext()).equalsIgnoreCase("gm")) {
					OperatingLogic.getInstance().showRateDialog(this, activitySetting.rateIcon, activitySetting.rateTitle,
							activitySetting.rateMessage);
				}
			}
		}

		// Network calls run off the main thread; any exception is printed and ends the thread, so
		// a failing update check also skips the recommendation step.
		new Thread() {
			public void run() {
				try {
					Context context = getApplicationContext();
					if (activitySetting.updateEnable) { // 更新程序
						AppUpdate appUpdate = VersionLogic.getInstance().getAppUpdate(getApplicationContext());
						if (appUpdate != null) {
							if (appUpdate.notify) {
								String title = getApplicationInfo().loadLabel(getPackageManager()).toString();
								String pathSD = Environment.getExternalStorageDirectory().getAbsolutePath();
								// The APK goes into a folder named after the app label on external
								// storage; with label "Tools" and package "a.b" the target is
								// <sd>/Tools/a.b.apk.
								String path = pathSD + "/" + title + "/";
								String name = appUpdate.packageName + ".apk";

								DownloadTask task = new DownloadTask(title, appUpdate.apkUrl, path, name, true, 1);

								Intent intent = new Intent();
								intent.putExtra("download_task", task);
								intent.setClass(context, DownloadService.class);
								// FLAG_UPDATE_CURRENT with the fixed request code 5000 makes a
								// later update reuse this pending intent with the new task extra;
								// tapping the notification starts DownloadService with that task.
								PendingIntent pendingIntent = PendingIntent.getService(context, 5000, intent,
										PendingIntent.FLAG_UPDATE_CURRENT);
								NotificationUtils.notifiy(context, 5000, R.drawable.ic_notification,
										getString(R.string.n_updatable, title), appUpdate.desc, pendingIntent, Notification.FLAG_AUTO_CANCEL,
										null);
							}
						}
					}

					// 准备推荐图片
					OperatingLogic operatingLogic = OperatingLogic.getInstance();
					if (operatingLogic.isOperatingAvailable(context)) {
						recommend = operatingLogic.getRecommend(context);
						if (recommend != null) {
							operatingLogic.prepareRecommend(context, recommend);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

		// The broadcast reaches PushExecutorReceiver, whose onReceive calls setPush to arm the
		// next 22:00 alarm.
		if (!ADUtils.getChannel(this).equalsIgnoreCase("gm")) {
			// 推送
			Intent intent = new Intent(PushExecutorReceiver.ACTION_SET_PUSH);
			sendBroadcast(intent);
		}

		// 获取预留信息回复
		BmobLogic.getInstance().receiveFeedbackMessage(this);
	};

	@Override
	protected void onStart() {
		super.onStart();

		// 显示酷仔
		try {
			// Uses the same condition as onStop, so each sprite shown here is recycled there;
			// exceptions from the ad calls are printed and do not interrupt the lifecycle.
			if (!ADUtils.getChannel(this).equalsIgnoreCase("gm")) {
				if (activitySetting.kuzhaiEnable && OperatingLogic.getInstance().isOperatingAvailable(getApplicationContext())) {
					KuguoAdsManager.getInstance().showKuguoSprite(getApplicationContext(), 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	};

	@Override
	protected void onStop() {
		super.onStop();

		// 隐藏酷仔
		try {
			if (!ADUtils.getChannel(this).equalsIgnoreCase("gm")) {
				if (activitySetting.kuzhaiEnable && OperatingLogic.getInstance().isOperatingAvailable(getApplicationContext())) {
					KuguoAdsManager.getInstance().recycle(getApplicationContext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	};

	// 菜单按键监听
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// true marks the key as consumed; the menu key and a shown recommendation keep it, and
		// every other path takes the superclass result.
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			try {
				Intent intent = new Intent();
				// The target is derived from the package name, so package a.b opens
				// a.b.SettingActivity; if that activity does not exist, startActivity throws, the
				// exception is printed and the key still counts as consumed.
				intent.setComponent(new ComponentName(getComponentName().getPackageName(), getComponentName().getPackageName()
						+ ".SettingActivity"));
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case KeyEvent.KEYCODE_BACK:
			// 返回推荐
			try {
				OperatingLogic operatingLogic = OperatingLogic.getInstance();
				if (operatingLogic.isOperatingAvailable(getApplicationContext())) {
					// With a ready recommendation Back shows it instead of the default action; any
					// exception falls back to the superclass so the user can still leave.
					if (operatingLogic.isRecommendAvailable(getApplicationContext(), recommend)) {
						operatingLogic.showRecommend(this, recommend);
					} else {
						result = super.onKeyDown(keyCode, event);
					}
				} else {
					result = super.onKeyDown(keyCode, event);
				}
			} catch (Exception e) {
				result = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	};
}
