/*
 * Runs the operating features: a rating prompt that opens the market page, a push message for one
 * channel, and a random promotion for an app that is not yet installed. The push and promotion
 * data come from Bmob tables, and the text is Chinese or English depending on the default locale.
 * The promotion steps run in order: getRecommend picks a row, prepareRecommend caches its icon and
 * promo image in the cache directory under names built from the object id, isRecommendAvailable
 * checks that the promo image is on disk, and showRecommend decodes those files into a dialog.
 * isOperatingAvailable and isKuzhaiAvailable share one stored first-seen time per version code in
 * the "config" preferences. Both query methods call find() and return its results directly, so
 * callers wait for the query.
 */
package com.calbevex.simpletools.common.logic;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.BmobException;
import cn.bmob.BmobFile;
import cn.bmob.BmobObject;
import cn.bmob.BmobQuery;

import com.calbevex.simpletools.common.R;
import com.calbevex.simpletools.common.bean.PushInfo;
import com.calbevex.simpletools.common.bean.Recommend;
import com.calbevex.simpletools.common.exception.ServerErrorException;
import com.calbevex.simpletools.common.ui.DialogPlus;
import com.calbevex.simpletools.common.ui.Toast;
import com.calbevex.simpletools.common.utils.ADUtils;
import com.calbevex.simpletools.common.utils.AndroidUtils;
import com.calbevex.simpletools.common.utils.PackageUtils;
import com.calbevex.simpletools.common.utils.StringUtils;
import com.calbevex.simpletools.common.utils.UrlConnectionUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * 运营功能逻辑处理对象。
 */
public class OperatingLogic {
	/**
	 * Single shared instance, created by getInstance on its first call and reused after that.
	 */
	public static OperatingLogic instance;

	public static OperatingLogic getInstance() {
		if (instance == null) {
			instance = new OperatingLogic();
		}
		return instance;
	}

	private OperatingLogic() {
	}

	// 弹出评分对话框。
	public void showRateDialog(final Activity activity, int iconId, int titleId, int messageId) {
		// The negative button has the rate label and the positive button has "not now", so the
		// shared listener below treats BUTTON_NEGATIVE as the rate action.
		DialogPlus.Builder builder = new DialogPlus.Builder(activity);
		builder.setIcon(iconId);
		builder.setTitle(titleId);
		builder.setMessage(messageId);
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					dialog.dismiss();
				} else if (which == DialogInterface.BUTTON_NEGATIVE) {
					try {
						// The rated flag is stored before the market intent starts, so it stays
						// set even when no market app handles the intent and the catch shows the
						// error toast instead.
						AndroidUtils.setRated(activity.getApplicationContext(), true);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
						activity.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						// The layout and string are looked up by name in the activity's own
						// package rather than through this module's R class, so the host app must
						// define toast_text_base and error_no_market_client.
						int layoutId = activity.getResources().getIdentifier("toast_text_base", "layout", activity.getComponentName().getPackageName());
						Toast.show(activity.getApplicationContext(), layoutId, activity.getString(activity.getResources().getIdentifier("error_no_market_client", "string", activity.getComponentName().getPackageName())));
					}
				}
				dialog.dismiss();
			}
		};
		builder.setNegativeButton(R.string.rate, listener);
		builder.setPositiveButton(R.string.not_now, listener);
		DialogPlus dialog = builder.create();
		dialog.show();
	}

	// 获取指定渠道的推广消息。
	public PushInfo getPushInfo(Context context, int target) {
		// Matches t_push rows whose target field contains the decimal text of target, for example
		// "3" for target 3, and whose channel equals this build's channel. Only the first row is
		// used.
		BmobQuery bmobQuery = new BmobQuery("t_push");
		bmobQuery.whereContains("target", String.valueOf(target));
		bmobQuery.whereEqualTo("channel", ADUtils.getChannel(context));
		bmobQuery.setLimit(1);
		ArrayList<BmobObject> list = null;
		try {
			list = bmobQuery.find();
			if (list != null && list.size() > 0) {
				BmobObject row = list.get(0);
				PushInfo info = new PushInfo();
				info.objectId = row.getObjectId();
				// Any locale whose language is zh, whatever its region, gets the c_ columns; every
				// other language gets the e_ columns.
				if (Locale.getDefault().getLanguage().equalsIgnoreCase("zh")) {
					info.title = row.getString("c_title");
					info.text = row.getString("c_text");
				} else {
					info.title = row.getString("e_title");
					info.text = row.getString("e_text");
				}
				info.action = row.getInt("action");
				info.data = row.getString("data");
				return info;
			}
		} catch (BmobException e) {
			e.printStackTrace();
		}
		// Reached when the query finds no row or throws a BmobException, which is only logged, so
		// callers must handle null in both cases.
		return null;
	}

	/**
	 * Returns true only after more than 24 hours (86,400,000 ms) have passed since the first call
	 * for the current version code. That first call stores the current time and returns false. The
	 * key includes versionCode, so installing a new version starts the wait again.
	 */
	public boolean isOperatingAvailable(Context context) {
		boolean available = false;
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		PackageInfo info = PackageUtils.getPackageInfo(context);
		String key = "install_time_" + info.versionCode;
		long installTime = sp.getLong(key, 0);
		if (installTime == 0) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong(key, System.currentTimeMillis());
			editor.commit();
		} else {
			if (System.currentTimeMillis() > installTime + 24 * 3600 * 1000)
				available = true;
		}
		return available;
	}

	/**
	 * Uses the same stored time as isOperatingAvailable, but the wait is three days (259,200,000
	 * ms). Whichever of the two methods runs first for a version records the time for both.
	 */
	public boolean isKuzhaiAvailable(Context context) {
		boolean available = false;
		SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		PackageInfo info = PackageUtils.getPackageInfo(context);
		String key = "install_time_" + info.versionCode;
		long installTime = sp.getLong(key, 0);
		if (installTime == 0) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong(key, System.currentTimeMillis());
			editor.commit();
		} else {
			if (System.currentTimeMillis() > installTime + 3 * 24 * 3600 * 1000)
				available = true;
		}
		return available;
	}

	/**
	 * Returns a Recommend for the first weight-10 row in t_recommend whose package is not
	 * installed here. It returns null when every row is installed, no row matches, or the query
	 * fails.
	 */
	public Recommend getRecommend(Context context) {
		Recommend recommend = null;
		BmobQuery bmobQuery = new BmobQuery("t_recommend");
		bmobQuery.whereEqualTo("weight", 10);

		ArrayList<BmobObject> list = null;
		try {
			list = bmobQuery.find();
			if (list != null && list.size() > 0) {
				// Shuffling the rows lets successive calls offer different apps when several are
				// uninstalled.
				Collections.shuffle(list);
				for (int i = 0; i < list.size(); i++) {
					BmobObject app = list.get(i);
					String packageName = app.getString("package_name");
					try {
						PackageManager packageManager = context.getPackageManager();
						// getApplicationInfo returns normally only for an installed package, which
						// is then skipped. NameNotFoundException means the package is absent, so
						// the catch falls through and the recommendation is built.
						ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
						if (info != null) {
							continue;
						}
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					String objectId = app.getObjectId();
					String name = app.getString("c_name");
					String nameEn = app.getString("e_name");
					String desc = app.getString("c_desc");
					String descEn = app.getString("e_desc");
					String iconUrl = null;
					try {
						// Each file lookup has its own try with an empty catch, so a missing or
						// failing icon, promo or apk file leaves only that URL null and keeps the
						// row.
						BmobFile bmobFile = app.getBmobFile("icon");
						if (bmobFile != null) {
							iconUrl = bmobFile.getFileNameUrl();
							// A URL that begins with the text "null" has that text replaced by the
							// Bmob file host.
							if (iconUrl.startsWith("null")) {
								iconUrl = iconUrl.replace("null", "http://file.bmob.cn");
							}
						}
					} catch (Exception e) {

					}
					String publicizeUrl = null;
					try {
						BmobFile bmobFile = app.getBmobFile("publicize");
						if (bmobFile != null) {
							publicizeUrl = bmobFile.getFileNameUrl();
							if (publicizeUrl.startsWith("null")) {
								publicizeUrl = publicizeUrl.replace("null", "http://file.bmob.cn");
							}
						}
					} catch (Exception e) {

					}
					String apkUrl = null;
					try {
						BmobFile bmobFile = app.getBmobFile("apk");
						if (bmobFile != null) {
							apkUrl = bmobFile.getFileNameUrl();
							if (apkUrl.startsWith("null")) {
								apkUrl = apkUrl.replace("null", "http://file.bmob.cn");
							}
						}
					} catch (Exception e) {

					}
					recommend = new Recommend();
					recommend.objectId = objectId;
					recommend.packageName = packageName;
					if (Locale.getDefault().getLanguage().equalsIgnoreCase("zh")) {
						recommend.description = desc;
						recommend.name = name;
					} else {
						recommend.description = descEn;
						recommend.name = nameEn;
					}
					recommend.iconUrl = iconUrl;
					recommend.publicizeUrl = publicizeUrl;
					recommend.apkUrl = apkUrl;
					System.out.println(recommend.packageName);
					System.out.println(recommend.name);
					System.out.println(recommend.description);
					System.out.println(recommend.iconUrl);
					System.out.println(recommend.publicizeUrl);
					// The method returns on the first uninstalled app and never examines the
					// remaining rows.
					return recommend;
				}
			}
		} catch (BmobException e) {
			e.printStackTrace();
		}
		return recommend;
	}

	/**
	 * Caches the icon and promo image as <objectId>_r_icon.jpg and <objectId>_r_pub.jpg in the
	 * cache directory, and skips any file that already exists and is readable. For example, object
	 * id "a1" gives "a1_r_pub.jpg".
	 */
	public void prepareRecommend(Context context, Recommend recommend) {
		String iconUrl = recommend.iconUrl;
		String publicizeUrl = recommend.publicizeUrl;

		File file = null;
		String path = context.getCacheDir().getAbsolutePath() + "/";
		try {
			if (!StringUtils.isNull(iconUrl)) {
				String filename = path + recommend.objectId + "_r_icon.jpg";
				file = new File(filename);
				if (!file.exists() || !file.canRead()) {
					// The download goes to a .tmp name and is renamed only when requestGet2File
					// returns an existing file, so the final name appears only after that
					// succeeds.
					String tmpfile = path + recommend.objectId + "_r_icon.jpg.tmp";
					file = UrlConnectionUtils.requestGet2File(iconUrl, tmpfile);
					if (file != null && file.exists())
						file.renameTo(new File(filename));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ServerErrorException e) {
			e.printStackTrace();
		}
		// A separate try block lets the promo image still download when the icon download fails.
		try {
			if (!StringUtils.isNull(publicizeUrl)) {
				String filename = path + recommend.objectId + "_r_pub.jpg";
				file = new File(filename);
				if (!file.exists() || !file.canRead()) {
					String tmpfile = path + recommend.objectId + "_r_pub.jpg.tmp";
					file = UrlConnectionUtils.requestGet2File(publicizeUrl, tmpfile);
					if (file != null && file.exists())
						file.renameTo(new File(filename));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ServerErrorException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the promo image is checked, so a missing icon still counts as available. A null
	 * recommend gives false.
	 */
	public boolean isRecommendAvailable(Context context, Recommend recommend) {
		if (recommend != null) {
			File file = null;
			String path = context.getCacheDir().getAbsolutePath() + "/";
			String filename = path + recommend.objectId + "_r_pub.jpg";
			file = new File(filename);
			if (file != null && file.exists() && file.canRead())
				return true;
		}
		return false;
	}

	/**
	 * Reads both images from the cache paths that prepareRecommend writes, so call it after
	 * prepareRecommend and isRecommendAvailable.
	 */
	public void showRecommend(final Activity activity, final Recommend recommend) {
		String path = activity.getCacheDir().getAbsolutePath() + "/";
		String iconPath = path + recommend.objectId + "_r_icon.jpg";
		String publicizePath = path + recommend.objectId + "_r_pub.jpg";
		DialogPlus.Builder builder = new DialogPlus.Builder(activity);
		builder.setTitle(R.string.free_for_you);
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The positive button is labelled exit and closes the host activity along with the
				// dialog; the negative close button only dismisses the dialog.
				if (which == DialogInterface.BUTTON_POSITIVE) {
					dialog.dismiss();
					activity.finish();
				} else {
					dialog.dismiss();
				}
			}
		};
		builder.setPositiveButton(R.string.exit, listener);
		builder.setNegativeButton(R.string.close, listener);

		LayoutInflater inflater = LayoutInflater.from(activity);
		View contentView = inflater.inflate(R.layout.dialog_recommend, null);
		Bitmap bitmap = BitmapFactory.decodeFile(publicizePath);
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		contentView.findViewById(R.id.lay_dialog).setBackgroundDrawable(drawable);
		bitmap = BitmapFactory.decodeFile(iconPath);
		drawable = new BitmapDrawable(bitmap);
		ImageView iconView = (ImageView) contentView.findViewById(R.id.iv_icon);
		iconView.setImageDrawable(drawable);
		TextView nameView = (TextView) contentView.findViewById(R.id.tv_name);
		nameView.setText(recommend.name);
		TextView descView = (TextView) contentView.findViewById(R.id.tv_desc);
		descView.setText(recommend.description);
		// Records a "recommend" analytics event before opening the market page.
		contentView.findViewById(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(activity, "recommend");
				String channel = ADUtils.getChannel(v.getContext());
				try {
					// For the "gm" channel the intent is pinned to the Google Play Store package;
					// other channels let any market app handle it. When no activity can handle the
					// intent, startActivity throws, and the catch shows a toast.
					if (channel.equalsIgnoreCase("gm")) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id=" + recommend.packageName));
						intent.setPackage("com.android.vending");
						activity.startActivity(intent);
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id=" + recommend.packageName));
						activity.startActivity(intent);
					}
				} catch (Exception e) {
					Toast.show(activity, R.layout.toast_text_base, activity.getString(R.string.error_no_market_client));
				}
			}
		});
		builder.setContentView(contentView);
		DialogPlus dialog = builder.create();
		// The Back key's down event acts like the exit button: it dismisses the dialog, finishes
		// the activity and is consumed. Other keys and the up event are not consumed.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean result = false;
				System.out.println("action=" + event.getAction());
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					dialog.dismiss();
					activity.finish();
					result = true;
				}
				return result;
			}
		});
		dialog.show();
	}
}
