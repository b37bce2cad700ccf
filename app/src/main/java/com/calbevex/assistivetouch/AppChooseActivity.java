/*
 * Lets the user pick one installed launchable app from a grid and returns its package name to the
 * caller as an activity result. onCreate sets up the views, then builds the app list on a
 * background thread and swaps the progress view for the filled grid on the UI thread. A tap
 * returns RESULT_OK with the caller's "id" extra echoed back beside "package_name".
 * getInstalledLaunchableApps produces the list, holding one entry per package, sorted by the first
 * label character.
 */
package com.calbevex.assistivetouch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calbevex.assistivetouch.adapter.AppChooseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppChooseActivity extends Activity {
	/**
	 * A request code that callers can pass to startActivityForResult; nothing in this class reads
	 * it.
	 */
	public static final int REQUEST_CHOOSE = 1001;
	private GridView gvApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_app_choose);
		initUI();

		new Thread() {
			public void run() {
				// The package queries and label loads run off the UI thread, and only the view
				// changes are posted back through runOnUiThread.
				final List<ApplicationInfo> applicationInfos = getInstalledLaunchableApps(getApplicationContext());
				runOnUiThread(new Runnable() {
					public void run() {
						findViewById(R.id.progress).setVisibility(View.GONE);
						gvApp.setVisibility(View.VISIBLE);
						gvApp.setAdapter(new AppChooseAdapter(applicationInfos));
					};
				});
			};
		}.start();
	}

	private void initUI() {
		gvApp = (GridView) findViewById(R.id.gv_app);
		gvApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ApplicationInfo applicationInfo = (ApplicationInfo) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				// The incoming "id" extra, or 0 if it is absent, is copied back unchanged so the
				// caller can tell which slot the chosen app belongs to.
				intent.putExtra("id", getIntent().getIntExtra("id", 0));
				intent.putExtra("package_name", applicationInfo.packageName);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Queries every activity that answers MAIN with category LAUNCHER and keeps one
	 * ApplicationInfo per package, so an app with several launcher activities appears once. A
	 * package that vanishes between the query and getApplicationInfo is logged and skipped.
	 */
	public List<ApplicationInfo> getInstalledLaunchableApps(Context context) {
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(mainIntent, 0);
		final List<ApplicationInfo> appInfos = new ArrayList<ApplicationInfo>();

		for (int i = 0, count = resolveInfos.size(); i < count; i++) {
			ResolveInfo resolveInfo = resolveInfos.get(i);
			String packageName = resolveInfo.activityInfo.packageName;

			// Duplicates are found with a linear scan of the entries kept so far, so this step
			// grows quadratically with the number of packages; setting packageName to null marks a
			// duplicate for the check below.
			for (int j = 0; j < appInfos.size(); j++) {
				ApplicationInfo app = appInfos.get(j);
				if (app.packageName.equals(packageName)) {
					packageName = null;
					break;
				}
			}

			if (packageName != null)
				try {
					ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
					appInfos.add(applicationInfo);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
		}

		// Compares only the first character of each label; an empty label counts as '\0' and
		// sorts first. Collections.sort is stable, so labels with the same first character keep
		// their resolved order.
		Collections.sort(appInfos, new Comparator<ApplicationInfo>() {
			public int compare(ApplicationInfo lhs, ApplicationInfo rhs) {
				// Both labels are loaded again on every comparison rather than cached.
				PackageManager packageManager = getPackageManager();
				String lLabel = lhs.loadLabel(packageManager).toString();
				String rLabel = rhs.loadLabel(packageManager).toString();
				return (lLabel.length() > 0 ? lLabel.charAt(0) : '\0') - (rLabel.length() > 0 ? rLabel.charAt(0) : '\0');
			}
		});

		return appInfos;
	}

}
