/*
 * Shows a floating dialog that explains root access and offers a download. Cancel saves whether
 * the explanation should appear again and closes the dialog. Download opens an external link, logs
 * the event to two trackers and closes. Toggling the checkbox writes the same preference at once.
 */
package com.calbevex.easytouch.ui350;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.events.core.EventReporter;
import com.calbevex.assistivetouch.R;
import com.calbevex.assistivetouch.system.SystemInfo;
import com.calbevex.assistivetouch.ui.ListenHomeDialog;
import com.calbevex.assistivetouch.util.ResourceUtils;
import com.calbevex.simpletools.common.prefs.PreferenceUtils;
import com.stats.core.StatsTracker;

public class RootDetailActivity extends ListenHomeDialog implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	public RootDetailActivity(Context context) {
		// The dialog theme is looked up by name as a style resource at run time, not through a
		// compiled R constant.
		super(context, ResourceUtils.getIdentifier(context, "style", "MyDialog"));
	}

	public static void showRootDetail(Context context) {
		new RootDetailActivity(context).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// System info is initialised here, before it is asked which window type to use.
		SystemInfo.init();
		getContext();
		// A system-level window type lets the dialog appear over other apps, which matters because
		// it is built from a plain Context rather than an Activity.
		if (SystemInfo.isSystemErrorWindowRequired()) {
			getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
		} else {
			getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		getWindow().setBackgroundDrawableResource(
				R.drawable.bubble_dialog_bg);
		this.setContentView(R.layout.root_explain);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		findViewById(R.id.btn_download).setOnClickListener(this);
		((CheckBox) findViewById(R.id.root_detail_cb))
				.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			getContext();
			// The stored value is the inverse of the checkbox, so checking it saves false. This
			// repeats the value already written when the box was toggled.
			PreferenceUtils.putBoolean("show_root_datail_explain",
					!((CheckBox) findViewById(R.id.root_detail_cb)).isChecked());
			dismiss();
			break;
		case R.id.btn_download:
			Uri uri = Uri
					.parse("http://nj.bs.baidu.com/approot/BaiduRoot_easytouch.apk");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// The context may not be an Activity, so the intent needs a new task to start from it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
			StatsTracker.logEvent(getContext(), "download_baidu");
			EventReporter.trackEvent(getContext(), "download_baidu");
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		getContext();
		// This uses the same inverted key as cancel: checked means stop showing the explanation.
		PreferenceUtils.putBoolean("show_root_datail_explain", !isChecked);
	}

}
