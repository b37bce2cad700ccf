package com.calbevex.easytouch.ui350;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calbevex.assistivetouch.R;
import com.calbevex.assistivetouch.ui.ListenHomeDialog;
import com.calbevex.assistivetouch.util.NetworkUtil;
import com.calbevex.assistivetouch.util.ResourceUtils;
import com.calbevex.assistivetouch.util.StatsLogger;
import com.calbevex.assistivetouch.util.StorageUtils;

/**
 * 保存主题时弹出的Dialog
 */
public class ThemeEditActivity$ThemeSaveDialog extends ListenHomeDialog implements android.view.View.OnClickListener{
	/**
	 * 转义字符串中的 & 和 <
	 */
	static String escapeXml(String s) {
		// & is replaced first so the & inside a later &lt; is not escaped again; "a<b&c" becomes
		// "a&lt;b&amp;c". Only & and < change, and a null s throws.
		if (s.contains("&")) {
			s = s.replace("&", "&amp;");
		}
		return s.contains("<") ? s.replace("<", "&lt;") : s;
	}
	
	public ThemeEditActivity$ThemeSaveDialog(ThemeEditActivity themeEditActivity, Context context) {
		super(context, ResourceUtils.getIdentifier(context, "style", "EditDialog"));
		this.activity = themeEditActivity;
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		setContentView(R.layout.ui350_theme_edit_save_dialog);
        findViewById(R.id.tel_tv_dialog_cancel).setOnClickListener(this);
        findViewById(R.id.tel_tv_dialog_ok).setOnClickListener(this);
        inputLayout = (TextInputLayout) findViewById(R.id.ti_input);
        nameInput = (EditText) findViewById(R.id.ti_edittext);
        // Puts the cursor after any text already in the field.
        nameInput.setSelection(nameInput.getText().length());
        nameInput.setOnClickListener(this); 
	}
	
	@Override
	public void cancel()
	{
		super.cancel();
	}
	
	@Override
	public void dismiss()
	{	
		super.dismiss();
	}
	
	@Override
	public void onClick(View view)
	{
		ProgressDialog dialog;
		switch(view.getId()) {
		case R.id.tel_tv_dialog_cancel:
			dismiss();
			break;
		case R.id.tel_tv_dialog_ok:
			// Logged on every OK tap, before the name is checked.
			StatsLogger.logEvent(context, "theme_edit", "editsave");
			String themeName = nameInput.getText().toString();
			// An empty name keeps the dialog open with an error; only a non-empty name closes it.
			if (TextUtils.isEmpty(themeName)) {
				inputLayout.setError(activity.getString(R.string.theme_edit_name_hint));
				inputLayout.setErrorEnabled(true);
				break;
			}else {
				dismiss();
			}
			
			if (!NetworkUtil.isNetworkAvailable(context)) {
				// 0 is Toast.LENGTH_SHORT. Network and storage failures only show a toast, after
				// the dialog has already closed.
				Toast.makeText(context, R.string.network_fail_info,0).show();
				break;
			}
			
			if (StorageUtils.getAvailableStorage() < 10L) {
				Toast.makeText(context, R.string.theme_edit_upload_fail_info, 0).show();
				break;
			}
			// The upload starts only once name, network and storage checks have all passed, and
			// the task receives the progress dialog.
			dialog = ProgressDialog.show(context, "", activity.getString(R.string.theme_edit_uploading_info));
			new ThemeSaveTask(this, dialog).start();
			break;
		default:
			break;
		}
	}
	
	EditText nameInput;
	final ThemeEditActivity activity;
	Context context;
	private TextInputLayout inputLayout;
}
