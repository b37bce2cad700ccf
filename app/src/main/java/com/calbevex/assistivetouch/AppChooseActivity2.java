/*
 * Lets the user pick one installed launchable app from a grid and stores the choice through
 * AssistiveTouchLogic.saveFavor under the caller's "index" extra. The app list is built on a
 * background thread, and the grid replaces the progress view on the UI thread.
 * getInstalledLaunchableApps returns one entry per package, sorted by the first label character.
 * Unlike a result-returning picker, a tap saves the choice and finishes without setting any
 * result.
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
import com.calbevex.assistivetouch.logic.AssistiveTouchLogic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppChooseActivity2 extends Activity {
	/**
	 * A request code that nothing in this class reads.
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
				// The package and label work stays off the UI thread, and only the view updates go
				// through runOnUiThread.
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
				// When the caller omits "index", it defaults to 0, so the choice is saved under
				// index 0.
				int index = getIntent().getIntExtra("index", 0);

				AssistiveTouchLogic.getInstance().saveFavor(getApplicationContext(), index, applicationInfo.packageName);
				// No result is set, so a caller that started this activity for a result gets
				// RESULT_CANCELED; the choice is kept only through saveFavor.
				finish();
			}
		});
	}

	/**
	 * Resolves the MAIN/LAUNCHER activities and keeps the first ApplicationInfo seen for each
	 * package. Packages whose info can no longer be found are logged and left out.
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

			// A linear duplicate check against the kept entries; nulling packageName skips the add
			// below.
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

		// Sorts by the first label character only; an empty label counts as '\0' and sorts first.
		// The stable sort keeps resolved order for equal first characters.
		Collections.sort(appInfos, new Comparator<ApplicationInfo>() {
			public int compare(ApplicationInfo lhs, ApplicationInfo rhs) {
				PackageManager packageManager = getPackageManager();
				String lLabel = lhs.loadLabel(packageManager).toString();
				String rLabel = rhs.loadLabel(packageManager).toString();
				return (lLabel.length() > 0 ? lLabel.charAt(0) : '\0') - (rLabel.length() > 0 ? rLabel.charAt(0) : '\0');
			}
		});

		return appInfos;
	}

}
