package com.calbevex.assistivetouch;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.calbevex.simpletools.common.BaseActivity;
import com.calbevex.simpletools.common.ui.Toast;

/**
 * Opened by the panel's lock button while LockScreenAdmin is not active: asks the system to make it
 * a device admin, then closes. The next press of the lock button locks the screen.
 */
public class DeviceAdminAddActivity extends BaseActivity {
	private static final int REQUEST_CODE_DEVICE_ADMIN = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(this, LockScreenAdmin.class));
			intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.info_device_admin));
			startActivityForResult(intent, REQUEST_CODE_DEVICE_ADMIN);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.show(getApplicationContext(), R.layout.toast_text_base, getString(R.string.error_open_device_admin));
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		finish();
	}
}
