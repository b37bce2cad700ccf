/*
 * Forces the window to full brightness while this activity exists, and restores the window's
 * earlier brightness setting when it is destroyed.
 */
package com.calbevex.assistivetouch;

import android.os.Bundle;
import android.view.WindowManager;

import com.calbevex.simpletools.common.BaseActivity;

public class ScreenLightActivity extends BaseActivity {

	private float screenBrightness;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_screen_light);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Keeps the previous value for onDestroy. The default of -1 means the window follows the
		// system brightness.
		screenBrightness = params.screenBrightness;
		// 在windows里，亮度范围是0-1；因此，如果想要最亮，可以设置为1.0；若想要最暗的值就设置成0.0。
		params.screenBrightness = 1.0f;
		getWindow().setAttributes(params);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Puts back the saved value, so a default of -1 hands control back to the system setting.
		params.screenBrightness = screenBrightness;
		getWindow().setAttributes(params);
	}
}
