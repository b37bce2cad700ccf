/*
 * Keeps the ad settings in the preferences file named by Constant.SP_CONFIG: an enabled flag and a
 * time until which ads count as closed. The close-button handler hides the ad layout, picks a
 * random close period, shows a toast with it and stores the expiry. isADClosed compares that
 * stored expiry with the current time. Static helpers read the build channel from manifest
 * metadata and check whether a channel enables offers.
 */
package com.calbevex.assistivetouch.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.calbevex.assistivetouch.R;
import com.calbevex.simpletools.common.ui.Toast;
import com.calbevex.simpletools.common.utils.LogUtils;
import com.calbevex.simpletools.common.utils.StringUtils;

import java.util.Random;

public class ADUtilsD {
	/**
	 * Set only in memory by the close click; the stored close_ad_in value is the one that
	 * persists.
	 */
	private boolean closedAd = false;

	public static int FAKE_RATE = 10;

	public void showAD(Activity activity) {
		if (isADEnable(activity) && isADClosed(activity)) {
		}
	}

	private void addCloseButtonListener(final Activity activity) {
		// Resolved by name at run time; getIdentifier yields 0 when no id of that name exists.
		int viewId = activity.getResources().getIdentifier("layout_ad", "id",
				activity.getComponentName().getPackageName());

		View closeBtn = activity.findViewById(android.R.id.closeButton);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				View layAd = activity.findViewById(viewId);
				layAd.setVisibility(View.GONE);
				v.setVisibility(View.GONE);
				closedAd = true;

				// 随机关闭1~3小时
				int closeADInterval = new Random().nextInt(2 * 60 * 60 * 1000) + 60 * 60 * 1000;
				String intervalText = getIntervalText(activity, closeADInterval);

				Toast.show(activity, R.layout.toast_close_ad, activity.getString(R.string.ad_close_in, intervalText));
				// Stores an absolute time, which isADClosed later compares with currentTimeMillis.
				setADCloseIn(activity, System.currentTimeMillis() + closeADInterval);
			}
		});
	}

	/**
	 * Returns "other" when the metadata bundle is missing, the key is absent or StringUtils.isNull
	 * rejects the value, or the package lookup fails.
	 */
	public static String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getApplicationInfo().packageName, PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;

			if (metaData != null) {
				String umengChannelKey = "UMENG_CHANNEL";
				String umengChannelValue = metaData.getString(umengChannelKey);
				if (!StringUtils.isNull(umengChannelValue)) {
					return umengChannelValue;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "other";
	}

	public static boolean isOfferEnable(String channel) {
		// Trimmed first, so whitespace around the metadata value does not stop a case-insensitive
		// match.
		channel = channel.trim();

		return (channel.equalsIgnoreCase("gfan") || channel.equalsIgnoreCase("i"));
	}

	public boolean isADClosed(Context context) {
		boolean closed = false;
		SharedPreferences sp = context.getSharedPreferences(Constant.SP_CONFIG, Context.MODE_PRIVATE);
		// A default of 0 means no close was ever stored, so ads never count as closed.
		long closeADINMillis = sp.getLong("close_ad_in", 0);
		if (System.currentTimeMillis() < closeADINMillis) {
			closed = true;
			LogUtils.i("ad closed");
		}
		return closed;
	}

	public void setADCloseIn(Context context, long millis) {
		SharedPreferences sp = context.getSharedPreferences(Constant.SP_CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong("close_ad_in", millis);
		// commit writes synchronously; its boolean result is not checked.
		editor.commit();
	}

	public static void setADEnable(Context context, boolean enable) {
		SharedPreferences sp = context.getSharedPreferences(Constant.SP_CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("ad_enable", enable);
		editor.commit();
	}

	public String getIntervalText(Context context, long milliSecond) {
		StringBuilder intervalText = new StringBuilder();

		if (milliSecond % (60 * 60 * 1000) > 0) {
			intervalText.append(milliSecond / (60 * 1000)).append(" ").append(context.getString(R.string.minutes));
		}
		return intervalText.toString();
	}

	public static boolean isADEnable(Context context) {
		SharedPreferences sp = context.getSharedPreferences(Constant.SP_CONFIG, Context.MODE_PRIVATE);
		// Defaults to true, so ads stay enabled until setADEnable(context, false) is called.
		boolean adEnabled = sp.getBoolean("ad_enable", true);
		return adEnabled;
	}
}
