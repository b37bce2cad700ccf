/*
 * Shows up to eight recently used apps in a grid, relaunches the one tapped, and then closes.
 * onCreate fetches 12 recent tasks, ignoring unavailable ones, and filters them. It drops tasks
 * with no base intent, home-screen tasks, tasks with no component, this app's own tasks, and tasks
 * whose activity PackageManager cannot find. The remaining tasks go to RecentTaskAdapter. initUI
 * must run first because it assigns gvRecentTask. The frame is sized to the whole display and a
 * tap on it finishes the activity, while the dialog keeps its own taps.
 */
package com.calbevex.assistivetouch;

import android.app.ActivityManager;
import android.app.ActivityManager.RecentTaskInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.calbevex.assistivetouch.adapter.RecentTaskAdapter;
import com.calbevex.simpletools.common.BaseActivity;
import com.calbevex.simpletools.common.ui.Toast;
import com.calbevex.simpletools.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RecentTasksActivity extends BaseActivity {

	private GridView gvRecentTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_recent_task);
		initUI();
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Twelve are requested so that the filtering still leaves up to eight. For example, if the
		// launcher and this app take two entries, ten remain and the first eight are kept.
		List<RecentTaskInfo> recentTasks = am.getRecentTasks(12,
				ActivityManager.RECENT_IGNORE_UNAVAILABLE);
		// 最多显示8个最近任务
		ArrayList<RecentTaskInfo> availableRecentTasks = new ArrayList<ActivityManager.RecentTaskInfo>();
		for (RecentTaskInfo rti : recentTasks) {
			Intent baseIntent = rti.baseIntent;
			System.out.println("baseIntent=" + baseIntent);
			if (baseIntent == null) {
				continue;
			}
			System.out.println("baseIntent.getComponent()="
					+ baseIntent.getComponent());
			// 排除桌面
			boolean isLauncher = false;
			// A task counts as the home screen when its base intent has ACTION_MAIN together with
			// CATEGORY_HOME.
			String action = baseIntent.getAction();
			if (!StringUtils.isNull(action)) {
				if (action.equals(Intent.ACTION_MAIN)) {

					Set<String> categories = baseIntent.getCategories();
					if (categories != null) {
						for (String category : categories) {
							if (category.equals(Intent.CATEGORY_HOME)) {
								isLauncher = true;
								break;
							}
						}
					}
				}
			}
			if (isLauncher) {
				continue;
			}
			// 排除当前应用
			ComponentName component = baseIntent.getComponent();
			// A null component is skipped because the lookup below needs one. Tasks of this
			// package are skipped so the app does not list itself.
			if (component == null
					|| component.getPackageName().equals(
							getApplicationContext().getPackageName())) {
				continue;
			}
			PackageManager pm = getPackageManager();
			try {
				// This lookup confirms that the task's activity is still installed.
				// NameNotFoundException means it is not, so the task is dropped.
				ActivityInfo activityInfo = pm.getActivityInfo(component, 0);
				if (activityInfo == null) {
					continue;
				}
			} catch (NameNotFoundException e) {
				e.printStackTrace();
				continue;
			}
			// Once eight tasks are held, the ninth candidate ends the loop, and later tasks are
			// never examined.
			if (availableRecentTasks.size() < 8) {
				availableRecentTasks.add(rti);
			} else {
				break;
			}
		}
		RecentTaskAdapter adapter = new RecentTaskAdapter(availableRecentTasks);
		gvRecentTask.setAdapter(adapter);
	}

	private void initUI() {
		gvRecentTask = (GridView) findViewById(R.id.gv_recent_task);
		gvRecentTask.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cast requires the adapter to return RecentTaskInfo items.
				RecentTaskInfo recentTaskInfo = (RecentTaskInfo) parent.getItemAtPosition(position);
				try {
					Intent baseIntent = recentTaskInfo.baseIntent;
					// setFlags replaces any flags the base intent carried. LAUNCHED_FROM_HISTORY
					// marks the start as coming from recents, and NEW_TASK puts it in its own
					// task.
					baseIntent.setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY // recent_apps
							| Intent.FLAG_ACTIVITY_NEW_TASK); // new_task
					startActivity(baseIntent);
				} catch (SecurityException e) {
					e.printStackTrace();
					Toast.show(getApplicationContext(), R.layout.toast_text_base,
							getString(R.string.error_security_exception));
				} catch (Exception e) {
					e.printStackTrace();
					Toast.show(getApplicationContext(), R.layout.toast_text_base,
							getString(R.string.error_starting_activity_unknow));
				}
				// Runs whether the launch succeeded or failed, so the list closes either way.
				finish();
			}
		});
		View layFrame = findViewById(R.id.lay_frame);
		LayoutParams params = layFrame.getLayoutParams();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Sets the frame to the display's pixel size, for example 1080 by 1920, so taps anywhere
		// outside the dialog land on it.
		params.width = dm.widthPixels;
		params.height = dm.heightPixels;
		
		// 整个窗口点击后finish activity
		findViewById(R.id.lay_frame).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// dialog点击时，不触发父控件的click事件
		findViewById(R.id.lay_dialog).setOnClickListener(new OnClickListener() {
			
			// Having a click listener makes the dialog consume the tap, so it is not treated as a
			// tap outside.
			@Override
			public void onClick(View v) {
				
			}
		});
	}
}
