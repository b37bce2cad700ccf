package com.calbevex.easytouch.ui350;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.calbevex.assistivetouch.R;
import com.calbevex.assistivetouch.helper.DeviceHelper;
import com.calbevex.assistivetouch.ui.ThemeFloatButtonEditFragment;
import com.calbevex.assistivetouch.ui.ThemeFloatPanelEditFragment;
import com.calbevex.assistivetouch.ui.ThemeIconEditFragment;
import com.calbevex.simpletools.common.BaseActivity;
import com.calbevex.simpletools.common.prefs.Prefs;

import java.util.ArrayList;
import java.util.List;

public class ThemeEditActivity extends BaseActivity {
	/**
	 * Static, so these flags outlive a single activity instance; onDestroy puts them back to their
	 * defaults for the next launch.
	 */
	public static boolean showExitConfirm = false;  //是否要显示编辑提示
	public static boolean firstLaunch = true; //是否第一次使用编辑页面会提示
	public static boolean edited = false; //是否已有编辑
	ThemeEditActivity$ThemeEditDialog exitDialog; //退出当前编辑页面的提示窗口
	ThemeEditActivity$ThemeSaveDialog saveDialog; //保存主题时候的窗口
	
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private List<String> tabTitles;
	private ArrayList<Fragment> fragments;
	private ThemeEditActivity$MyAdapter pagerAdapter;
	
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
	
	private boolean saveEnabled = false;  //保存按钮是否可被点击
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui350_theme_edit_act);
		
		Intent intent = getIntent();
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
		pagerAdapter = new ThemeEditActivity$MyAdapter(this, getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		// With three pages, a limit of 2 keeps every fragment alive, so edits on one tab survive
		// switching and the fragments held in the fields above stay live.
		viewPager.setOffscreenPageLimit(2);
		viewPager.addOnPageChangeListener(new ThemeTabPageListener(this));
		
		tabLayout.setupWithViewPager(viewPager);
		// Must follow setupWithViewPager, which creates one tab per adapter page; the three titles
		// must match the three fragments or getTabAt returns null.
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
			
			if (showExitConfirm) {  //如果设置是有编辑，则弹出是否要关闭的对话框提醒
				try{
					// The exit dialog is built once and reused on later taps.
					if (exitDialog == null) {
						exitDialog = new ThemeEditActivity$ThemeEditDialog(this, this);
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
			// Built lazily and kept, so later saves reopen the same dialog.
			if (saveDialog == null) {
				saveDialog = new ThemeEditActivity$ThemeSaveDialog(this, this);
			}
			saveDialog.show();
			return true;
		default:
			return super.onOptionsItemSelected(menuItem);
		}
	}
	
	@Override
	public void onBackPressed() {
		if (saveDialog != null && saveDialog.isShowing()) {
			saveDialog.dismiss();
		}else if (exitDialog != null && exitDialog.isShowing()) {
			exitDialog.dismiss();
		}else if (exitDialog != null && exitDialog.isShowing() || showExitConfirm == false) {
			finish();
		}else {
			exitDialog = new ThemeEditActivity$ThemeEditDialog(this, this);
			exitDialog.show();
		}
	}
	
	/**
	 * 有编辑后：退出时提示，并启用保存按钮
	 */
	public final void markEdited() {
		showExitConfirm = true;
		enableSave();
	}

	/**
	 * 启用保存按钮
	 */
	public final void enableSave() 
	{   
		saveEnabled = true;
		// Rebuilds the menu so onCreateOptionsMenu reads the new flag and enables the save item.
		supportInvalidateOptionsMenu();
	}
	
	@Override
	protected void onDestroy() {  //销毁初始化相关的全局变量
		// Corner values stored in preferences are reset to 0 when the editor closes.
		DeviceHelper.getInstance();
		Prefs.putInt("panelCorner", 0);
		DeviceHelper.getInstance();
		Prefs.putInt("searchCorner", 0);
		DeviceHelper.getInstance();
		Prefs.putInt("buttonCorner", 0);
		// The static flags are shared by every instance, so they are cleared here rather than left
		// for the next activity.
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
}
