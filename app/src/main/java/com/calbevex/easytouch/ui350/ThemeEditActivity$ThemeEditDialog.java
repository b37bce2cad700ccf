package com.calbevex.easytouch.ui350;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.calbevex.assistivetouch.R;
import com.calbevex.assistivetouch.ui.ListenHomeDialog;
import com.calbevex.assistivetouch.util.ResourceUtils;

/**
 * 主题编辑退出Dialog，点击退出按钮后，谈出提示
 */
public class ThemeEditActivity$ThemeEditDialog extends ListenHomeDialog implements android.view.View.OnClickListener {
	private Context context;
	final ThemeEditActivity activity;
	public ThemeEditActivity$ThemeEditDialog(ThemeEditActivity themeEditActivity, Context context) {
		super(context, ResourceUtils.getIdentifier(context, "style", "MyDialog"));
		this.activity = themeEditActivity;
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// 2003 is the system alert window type, which lets the dialog show above other windows; it
		// needs the overlay permission.
		getWindow().setType(2003);
		setContentView(R.layout.ui350_theme_edit_exit_dialog);
		findViewById(R.id.tel_tv_dialog_cancel).setOnClickListener(this);
		findViewById(R.id.tel_tv_dialog_ok).setOnClickListener(this);
	}

	@Override
	public void cancel() {
		super.cancel();
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Cancel leaves the editor without saving; OK only closes the prompt and keeps editing.
		case R.id.tel_tv_dialog_cancel:
			dismiss();
			activity.closeActivity();
			break;
		case R.id.tel_tv_dialog_ok:
			dismiss();
			break;
		default:
			break;
		}
	}

}
