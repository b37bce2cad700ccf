/*
 * Shows a notice screen where Yes records the user's agreement in the "config" preferences and
 * closes, and No starts uninstalling this app. When started with the "force" extra, both buttons
 * stay disabled while a background thread counts down on the Yes label, then enables them again.
 * Before uninstalling, No first removes LockScreenAdmin's device-admin status if it is active,
 * since an active device admin cannot be uninstalled. If that removal throws, No opens the
 * security settings instead. initUI must run before the countdown starts, because the thread
 * writes to the button fields it assigns.
 */
package com.calbevex.assistivetouch;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.calbevex.simpletools.common.BaseActivity;
import com.calbevex.simpletools.common.ui.Toast;
import com.calbevex.simpletools.common.utils.ApplicationUtils;
import com.calbevex.simpletools.common.utils.LogUtils;

public class ReadMeActivity extends BaseActivity {

	/**
	 * Assigned in initUI and also read by the countdown thread, so both must exist before that
	 * thread starts.
	 */
	private TextView btnYes;
	private TextView btnNo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_read_me);
		initUI();
		// Defaults to false, so a normal launch leaves both buttons usable at once.
		boolean force = getIntent().getBooleanExtra("force", false);
		if (force) {
			btnYes.setEnabled(false);
			btnNo.setEnabled(false);
			new Thread() {
				@Override
				public void run() {
					// Each pass sleeps first and then shows the count. The label reads "(9)" after
					// one second and "(1)" after nine, and then the final runnable restores the
					// plain text.
					for (int secondsLeft = 9; secondsLeft > 0; secondsLeft--) {
						try {
							Thread.sleep(1000);
							// The Runnable needs an effectively final copy because secondsLeft
							// keeps changing.
							final int shownSeconds = secondsLeft;
							// Views may only be changed on the main thread, so every label update
							// is posted there.
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									btnYes.setText(getString(R.string.yes) + "(" + shownSeconds + ")");
								}
							});
						} catch (InterruptedException e) {
							// An interrupt only cuts that second short; the loop goes on counting
							// down.
							e.printStackTrace();
						}
					}
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							btnYes.setText(getString(R.string.yes));
							btnYes.setEnabled(true);
							btnNo.setEnabled(true);
						}
					});
				};
			}.start();
		}
	}
	
	private void initUI() {
		btnYes = (TextView) findViewById(R.id.btn_yes);
		btnYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
				// commit writes synchronously, so the "agree" flag is stored before the activity
				// finishes.
				sp.edit().putBoolean("agree", true).commit();
				Toast.show(getApplicationContext(), R.layout.toast_text_base, getString(R.string.thanks_for_understand));
				finish();
			}
		});
		btnNo = (TextView) findViewById(R.id.btn_no);
		btnNo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DevicePolicyManager policyManager = (DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);
				// The same admin component is used for this check and for the removal below.
				boolean adminActive = policyManager.isAdminActive(new ComponentName(getApplicationContext(), LockScreenAdmin.class));
				LogUtils.i("adminActive=" + adminActive);
				if (adminActive) {
					try {
						policyManager.removeActiveAdmin(new ComponentName(getApplicationContext(), LockScreenAdmin.class));
						Intent intent = ApplicationUtils.getDeletePackageIntent(getPackageName());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.show(getApplicationContext(), R.layout.toast_text_base, getString(R.string.choose_device_manager));
						Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				} else {
					// With no active admin there is nothing to remove, so the uninstall request
					// starts directly.
					Intent intent = ApplicationUtils.getDeletePackageIntent(getPackageName());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		});
		findViewById(R.id.btn_navigation_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves without writing "agree", so agreement stays unrecorded.
				finish();
			}
		});
	}
}
