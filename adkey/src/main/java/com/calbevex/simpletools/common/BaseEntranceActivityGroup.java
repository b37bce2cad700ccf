/*
 * ActivityGroup-based entry screen that, on creation, counts the launch and may ask for a rating
 * on the "gm" channel. A worker thread checks for updates and loads a recommendation into a shared
 * field, which Back later uses. The Menu key opens the package's SettingActivity.
 */
package com.calbevex.simpletools.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.calbevex.simpletools.common.bean.Recommend;
import com.calbevex.simpletools.common.logic.OperatingLogic;
import com.calbevex.simpletools.common.logic.VersionLogic;
import com.calbevex.simpletools.common.ui.DialogPlus;
import com.calbevex.simpletools.common.ui.Toast;
import com.calbevex.simpletools.common.utils.ADUtils;
import com.calbevex.simpletools.common.utils.AndroidUtils;

public class BaseEntranceActivityGroup extends BaseActivityGroup {
	/**
	 * Written by the startup thread and read on the main thread in onKeyDown; null until a
	 * recommendation is loaded.
	 */
	private Recommend recommend;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidUtils.increaseLaunchedCount(getApplicationContext());
		int count = AndroidUtils.getLaunchedCount(getApplicationContext());
		// The count is raised just before this test, so the prompt appears at counts 12, 24 and so
		// on, and only while the app is not marked rated.
		if (count % 12 == 0 && !AndroidUtils.isRated(getApplicationContext()) && ADUtils.getChannel(getApplicationContext()).equalsIgnoreCase("gm")) {
			DialogPlus.Builder builder = new DialogPlus.Builder(this);
			builder.setIcon(R.drawable.ic_notification);
			builder.setTitle(R.string.simple_tools);
			builder.setMessage(R.string.info_rate);
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The positive button is labelled "not now" and the negative one "rate", so
					// only the negative path opens the store.
					if (which == DialogInterface.BUTTON_POSITIVE) {
						dialog.dismiss();
					} else if (which == DialogInterface.BUTTON_NEGATIVE) {
						try {
							// The rated flag is set before the store is launched, so a failed
							// launch still stops later prompts.
							AndroidUtils.setRated(getApplicationContext(), true);
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("market://details?id=" + getPackageName()));
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
							// The toast layout and message are found by resource name in the
							// running package.
							Toast.show(getApplicationContext(), getResources().getIdentifier("toast_text_base", "layout", getComponentName().getPackageName()), getString(getResources().getIdentifier("error_no_market_client", "string",getComponentName().getPackageName())));
						}
					}
					dialog.dismiss();
				}
			};
			builder.setNegativeButton(R.string.rate, listener);
			builder.setPositiveButton(R.string.not_now, listener);
			builder.create().show();
		}
		// The update check and recommendation loading run off the main thread, and any failure is
		// only printed.
		new Thread() {
			public void run() {
				try {
					Context context = getApplicationContext();
					VersionLogic.getInstance().checkUpdateInThread(context);
					OperatingLogic operatingLogic = OperatingLogic.getInstance();
					if(operatingLogic.isOperatingAvailable(context)) {
						recommend = operatingLogic.getRecommend(context);
						if(recommend != null) {
							operatingLogic.prepareRecommend(context, recommend);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
		// The push broadcast goes out only on channels other than "gm".
		if(!ADUtils.getChannel(this).equalsIgnoreCase("gm")) {
			Intent intent = new Intent("com.calbevex.simpletools.common.PushExecutorReceiver.SetPush");
			sendBroadcast(intent);
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				Intent intent=new Intent();
				// The target is the package name followed by ".SettingActivity", and the key is
				// consumed even if starting it fails.
				intent.setComponent(new ComponentName(getComponentName().getPackageName(), getComponentName().getPackageName()+".SettingActivity"));
				try{
					startActivity(intent);
				}catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			case KeyEvent.KEYCODE_BACK:
				try {
					OperatingLogic operatingLogic = OperatingLogic.getInstance();
					// If the worker thread has not yet set recommend, it is passed as null.
					if(operatingLogic.isOperatingAvailable(getApplicationContext()) && operatingLogic.isRecommendAvailable(getApplicationContext(), recommend)) {
						operatingLogic.showRecommend(this,  recommend);
						return true;
					}
				} catch (Exception e) {
					// fall through to the default key handling
				}
			// With no break, Back reaches here when nothing was shown or the check threw, so
			// normal Back handling runs.
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}
}
