/*
 * Hosts a three-tab theme editor. onCreate builds the float-button, float-panel and icon edit
 * fragments, hands them to TabPagerAdapter and binds the pager to the tab strip, then initTabs
 * labels the tabs. Edits reach the activity through markEdited, which raises the static
 * exit-confirm flag and enables the save menu item by rebuilding the menu. The home button and
 * back key read that flag to either finish or show ExitDialog, and the save item opens
 * ThemeSaveDialog, which checks the name, network and storage before starting a ThemeSaveTask.
 * onDestroy resets the static flags and three corner preferences for the next editing session.
 */
package com.calbevex.easytouch.ui350;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.calbevex.assistivetouch.R;
import com.calbevex.assistivetouch.helper.DeviceHelper;
import com.calbevex.assistivetouch.ui.ListenHomeDialog;
import com.calbevex.assistivetouch.ui.ThemeFloatButtonEditFragment;
import com.calbevex.assistivetouch.ui.ThemeFloatPanelEditFragment;
import com.calbevex.assistivetouch.ui.ThemeIconEditFragment;
import com.calbevex.assistivetouch.util.NetworkUtil;
import com.calbevex.assistivetouch.util.ResourceUtils;
import com.calbevex.assistivetouch.util.StatsLogger;
import com.calbevex.assistivetouch.util.StorageUtils;
import com.calbevex.simpletools.common.BaseActivity;
import com.calbevex.simpletools.common.prefs.Prefs;

import java.util.ArrayList;
import java.util.List;

public class ThemeEditActivity extends BaseActivity {
	/**
	 * These three flags are static, so every instance shares them and they outlive the activity
	 * until onDestroy sets them back to false, true and false.
	 */
	public static boolean showExitConfirm = false;  //是否要显示编辑提示
	public static boolean firstLaunch = true; //是否第一次使用编辑页面会提示
	public static boolean edited = false; //是否已有编辑
	ExitDialog exitDialog; //退出当前编辑页面的提示窗口
	ThemeSaveDialog saveDialog; //保存主题时候的窗口
	
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private List<String> tabTitles;
	private ArrayList<Fragment> fragments;
	private TabPagerAdapter pagerAdapter;
	
	ThemeFloatButtonEditFragment floatButtonFragment; //修改悬浮球的Fragment
	ThemeFloatPanelEditFragment floatPanelFragment;   //修改悬浮面板的Fragment
	ThemeIconEditFragment iconFragment; //修改图标的Fragment
	
	private MenuItem saveMenuItem; //menu 保存按钮
	
	boolean fromMyTheme; //是否从我的主题页面发起的
	public boolean themeChanged = false; //主题是否已修改
	public boolean panelChanged = false;  //面板是否已修改
	public boolean iconChanged = false;   //图标是否已修改
	public boolean pictureChanged = false; //图片是否已修改
	public final ThemePreview preview = new ThemePreview(); //编辑后的图片
	
	/**
	 * Instance state, unlike showExitConfirm; onCreateOptionsMenu reads it each time the menu is
	 * rebuilt, and onDestroy clears it.
	 */
	private boolean saveEnabled = false;  //保存按钮是否可被点击
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui350_theme_edit_act);
		
		Intent intent = getIntent();
		// With no intent or no "frommytheme" extra, fromMyTheme stays false.
		if (intent != null) {
			fromMyTheme = intent.getBooleanExtra("frommytheme", false);
		}
		
		/* 设置toolbar相关  */
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		
		tabLayout = (TabLayout) findViewById(R.id.tabs);
		fragments = new ArrayList<Fragment>();
		
		floatButtonFragment = ThemeFloatButtonEditFragment.newInstance();
		fragments.add(floatButtonFragment);
		
		floatPanelFragment = ThemeFloatPanelEditFragment.newInstance();
		fragments.add(floatPanelFragment);
		
		iconFragment = ThemeIconEditFragment.newInstance();
		fragments.add(iconFragment);
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		// With three pages and a limit of 2, every page stays within two of the current one, so
		// the state adapter never destroys a tab's fragment while the user switches tabs.
		viewPager.setOffscreenPageLimit(2);
		viewPager.addOnPageChangeListener(new ThemeTabPageListener(this));
		
		tabLayout.setupWithViewPager(viewPager);
		// initTabs must follow setupWithViewPager, because the tabs it labels by index are created
		// from the adapter there; the three titles match the three fragments in list order.
		initTabs();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// 页面被系统重建时不恢复编辑状态，直接关闭
			finish();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	private void initTabs() {
		tabTitles = new ArrayList<String>();
		tabTitles.add(getResources().getString(R.string.theme_edit_tab1));
		tabTitles.add(getResources().getString(R.string.theme_edit_tab2));
		tabTitles.add(getResources().getString(R.string.theme_edit_tab3));
		for (int i = 0; i < tabTitles.size(); i++) {
			tabLayout.getTabAt(i).setText(tabTitles.get(i));
		}
	}
	
	public final void closeActivity() 
	{
		finish();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.ui350_theme_edit_menu, menu);
		saveMenuItem = menu.findItem(R.id.theme_edit_save);
		// Runs on first creation and again after each supportInvalidateOptionsMenu from
		// enableSave; the share icon is set only once saving is enabled.
		if (!saveEnabled) {
			saveMenuItem.setEnabled(false);  //保存按钮在当前fragment设置之前是灰色的，不能点击
		}else {
			saveMenuItem.setIcon(R.drawable.ui350_theme_tab3_share); //启用保存按钮
			saveMenuItem.setEnabled(true);
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		final int id = menuItem.getItemId();
		switch (id) {
		case android.R.id.home:
			
			// The exit dialog is built once and reused; if showing it throws, the trace is printed
			// and the activity stays open.
			if (showExitConfirm) {  //如果设置是有编辑，则弹出是否要关闭的对话框提醒
				try{
					if (exitDialog == null) {
						exitDialog = new ExitDialog(this, this);
						exitDialog.show();
					}else {
						exitDialog.show();
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
			}else {
				finish();
			}
			return true;
			
		case R.id.theme_edit_save:  //点击保存按钮后，弹出保存的Dialog, 是否要上传主题
			// Created lazily and reused, so later taps show the same dialog instance instead of
			// building a new one.
			if (saveDialog == null) {
				saveDialog = new ThemeSaveDialog(this, this);
			}
			saveDialog.show();
			return true;
		default:
			return super.onOptionsItemSelected(menuItem);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes whichever dialog is showing, save dialog before exit dialog, and
		// finishes at once only when no edit has set showExitConfirm.
		if (saveDialog != null && saveDialog.isShowing()) {
			saveDialog.dismiss();
		}else if (exitDialog != null && exitDialog.isShowing()) {
			exitDialog.dismiss();
		}else if (exitDialog != null && exitDialog.isShowing() || showExitConfirm == false) {
			finish();
		}else {
			// This path builds a fresh ExitDialog instead of reusing the cached one, and stores it
			// so the next back press dismisses it.
			exitDialog = new ExitDialog(this, this);
			exitDialog.show();
		}
	}
	
	/**
	 * 有编辑后：退出时提示，并启用保存按钮
	 */
	public final void markEdited() {
		// Being static, this flag also makes later home and back presses ask for confirmation
		// until onDestroy resets it.
		showExitConfirm = true;
		enableSave();
	}

	/**
	 * 启用保存按钮
	 */
	public final void enableSave() 
	{   
		saveEnabled = true;
		// Asks the framework to call onCreateOptionsMenu again, which now sees saveEnabled true
		// and enables the item.
		supportInvalidateOptionsMenu();
	}
	
	@Override
	protected void onDestroy() {  //销毁初始化相关的全局变量
		DeviceHelper.getInstance();
		// Each of the three corner preferences is written back to 0 before the flags are reset.
		Prefs.putInt("panelCorner", 0);
		DeviceHelper.getInstance();
		Prefs.putInt("searchCorner", 0);
		DeviceHelper.getInstance();
		Prefs.putInt("buttonCorner", 0);
		showExitConfirm = false;
		edited = false;
		saveEnabled = false;
		firstLaunch = true;
		super.onDestroy();
	}
	
	public final ThemeFloatPanelEditFragment getFloatPanelFragment() {
		return floatPanelFragment;
	}
	
	public final ThemeIconEditFragment getIconFragment() {
		return iconFragment;
	}
	
	/**
	 * 
	 * 主题编辑页面的适配器
	 */
	public static class TabPagerAdapter extends FragmentStatePagerAdapter {
		final ThemeEditActivity activity;
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();

		public TabPagerAdapter(final ThemeEditActivity activity, final FragmentManager fragmentManager, final ArrayList<Fragment> fragments)
		{
			super(fragmentManager);
			this.activity = activity;
			this.fragments = fragments;
		}

		@Override
		public void startUpdate(View view) {
			super.startUpdate(view);
		}
	
		@Override
		public Fragment getItem(int position)
		{
			// Returns the prebuilt fragment for the position, so the adapter never creates
			// fragments itself; positions follow the list order button, panel, icon.
			return fragments.get(position);
		}

		@Override
		public int getCount()
		{
			// A null or empty list yields 0 pages, so getItem is not called for any position.
			return (fragments == null || fragments.size() <= 0) ? 0 : fragments.size();
		}
	}
	
	/**
	 * 主题编辑退出Dialog，点击退出按钮后，谈出提示
	 */
	public static class ExitDialog extends ListenHomeDialog implements android.view.View.OnClickListener {
		private Context context;
		final ThemeEditActivity activity;
		public ExitDialog(ThemeEditActivity themeEditActivity, Context context) {
			// The dialog style is looked up by name at runtime through ResourceUtils rather than
			// by a generated id.
			super(context, ResourceUtils.getIdentifier(context, "style", "MyDialog"));
			this.activity = themeEditActivity;
			this.context = context;
		}
	
		@Override
		protected void onCreate(Bundle bundle) {
			super.onCreate(bundle);
			// The system alert window type lets the dialog show above other windows; it needs the
			// overlay permission.
			getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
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
			// The view with the cancel id dismisses the dialog and then closes the activity; the
			// view with the ok id only dismisses it, leaving the editor open.
			switch (view.getId()) {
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
	
	/**
	 * 保存主题时弹出的Dialog
	 */
	public static class ThemeSaveDialog extends ListenHomeDialog implements android.view.View.OnClickListener{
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
	
		public ThemeSaveDialog(ThemeEditActivity themeEditActivity, Context context) {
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
	        // Puts the cursor after any text already in the name field.
	        nameInput.setSelection(nameInput.getText().length());
	        // Clicks on the name field reach onClick's default branch, which does nothing.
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
				StatsLogger.logEvent(context, "theme_edit", "editsave");
				String themeName = nameInput.getText().toString();
				// An empty name shows the hint as an error and breaks out with the dialog still
				// open, so the user can correct it.
				if (TextUtils.isEmpty(themeName)) {
					inputLayout.setError(activity.getString(R.string.theme_edit_name_hint));
					inputLayout.setErrorEnabled(true);
					break;
				}else {
					dismiss();
				}
			
				// The save dialog has already been dismissed here, so a missing network leaves
				// only a toast and the user must reopen save to retry.
				if (!NetworkUtil.isNetworkAvailable(context)) {
					// Network and storage failures only show a toast, after the dialog has already
					// closed.
					Toast.makeText(context, R.string.network_fail_info, Toast.LENGTH_SHORT).show();
					break;
				}
			
				// Uploading is skipped with a toast when StorageUtils reports less than 10
				// available.
				if (StorageUtils.getAvailableStorage() < 10L) {
					Toast.makeText(context, R.string.theme_edit_upload_fail_info, Toast.LENGTH_SHORT).show();
					break;
				}
				// The progress dialog is shown before the task starts and is passed to it together
				// with this dialog, whose fields give the task the activity and context.
				dialog = ProgressDialog.show(context, "", activity.getString(R.string.theme_edit_uploading_info));
				new ThemeSaveTask(this, dialog).start();
				break;
			default:
				break;
			}
		}
	
		/**
		 * nameInput and inputLayout are assigned in onCreate, which runs before any of the
		 * dialog's buttons can be clicked.
		 */
		EditText nameInput;
		final ThemeEditActivity activity;
		Context context;
		private TextInputLayout inputLayout;
	}
}
