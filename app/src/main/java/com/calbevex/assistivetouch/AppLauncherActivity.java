/*
 * Shows a searchable grid of the launchable apps held in EasyTouchService.appLaunchers. It waits
 * on a background thread for EasyTouchService.isLoadedApps before attaching the adapter. Typing
 * filters that shared list by prefix on each entry's searchKeywrod. A tap starts the app and a
 * long press opens its settings; on success either one sets RESULT_OK and finishes, and on failure
 * it shows a toast instead. Scroll state is passed to the adapter, and the wallpaper becomes the
 * screen background.
 */
package com.calbevex.assistivetouch;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.calbevex.assistivetouch.adapter.AppLauncherAdapter;
import com.calbevex.assistivetouch.bean.AppLauncher;
import com.calbevex.assistivetouch.utils.FontConversion;
import com.calbevex.assistivetouch.utils.PinyinToolkit;
import com.calbevex.simpletools.common.BaseActivity;
import com.calbevex.simpletools.common.ui.Toast;
import com.calbevex.simpletools.common.utils.ApplicationUtils;
import com.calbevex.simpletools.common.utils.StringUtils;

import java.util.ArrayList;

public class AppLauncherActivity extends BaseActivity {
	private GridView gvApp;
	private EditText etSearchApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_app_launcher);
		initUI();
		// The grid is made INVISIBLE, not GONE, so it keeps its layout space while the progress
		// view shows.
		findViewById(R.id.progress).setVisibility(View.VISIBLE);
		gvApp.setVisibility(View.INVISIBLE);

		new Thread() {
			public void run() {
				// Polls the service's static flag every 30 ms with no timeout, and an interrupt is
				// only logged before polling goes on.
				while (!EasyTouchService.isLoadedApps) {
					try {
						Thread.sleep(30);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				runOnUiThread(new Runnable() {
					public void run() {
						findViewById(R.id.progress).setVisibility(View.GONE);
						gvApp.setVisibility(View.VISIBLE);
						// The adapter gets the service's shared list itself, so the search code
						// below swaps the lists on the adapter rather than editing this one.
						gvApp.setAdapter(new AppLauncherAdapter(AppLauncherActivity.this, EasyTouchService.appLaunchers));
					};
				});
			};
		}.start();
	}

	private void initUI() {
		gvApp = (GridView) findViewById(R.id.gv_app);
		etSearchApp = (EditText) findViewById(R.id.et_search_app);
		etSearchApp.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {
				// The query is trimmed, passed through FontConversion.complToSimple and then
				// PinyinToolkit.cn2Pinyin, and lower-cased before matching.
				String keyword = PinyinToolkit.cn2Pinyin(FontConversion.complToSimple(s.toString().trim())).toLowerCase();

				if (!StringUtils.isNull(keyword)) {
					ArrayList<AppLauncher> targetAppLaunchers = new ArrayList<AppLauncher>();

					for (AppLauncher appLauncher : EasyTouchService.appLaunchers) {
						// This is a prefix match only: the keyword "ca" keeps an entry whose
						// searchKeywrod is "camera" but drops one that has "ca" only later.
						if (appLauncher.searchKeywrod.startsWith(keyword))
							targetAppLaunchers.add(appLauncher);
					}
					AppLauncherAdapter adapter = (AppLauncherAdapter) gvApp.getAdapter();
					// The adapter stays null until the loading thread attaches it, so any text
					// typed before then filters nothing.
					if (adapter != null)
						adapter.setAppLaunchers(targetAppLaunchers);
				} else {
					AppLauncherAdapter adapter = (AppLauncherAdapter) gvApp.getAdapter();
					if (adapter != null)
						adapter.setAppLaunchers(EasyTouchService.appLaunchers);
				}
			}
		});
		View btnDetele = findViewById(R.id.btn_delete);
		btnDetele.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				etSearchApp.setText("");
			}
		});

		gvApp.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				AppLauncherAdapter adapter = (AppLauncherAdapter) view.getAdapter();

				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					// Only the touch-scroll and idle states are recorded; a fling leaves the
					// adapter's scrollState as it was.
					adapter.scrollState = scrollState;

					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					adapter.scrollState = scrollState;

					// Reaching idle calls notifyDataSetChanged, so the adapter can redraw the
					// visible cells with the new state.
					adapter.notifyDataSetChanged();
					break;
				}

			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		gvApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					AppLauncher appLauncher = (AppLauncher) parent.getItemAtPosition(position);
					Intent intent = new Intent();
					// Builds an explicit component from the resolved activity, so the exact
					// launcher entry shown is the one started.
					intent.setComponent(new ComponentName(appLauncher.resolveInfo.activityInfo.packageName, appLauncher.resolveInfo.activityInfo.name));
					startActivity(intent);
					// RESULT_OK is set and the screen closes only after startActivity returns, and
					// any exception leaves the activity open with a toast.
					setResult(Activity.RESULT_OK);
					finish();
				} catch (SecurityException securityException) {
					securityException.printStackTrace();
					Toast.show(getApplicationContext(), R.layout.toast_text_base, getString(R.string.error_security_exception));
				} catch (Exception exception) {
					exception.printStackTrace();
					Toast.show(getApplicationContext(), R.layout.toast_text_base, getString(R.string.error_starting_activity_unknow));
				}
			}
		});

		/* 长按自动跳转到应用的详细信息界面 */
		gvApp.setLongClickable(true);
		gvApp.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				AppLauncher appLauncher = (AppLauncher) parent.getItemAtPosition(position);
				// The settings intent targets the package of the pressed entry.
				Intent intent = ApplicationUtils.getApplicationSettingIntent(appLauncher.resolveInfo.activityInfo.packageName);

				try {
					startActivity(intent);
					setResult(Activity.RESULT_OK);
					finish();
				} catch (SecurityException securityException) {
					securityException.printStackTrace();
					Toast.show(getApplicationContext(), R.layout.toast_text_base, getString(R.string.error_security_exception));
				} catch (Exception exception) {
					exception.printStackTrace();
					Toast.show(getApplicationContext(), R.layout.toast_text_base, getString(R.string.error_starting_activity_unknow));
				}
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});

		// If getDrawable gives null, getFastDrawable is tried next, and if both are null the
		// layout keeps its own background.
		Drawable drawable = WallpaperManager.getInstance(getApplicationContext()).getDrawable();
		if (drawable == null)
			drawable = WallpaperManager.getInstance(getApplicationContext()).getFastDrawable();

		if (drawable != null)
			findViewById(R.id.lay).setBackgroundDrawable(drawable);
	}

}
