/*
 * Builds theme download requests and handles the broadcasts that the download and install flow
 * sends back. buildThemeDownloadIntent gives DownloadService three intents that carry the theme:
 * completion (purchase or plain download), progress, and failure tagged with bmob_mode. onReceive
 * installs the APK after a download, and for a purchase it also registers the theme with
 * ThemeStore and records its id in paid_themes. Failures go to handleDownloadFailure when
 * bmob_mode is set, otherwise to DownloadFailureThread; install success informs ThemeManager and
 * refreshes EasyTouchService.
 */
package com.calbevex.easytouch;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.calbevex.assistivetouch.manager.ThemeManager;
import com.base.app.core.theme.ThemeStore;
import com.base.app.image.ImageCache;
import com.calbevex.assistivetouch.EasyTouchService;
import com.calbevex.assistivetouch.R;
import com.calbevex.assistivetouch.model.Theme;
import com.calbevex.common.download.DownloadService;
import com.calbevex.easytouch.ui350.ThemeShopActivity;
import com.calbevex.simpletools.common.utils.PackageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.SocketTimeoutException;

public class ThemeBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Created with the receiver, bound to that thread's looper, and passed to ThemeStore.
	 */
	Handler handler = new Handler();
	public static Intent buildThemeDownloadIntent(Context context, String url,
			Theme theme, boolean isPurchase) {
		// onReceive installs from this same theme-dir/id.apk path, so both must stay in step.
		String savePath = ThemeManager.getThemeDir() + theme.id + ".apk";
		File saveFile = new File(savePath);
		Intent completeIntent = null;
		if (isPurchase) {
			completeIntent = new Intent("com.calbevex.intent.ACTION_THEME_PURCHASE_SUCCESS");
		} else {
			completeIntent = new Intent("com.calbevex.intent.ACTION_THEME_DOWNLOAD_SUCC");
		}
		completeIntent.putExtra("theme", theme);
		
		
		Intent progressIntent = new Intent("com.calbevex.easytouch.ACTION_THEME_DOWNLOAD_PROGRESS");
		progressIntent.putExtra("theme", theme);
		
		Intent errorIntent = new Intent("com.calbevex.intent.ACTION_THEME_DOWNLOAD_FAIL");
		errorIntent.putExtra("theme", theme);
		errorIntent.putExtra("is_purchase", isPurchase);
		// Because bmob_mode is true, onReceive sends this failure straight to
		// handleDownloadFailure instead of DownloadFailureThread.
		errorIntent.putExtra("bmob_mode", true);
		return DownloadService.createDownloadIntent(context, url, saveFile.getAbsolutePath(),
				completeIntent, errorIntent,  progressIntent);
	}

	public static void handleDownloadFailure(Context context, Intent intent) {
		Theme theme = (Theme) intent.getSerializableExtra("theme");
		if (theme != null) {
			Toast.makeText(
					context,
					context.getString(R.string.toast_theme_download_fail,
							theme.getTitle()), Toast.LENGTH_LONG).show();
		}
		
		String title;
		String text;
		
		Throwable exception = (Throwable) intent
				.getSerializableExtra("exception");
		// Only a SocketTimeoutException selects the timeout wording; any other exception, or none
		// at all, gets the general error wording.
		if (!(exception instanceof FileNotFoundException)
				&& exception instanceof SocketTimeoutException) {
			title = context.getString(
					R.string.notification_theme_download_timeout_title,
					theme.getTitle());
			text = context.getString(
					R.string.notification_theme_download_timeout_text);
		} else {
			title = context
					.getString(R.string.notification_theme_download_error_title);
			text = context.getString(
					R.string.notification_theme_download_error_text,
					theme.getTitle());
		}

		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(R.drawable.ic_notification);

		File file = ImageCache.getInstance(context).getDiskCache()
				.get(theme.iconUrl);
		// The large icon is set only if the theme icon is already in the disk image cache and
		// readable.
		if (file.exists() && file.canRead()) {
			builder.setLargeIcon(BitmapFactory.decodeFile(file.getAbsolutePath()));
		}

		builder.setContentTitle(title);
		builder.setContentText(text);

		Intent downloadListIntent = new Intent(context,ThemeShopActivity.class);
		// Each PendingIntent gets a time-based request code so it stays distinct; tapping the
		// notification opens ThemeShopActivity, and auto-cancel dismisses it.
		PendingIntent pendingIntent = PendingIntent.getActivity(
				context, (int) System.currentTimeMillis(),
				downloadListIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pendingIntent);
		builder.setAutoCancel(true);

		
		// A time-based id lets repeated failures post separate notifications instead of replacing
		// one another.
		manager.notify((int) System.currentTimeMillis(), builder.build());
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.calbevex.intent.ACTION_THEME_PURCHASE_SUCCESS".equals(action)) {
			Theme theme = (Theme) intent.getSerializableExtra("theme");
			if (theme != null) {
				
				Toast.makeText(context, context.getString(R.string.toast_theme_purchase_success, theme.getTitle()), Toast.LENGTH_LONG).show();
				
				//增加到可设置的主题里面
				ThemeStore.getInstance(context,handler).addTheme(theme.config,context,handler);
				
				ThemeManager.getInstance(context);
				
				SharedPreferences spf = context.getSharedPreferences("config",
						Context.MODE_PRIVATE);
				// Ids are appended with a leading comma, e.g. "" becomes ",a1", then ",a1,b2"; the
				// contains check skips an id already in the string.
				String paidThemes = spf.getString("paid_themes", "");
				if(!paidThemes.contains(theme.id)) {
					spf.edit().putString("paid_themes", paidThemes + "," + theme.id).commit();
				}
				// Installs from the same path that buildThemeDownloadIntent saved to.
				PackageUtils.installApk(context, ThemeManager.getThemeDir() + theme.id+".apk");
			}
		} else if ("com.calbevex.intent.ACTION_THEME_DOWNLOAD_SUCC".equals(action)) {
			Theme theme = (Theme) intent.getSerializableExtra("theme");
			if (theme != null) {
				PackageUtils.installApk(
						context,
						ThemeManager.getThemeDir()
								+ theme.id + ".apk");
			}
		} else if ("com.calbevex.intent.ACTION_THEME_DOWNLOAD_FAIL".equals(action)) {
			// A missing extra defaults to false, so failure intents without bmob_mode are handled
			// on DownloadFailureThread.
			boolean bmobMode = intent.getBooleanExtra("bmob_mode", false);
			if (!bmobMode) {
				Theme theme = (Theme) intent
						.getSerializableExtra("theme");
				new DownloadFailureThread(this, context, theme, intent).start();
			} else {
				handleDownloadFailure(context, intent);
			}
		} else if ("com.calbevex.intent.ACTION_THEME_INSTALL_SUCC".equals(action)) {
			// ThemeManager records the installed package before EasyTouchService.refresh is
			// called.
			String packageName = intent.getStringExtra("package_name");
			ThemeManager themeManager = ThemeManager.getInstance(context);
			themeManager.onThemeInstalled(context, packageName);
			EasyTouchService.refresh(context);
			Toast.makeText(context, context.getString(R.string.toast_theme_install_succ), Toast.LENGTH_LONG).show();
			
		}
	}

}
