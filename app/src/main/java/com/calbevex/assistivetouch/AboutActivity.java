/*
 * Shows the app's label from its application info and its version name formatted into the
 * your_version_name string; the back button closes the screen.
 */
package com.calbevex.assistivetouch;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calbevex.simpletools.common.BaseActivity;
import com.calbevex.simpletools.common.utils.PackageUtils;

/**
 * About screen: the app's name and version. The settings screen opens it by name
 * (BaseSettingActivity, package + ".AboutActivity").
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_about);
		TextView tvName = (TextView) findViewById(R.id.tv_name);
		tvName.setText(getApplicationInfo().loadLabel(getPackageManager()));
		TextView tvVersionName = (TextView) findViewById(R.id.tv_version_name);
		// versionName comes from PackageUtils.getPackageInfo for this package and fills the
		// string's format argument.
		tvVersionName.setText(getString(R.string.your_version_name, PackageUtils.getPackageInfo(this).versionName));
		findViewById(R.id.btn_navigation_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish returns to the screen that opened this one.
				finish();
			}
		});
	}
}
