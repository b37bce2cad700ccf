/*
 * Runs a long-lived overlay service. A floating button sits above other apps, and a single tap on
 * it adds a full-screen window whose panels of icons open the home screen, quick setting toggles,
 * favorite app slots and a lock action. Panels switch through closeAndShowPanel: it plays a
 * disappear animation for each grid cell, waits animDuration on a worker thread, then posts the
 * appear step back to the main-thread handler, whose messages show or hide whole panel layouts.
 * The main panel is built in onCreate, and the other panels are built on panelsThread, which every
 * delayed panel switch joins before it reads the shared maps. A broadcast receiver re-reads theme,
 * size, alpha and animation settings, reloads the sorted app list on package or locale changes,
 * and restores the button hidden by a long press, whose foreground notification sends that
 * broadcast.
 */
package com.calbevex.assistivetouch;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.calbevex.assistivetouch.bean.AppLauncher;
import com.calbevex.assistivetouch.bean.Favor;
import com.calbevex.assistivetouch.bean.IconBean;
import com.calbevex.assistivetouch.bean.SettingBean;
import com.calbevex.assistivetouch.logic.AssistiveTouchLogic;
import com.calbevex.assistivetouch.manager.ThemeManager;
import com.calbevex.assistivetouch.ui.FloatImageButton2;
import com.calbevex.assistivetouch.ui.FloatImageButton2.OnDoubleTapListener;
import com.calbevex.assistivetouch.ui.FloatImageButton2.OnLongPressedListener;
import com.calbevex.assistivetouch.ui.FloatImageButton2.OnSingleTapConfirmedListener;
import com.calbevex.assistivetouch.ui.WindowView;
import com.calbevex.assistivetouch.utils.FontConversion;
import com.calbevex.assistivetouch.utils.PinyinToolkit;
import com.calbevex.simpletools.common.ui.Toast;
import com.calbevex.simpletools.common.utils.ADUtils;
import com.calbevex.simpletools.common.utils.ApplicationUtils;
import com.calbevex.simpletools.common.utils.LogUtils;
import com.calbevex.simpletools.common.utils.NotificationUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * The service itself is the click listener for every panel icon and the long-click listener for
 * the eight favorite slots, and onClick routes each click by view id.
 */
public class EasyTouchService extends Service implements OnClickListener, OnLongClickListener{
	/**
	 * Handler message codes. The appear code makes the icon's whole panel layout visible, and the
	 * disappear code hides it. The object of each message is the IconBean concerned.
	 */
	private final static int WHAT_PANNEL_APPEAR_START=1;
	private final static int WHAT_PANNEL_DISAPPEAR_END=4;
	
	/**
	 * Broadcast actions are the class name plus a suffix, e.g.
	 * com.calbevex.assistivetouch.EasyTouchService.BUTTON_SHOW, and the receiver registered in
	 * onCreate compares against these exact strings.
	 */
	public static String ACTION_BUTTON_SHOW=EasyTouchService.class.getName()+".BUTTON_SHOW";
	public static String ACTION_SETTING_CHANGED=EasyTouchService.class.getName()+".SETTING_CHANGED";
	public static String ACTION_ANIMATION_SETTING_CHANGED=EasyTouchService.class.getName()+".ANIMATION_SETTING_CHANGED";
	/** The easytouch line's theme change: the service re-reads the button's settings. */
	public static String ACTION_THEME_CHANGED=ACTION_SETTING_CHANGED;

	/** The easytouch line's refresh after a theme install: as ACTION_THEME_CHANGED. */
	public static void refresh(Context context){
		context.sendBroadcast(new Intent(ACTION_THEME_CHANGED));
	}

	/**
	 * Shows a text resource through the project's Toast helper with the toast_text_base layout. It
	 * is static, so other components can call it without a service instance.
	 */
	public static void showToast(Context context, int textId){
		Toast.show(context, R.layout.toast_text_base, context.getString(textId));
	}
	/**
	 * Filled by reloadApps on a background thread. The field is replaced by an empty list before
	 * it is filled, so a reader should check isLoadedApps first.
	 */
	public static List<AppLauncher> appLaunchers;
	public WindowManager windowManager;
	public WindowView layoutEasyTouch;
	/**
	 * False while reloadApps runs, and true once appLaunchers holds the whole sorted list.
	 */
	public static boolean isLoadedApps=false;
	public AssistiveTouchLogic assistiveTouchLogic;
	/**
	 * Milliseconds used for panel animations and for the delays before launching, removing the
	 * window or showing the next panel. It is read in onCreate and again on
	 * ACTION_ANIMATION_SETTING_CHANGED.
	 */
	private int animDuration;
	private CheckBox cbAutoScreenLightness;
	private SeekBar sbScreenLightness;
	private FloatImageButton2 floatImageButton;
	/**
	 * True between showFloatButton and hideFloatButton. It guards configuration forwarding and
	 * updateViewLayout, both of which need the button attached to a window.
	 */
	private boolean buttonShowing=false;
	/**
	 * Set by closeAndShowPanel. closeTouch passes it as the panel to close.
	 */
	private int displayingLayId;//正在显示的layout的id
	/**
	 * Maps a panel layout id to its icons. lay_main is filled in initIcons, and the other panels
	 * are filled on panelsThread.
	 */
	HashMap<Integer,ArrayList<IconBean>> panels=new HashMap<Integer, ArrayList<IconBean>>();
	//动画[位置x][位置y]
	Animation appearAnim[][]=new Animation[3][3];
	/**
	 * Disappear animations are indexed like the appear ones. The centre cell [1][1] is left null,
	 * and no icon built here uses it. Each cell holds one shared Animation instance, reused for
	 * every icon placed at that cell.
	 */
	Animation disappearAnim[][]=new Animation[3][3];
	/**
	 * Maps an icon's view id to its IconBean, so click handlers can reach the view and the tag
	 * stored on it.
	 */
	HashMap<Integer,IconBean> iconBeans=new HashMap<Integer, IconBean>();
	/**
	 * Builds the panels other than the main one. A panel shown after another waits for it to end.
	 */
	private Thread panelsThread;
	/**
	 * Passes configuration changes, such as rotation, to the button only while buttonShowing is
	 * true, since a hidden button is not in any window.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(null!=floatImageButton){
			if(buttonShowing){
				floatImageButton.configurationChanged(newConfig);
			}
		}
	};
	/**
	 * Returns null, so the service cannot be bound and runs only in started form.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		// Order matters here. The overlay views must exist before initIcons reads them, and
		// animDuration must be read before initAnimations, because the disappear animations copy
		// that field.
		super.onCreate();
		windowManager=(WindowManager) getSystemService(WINDOW_SERVICE);
		assistiveTouchLogic=AssistiveTouchLogic.getInstance();
		animDuration=assistiveTouchLogic.getAnimDuration(getApplicationContext());
		initUI();
		initAnimations();
		initIcons();	
		showFloatButton();
		// One receiver handles the service's own actions and the locale change. Package events
		// need the second filter below.
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction(ACTION_BUTTON_SHOW);
		intentFilter.addAction(ACTION_SETTING_CHANGED);
		intentFilter.addAction(ACTION_ANIMATION_SETTING_CHANGED);
		intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
		registerReceiver(broadcastReceiver, intentFilter);
		// Package broadcasts carry a package: URI, so they match only a filter with that scheme.
		IntentFilter packageFilter=new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packageFilter.addDataScheme("package");
		registerReceiver(broadcastReceiver, packageFilter);
		
		// The foreground methods are looked up by reflection on AssistiveTouchServiced. A lookup
		// that fails leaves its field null, and the compat methods use that null to choose a path.
		Class<?> serviceClass=AssistiveTouchServiced.class;
		try {
			this.setForeground=serviceClass.getMethod("setForeground", this.setForegroundSignature);
		} catch (Exception e) {

		}	  
		try {
			this.startForeground=serviceClass.getMethod("startForeground", this.startForegroundSignature);
		} catch (Exception e) {

		}
		try {
			this.stopForeground=serviceClass.getMethod("stopForeground", this.stopForegroundSignature);
		} catch (Exception e) {

		}
		// Enters the foreground with id 10001. With a null notification, startForegroundCompat
		// substitutes an empty Notification when startForeground was found.
		startForegroundCompat(10001, null);
		// Starts the first background load of the app list.
		reloadApps();
		
	}
	
	@Override
	public void onDestroy() {
		// Removes both overlay windows. removeView throws when a view is not attached, e.g. when
		// the panel window is already closed or the button is hidden, so each removal sits in its
		// own try and the second still runs.
		super.onDestroy();
		if(null!=broadcastReceiver){
			unregisterReceiver(broadcastReceiver);
		}
		if(null!=windowManager){
			try {
				windowManager.removeView(layoutEasyTouch);
			} catch (Exception e) {}
			try {
				windowManager.removeView(floatImageButton);
			} catch (Exception e) {}
		}
	}
	
	/**
	 * Inflates the full-screen panel window and wires every icon to this service. The window
	 * itself is added only in openTouch.
	 */
	private void initUI(){
		layoutEasyTouch=(WindowView) LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_easytouch,null);
		WindowManager.LayoutParams layoutParams=new WindowManager.LayoutParams();
		// A system-alert window matching the parent covers the whole screen, so a tap outside the
		// dialog reaches the root click listener set below.
		layoutParams.type=WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		layoutParams.width=LayoutParams.MATCH_PARENT;
		layoutParams.height=LayoutParams.MATCH_PARENT;
		layoutParams.windowAnimations=android.R.style.Animation_InputMethod;
		layoutParams.dimAmount=1;
		layoutParams.format=PixelFormat.TRANSLUCENT;
		layoutEasyTouch.setLayoutParams(layoutParams);
		// Releasing back closes the panels, and releasing menu opens SettingActivity and closes
		// them. Key-down events and all other keys are not consumed, since only ACTION_UP matches.
		layoutEasyTouch.setOnWindowKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean eat=true;
				if(KeyEvent.KEYCODE_BACK==keyCode&&event.getAction()==KeyEvent.ACTION_UP){
					closeTouch();
				}else if(KeyEvent.KEYCODE_MENU==keyCode&&event.getAction()==KeyEvent.ACTION_UP){
					Intent intent=new Intent(getApplicationContext(), SettingActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					closeTouch();
				}else{
					eat=false;
				}
				return eat;
			}
		});
		// A tap anywhere on the window outside lay_dialog closes the panels.
		layoutEasyTouch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeTouch();
			}
		});
		
		// The empty listener makes the dialog area clickable, so taps inside it are consumed here
		// and never reach the outer close listener.
		layoutEasyTouch.findViewById(R.id.lay_dialog).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		// btn_apps is wired too, but initIcons builds no IconBean for it, so its click is handled
		// entirely inside onClick.
		layoutEasyTouch.findViewById(R.id.btn_home_screen).setOnClickListener(this);
		layoutEasyTouch.findViewById(R.id.btn_setting).setOnClickListener(this);
		layoutEasyTouch.findViewById(R.id.btn_favor).setOnClickListener(this);
		layoutEasyTouch.findViewById(R.id.btn_lock_screen).setOnClickListener(this);
		layoutEasyTouch.findViewById(R.id.btn_apps).setOnClickListener(this);
		
		layoutEasyTouch.findViewById(R.id.btn_back_setting).setOnClickListener(this);
		layoutEasyTouch.findViewById(R.id.btn_setting_1).setOnClickListener(this);
		layoutEasyTouch.findViewById(R.id.btn_setting_2).setOnClickListener(this);
		layoutEasyTouch.findViewById(R.id.btn_setting_3).setOnClickListener(this);
		layoutEasyTouch.findViewById(R.id.btn_setting_4).setOnClickListener(this);
		layoutEasyTouch.findViewById(R.id.btn_setting_5).setOnClickListener(this);
		layoutEasyTouch.findViewById(R.id.btn_setting_6).setOnClickListener(this);
		layoutEasyTouch.findViewById(R.id.btn_setting_7).setOnClickListener(this);
		layoutEasyTouch.findViewById(R.id.btn_setting_8).setOnClickListener(this);
		
		
		
		layoutEasyTouch.findViewById(R.id.btn_back_favor).setOnClickListener(this);
		// Each of the eight favorite slots takes both taps, which launch or choose an app, and
		// long presses, which clear the slot.
		View v;
		v=layoutEasyTouch.findViewById(R.id.btn_app_1);
		v.setOnClickListener(this);
		v.setLongClickable(true);
		v.setOnLongClickListener(this);
		v=layoutEasyTouch.findViewById(R.id.btn_app_2);
		v.setOnClickListener(this);
		v.setLongClickable(true);
		v.setOnLongClickListener(this);
		v=layoutEasyTouch.findViewById(R.id.btn_app_3);
		v.setOnClickListener(this);
		v.setLongClickable(true);
		v.setOnLongClickListener(this);
		v=layoutEasyTouch.findViewById(R.id.btn_app_4);
		v.setOnClickListener(this);
		v.setLongClickable(true);
		v.setOnLongClickListener(this);
		v=layoutEasyTouch.findViewById(R.id.btn_app_5);
		v.setOnClickListener(this);
		v.setLongClickable(true);
		v.setOnLongClickListener(this);
		v=layoutEasyTouch.findViewById(R.id.btn_app_6);
		v.setOnClickListener(this);
		v.setLongClickable(true);
		v.setOnLongClickListener(this);
		v=layoutEasyTouch.findViewById(R.id.btn_app_7);
		v.setOnClickListener(this);
		v.setLongClickable(true);
		v.setOnLongClickListener(this);
		v=layoutEasyTouch.findViewById(R.id.btn_app_8);
		v.setOnClickListener(this);
		v.setLongClickable(true);
		v.setOnLongClickListener(this);
		
		
		layoutEasyTouch.findViewById(R.id.btn_back_screen_lightness).setOnClickListener(this);
		// Checking auto brightness hides the slider and stores the choice. INVISIBLE keeps the
		// slider's space in the layout.
		cbAutoScreenLightness=(CheckBox) layoutEasyTouch.findViewById(R.id.cb_auto_screen_lightness);
		cbAutoScreenLightness.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					sbScreenLightness.setVisibility(View.INVISIBLE);
				}else{
					sbScreenLightness.setVisibility(View.VISIBLE);
				}
				assistiveTouchLogic.setAutoBrightnessEnable(getApplicationContext(), isChecked);
			}
		});
		sbScreenLightness=(SeekBar) layoutEasyTouch.findViewById(R.id.sb_screen_lightness);
		sbScreenLightness.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress below 30 is raised to 30, e.g. a drag to 12 applies and saves 30. With
				// the 255 maximum set in beforeShowStarted, the value used stays in 30..255. Only
				// user drags are applied, so setProgress in beforeShowStarted writes nothing back.
				progress=progress<30?30:progress;
				if(fromUser){
					assistiveTouchLogic.setBrightness(windowManager, layoutEasyTouch, progress);
					assistiveTouchLogic.saveBrightness(getApplicationContext(),progress);
				}
			}
		});
	}
	
	/**
	 * Builds the main panel synchronously, because openTouch shows it without waiting, and records
	 * each icon in both maps. Grid cells are (locationX, locationY) in 0..2 and select the
	 * animations.
	 */
	private void initIcons(){
		ArrayList<IconBean> mainPanel=new ArrayList<IconBean>();
		mainPanel.add(IconBean.create(layoutEasyTouch, R.id.btn_home_screen, R.id.lay_main, 1, 2));
		mainPanel.add(IconBean.create(layoutEasyTouch, R.id.btn_setting, R.id.lay_main, 2, 1));
		mainPanel.add(IconBean.create(layoutEasyTouch, R.id.btn_favor, R.id.lay_main, 0, 1));
		mainPanel.add(IconBean.create(layoutEasyTouch, R.id.btn_lock_screen, R.id.lay_main, 1, 0));
		for(IconBean iconBean:mainPanel){
			iconBeans.put(iconBean.id, iconBean);
		}
		panels.put(R.id.lay_main, mainPanel);
			
		// The other panels are built off the main thread and added to the shared maps when the
		// thread finishes. closeAndShowPanel waits for the thread before it shows one of them.
		panelsThread=new Thread(){
			public void run() {
				 // The setting slots run around the border of the 3x3 grid and skip the centre.
				 // beforeShowStarted binds them, in list order, to the stored SettingBeans.
				 ArrayList<IconBean> settingPanel=new ArrayList<IconBean>();
				 settingPanel.add(IconBean.create(layoutEasyTouch, R.id.btn_setting_1, R.id.lay_setting, 0, 0));
				 settingPanel.add(IconBean.create(layoutEasyTouch, R.id.btn_setting_2, R.id.lay_setting, 1, 0));
				 settingPanel.add(IconBean.create(layoutEasyTouch, R.id.btn_setting_3, R.id.lay_setting, 2, 0));
				 settingPanel.add(IconBean.create(layoutEasyTouch, R.id.btn_setting_4, R.id.lay_setting, 2, 1));
				 settingPanel.add(IconBean.create(layoutEasyTouch, R.id.btn_setting_5, R.id.lay_setting, 2, 2));
				 settingPanel.add(IconBean.create(layoutEasyTouch, R.id.btn_setting_6, R.id.lay_setting, 1, 2));
				 settingPanel.add(IconBean.create(layoutEasyTouch, R.id.btn_setting_7, R.id.lay_setting, 0, 2));
				 settingPanel.add(IconBean.create(layoutEasyTouch, R.id.btn_setting_8, R.id.lay_setting, 0, 1));
				 
				 panels.put(R.id.lay_setting, settingPanel);
				 for(IconBean iconBean:settingPanel){
						iconBeans.put(iconBean.id, iconBean);
				 }
				 
				 ArrayList<IconBean> screenLightnessPanel=new ArrayList<IconBean>();
				 screenLightnessPanel.add(IconBean.create(layoutEasyTouch, R.id.btn_back_screen_lightness, R.id.lay_screen_lightness, 1, 0));
				 for(IconBean iconBean:screenLightnessPanel){
						iconBeans.put(iconBean.id, iconBean);
				 }
				 panels.put(R.id.lay_screen_lightness, screenLightnessPanel);
				 
				 
				 // The favorite slots use the same ring of cells. getFavorIndex maps each slot's
				 // view id to the 1-based index stored in preferences.
				 ArrayList<IconBean> faverPanel=new ArrayList<IconBean>();
				 faverPanel.add(IconBean.create(layoutEasyTouch, R.id.btn_app_1, R.id.lay_favor, 0, 0));
				 faverPanel.add(IconBean.create(layoutEasyTouch, R.id.btn_app_2, R.id.lay_favor, 1, 0));
				 faverPanel.add(IconBean.create(layoutEasyTouch, R.id.btn_app_3, R.id.lay_favor, 2, 0));
				 faverPanel.add(IconBean.create(layoutEasyTouch, R.id.btn_app_4, R.id.lay_favor, 2, 1));
				 faverPanel.add(IconBean.create(layoutEasyTouch, R.id.btn_app_5, R.id.lay_favor, 2, 2));
				 faverPanel.add(IconBean.create(layoutEasyTouch, R.id.btn_app_6, R.id.lay_favor, 1, 2));
				 faverPanel.add(IconBean.create(layoutEasyTouch, R.id.btn_app_7, R.id.lay_favor, 0, 2));
				 faverPanel.add(IconBean.create(layoutEasyTouch, R.id.btn_app_8, R.id.lay_favor, 0, 1));
				 for(IconBean iconBean:faverPanel){
						iconBeans.put(iconBean.id, iconBean);
				 }
				 panels.put(R.id.lay_favor, faverPanel);
			}
			
		};
		panelsThread.start();
	}
	
	/**
	 * Returns 1..8 for the favorite slot ids and 0 for any other id. The index forms the
	 * preference key favor_<index> and is passed to AppChooseActivity2.
	 */
	private int getFavorIndex(int id){
		int index=0;
		switch (id) {
			case R.id.btn_app_1:
				index=1;
				break;
			case R.id.btn_app_2:
				index=2;
				break;
			case R.id.btn_app_3:
				index=3;
				break;
			case R.id.btn_app_4:
				index=4;
				break;
			case R.id.btn_app_5:
				index=5;
				break;
			case R.id.btn_app_6:
				index=6;
				break;
			case R.id.btn_app_7:
				index=7;
				break;
			case R.id.btn_app_8:
				index=8;
				break;
			default:
				break;
		}
		return index;
	}
	
	/**
	 * Rebuilds the static app list on a new thread each call, so several broadcasts in a row start
	 * several independent loads.
	 */
	private void reloadApps(){
		new Thread(){
			@Override
			public void run() {
				// Cleared first, so readers ignore the list while it is rebuilt.
				isLoadedApps=false;
				List<ResolveInfo> resolveInfos=ApplicationUtils.getLaunchableApps(getApplicationContext());
				// Sorts by the first character of each label only. A label that fails to load or
				// is empty compares as '\0' and sorts first. E.g. Maps against Clock gives 'M'-'C'
				// = 77-67 = 10, so Clock comes first. Collections.sort is stable, so labels with
				// equal initials keep the order getLaunchableApps returned.
				Collections.sort(resolveInfos, new Comparator<ResolveInfo>() {
					PackageManager pm=getPackageManager();
					@Override
					public int compare(ResolveInfo lhs, ResolveInfo rhs) {
						char lChar='\0',rChar='\0';
						try{
							lChar=lhs.loadLabel(pm).charAt(0);
						}catch(Exception e){}
						try{
							rChar=rhs.loadLabel(pm).charAt(0);
						}catch(Exception e){}
						return lChar-rChar;
					}

				});
				appLaunchers=new ArrayList<AppLauncher>();
				AppLauncher appLauncher;
				PackageManager packageManager=getPackageManager();
				String label;
				for(ResolveInfo resolveInfo:resolveInfos){
					appLauncher=new AppLauncher();
					appLauncher.resolveInfo=resolveInfo;
					label=resolveInfo.loadLabel(packageManager).toString().trim();
					appLauncher.label=label;
					// The search keyword is the trimmed label passed through
					// FontConversion.complToSimple, then PinyinToolkit.cn2Pinyin, then lowercased.
					appLauncher.searchKeywrod=(PinyinToolkit.cn2Pinyin(FontConversion.complToSimple(label))).toLowerCase();
					appLaunchers.add(appLauncher);
				}
				isLoadedApps=true;
			}

		}.start();

	}
	
	/**
	 * Created while the service is constructed on the main thread, so it runs on the main looper.
	 * Worker threads post their view work here.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_PANNEL_APPEAR_START:{
				IconBean iconBean=(IconBean) msg.obj;
				// The start of any icon's appear animation makes its whole panel layout visible.
				// With several icons the call repeats with no further effect.
				layoutEasyTouch.findViewById(iconBean.layId).setVisibility(View.VISIBLE);
			}
				break;
			case WHAT_PANNEL_DISAPPEAR_END:{
				IconBean iconBean=(IconBean) msg.obj;
				// The end of each icon's disappear animation hides the whole panel. All of these
				// animations share animDuration and start in one loop, so they end together.
				layoutEasyTouch.findViewById(iconBean.layId).setVisibility(View.GONE);
			}
				break;
			default:
				break;
			}
		}
	};
	
	private BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Dispatches on the action string. Every action registered in onCreate has a branch
			// here.
			String action=intent.getAction();
			System.out.println("action="+action);
			if(action.equals(ACTION_BUTTON_SHOW)){
				showFloatButton();
				// Restoring the button leaves the foreground state tied to the long-press
				// notification, which removes that notification. It then re-enters the foreground
				// with id 10001 and an empty notification.
				stopForegroundCompat(R.string.easy_touch_in_here);
				startForegroundCompat(10001, null);
			}else if(action.equals(Intent.ACTION_PACKAGE_ADDED)){
				// Package adds, package removals and locale changes all rebuild the app list,
				// because the installed set or the labels may differ afterwards.
				reloadApps();
			}else if(action.equals(Intent.ACTION_PACKAGE_REMOVED)){
				reloadApps();
			}else if(action.equals(Intent.ACTION_LOCALE_CHANGED)){
				reloadApps();
			}else if(action.equals(ACTION_SETTING_CHANGED)){
				// As ACTION_THEME_CHANGED, the intent names the theme to apply.
				if(intent.hasExtra("theme")) ThemeManager.getInstance().applyTheme(intent.getStringExtra("theme"));
				if(null!=floatImageButton){
					floatImageButton.setBackgroundDrawable(ThemeManager.getInstance().loadDrawable(context, "drawable-hdpi", "selector_btn_assistive"));
					AssistiveTouchLogic assistiveTouchLogic=AssistiveTouchLogic.getInstance();
					WindowManager wm=(WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
					WindowManager.LayoutParams params=(android.view.WindowManager.LayoutParams) floatImageButton.getLayoutParams();
					// The size is half the base dimension plus the user's extra size, e.g. a 120
					// px dimension and getSize 20 give 60+20 = 80 px for both width and height.
					int size = context.getResources().getDimensionPixelSize(R.dimen.size_float_button)/2+assistiveTouchLogic.getSize(context);
					params.width=size;
					params.height=size;
					int alpha=assistiveTouchLogic.getAlpha(getApplicationContext());
					// The alpha is offset by 55, e.g. getAlpha 200 gives 255, which is full
					// opacity for a drawable.
					floatImageButton.getBackground().setAlpha(55+alpha);
					floatImageButton.invalidate();
					floatImageButton.setLayoutParams(params);
					// A hidden button is not attached; showFloatButton adds it back with these params.
					if(buttonShowing){
						wm.updateViewLayout(floatImageButton, params);
					}
				}
			}else if(action.equals(ACTION_ANIMATION_SETTING_CHANGED)){
				// animDuration must be updated before initAnimations runs, because the disappear
				// animations read the field while the appear ones receive it as an argument.
				animDuration=assistiveTouchLogic.getAnimDuration(getApplicationContext());
				initAnimations();
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_apps:{
			Intent intent=new Intent(getApplicationContext(), AppLauncherActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			closeTouch();
		}
			break;
		case R.id.btn_home_screen:
			closeTouch();
			// The home intent is sent after animDuration, so the panel close animation runs first.
			// Both failure branches post the same launcher-error toast back through handler.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						Intent homeIntent=new Intent(Intent.ACTION_MAIN);
						homeIntent.addCategory(Intent.CATEGORY_HOME);
						homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(homeIntent);
					} catch (SecurityException e) {
						e.printStackTrace();
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.show(getApplicationContext(), R.layout.toast_text_base, getString(R.string.error_security_exception_launcher));
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.show(getApplicationContext(), R.layout.toast_text_base, getString(R.string.error_security_exception_launcher));
							}
						});
					}
				}
			}, animDuration);
			break;
		case R.id.btn_setting:
			closeAndShowPanel(R.id.lay_main, R.id.lay_setting);
			break;
		case R.id.btn_lock_screen:{
			// The stored type chooses between two lock paths: normal uses device admin, and root
			// runs commands through su. Any other type does nothing and leaves the panel open.
			int lockScreenTpye=AssistiveTouchLogic.getInstance().getLockScreenTpye(getApplicationContext());
			if(lockScreenTpye==AssistiveTouchLogic.TPYE_NORMAL){
				LogUtils.i("lock_screen_type:normal");
				// Without active device admin for LockScreenAdmin, DeviceAdminAddActivity is
				// opened instead. With it, goToSleep is tried first and lockNow second, each in
				// its own try, so a failure of the first still leaves lockNow to run.
				DevicePolicyManager mDevicepolicymanager=(DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
				ComponentName mComponentname=new ComponentName(getPackageName(), LockScreenAdmin.class.getName());
				if(mDevicepolicymanager.isAdminActive(mComponentname)){
					try {
						PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
						powerManager.goToSleep(SystemClock.uptimeMillis());
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						mDevicepolicymanager.lockNow();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.show(getApplicationContext(), R.layout.toast_text_base, getString(R.string.error_lock_now));
					}
					closeTouch();
				}else{
					try {
						Intent intent=new Intent(getApplicationContext(), DeviceAdminAddActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						closeTouch();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.show(getApplicationContext(), R.layout.toast_text_base, getString(R.string.error_open_device_admin));
					}
				}
			}else if(lockScreenTpye==AssistiveTouchLogic.TPYE_ROOT){
				LogUtils.i("lock_screen_type:root");
				try {
					// Writes two lines to the input of the su shell: an export of CLASSPATH
					// pointing at PowerKeyExecutor.apk in the cache directory, then an exec of
					// app_process that runs the named class. The process is not waited on, so the
					// panel closes at once.
					String targetFilePath=getCacheDir().getAbsolutePath()+"/PowerKeyExecutor.apk";
					Process process=Runtime.getRuntime().exec("su");
					OutputStream outputStream=process.getOutputStream();
					outputStream.write(("export CLASSPATH="+targetFilePath+"\n").getBytes());
					outputStream.write("exec app_process /system/bin com.calbevex.common.powerkeyexecutor.KeyExecutor\n".getBytes());
					outputStream.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
				closeTouch();
			}
		}
			break;
		case R.id.btn_favor:
			closeAndShowPanel(R.id.lay_main, R.id.lay_favor);
			break;
			
			
			///////////////////=========setting========////////////////////////////
		case R.id.btn_back_setting:
			// The back buttons reverse the forward moves: setting and favor return to main, and
			// screen lightness returns to setting.
			closeAndShowPanel(R.id.lay_setting, R.id.lay_main);
			break;
		case R.id.btn_setting_1:
		case R.id.btn_setting_2:
		case R.id.btn_setting_3:
		case R.id.btn_setting_4:
		case R.id.btn_setting_5:
		case R.id.btn_setting_6:
		case R.id.btn_setting_7:
		case R.id.btn_setting_8:
			onSettingButtonClicked(v.getId());
			break;
			
		///////////////////=========faver========////////////////////////////
		case R.id.btn_back_favor:
			closeAndShowPanel(R.id.lay_favor, R.id.lay_main);
			break;
		
			
		///////////////////=========screen lightness========////////////////////////////
		case R.id.btn_back_screen_lightness:
			closeAndShowPanel(R.id.lay_screen_lightness, R.id.lay_setting);
			break;
			
		default:
			// Any other id is treated as a favorite slot. onFaverIconClicked ignores ids that have
			// no IconBean.
			onFaverIconClicked(v.getId());
			break;
		}
	}
	
	
	@Override
	public boolean onLongClick(View v) {
		v.getId();
		// Only the favorite slots register this listener, so every long press that arrives here
		// goes to the favorite-clearing logic.
		onFaverIconLongClicked(v.getId());
		// Returning true consumes the long press, so its release fires no click on the slot.
		return true;
	}
	
	/**
	 * The clicked slot's SettingBean tag, set by beforeShowStarted, picks the action by type. For
	 * toggles, the view's selected state stands for the current state: the opposite is applied and
	 * the view is flipped, e.g. Wi-Fi shown selected calls setWifiEnable(false) and deselects the
	 * icon.
	 */
	private void onSettingButtonClicked(int id){
		IconBean iconBean=iconBeans.get(id);
		View iconView=iconBean.view;
		SettingBean settingBean=(SettingBean) iconView.getTag();
		switch (settingBean.type) {
			case 1:{
				closeAndShowPanel(R.id.lay_setting, R.id.lay_screen_lightness);
			}
				break;
			case 2:{
				boolean selected=iconView.isSelected();
				assistiveTouchLogic.setAutoOrientationEnabled(getApplicationContext(), !selected);
				iconView.setSelected(!selected);
			}
				break;
			case 3:{
				boolean selected=iconView.isSelected();
				assistiveTouchLogic.setFlashlightEnable(getApplicationContext(), !selected);
				iconView.setSelected(!selected);
			}
				break;
			case 4:{
				boolean selected=iconView.isSelected();
				assistiveTouchLogic.setBlueToothEnable(getApplicationContext(), !selected);
				iconView.setSelected(!selected);
			}
				break;
			case 5:{
				boolean selected=iconView.isSelected();
				assistiveTouchLogic.setMobileNetworkEnable(getApplicationContext(), !selected);
				iconView.setSelected(!selected);
			}
				break;
			case 6:{
				boolean selected=iconView.isSelected();
				assistiveTouchLogic.setWifiEnable(getApplicationContext(), !selected);
				iconView.setSelected(!selected);
			}
				break;
			case 7:{
				boolean selected=iconView.isSelected();
				// Only a successful change flips the icon. Otherwise the location settings screen
				// is opened and the icon keeps its state.
				boolean succeed=assistiveTouchLogic.setGpsEnable(getApplicationContext(),!selected);
				if(!succeed){
					Intent intent=new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}else{
					iconView.setSelected(!selected);
				}
			}
				break;
			case 8:{
				TextView ringer=(TextView) iconView;
				// The ringer cycles normal, then vibrate, then silent, then normal, and the icon
				// and text follow the new mode. An unknown mode changes nothing.
				int ringerMode=assistiveTouchLogic.getRingerMode(getApplicationContext());
				switch (ringerMode) {
				case AudioManager.RINGER_MODE_NORMAL:
					assistiveTouchLogic.setRingerMode(getApplicationContext(), AudioManager.RINGER_MODE_VIBRATE);
					ringer.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_ringer_vibration), null, null);
					ringer.setText(R.string.vibration);
					break;
				case AudioManager.RINGER_MODE_SILENT:
					assistiveTouchLogic.setRingerMode(getApplicationContext(), AudioManager.RINGER_MODE_NORMAL);
					ringer.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_ringer_normal), null, null);
					ringer.setText(R.string.normal);
					break;
				case AudioManager.RINGER_MODE_VIBRATE:
					assistiveTouchLogic.setRingerMode(getApplicationContext(), AudioManager.RINGER_MODE_SILENT);
					ringer.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_ringer_silent), null, null);
					ringer.setText(R.string.silent);
					break;
				default:
					break;
				}
				
			}
				break;
			case 9:{
				boolean selected=iconView.isSelected();
				assistiveTouchLogic.setAirPlaneModeEnable(getApplicationContext(), !selected);
				iconView.setSelected(!selected);
			}
				break;
			case 10:{
				// Volume steps use adjustVolume with FLAG_SHOW_UI, so the system volume bar shows.
				// The panel stays open afterwards.
				AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				audioManager.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI|AudioManager.FLAG_ALLOW_RINGER_MODES);
			}
				break;
			case 11:{
				AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				audioManager.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI|AudioManager.FLAG_ALLOW_RINGER_MODES);
			}
				break;
			case 12:{
				Intent intent=new Intent(getApplicationContext(), ScreenLightActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				closeTouch();
			}
				break;
			default:
				break;
		}
	}
	
	/**
	 * An empty slot opens AppChooseActivity2 with the slot index. A filled slot closes the panels
	 * and launches its app after animDuration.
	 */
	private void onFaverIconClicked(int id){
		IconBean iconBean=iconBeans.get(id);
		if(null!=iconBean){
			final Favor favor=(Favor) iconBean.view.getTag();
			if(null==favor.packageName||favor.packageName.equals("")){
				Intent intent=new Intent(getApplicationContext(),AppChooseActivity2.class);
				intent.putExtra("index", favor.index);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				closeTouch();
			}else{
				closeTouch();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							// getLaunchIntentForPackage returns null for a package without a
							// launcher entry. The NullPointerException from addFlags then lands in
							// the catch, which retries with a MAIN/LAUNCHER intent limited to that
							// package.
							Intent launchIntent=getPackageManager().getLaunchIntentForPackage(favor.packageName);
							launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(launchIntent);
						} catch (Exception e) {
			    			e.printStackTrace();
			    			Intent launchIntent=new Intent();
			    			launchIntent.setAction(Intent.ACTION_MAIN);
				    		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				    		launchIntent.setPackage(favor.packageName);
				    		launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
								startActivity(launchIntent);
							} catch (SecurityException e2) {
								e2.printStackTrace();
								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.show(getApplicationContext(), R.layout.toast_text_base, getString(R.string.error_security_exception));
									}
								});
							} catch (Exception e3) {
								e3.printStackTrace();
								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.show(getApplicationContext(), R.layout.toast_text_base, getString(R.string.error_starting_activity_unknow));
									}
								});
							}
			    		}
					}
				}, animDuration);
			}
		}
	}
	/**
	 * Clears an assigned slot: the empty name is saved under the slot index, and the icon shows
	 * the empty-slot background. A long press on an empty slot does nothing.
	 */
	private void onFaverIconLongClicked(int id){
		IconBean iconBean=iconBeans.get(id);
		if(null!=iconBean){
			final Favor favor=(Favor) iconBean.view.getTag();
			if(null!=favor.packageName&&!favor.packageName.equals("")){
				favor.packageName="";
				assistiveTouchLogic.saveFavor(getApplicationContext(), favor.index, favor.packageName);
				ImageView imageView=((ImageView)iconBean.view);
				imageView.setImageDrawable(null);
				imageView.setBackgroundResource(R.drawable.selector_ic_favor_null);
			}
		}
	}
	
	/**
	 * @param curLayId 消失的layout
	 * @param layId 出现的layout
	 */
	public void closeAndShowPanel(final int curLayId,final int layId){
		// Either id may be 0, meaning none. displayingLayId takes the incoming panel, or the
		// outgoing one when nothing comes in, so closeTouch's (displayingLayId, 0) leaves it
		// unchanged. E.g. (lay_main, lay_setting) sets it to lay_setting, animates the main icons
		// out, then shows the settings after animDuration.
		if(layId>0){
			displayingLayId=layId;
		}else if(curLayId>0){
			displayingLayId=curLayId;
		}
		if(curLayId>0){
			// The outgoing panel has already been shown once, so its icon list is present in
			// panels.
			ArrayList<IconBean> iconBeans=panels.get(curLayId);
			for(IconBean iconBean:iconBeans){
				Animation disappearAnimation=getDisappearAnimation(iconBean);
				iconBean.view.startAnimation(disappearAnimation);
			}
			// The new panel starts only after the old icons have had animDuration to disappear
			// and its icons are built. The wait runs on a worker thread and the UI work is posted
			// back through handler.
			if(layId>0){
				Thread thread=new Thread(){
					@Override
					public void run() {
						try {
							Thread.sleep(animDuration);
							panelsThread.join();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						handler.post(new Runnable() {
							@Override
							public void run() {
								beforeShowStarted(layId);
								layoutEasyTouch.findViewById(layId).setVisibility(View.VISIBLE);
								ArrayList<IconBean> iconBeans=panels.get(layId);
								for(IconBean iconBean:iconBeans){
									Animation appearAnimation=getAppearAnimation(iconBean);
									iconBean.view.startAnimation(appearAnimation);
								}
							}
						});
					};
				};
				thread.start();
			}
		}else{
			// With nothing to close, as in openTouch's (0, lay_main), the panel is shown at once
			// on the calling thread without joining panelsThread. This is why lay_main is built
			// synchronously.
			if(layId>0){
				beforeShowStarted(layId);
				layoutEasyTouch.findViewById(layId).setVisibility(View.VISIBLE);
				ArrayList<IconBean> iconBeans=panels.get(layId);
				for(IconBean iconBean:iconBeans){
					Animation appearAnimation=getAppearAnimation(iconBean);
					iconBean.view.startAnimation(appearAnimation);
				}
			}
		}
	}

	/**
	 * Refreshes a panel's views from the current state just before it appears. Panels not listed
	 * here need no refresh.
	 */
	private void beforeShowStarted(int layId){
		Context context=getApplicationContext();
		switch (layId) {
		case R.id.lay_setting:{
			// Setting beans are paired with the eight slots by position, so getSettingBeans must
			// return at least eight entries. Each bean becomes its slot's tag, which
			// onSettingButtonClicked reads back.
			ArrayList<SettingBean> settingBeans= assistiveTouchLogic.getSettingBeans(context);
			int i=0;
			ArrayList<IconBean> iconBeans=panels.get(R.id.lay_setting);
			for(IconBean iconBean:iconBeans){
				SettingBean settingBean=settingBeans.get(i);
				iconBean.view.setTag(settingBean);
				TextView settingView=(TextView)iconBean.view;
				switch (settingBean.type) {
				// Action-only types (screen lightness, ringer, volume up and down, screen light)
				// are always shown selected, while toggle types show the live state.
				case 1:{
					settingView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_screen_lightness), null, null);
					settingView.setText(R.string.screen_lightness);
					settingView.setSelected(true);
				}
					break;
				case 8:{
					int ringerMode=assistiveTouchLogic.getRingerMode(getApplicationContext());
					switch (ringerMode) {
						case AudioManager.RINGER_MODE_NORMAL:
							settingView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_ringer_normal), null, null);
							settingView.setText(R.string.normal);
							break;
						case AudioManager.RINGER_MODE_SILENT:
							settingView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_ringer_silent), null, null);
							settingView.setText(R.string.silent);
							break;
						case AudioManager.RINGER_MODE_VIBRATE:
							settingView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_ringer_vibration), null, null);
							settingView.setText(R.string.vibration);
							break;
						default:
							break;
					}
					settingView.setSelected(true);
				}
					break;
				case 2:{
					settingView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_auto_orientation), null, null);
					settingView.setText(R.string.auto_orientation);
					boolean autoOrientationEnable= assistiveTouchLogic.isAutoOrientationEnable(getApplicationContext());
					settingView.setSelected(autoOrientationEnable);
				}
					break;
				case 3:{
					settingView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_flashlight), null, null);
					settingView.setText(R.string.flashlight);
					boolean enable = assistiveTouchLogic.isFlashlightEnable(getApplicationContext());
					if(enable){
						settingView.setSelected(true);
					}else{
						settingView.setSelected(false);
					}
				}
					break;
				case 4:{
					settingView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_bluetooth), null, null);
					settingView.setText(R.string.blue_tooth);
					boolean isBlueToothEnable=assistiveTouchLogic.isBlueToothEnable(getApplicationContext());
					settingView.setSelected(isBlueToothEnable);
				}
					break;
				case 5:{
					settingView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_mobile_network), null, null);
					settingView.setText(R.string.moblie_network);
					boolean mobileNetworkConnected=assistiveTouchLogic.isMobileNetworkConnected(context);
					settingView.setSelected(mobileNetworkConnected);
				}
					break;
				case 6:{
					settingView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_wifi), null, null);
					settingView.setText(R.string.wifi);
					boolean wifiConnected=assistiveTouchLogic.isWifiConnected(context);
					settingView.setSelected(wifiConnected);
				}
					break;
				case 7:{
					settingView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_gps), null, null);
					settingView.setText(R.string.gps);
					boolean gpsEnable=assistiveTouchLogic.isGpsEnable(context);
					settingView.setSelected(gpsEnable);
				}
					break;
				case 9:{
					settingView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_airplane), null, null);
					settingView.setText(R.string.airplane_mode);
					boolean isEnable=assistiveTouchLogic.isAirPlaneModeEnable(context);
					settingView.setSelected(isEnable);
				}
					break;
				case 10:{
					settingView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_volume_up), null, null);
					settingView.setText(R.string.volume_up);
					settingView.setSelected(true);
				}
					break;
				case 11:{
					settingView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_volume_down), null, null);
					settingView.setText(R.string.volume_down);
					settingView.setSelected(true);
				}
					break;
				case 12:{
					settingView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_ic_screen_light), null, null);
					settingView.setText(R.string.screen_light);
					settingView.setSelected(true);
				}
					break;
				default:
					break;
				}
				i++;
			}
		}
			break;
		case R.id.lay_favor:{
			// Each slot reads favor_<index> from the config preferences, where an empty string
			// means unassigned. A package that is no longer installed keeps its name, so it shows
			// no icon but still gets the assigned background.
			SharedPreferences sharedPreferences=getSharedPreferences("config",Context.MODE_PRIVATE);
			ArrayList<IconBean> iconBeans=panels.get(R.id.lay_favor);
			PackageManager packageManager=getPackageManager();
			int index;Drawable icon;ApplicationInfo applicationInfo;String label;
			ImageView iconView;
			for(IconBean iconBean:iconBeans){
				index = getFavorIndex(iconBean.id);
				String packageClassName=sharedPreferences.getString("favor_"+index, "");
				Favor favor=new Favor();
				favor.index=index;
				favor.packageName=packageClassName;
				icon=null;
				if(!packageClassName.equals("")){
					try {
						applicationInfo=packageManager.getApplicationInfo(packageClassName, 0);
						icon=applicationInfo.loadIcon(packageManager);
						label=applicationInfo.loadLabel(packageManager).toString();
						favor.icon=icon;
						favor.label=label;
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
				}
				iconView=((ImageView)iconBean.view);
				iconView.setImageDrawable(icon);
				if(!packageClassName.equals("")){
					iconView.setBackgroundResource(R.drawable.selector_ic_favor);
				}else{
					iconView.setBackgroundResource(R.drawable.selector_ic_favor_null);
				}
				iconBean.view.setTag(favor);
			}
		}
			break;
		case R.id.lay_screen_lightness:{
			// The checkbox and slider mirror the current system state. setChecked calls the
			// listener above when the value changes, and that listener writes the auto setting
			// back.
			int screenBrightness=assistiveTouchLogic.getScreenBrightness(getApplicationContext());
			boolean isAuto=assistiveTouchLogic.isAutoBrightnessEnable(getApplicationContext());
			cbAutoScreenLightness.setChecked(isAuto);
			sbScreenLightness.setMax(255);
			sbScreenLightness.setProgress(screenBrightness);
			// The operation area fades in over animDuration and keeps full opacity after the
			// animation ends.
			AlphaAnimation alphaAnimation=new AlphaAnimation(0.0f, 1f);
			alphaAnimation.setInterpolator(new AccelerateInterpolator(1.0f));
			alphaAnimation.setFillAfter(true);
			alphaAnimation.setDuration(animDuration);
			layoutEasyTouch.findViewById(R.id.lay_screen_lightness_operation).startAnimation(alphaAnimation);
		}
			break;
		default:
			break;
		}
	
	}
	
	/**
	 * Slides from (x0,y0) to (x1,y1), in fractions of the parent size, while fading in, e.g.
	 * x0=0.5 starts half the parent's width to the right. The set applies its own duration to its
	 * children, so the duration passed in for the cell drives both parts.
	 */
	private Animation buildAppearAnimation(float x0,float x1,float y0,float y1,int duration){
		AnimationSet animationSet = new AnimationSet(false);
		TranslateAnimation translateAnimation=new TranslateAnimation(Animation.RELATIVE_TO_PARENT, x0, Animation.RELATIVE_TO_PARENT, x1, 
				Animation.RELATIVE_TO_PARENT, y0, Animation.RELATIVE_TO_PARENT, y1);
		translateAnimation.setDuration(duration);
		AlphaAnimation alphaAnimation=new AlphaAnimation(0.0f, 1f);
		alphaAnimation.setInterpolator(new AccelerateInterpolator(1.0f));
		alphaAnimation.setDuration(duration);
		animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(duration);
        return animationSet;
	}
	
	/**
	 * Mirrors the appear build: the icon moves away from its place while fading out over the
	 * animDuration field. Fill-after keeps it hidden until the end listener sets it GONE.
	 */
	private Animation buildDiappearAnimation(float x0,float x1,float y0,float y1){
		AnimationSet animationSet = new AnimationSet(false);
		TranslateAnimation translateAnimation=new TranslateAnimation(Animation.RELATIVE_TO_PARENT, x0, Animation.RELATIVE_TO_PARENT, x1, 
				Animation.RELATIVE_TO_PARENT, y0, Animation.RELATIVE_TO_PARENT, y1);
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(animDuration);
		AlphaAnimation alphaAnimation=new AlphaAnimation(1f, 0.0f);
		alphaAnimation.setInterpolator(new AccelerateInterpolator(1.0f));
		alphaAnimation.setFillAfter(true);
		alphaAnimation.setDuration(animDuration);
		animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
           
        animationSet.setFillAfter(true);
        animationSet.setDuration(animDuration);
        return animationSet;
	}
	
	/**
	 * Appear durations are staggered as animDuration*(1+0.2k), with k following a ring around the
	 * grid. E.g. with animDuration 300, [0][0] takes 300 ms and [0][1] (k=7) takes 300+420 = 720
	 * ms. Disappear animations all take animDuration, so a panel leaves at once and enters in
	 * sequence.
	 */
	private void initAnimations(){
		Animation animation=null;
		//按钮从右下角出现
		animation=buildAppearAnimation(0.5f,0f,0.5f,0f,(int) (animDuration+animDuration*0.2f*0));
		appearAnim[0][0]=animation;
		//按钮从右中出现
		animation=buildAppearAnimation(0.5f,0f,0f,0f,(int) (animDuration+animDuration*0.2f*7));
		appearAnim[0][1]=animation;
		//按钮从右上角出现
		animation=buildAppearAnimation(0.5f,0f,-0.5f,0f,(int) (animDuration+animDuration*0.2f*6));
		appearAnim[0][2]=animation;
		
		//按钮从中下出现
		animation=buildAppearAnimation(0f,0f,0.5f,0f,(int) (animDuration+animDuration*0.2f*1));
		appearAnim[1][0]=animation;
		
		//按钮从中上出现
		animation=buildAppearAnimation(0f,0f,-0.5f,0f,(int) (animDuration+animDuration*0.2f*5));
		appearAnim[1][2]=animation;
		
		//按钮从左下出现
		animation=buildAppearAnimation(-0.5f,0f,0.5f,0f,(int) (animDuration+animDuration*0.2f*2));
		appearAnim[2][0]=animation;
		
		//按钮从左中出现
		animation=buildAppearAnimation(-0.5f,0f,0f,0f,(int) (animDuration+animDuration*0.2f*3));
		appearAnim[2][1]=animation;
		
		//按钮从左上出现
		animation=buildAppearAnimation(-0.5f,0f,-0.5f,0f,(int) (animDuration+animDuration*0.2f*4));
		appearAnim[2][2]=animation;
		
		
		//按钮从右下角消失
		animation=buildDiappearAnimation(0f,0.5f,0f,0.5f);
		disappearAnim[0][0]=animation;
		//按钮从右中消失
		animation=buildDiappearAnimation(0f,0.5f,0f,0f);
		disappearAnim[0][1]=animation;
		//按钮从右上角消失
		animation=buildDiappearAnimation(0f,0.5f,0f,-0.5f);
		disappearAnim[0][2]=animation;
		
		//按钮从中下消失
		animation=buildDiappearAnimation(0f,0f,0f,0.5f);
		disappearAnim[1][0]=animation;
		//按钮从中上消失
		animation=buildDiappearAnimation(0f,0f,0f,-0.5f);
		disappearAnim[1][2]=animation;
		
		//按钮从左下消失
		animation=buildDiappearAnimation(0f,-0.5f,0f,0.5f);
		disappearAnim[2][0]=animation;
		//按钮从左中消失
		animation=buildDiappearAnimation(0f,-0.5f,0f,0f);
		disappearAnim[2][1]=animation;
		//按钮从左上角消失
		animation=buildDiappearAnimation(0f,-0.5f,0f,-0.5f);
		disappearAnim[2][2]=animation;
		
	}
	
	public Animation getAppearAnimation(final IconBean iconBean){
		// Replaces the listener on the cell's shared animation, so the latest icon using that cell
		// receives the callbacks. Icons within one panel use distinct cells. At the animation
		// start the icon becomes visible and the panel-visible message is posted.
		final Animation animation=appearAnim[iconBean.locationX][iconBean.locationY];
		((Animation) animation).setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				iconBean.view.setVisibility(View.VISIBLE);
				Message message=handler.obtainMessage(WHAT_PANNEL_APPEAR_START);
				message.obj=iconBean;
				message.sendToTarget();
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		return animation;
	}

	public Animation getDisappearAnimation(final IconBean iconBean){
		// Replaces the cell's shared listener in the same way. At the end the panel-hidden message
		// is posted and the icon goes GONE.
		final Animation animation=disappearAnim[iconBean.locationX][iconBean.locationY];
		((Animation)animation).setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				Message message=handler.obtainMessage(WHAT_PANNEL_DISAPPEAR_END);
				message.obj=iconBean;message.sendToTarget();
				iconBean.view.setVisibility(View.GONE);
			}
		});
		return animation;
	}
	
	/**
	 * Adds the full-screen window and shows the main panel. If addView throws, e.g. because the
	 * window is already added, the exception is swallowed and the panel is not shown again.
	 */
	private synchronized void openTouch(){
		try {
			windowManager.addView(layoutEasyTouch, layoutEasyTouch.getLayoutParams());
			closeAndShowPanel(0, R.id.lay_main);
		} catch (Exception e) {}
	}
	
	/**
	 * Animates the current panel out, then removes the window after animDuration. The worker
	 * thread only posts a delayed runnable, so the removal runs on the handler's main thread.
	 */
	private synchronized void closeTouch(){
		closeAndShowPanel(displayingLayId, 0);
		Thread thread=new Thread(){
			public void run() {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							windowManager.removeView(layoutEasyTouch);
						} catch (Exception e) {}
						// Only for the channel reported as gm: after closing, ReadMeActivity is
						// opened with force set while one stored flag is true and agree is still
						// false.
						if(ADUtils.getChannel(getApplicationContext()).equalsIgnoreCase("gm")){
							SharedPreferences sharedPreferences = getSharedPreferences("config", MODE_PRIVATE);
							boolean agree=sharedPreferences.getBoolean("agree", false);
							boolean drweb=sharedPreferences.getBoolean("drweb", false);
							if(drweb&&!agree){
								Intent intent=new Intent(getApplicationContext(),ReadMeActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("force", true);
								startActivity(intent);
							}
						}
					}
				}, animDuration);
			};
		};
		thread.start();
	}
	
	/**
	 * Creates the button once and afterwards reattaches it with its last params. addView failures,
	 * such as adding a view that is already attached, are printed and ignored.
	 */
	private void showFloatButton(){
		buttonShowing=true;
		WindowManager wm=(WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		LayoutParams layoutParams;
		if(null==floatImageButton){
			AssistiveTouchLogic assistiveTouchLogic=AssistiveTouchLogic.getInstance();
			layoutParams= new WindowManager.LayoutParams();
			// TYPE_PRIORITY_PHONE with not-focusable and not-touch-modal flags lets touches
			// outside the small window, and key input, go to the apps below.
			layoutParams.type=LayoutParams.TYPE_PRIORITY_PHONE;
			layoutParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL|LayoutParams.FLAG_NOT_FOCUSABLE;
			int size = getResources().getDimensionPixelSize(R.dimen.size_float_button)/2+assistiveTouchLogic.getSize(this);
			layoutParams.width =size;
			layoutParams.height =size;
			layoutParams.format = PixelFormat.TRANSLUCENT;
	        layoutParams.gravity = Gravity.TOP|Gravity.LEFT;
	        DisplayMetrics dm = new DisplayMetrics();
	        wm.getDefaultDisplay().getMetrics(dm);
	        // Gravity TOP|LEFT makes x and y offsets from the top-left corner, so starting at the
	        // full width and height, e.g. 1080 and 1920, asks for the far bottom-right corner.
	        layoutParams.x=dm.widthPixels;
	        layoutParams.y=dm.heightPixels;
	        floatImageButton=new FloatImageButton2(this);
	        floatImageButton.setBackgroundDrawable(ThemeManager.getInstance().loadDrawable(this, "drawable-hdpi", "selector_btn_assistive"));
	        int alpha=assistiveTouchLogic.getAlpha(this);
	        floatImageButton.getBackground().setAlpha(55+alpha);
	        // A single tap opens the panels, a long press hides the button behind a notification,
	        // and a double tap opens RecentTasksWindow.
	        floatImageButton.setOnSingleTapConfirmedListener(new OnSingleTapConfirmedListener() {
				@Override
				public void onSingleTapConfirmed(View view) {
					openTouch();
				}
			});
	        floatImageButton.setLongClickable(true);
	        floatImageButton.setOnLongPressedListener(new OnLongPressedListener() {
				@Override
				public void onLongPressed(MotionEvent e) {
					Vibrator vibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);  
	            	// Pattern {0, 75} means no delay, then 75 ms of vibration; -1 means no repeat.
	            	long[] pattern = { 0, 75 };                                           
	                vibrator.vibrate(pattern, -1);  
	                hideFloatButton();
					// Tapping the notification broadcasts ACTION_BUTTON_SHOW, and the receiver
					// answers by showing the button and returning to the 10001 foreground state.
					// The string resource id serves as the notification id, and
					// stopForegroundCompat is called with that same id.
					PendingIntent pendingIntent=PendingIntent.getBroadcast(getApplicationContext(), 0, new Intent(ACTION_BUTTON_SHOW), PendingIntent.FLAG_UPDATE_CURRENT);
					Notification notification=NotificationUtils.buildNotification(getApplicationContext(), R.drawable.ic_launcher, getString(R.string.easy_touch_in_here), 
							getString(R.string.click_here_back_to_screen), pendingIntent, Notification.FLAG_FOREGROUND_SERVICE, null);
					startForegroundCompat(R.string.easy_touch_in_here, notification);
				}
			});
	        floatImageButton.setOnDoubleTapListener(new OnDoubleTapListener() {
				@Override
				public void onDoubleTap(MotionEvent e) {
					RecentTasksWindow recentTasksWindow=new RecentTasksWindow(EasyTouchService.this);
					recentTasksWindow.open();
				}
			});
		}else{
			layoutParams=(LayoutParams) floatImageButton.getLayoutParams();
		}
		try {
			wm.addView(floatImageButton, layoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void hideFloatButton(){
		// buttonShowing is cleared before removal, so the receiver stops updating the detached
		// view. The button object and its params are kept for showFloatButton.
		buttonShowing=false;
		WindowManager wm=(WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		try {
			wm.removeView(floatImageButton);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reflected foreground methods. Each stays null when its lookup in onCreate failed.
	 */
	private Method setForeground;  
	private Method startForeground;  
	private Method stopForeground;
	
	/**
	 * Parameter types passed to getMethod. They must match the platform signatures exactly, or the
	 * lookup fails and leaves the method null.
	 */
	private final Class<?>[] setForegroundSignature = new Class[] { boolean.class };  
	private final Class<?>[] startForegroundSignature = new Class[] { int.class, Notification.class };  
	private final Class<?>[] stopForegroundSignature = new Class[] { boolean.class };
	/**
	 * Prefers startForeground, filling in an empty Notification when none is given. Without it,
	 * setForeground(true) is invoked and any given notification is posted through
	 * NotificationManager under the same id. Invocation errors are only printed.
	 */
	void startForegroundCompat(int id, Notification notification) {
		if (this.startForeground != null) {  
			Object[] startForegroundArgs = new Object[2];  
			startForegroundArgs[0] = Integer.valueOf(id);  
			if(null==notification){
				notification=new Notification();
			}
			startForegroundArgs[1] = notification;  
			try {
				this.startForeground.invoke(this, startForegroundArgs);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}  
		} else {  
			Object[] setForegroundArgs = new Object[] {  
					Boolean.TRUE  
			};  
			try {
				this.setForeground.invoke(this, setForegroundArgs);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} 
			if(null!=notification){
				NotificationManager notificationManager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				notificationManager.notify(id, notification); 
			}
		}  
	}  

	/**
	 * With stopForeground available, calls it with true, which removes the foreground
	 * notification, and returns. Otherwise it cancels the notification id and invokes
	 * setForeground(false).
	 */
	void stopForegroundCompat(int id) {
		if (this.stopForeground != null) {  
			Object[] stopForegroundArgs = new Object[] { Boolean.valueOf(true) };  
			try {
				this.stopForeground.invoke(this, stopForegroundArgs);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}  
			return;  
		}
		NotificationManager notificationManager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.cancel(id);
		Object[] setForegroundArgs = new Object[] { Boolean.valueOf(false) };  
		try {
			this.setForeground.invoke(this, setForegroundArgs);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}  
	} 
	

}
