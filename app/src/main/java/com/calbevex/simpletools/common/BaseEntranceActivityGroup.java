/*
 * Performs the same entry-screen startup as BaseEntranceActivity but for an activity group, with
 * the rate dialog built inline and three public booleans instead of a settings object. onCreate
 * counts launches and may prompt for a rating. It then starts a background thread that posts an
 * update notification and fetches a recommendation, and sends the push-alarm broadcast for
 * channels other than "gm". The recommendation the thread stores is what the Back key later
 * offers; the menu key opens the host package's SettingActivity.
 */
package com.calbevex.simpletools.common;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;

import com.calbevex.simpletools.common.bean.AppUpdate;
import com.calbevex.simpletools.common.bean.DownloadTask;
import com.calbevex.simpletools.common.bean.Recommend;
import com.calbevex.simpletools.common.logic.OperatingLogic;
import com.calbevex.simpletools.common.logic.VersionLogic;
import com.calbevex.simpletools.common.ui.DialogPlus;
import com.calbevex.simpletools.common.ui.Toast;
import com.calbevex.simpletools.common.utils.ADUtils;
import com.calbevex.simpletools.common.utils.AndroidUtils;
import com.calbevex.simpletools.common.utils.NotificationUtils;

public class BaseEntranceActivityGroup extends BaseActivityGroup {
	/**
	 * rateEnable and updateEnable are read in onCreate, so a subclass must set them before calling
	 * super.onCreate for them to take effect.
	 */
	public boolean rateEnable = true;
	public boolean updateEnable = true;
	public boolean pushEnable = true;

	/**
	 * Set by the background thread in onCreate and read by the Back handler; null until that
	 * thread stores a fetched recommendation.
	 */
	private Recommend recommend;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 确认欢迎界面次数，并显示评价框
		AndroidUtils.increaseLaunchedCount(getApplicationContext());
		int launchedCount = AndroidUtils.getLaunchedCount(getApplicationContext());
		// Counts are read after the increment above, so launches 12, 24, 36 and so on qualify,
		// e.g. 36 % 12 == 0.
		if (rateEnable && launchedCount % 12 == 0) {
			// 每启动12次之后evaluate
			if (!AndroidUtils.isRated(getApplicationContext())) {// 未标记为已评价
				// 仅gm渠道提示评价
				if (ADUtils.getChannel(getApplicationContext()).equalsIgnoreCase("gm")) {
					DialogPlus.Builder builder = new DialogPlus.Builder(this);
					builder.setIcon(R.drawable.ic_notification);
					builder.setTitle(R.string.simple_tools);
					builder.setMessage(R.string.info_rate);
					// One listener serves both buttons and tells them apart by which; the negative
					// button carries the rate label and the positive one not_now, so rating
					// happens on BUTTON_NEGATIVE.
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								dialog.dismiss();
							} else if (which == DialogInterface.BUTTON_NEGATIVE) {
								try {
									// Rated is saved before the market is opened, so the prompt
									// stays off even when no market app can handle the link and
									// startActivity throws.
									AndroidUtils.setRated(getApplicationContext(), true);
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setData(Uri.parse("market://details?id=" + getPackageName()));
									startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
									// The toast layout and error text are looked up by name in the
									// running app's package, so the host app must define
									// toast_text_base and error_no_market_client.
									int layoutId = getResources().getIdentifier("toast_text_base", "layout",
											getComponentName().getPackageName());
									Toast.show(getApplicationContext(), layoutId,
											getString(getResources().getIdentifier("error_no_market_client", "string",
													getComponentName().getPackageName())));
								}
							}
							dialog.dismiss();
						}
					};
					// Rate it
					builder.setNegativeButton(R.string.rate, listener);
					// Not now
					builder.setPositiveButton(R.string.not_now, listener);
					builder.create().show();
				}
			}
		}

		// Keeps the update check and recommendation fetch off the main thread; an exception
		// anywhere ends the thread, skipping the remaining steps.
		new Thread() {
			public void run() {
				try {
					Context context = getApplicationContext();
					if (updateEnable) { // 更新程序
						AppUpdate appUpdate = VersionLogic.getInstance().getAppUpdate(getApplicationContext());
						if (appUpdate != null) {
							if (appUpdate.notify) {
								String title = getApplicationInfo().loadLabel(getPackageManager()).toString();
								String pathSD = Environment.getExternalStorageDirectory().getAbsolutePath();
								// Download path is <external storage>/<app label>/, with the file
								// named after the update's package, e.g. a.b.apk.
								String path = pathSD + "/" + title + "/";
								String name = appUpdate.packageName + ".apk";

								DownloadTask task = new DownloadTask(title, appUpdate.apkUrl, path, name, true, 1);

								Intent intent = new Intent();
								intent.putExtra("download_task", task);
								intent.setClass(context, DownloadService.class);
								// Request code 5000 with FLAG_UPDATE_CURRENT lets a later update
								// replace this pending intent's task extra; tapping it starts
								// DownloadService.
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

		// Asks PushExecutorReceiver to arm its daily alarm; this is the only place in this class
		// that schedules it.
		if (!ADUtils.getChannel(this).equalsIgnoreCase("gm")) {
			//推送
			Intent intent = new Intent(PushExecutorReceiver.ACTION_SET_PUSH);
			sendBroadcast(intent);
		}
	};

	// 菜单按键监听
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stays true only for the menu key and when a recommendation is shown; otherwise the
		// superclass decides.
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			try {
				Intent intent = new Intent();
				// Builds <package>.SettingActivity from the package name; if it is missing, the
				// thrown exception is printed and the key is still consumed.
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
					// Back shows the recommendation when one is ready; when it is not, or on any
					// exception, the default Back handling runs.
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
