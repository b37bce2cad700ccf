/*
 * Builds the same filtered list of up to eight recent apps, but as an overlay window owned by
 * EasyTouchService rather than as an activity. The constructor inflates the view and wires its
 * listeners in initUI. It then filters the 12 most recent tasks and either fills the grid or, when
 * none remain, hides the grid and shows the no-recent message. open adds the view through the
 * service's windowManager and close removes it. Back, a tap outside the dialog, and any grid
 * selection all call close, so each open needs exactly one matching close. A launch that throws
 * SecurityException is retried with the package's launch intent.
 */
package com.calbevex.assistivetouch;

import android.app.ActivityManager;
import android.app.ActivityManager.RecentTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.calbevex.assistivetouch.adapter.RecentTaskAdapter;
import com.calbevex.assistivetouch.ui.WindowView;
import com.calbevex.simpletools.common.ui.Toast;
import com.calbevex.simpletools.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RecentTasksWindow {

	/**
	 * Supplies the context, system services and the windowManager used by open and close.
	 */
	private EasyTouchService touchService;
	/**
	 * Root of the overlay. It receives taps outside the dialog and the Back key.
	 */
	private WindowView layoutRecentTask;
	private GridView gvRecentTask;

	public RecentTasksWindow(EasyTouchService touchService) {
		this.touchService = touchService;
		initUI();
		ActivityManager am = (ActivityManager)touchService.getSystemService(Context.ACTIVITY_SERVICE);
		// Fetches twelve tasks so that eight can still remain after the launcher and this app are
		// filtered out.
		List<RecentTaskInfo> recentTasks = am.getRecentTasks(12, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
		//最多显示8个最近任务
		ArrayList<RecentTaskInfo> availableRecentTasks = new ArrayList<ActivityManager.RecentTaskInfo>();
		for (RecentTaskInfo rti : recentTasks) {
			Intent baseIntent = rti.baseIntent;
			System.out.println("baseIntent=" + baseIntent);
			if (baseIntent == null) {
				continue;
			}
			System.out.println("baseIntent.getComponent()=" + baseIntent.getComponent());
			//排除桌面
			boolean isLauncher = false;
			String action = baseIntent.getAction();
			// Home-screen tasks are those whose base intent has ACTION_MAIN with CATEGORY_HOME;
			// they are skipped.
			if (!StringUtils.isNull(action)) {
				if (action.equals(Intent.ACTION_MAIN)) {
					
					Set<String> categories = baseIntent.getCategories();
					if (categories != null) {
						Iterator<String> iterator = categories.iterator();
						while (iterator.hasNext()) {
							String category = iterator.next();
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
			//排除当前应用
			ComponentName component = baseIntent.getComponent();
			// Skips tasks with no component, which the lookup below needs, and tasks of this app's
			// own package.
			if (component == null
					|| component.getPackageName().equals(
							touchService.getApplicationContext().getPackageName())) {
				continue;
			}
			PackageManager pm = touchService.getPackageManager();
			try {
				// A missing activity ends in NameNotFoundException, and that task is dropped.
				ActivityInfo activityInfo = pm.getActivityInfo(component, 0);
				if (activityInfo == null) {
					continue;
				}
			} catch (NameNotFoundException e) {
				e.printStackTrace();
				continue;
			}
			// The ninth task that passes the filters stops the loop.
			if (availableRecentTasks.size() < 8) {
				availableRecentTasks.add(rti);
			} else {
				break;
			}
		}
		// When nothing passes the filters, tv_no_recent is shown in place of the empty grid.
		if (availableRecentTasks == null || availableRecentTasks.size() <= 0) {
			gvRecentTask.setVisibility(View.GONE);
			layoutRecentTask.findViewById(R.id.tv_no_recent).setVisibility(View.VISIBLE);
		} else {
			RecentTaskAdapter adapter = new RecentTaskAdapter(availableRecentTasks);
			gvRecentTask.setAdapter(adapter);
		}
	}

	private void initUI() {
		layoutRecentTask = (WindowView) LayoutInflater.from(touchService).inflate(R.layout.layout_winodw_recent_task, null);
		LayoutParams params = new LayoutParams();
		// A system-alert window can be shown from a service over other apps, without an activity.
		params.type = LayoutParams.TYPE_SYSTEM_ALERT; //设置window type
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.MATCH_PARENT;
		params.windowAnimations = android.R.style.Animation_InputMethod;
		params.dimAmount = 1f;
		params.format = PixelFormat.TRANSLUCENT;// 设置图片格式，效果为背景透明
		layoutRecentTask.setLayoutParams(params);
		// The overlay has no activity to receive Back, so the key is handled here. Returning true
		// consumes it, while other keys pass on.
		layoutRecentTask.setOnWindowKeyListener(new View.OnKeyListener() {	
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (KeyEvent.KEYCODE_BACK == keyCode) {
					close();
					return true;
				}
				return false;
			}
		});
		gvRecentTask = (GridView) layoutRecentTask.findViewById(R.id.gv_recent_task);
		gvRecentTask.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RecentTaskInfo recentTaskInfo = (RecentTaskInfo) parent.getItemAtPosition(position);
				Intent baseIntent = recentTaskInfo.baseIntent;
				try {
					// addFlags keeps the task's existing flags. NEW_TASK is needed because the
					// start comes from a service context rather than an activity.
					baseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					touchService.startActivity(baseIntent);
				} catch (SecurityException e) {
					e.printStackTrace();
					// Fallback when the exact activity may not be started: resolve the intent to
					// its package and start that package's launcher entry instead.
					try {
						PackageManager packageManager = touchService.getPackageManager();
						ResolveInfo resolveActivity = packageManager.resolveActivity(baseIntent, 0);
						if (resolveActivity != null) {
							if (resolveActivity.activityInfo != null) {
								String packageName = resolveActivity.activityInfo.packageName;
								Intent appStartIntent = packageManager.getLaunchIntentForPackage(packageName);
								appStartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								touchService.startActivity(appStartIntent);
							}
						}
					} catch (Exception e2) {
						// Any failure in the fallback ends in the security-error message.
						e2.printStackTrace();
						Toast.show(touchService.getApplicationContext(), R.layout.toast_text_base,
								touchService.getString(R.string.error_security_exception));
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.show(touchService.getApplicationContext(), R.layout.toast_text_base,
							touchService.getString(R.string.error_security_exception));
				}
				// Closes after every outcome, whether the launch succeeded, used the fallback, or
				// failed.
				close();
			}
		});
		
		// 点击空白处关闭
		layoutRecentTask.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only taps that reach the root close the window. Taps inside lay_dialog are
				// consumed by its empty listener below.
				close();
			}
		});
		// dialog点击时，不触发父控件的click事件
		layoutRecentTask.findViewById(R.id.lay_dialog).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}
	
	public void open() {
		// Uses the params set in initUI. Do not call this again until close has run, because
		// WindowManager rejects a view that is already added.
		touchService.windowManager.addView(layoutRecentTask, layoutRecentTask.getLayoutParams());
	}
	
	public void close() {
		// The view must currently be added, so close is only valid after open.
		touchService.windowManager.removeView(layoutRecentTask);
	}

}
