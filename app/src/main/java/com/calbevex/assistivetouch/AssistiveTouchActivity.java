/*
 * Runs a full-screen floating menu of icon panels: a main panel of four icons leads to a settings
 * panel, a favourite-apps panel and a brightness panel. onCreate sizes the frame, builds the
 * shared appear and disappear animation tables, and fills the panels and iconBeans maps. The main
 * panel is built at once and the others on panelsThread. Clicks reach closeAndShowPanel, which
 * animates one panel out and, after DURATION and after panelsThread has finished, the next one in.
 * beforeShowStarted refreshes a panel from system state just before it appears. The two maps and
 * each view's tag (a SettingBean or a Favor) are the state every handler shares, while toggles and
 * storage go through the AssistiveTouchLogic singleton.
 */
package com.calbevex.assistivetouch;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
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

import com.calbevex.assistivetouch.bean.Favor;
import com.calbevex.assistivetouch.bean.IconBean;
import com.calbevex.assistivetouch.bean.SettingBean;
import com.calbevex.assistivetouch.logic.AssistiveTouchLogic;
import com.calbevex.simpletools.common.BaseActivity;
import com.calbevex.simpletools.common.logic.VersionLogic;
import com.calbevex.simpletools.common.ui.Toast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own click and long-click listener; onClick and onLongClick dispatch on the view id.
 */
public class AssistiveTouchActivity extends BaseActivity implements OnClickListener,
		OnLongClickListener {
	/**
	 * Length in milliseconds of every disappear animation and of the brightness fade, and also how
	 * long each worker thread sleeps before the next panel or the next activity starts, so the
	 * waits line up with the closing animation.
	 */
	private static final int DURATION = 300;
	/**
	 * Message codes for handler: APPEAR_START makes an icon's panel layout visible, and
	 * DISAPPEAR_END sets it GONE.
	 */
	private static final int WHAT_PANNEL_APPEAR_START = 1;
	private static final int WHAT_PANNEL_DISAPPEAR_END = 4;
	/**
	 * Request codes for startActivityForResult. onActivityResult has cases only for the favourite
	 * chooser and the app launcher, so a device-admin result reaches its default branch and is
	 * only printed.
	 */
	private static final int REQUEST_CODE_DEVICE_ADMIN = 1000;
	private static final int REQUEST_CODE_CHOOSE_FAVOR = 1001;
	private static final int REQUEST_CODE_APP_LAUNCHER = 1002;
	/**
	 * The panel layout that a tap on the empty frame closes; closeAndShowPanel keeps it current.
	 */
	private int displayingLayId;
	/**
	 * Singleton obtained in onCreate and released in onDestroy; all system toggles and saved
	 * values go through it.
	 */
	private AssistiveTouchLogic assistiveTouchLogic;
	private CheckBox cbAutoScreenLightness;
	private SeekBar sbScreenLightness;
	/** <layId,IconBeans> */
	HashMap<Integer, ArrayList<IconBean>> panels = new HashMap<Integer, ArrayList<IconBean>>();
	/** <id, IconBean> */
	HashMap<Integer, IconBean> iconBeans = new HashMap<Integer, IconBean>();
	/** Builds the panels other than the main one. A panel shown after another waits for it to end. */
	private Thread panelsThread;

	/**
	 * Appear animations indexed by [locationX][locationY] of an icon's 3x3 grid cell and filled by
	 * initAnimations, which leaves [1][1] unset, a cell that no icon created in initIcons uses.
	 * There is one instance per cell, shared by every panel that has an icon in that cell.
	 */
	Animation[][] appearAnim = new Animation[3][3];
	/**
	 * Disappear counterparts of appearAnim, with the same indexing and the same per-cell sharing.
	 */
	Animation[][] disappearAnim = new Animation[3][3];
	/**
	 * Built while the activity is being constructed on the main thread, so it is bound to the main
	 * looper and its messages change panel visibility on the UI thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			IconBean iconBean;
			switch (msg.what) {
			case WHAT_PANNEL_APPEAR_START:
				iconBean = (IconBean) msg.obj;
				findViewById(iconBean.layId).setVisibility(View.VISIBLE);
				break;
			case WHAT_PANNEL_DISAPPEAR_END:
				iconBean = (IconBean) msg.obj;
				findViewById(iconBean.layId).setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because a window feature can't be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main);
		assistiveTouchLogic = AssistiveTouchLogic.getInstance();

		// initAnimations must run before any panel is shown, because closeAndShowPanel reads the
		// animation tables. initIcons fills panels and starts panelsThread.
		initUI();
		initAnimations();
		initIcons();

		// The main panel counts as already on screen, so the first tap on the frame closes
		// lay_main.
		displayingLayId = R.id.lay_main;
		VersionLogic.getInstance().checkUpdateInThread(getApplicationContext());
		// Counts this creation toward the rating prompt; every onCreate counts, including a
		// recreation of the activity.
		showRateDialog();
	}

	private void showRateDialog() {
		SharedPreferences sp = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// Once the user has chosen to rate, the counter stops and the dialog never comes back.
		boolean rated = sp.getBoolean("rated", false);
		if (rated) {
			return;
		}
		long openCount = sp.getLong("open_count", 0);
		openCount++;
		// commit writes synchronously, so the new count is stored before the modulo check runs.
		sp.edit().putLong("open_count", openCount).commit();
		// ask for a rating on every 60th opening
		if ((openCount % 60) != 0) {
			return;
		}
		// Example: the 60th, 120th and 180th openings reach this point; openings 1 to 59 return
		// above.
		Builder b = new Builder(this);
		b.setTitle(R.string.thanks);
		b.setMessage(R.string.info_rate);
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// The flag is set before the store is opened, so a store that fails to open
					// still stops later prompts.
					getSharedPreferences("config", Context.MODE_PRIVATE).edit()
							.putBoolean("rated", true).commit();
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id="
								+ getPackageName()));
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.show(getApplicationContext(),
								R.layout.toast_text_base,
								getString(R.string.error_no_market_client));
					}
					break;
				// Sharing leaves rated unset, so the prompt returns at the next multiple of 60.
				case DialogInterface.BUTTON_NEUTRAL:
					Intent i = new Intent(Intent.ACTION_SEND);
					i.putExtra(Intent.EXTRA_TEXT,
							getString(R.string.info_share));
					i.putExtra(Intent.EXTRA_SUBJECT,
							getString(R.string.title_share));
					i.setType("text/plain");
					startActivity(i);
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				}
			}
		};
		b.setPositiveButton(R.string.rate, listener);
		b.setNeutralButton(R.string.share, listener);
		b.setNegativeButton(R.string.not_now, listener);
		AlertDialog dialog = b.create();
		dialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		assistiveTouchLogic.release();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_CHOOSE_FAVOR:
			if (resultCode == RESULT_OK) {
				// id is the favourite button's view id that onFaverIconClicked passed to
				// AppChooseActivity. With the default 0 no IconBean is found and the result is
				// ignored.
				int id = data.getIntExtra("id", 0);
				String packageName = data.getStringExtra("package_name");
				IconBean iconBean = iconBeans.get(id);
				if (iconBean != null) {
					// The tag is the Favor that panelsThread attached. Changing it in place keeps
					// beforeShowStarted's later redraw in step with this choice.
					Favor favor = (Favor) iconBean.view.getTag();
					ImageView iconView = (ImageView) iconBean.view;
					favor.packageName = packageName;
					// Stored by slot index 1 to 8, the same index panelsThread uses when it reads
					// favor_<index>.
					assistiveTouchLogic.saveFavor(getApplicationContext(),
							favor.index, packageName);
					PackageManager pm = getPackageManager();
					// An empty package name marks an unset slot, which gets the empty-slot
					// background instead of the filled one.
					if (!packageName.equals("")) {
						try {
							ApplicationInfo info = pm.getApplicationInfo(
									packageName, 0);
							Drawable icon = info.loadIcon(pm);
							String label = info.loadLabel(pm).toString();
							favor.icon = icon;
							favor.label = label;
						} catch (NameNotFoundException e) {
							e.printStackTrace();
						}
						iconView.setBackgroundResource(R.drawable.selector_ic_favor);
					} else {
						iconView.setBackgroundResource(R.drawable.selector_ic_favor_null);
					}
					iconView.setImageDrawable(favor.icon);
				}

			}
			break;
		case REQUEST_CODE_APP_LAUNCHER:
			if (resultCode == RESULT_OK) {
				// A RESULT_OK from the launcher closes this menu as well.
				finish();
			}
			break;
		default:
			System.out.println("resultCode=" + requestCode + "  resultCode="
					+ resultCode);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initUI() {

		// The frame is stretched to the full display size in pixels, so it covers the screen and
		// catches taps on its empty area.
		View layFrame = findViewById(R.id.lay_frame);
		LayoutParams lp = layFrame.getLayoutParams();

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		lp.width = metrics.widthPixels;
		lp.height = metrics.heightPixels;

		findViewById(R.id.lay_frame).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Passing 0 as the next panel only animates the current panel out. The worker then
				// waits DURATION for that animation and finishes the activity.
				closeAndShowPanel(displayingLayId, 0);
				new Thread() {
					@Override
					public void run() {
						try {
							Thread.sleep(DURATION);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						finish();
					}
				}.start();
			}
		});
		// A no-op listener makes lay_dialog clickable, so a tap on it is handled there rather than
		// by an enclosing clickable view such as the frame.
		findViewById(R.id.lay_dialog).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
					}
				});
		findViewById(R.id.btn_home_screen).setOnClickListener(this);
		findViewById(R.id.btn_setting).setOnClickListener(this);
		findViewById(R.id.btn_favor).setOnClickListener(this);
		findViewById(R.id.btn_lock_screen).setOnClickListener(this);
		findViewById(R.id.btn_apps).setOnClickListener(this);

		findViewById(R.id.btn_back_setting).setOnClickListener(this);
		findViewById(R.id.btn_setting_1).setOnClickListener(this);
		findViewById(R.id.btn_setting_2).setOnClickListener(this);
		findViewById(R.id.btn_setting_3).setOnClickListener(this);
		findViewById(R.id.btn_setting_4).setOnClickListener(this);
		findViewById(R.id.btn_setting_5).setOnClickListener(this);
		findViewById(R.id.btn_setting_6).setOnClickListener(this);
		findViewById(R.id.btn_setting_7).setOnClickListener(this);
		findViewById(R.id.btn_setting_8).setOnClickListener(this);

		findViewById(R.id.btn_back_favor).setOnClickListener(this);
		// Favourite slots take a click (launch or choose) and a long click (clear).
		View v = findViewById(R.id.btn_app_1);
		v.setOnClickListener(this);
		v.setLongClickable(true);
		v.setOnLongClickListener(this);
		v = findViewById(R.id.btn_app_2);
		v.setOnClickListener(this);
		v.setLongClickable(true);
		v.setOnLongClickListener(this);
		v = findViewById(R.id.btn_app_3);
		v.setOnClickListener(this);
		v.setLongClickable(true);
		v.setOnLongClickListener(this);
		v = findViewById(R.id.btn_app_4);
		v.setOnClickListener(this);
		v.setLongClickable(true);
		v.setOnLongClickListener(this);
		v = findViewById(R.id.btn_app_5);
		v.setOnClickListener(this);
		v.setLongClickable(true);
		v.setOnLongClickListener(this);
		v = findViewById(R.id.btn_app_6);
		v.setOnClickListener(this);
		v.setLongClickable(true);
		v.setOnLongClickListener(this);
		v = findViewById(R.id.btn_app_7);
		v.setOnClickListener(this);
		v.setLongClickable(true);
		v.setOnLongClickListener(this);
		v = findViewById(R.id.btn_app_8);
		v.setOnClickListener(this);
		v.setLongClickable(true);
		v.setOnLongClickListener(this);

		findViewById(R.id.btn_back_screen_lightness).setOnClickListener(this);
		cbAutoScreenLightness = (CheckBox) findViewById(R.id.cb_auto_screen_lightness);
		cbAutoScreenLightness
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean isChecked) {
						// INVISIBLE rather than GONE keeps the bar's space, so the layout doesn't
						// shift while automatic brightness is on.
						if (isChecked) {
							sbScreenLightness.setVisibility(View.INVISIBLE);
						} else {
							sbScreenLightness.setVisibility(View.VISIBLE);
						}
						// This also fires when beforeShowStarted calls setChecked with a changed
						// value, which writes back the state it has just read.
						assistiveTouchLogic.setAutoBrightnessEnable(
								getApplicationContext(), isChecked);
					}

				});
		sbScreenLightness = (SeekBar) findViewById(R.id.sb_screen_lightness);
		sbScreenLightness.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {

			}

			@Override
			public void onProgressChanged(SeekBar arg0, int progress,
					boolean fromUser) {
				// Values below 30 are raised to 30 before use. Example: dragging to 10 sets
				// brightness 30, while the bar still shows 10. beforeShowStarted sets the bar's
				// maximum to 255.
				if (progress < 30) {
					progress = 30;
				}
				// Only user drags apply and save. setProgress from beforeShowStarted arrives with
				// fromUser false and writes nothing.
				if (fromUser) {
					assistiveTouchLogic.setBrightness(
							AssistiveTouchActivity.this, progress);
					assistiveTouchLogic.saveBrightness(
							AssistiveTouchActivity.this, progress);
				}
			}
		});

	}

	/**
	 * The main panel is built here on the UI thread so it can appear at once. The last two numbers
	 * in each create call are the icon's grid cell, which selects its animations.
	 */
	private void initIcons() {

		ArrayList<IconBean> icons = new ArrayList<IconBean>();
		icons.add( IconBean.create(this, R.id.btn_home_screen,
				R.id.lay_main, 1, 2));
		icons.add(IconBean.create(this, R.id.btn_setting, R.id.lay_main,
				2, 1));
		icons.add(IconBean.create(this, R.id.btn_favor, R.id.lay_main, 0,
				1));
		icons.add( IconBean.create(this, R.id.btn_lock_screen,
				R.id.lay_main, 1, 0));

		for (IconBean iconBean : icons) {
			iconBeans.put(iconBean.id, iconBean);
		}
		panels.put(R.id.lay_main, icons);

		// Runs alongside the UI thread and writes panels, iconBeans and view tags. The delayed
		// branch of closeAndShowPanel joins this thread before it reads the maps.
		panelsThread = new Thread() {
			public void run() {
				ArrayList<IconBean> icons = new ArrayList<IconBean>();
				icons.add( IconBean.create(AssistiveTouchActivity.this,
						R.id.btn_setting_1, R.id.lay_setting, 0, 0));
				icons.add( IconBean.create(AssistiveTouchActivity.this,
						R.id.btn_setting_2, R.id.lay_setting, 1, 0));
				icons.add( IconBean.create(AssistiveTouchActivity.this,
						R.id.btn_setting_3, R.id.lay_setting, 2, 0));
				icons.add( IconBean.create(AssistiveTouchActivity.this,
						R.id.btn_setting_4, R.id.lay_setting, 2, 1));
				icons.add( IconBean.create(AssistiveTouchActivity.this,
						R.id.btn_setting_5, R.id.lay_setting, 2, 2));
				icons.add( IconBean.create(AssistiveTouchActivity.this,
						R.id.btn_setting_6, R.id.lay_setting, 1, 2));
				icons.add( IconBean.create(AssistiveTouchActivity.this,
						R.id.btn_setting_7, R.id.lay_setting, 0, 2));
				icons.add(IconBean.create(AssistiveTouchActivity.this,
						R.id.btn_setting_8, R.id.lay_setting, 0, 1));
				// Tags follow list order: the i-th SettingBean goes to btn_setting_(i+1). The list
				// must therefore hold at least eight entries, and its order decides which setting
				// each button controls.
				ArrayList<SettingBean> beans = assistiveTouchLogic
						.getSettingBeans(getApplicationContext());
				int i = 0;
				for (IconBean iconBean : icons) {
					iconBeans.put(iconBean.id, iconBean);
					iconBean.view.setTag(beans.get(i));
					i++;
				}
				panels.put(R.id.lay_setting, icons);

				// The brightness panel holds only its back button. Its seek bar and checkbox are
				// faded in separately by beforeShowStarted.
				icons = new ArrayList<IconBean>();
				icons.add( IconBean.create(AssistiveTouchActivity.this,
						R.id.btn_back_screen_lightness,
						R.id.lay_screen_lightness, 1, 0));
				for (IconBean iconBean : icons) {
					iconBeans.put(iconBean.id, iconBean);
				}
				panels.put(R.id.lay_screen_lightness, icons);

				icons = new ArrayList<IconBean>();
				icons.add(IconBean.create(AssistiveTouchActivity.this,
						R.id.btn_app_1, R.id.lay_favor, 0, 0));
				icons.add(IconBean.create(AssistiveTouchActivity.this,
						R.id.btn_app_2, R.id.lay_favor, 1, 0));
				icons.add(IconBean.create(AssistiveTouchActivity.this,
						R.id.btn_app_3, R.id.lay_favor, 2, 0));
				icons.add(IconBean.create(AssistiveTouchActivity.this,
						R.id.btn_app_4, R.id.lay_favor, 2, 1));
				icons.add(IconBean.create(AssistiveTouchActivity.this,
						R.id.btn_app_5, R.id.lay_favor, 2, 2));
				icons.add(IconBean.create(AssistiveTouchActivity.this,
						R.id.btn_app_6, R.id.lay_favor, 1, 2));
				icons.add(IconBean.create(AssistiveTouchActivity.this,
						R.id.btn_app_7, R.id.lay_favor, 0, 2));
				icons.add(IconBean.create(AssistiveTouchActivity.this,
						R.id.btn_app_8, R.id.lay_favor, 0, 1));
				SharedPreferences sp = getSharedPreferences("config",
						Context.MODE_PRIVATE);
				PackageManager pm = getPackageManager();
				for (IconBean iconBean : icons) {
					iconBeans.put(iconBean.id, iconBean);
					// Put on every pass with the same list, so the map entry exists from the first
					// slot on while later slots are still being tagged.
					panels.put(R.id.lay_favor, icons);

					// Slot number used in the favor_<index> preference key. Example: btn_app_3
					// reads favor_3.
					int index = 0;
					switch (iconBean.id) {
					case R.id.btn_app_1:
						index = 1;
						break;
					case R.id.btn_app_2:
						index = 2;
						break;
					case R.id.btn_app_3:
						index = 3;
						break;
					case R.id.btn_app_4:
						index = 4;
						break;
					case R.id.btn_app_5:
						index = 5;
						break;
					case R.id.btn_app_6:
						index = 6;
						break;
					case R.id.btn_app_7:
						index = 7;
						break;
					case R.id.btn_app_8:
						index = 8;
						break;
					}
					// The empty default marks a slot that has never been set.
					String packageName = sp.getString("favor_" + index, "");

					Favor favor = new Favor();
					favor.index = index;
					favor.packageName = packageName;
					// Icon and label are loaded here, off the UI thread, so beforeShowStarted only
					// has to copy the cached drawable.
					if (!packageName.equals("")) {
						try {
							ApplicationInfo info = pm.getApplicationInfo(
									packageName, 0);
							Drawable icon = info.loadIcon(pm);
							String label = info.loadLabel(pm).toString();
							favor.icon = icon;
							favor.label = label;
						} catch (NameNotFoundException e) {
							e.printStackTrace();
						}
					}
					iconBean.view.setTag(favor);
				}
			}
		};
		panelsThread.start();
	}

	@Override
	public void onClick(View v) {
		// Every view initUI registers with this listener, except btn_app_1 to btn_app_8, has its
		// own case, so only favourite slots reach default.
		switch (v.getId()) {
		case R.id.btn_apps:
			// The result is handled in onActivityResult, where RESULT_OK finishes this menu.
			startActivityForResult(new Intent(getApplicationContext(),
					AppLauncherActivity.class), REQUEST_CODE_APP_LAUNCHER);
			break;
		case R.id.btn_home_screen:
			// Closes the main panel; the worker sleeps DURATION so the animation plays before the
			// home screen starts.
			closeAndShowPanel(R.id.lay_main, 0);
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(DURATION);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					try {
						Intent i = new Intent(Intent.ACTION_MAIN);
						i.addCategory(Intent.CATEGORY_HOME);
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
					} catch (SecurityException e) {
						e.printStackTrace();
						// The toast is posted to the UI thread because this code runs on the
						// worker thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.show(getApplicationContext(),
										R.layout.toast_text_base,
										getString(R.string.error_security_exception));
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.show(getApplicationContext(),
										R.layout.toast_text_base,
										getString(R.string.error_starting_activity_unknow));
							}
						});
					}
					// Reached on success and after either failure, so the menu always closes.
					finish();
				}
			}.start();
			break;
		case R.id.btn_setting:
			closeAndShowPanel(R.id.lay_main, R.id.lay_setting);
			break;
		case R.id.btn_lock_screen:
			// No panel animation runs here. Without device-admin rights the user is sent to the
			// activation screen and the menu stays open. With them the screen locks and the menu
			// finishes, even if lockNow failed.
			DevicePolicyManager mDevicepolicymanager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
			ComponentName mComponentname = new ComponentName(getPackageName(),
					LockScreenAdmin.class.getName());
			boolean isAdminActive = mDevicepolicymanager
					.isAdminActive(mComponentname);
			if (!isAdminActive) {
				try {
					Intent i = new Intent(
							DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
					i.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
							mComponentname);
					i.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
							"One key lock screen need to active");
					startActivityForResult(i, REQUEST_CODE_DEVICE_ADMIN);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.show(getApplicationContext(),
							R.layout.toast_text_base,
							getString(R.string.error_open_device_admin));
				}
			} else {
				try {
					mDevicepolicymanager.lockNow();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.show(getApplicationContext(),
							R.layout.toast_text_base,
							getString(R.string.error_lock_now));
				}
				finish();
			}
			break;
		case R.id.btn_favor:
			closeAndShowPanel(R.id.lay_main, R.id.lay_favor);
			break;
		case R.id.btn_back_setting:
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
			// All eight setting buttons share one handler, which acts on the SettingBean in the
			// view's tag.
			onSettingButtonClicked(v.getId());
			break;
		case R.id.btn_back_favor:
			closeAndShowPanel(R.id.lay_favor, R.id.lay_main);
			break;
		case R.id.btn_back_screen_lightness:
			closeAndShowPanel(R.id.lay_screen_lightness, R.id.lay_setting);
			break;
		default:
			onFaverIconClicked(v.getId());
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {

		// Only the eight favourite slots are registered for long clicks, so every long click is a
		// request to clear a slot.
		switch (v.getId()) {
		default:
			onFaverIconLongClicked(v.getId());
			break;
		}
		// Returning true consumes the long press, so its release fires no click on the slot.
		return true;
	}

	/**
	 * Dispatches on SettingBean.type (1 to 9), not on which button was pressed, so the order from
	 * getSettingBeans decides what each button does. Other types do nothing.
	 */
	private void onSettingButtonClicked(int id) {
		IconBean iconBean = iconBeans.get(id);
		View v = iconBean.view;
		SettingBean settingBean = (SettingBean) v.getTag();
		switch (settingBean.type) {
		case 1: // screen lightness
			closeAndShowPanel(R.id.lay_setting, R.id.lay_screen_lightness);
			break;
		case 2: // auto orientation
			// The view's selected state stands for the toggle's current value, as last set by
			// beforeShowStarted or by an earlier tap. The logic is asked for the opposite value,
			// and the view flips with it.
			boolean isSelected = v.isSelected();
			assistiveTouchLogic.setAutoOrientationEnabled(getApplicationContext(), !isSelected);
			v.setSelected(!isSelected);
			break;
		case 3: // flashlight
			isSelected = v.isSelected();
			assistiveTouchLogic.setFlashlightEnable(getApplicationContext(), !isSelected);
			v.setSelected(!isSelected);
			break;
		case 4: // bluetooth
			isSelected = v.isSelected();
			assistiveTouchLogic.setBlueToothEnable(getApplicationContext(), !isSelected);
			v.setSelected(!isSelected);
			break;
		case 5: // mobile network
			isSelected = v.isSelected();
			assistiveTouchLogic.setMobileNetworkEnable(getApplicationContext(), !isSelected);
			v.setSelected(!isSelected);
			break;
		case 6: // wifi
			isSelected = v.isSelected();
			assistiveTouchLogic.setWifiEnable(getApplicationContext(), !isSelected);
			v.setSelected(!isSelected);
			break;
		case 7: // gps
			isSelected = v.isSelected();
			// On failure the system location settings open and the selected state stays as it was,
			// so the icon keeps showing the old value.
			boolean succeed = assistiveTouchLogic.setGpsEnable(getApplicationContext(), !isSelected);
			if(!succeed){
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);  
		        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		        startActivity(intent);
			}else{
				v.setSelected(!isSelected);
			}
			break;
		case 8: // ringer mode
			TextView tv = (TextView) v;
			// Cycles normal to vibrate to silent to normal, reading the current mode from the
			// system rather than from the view. Example: in vibrate mode a tap sets silent and
			// shows the silent icon and text.
			int mode = assistiveTouchLogic.getRingerMode(getApplicationContext());
			switch (mode) {
			case AudioManager.RINGER_MODE_SILENT:
				assistiveTouchLogic.setRingerMode(getApplicationContext(),
						AudioManager.RINGER_MODE_NORMAL);
				tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
						.getDrawable(R.drawable.selector_ic_ringer_normal),
						null, null);
				tv.setText(R.string.normal);
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				assistiveTouchLogic.setRingerMode(getApplicationContext(),
						AudioManager.RINGER_MODE_SILENT);
				tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
						.getDrawable(R.drawable.selector_ic_ringer_silent),
						null, null);
				tv.setText(R.string.silent);
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				assistiveTouchLogic.setRingerMode(getApplicationContext(),
						AudioManager.RINGER_MODE_VIBRATE);
				tv.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
						.getDrawable(R.drawable.selector_ic_ringer_vibration),
						null, null);
				tv.setText(R.string.vibration);
				break;
			}
			break;
		case 9: // airplane mode
			isSelected = v.isSelected();
			assistiveTouchLogic.setAirPlaneModeEnable(getApplicationContext(), !isSelected);
			v.setSelected(!isSelected);
			break;
		}
	}

	/**
	 * An empty slot opens AppChooseActivity with this view id, and the answer comes back in
	 * onActivityResult. A filled slot closes the favourite panel and launches the app after
	 * DURATION.
	 */
	private void onFaverIconClicked(int id) {
		IconBean iconBean = iconBeans.get(id);
		if (iconBean != null) {
			final Favor favor = (Favor) iconBean.view.getTag();
			// Null and empty both count as an unset slot.
			if (favor.packageName == null || favor.packageName.equals("")) {
				Intent i = new Intent(getApplicationContext(),
						AppChooseActivity.class);
				i.putExtra("id", id);
				startActivityForResult(i, REQUEST_CODE_CHOOSE_FAVOR);
			} else {
				closeAndShowPanel(R.id.lay_favor, 0);
				new Thread() {
					@Override
					public void run() {
						try {
							Thread.sleep(DURATION);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						try {
							PackageManager packageManager = getPackageManager();
							// getLaunchIntentForPackage returns null for a package with no launch
							// activity. The NullPointerException from addFlags then lands in the
							// catch below, which tries a MAIN/LAUNCHER intent limited to that
							// package.
							Intent intent = packageManager
									.getLaunchIntentForPackage(favor.packageName);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_LAUNCHER);
							intent.setPackage(favor.packageName);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
								startActivity(intent);
							} catch (SecurityException e1) {
								e1.printStackTrace();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.show(
												getApplicationContext(),
												R.layout.toast_text_base,
												getString(R.string.error_security_exception));
									}
								});
							} catch (Exception e1) {
								e1.printStackTrace();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.show(
												getApplicationContext(),
												R.layout.toast_text_base,
												getString(R.string.error_starting_activity_unknow));
									}
								});
							}
						}
						// Runs whether the launch succeeded or not.
						finish();
					}
				}.start();

			}
		}
	}

	/**
	 * Clears a filled slot in memory, in storage (an empty string for its index) and on screen; an
	 * empty slot is left as it is. The label is not reset.
	 */
	private void onFaverIconLongClicked(int id) {
		IconBean iconBean = iconBeans.get(id);
		if (iconBean != null) {
			Favor favor = (Favor) iconBean.view.getTag();
			if (favor.packageName != null && !favor.packageName.equals("")) {
				favor.packageName = "";
				favor.icon = null;
				assistiveTouchLogic.saveFavor(getApplicationContext(),
						favor.index, "");
				ImageView iconView = (ImageView) iconBean.view;
				iconView.setImageDrawable(null);
				iconView.setBackgroundResource(R.drawable.selector_ic_favor_null);
			}
		}
	}

	/**
	 * curLayId is the panel to animate out and layId the one to bring in. 0 means none, since
	 * generated resource ids are positive. Example: (lay_main, lay_setting) collapses the four
	 * main icons and, 300 ms later, shows the settings ring; (lay_favor, 0) only closes.
	 */
	public void closeAndShowPanel(final int curLayId, final int layId) {
		// displayingLayId follows the incoming panel. It stays on the outgoing one when nothing
		// follows, and that is the panel a later frame tap closes.
		if (layId > 0) {
			displayingLayId = layId;
		} else if (curLayId > 0) {
			displayingLayId = curLayId;
		}
		if (curLayId > 0) {
			ArrayList<IconBean> iconBeans = panels.get(curLayId);
			for (IconBean iconBean : iconBeans) {
				Animation anim = getDisappearAnimation(iconBean);
				iconBean.view.startAnimation(anim);
			}
			// The new panel starts only after DURATION, when the disappear animations (also
			// DURATION long) have ended, and once initIcons' thread has built it. Starting both
			// together would have the two panels share the same cached grid animations.
			if (layId > 0) {
				new Thread() {
					@Override
					public void run() {
						try {
							Thread.sleep(DURATION);
							panelsThread.join();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Views may only be changed on the UI thread, so the showing step is
						// posted there from this worker.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								beforeShowStarted(layId);
								findViewById(layId).setVisibility(View.VISIBLE);
								ArrayList<IconBean> iconBeans = panels
										.get(layId);
								for (IconBean iconBean : iconBeans) {
									Animation anim = getAppearAnimation(iconBean);
									iconBean.view.startAnimation(anim);
								}
							}
						});
					}
				}.start();
			}
		} else if (layId > 0) {
			beforeShowStarted(layId);
			findViewById(layId).setVisibility(View.VISIBLE);
			ArrayList<IconBean> iconBeans = panels.get(layId);
			for (IconBean iconBean : iconBeans) {
				Animation anim = getAppearAnimation(iconBean);
				iconBean.view.startAnimation(anim);
			}
		}
	}

	/**
	 * Redraws a panel's icons from current state right before it appears. Panels without a case,
	 * such as lay_main, are shown as they are.
	 */
	private void beforeShowStarted(int layId) {
		switch (layId) {
		case R.id.lay_setting:
			Context context = getApplicationContext();
			ArrayList<IconBean> icons = panels.get(R.id.lay_setting);
			for (IconBean iconBean : icons) {
				TextView v = (TextView) iconBean.view;
				SettingBean settingBean = (SettingBean) v.getTag();
				// Each case sets the icon, the text and the selected state; onSettingButtonClicked
				// later reads that selected state as the current value.
				switch (settingBean.type) {
				case 1: // screen lightness
					v.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
							.getDrawable(R.drawable.selector_ic_screen_lightness),
							null, null);
					v.setText(R.string.screen_lightness);
					// Brightness opens another panel instead of toggling, so it is always drawn
					// selected.
					v.setSelected(true);
					break;
				case 2: // auto orientation
					v.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
							.getDrawable(R.drawable.selector_ic_auto_orientation), null,
							null);
					v.setText(R.string.auto_orientation);
					v.setSelected(assistiveTouchLogic
							.isAutoOrientationEnable(getApplicationContext()));
					break;
				case 3: // flashlight
					v.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
							.getDrawable(R.drawable.selector_ic_flashlight), null,
							null);
					v.setText(R.string.flashlight);
					if (assistiveTouchLogic
							.isFlashlightEnable(getApplicationContext())) {
						v.setSelected(true);
					} else {
						v.setSelected(false);
					}
					break;
				case 4: // bluetooth
					v.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
							.getDrawable(R.drawable.selector_ic_bluetooth), null, null);
					v.setText(R.string.blue_tooth);
					boolean blueToothEnable = assistiveTouchLogic
							.isBlueToothEnable(getApplicationContext());
					v.setSelected(blueToothEnable);
					break;
				case 5: // mobile network
					v.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
							.getDrawable(R.drawable.selector_ic_mobile_network), null,
							null);
					v.setText(R.string.moblie_network);
					boolean mobileNetworkConnected = assistiveTouchLogic
							.isMobileNetworkConnected(context);
					v.setSelected(mobileNetworkConnected);
					break;
				case 6: // wifi
					v.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
							.getDrawable(R.drawable.selector_ic_wifi), null, null);
					v.setText(R.string.wifi);
					boolean wifiConnected = assistiveTouchLogic
							.isWifiConnected(context);
					v.setSelected(wifiConnected);
					break;
				case 7: // gps
					v.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
							.getDrawable(R.drawable.selector_ic_gps), null, null);
					v.setText(R.string.gps);
					boolean gpsEnable = assistiveTouchLogic.isGpsEnable(context);
					v.setSelected(gpsEnable);
					break;
				case 8: // ringer mode
					int mode = assistiveTouchLogic
							.getRingerMode(getApplicationContext());
					switch (mode) {
					case AudioManager.RINGER_MODE_NORMAL:
						v.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
								.getDrawable(R.drawable.selector_ic_ringer_normal), null,
								null);
						v.setText(R.string.normal);
						break;
					case AudioManager.RINGER_MODE_SILENT:
						v.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
								.getDrawable(R.drawable.selector_ic_ringer_silent), null,
								null);
						v.setText(R.string.silent);
						break;
					case AudioManager.RINGER_MODE_VIBRATE:
						v.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
								.getDrawable(R.drawable.selector_ic_ringer_vibration),
								null, null);
						v.setText(R.string.vibration);
						break;
					}
					// The ringer is drawn selected in all three modes; the mode itself shows only
					// through the icon and text.
					v.setSelected(true);
					break;
				case 9: // airplane mode
					v.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
							.getDrawable(R.drawable.selector_ic_airplane), null, null);
					v.setText(R.string.airplane_mode);
					boolean airPlaneModeEnable = assistiveTouchLogic
							.isAirPlaneModeEnable(context);
					v.setSelected(airPlaneModeEnable);
					break;
				}
			}
			break;
		case R.id.lay_favor:
			icons = panels.get(R.id.lay_favor);
			for (IconBean iconBean : icons) {
				Favor favor = (Favor) iconBean.view.getTag();
				ImageView iv = (ImageView) iconBean.view;
				iv.setImageDrawable(favor.icon);
				// A slot with a package name gets the filled background even when no icon could be
				// loaded.
				if (!favor.packageName.equals("")) {
					iv.setBackgroundResource(R.drawable.selector_ic_favor);
				} else {
					iv.setBackgroundResource(R.drawable.selector_ic_favor_null);
				}
			}
			break;
		case R.id.lay_screen_lightness:
			int brightness = assistiveTouchLogic
					.getScreenBrightness(getApplicationContext());
			boolean autoBrightnessEnable = assistiveTouchLogic
					.isAutoBrightnessEnable(getApplicationContext());
			cbAutoScreenLightness.setChecked(autoBrightnessEnable);
			// The maximum is set before the progress, since with the default maximum of 100 a
			// brightness of 200 would be clipped to 100.
			sbScreenLightness.setMax(255);
			sbScreenLightness.setProgress(brightness);
			// Fades in the brightness controls alongside the back icon's own appear animation.
			AlphaAnimation anim = new AlphaAnimation(0, 1);
			anim.setInterpolator(new AccelerateInterpolator(1));
			anim.setFillAfter(true);
			anim.setDuration(DURATION);
			findViewById(R.id.lay_screen_lightness_operation).startAnimation(
					anim);
			break;
		}
	}

	/**
	 * The startOffset argument is used as the duration of the slide, the fade-in and the set, not
	 * as a delay. Offsets are fractions of the parent's size, so fromX 0.5 starts the view half
	 * the parent's width to the right of its place.
	 */
	private Animation buildAppearAnimation(float fromX, float toX,
			float fromY, float toY, int startOffset) {
		// false lets each child keep its own interpolator, so only the fade accelerates.
		AnimationSet set = new AnimationSet(false);
		TranslateAnimation tsa = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, fromX,
				Animation.RELATIVE_TO_PARENT, toX,
				Animation.RELATIVE_TO_PARENT, fromY,
				Animation.RELATIVE_TO_PARENT, toY);
		// fillAfter keeps the final position and alpha once the animation has ended.
		tsa.setFillAfter(true);
		tsa.setDuration(startOffset);
		AlphaAnimation smoothAppearAnimation = new AlphaAnimation(0, 1);
		smoothAppearAnimation.setInterpolator(new AccelerateInterpolator(1));
		smoothAppearAnimation.setFillAfter(true);
		smoothAppearAnimation.setDuration(startOffset);
		set.addAnimation(tsa);
		set.addAnimation(smoothAppearAnimation);
		set.setFillAfter(true);
		set.setDuration(startOffset);
		return set;
	}

	/**
	 * Moves the view from its place to the given offset while fading it to transparent, always
	 * over DURATION.
	 */
	private Animation buildDiappearAnimation(float fromX, float toX,
			float fromY, float toY) {
		AnimationSet set = new AnimationSet(false);
		TranslateAnimation tsa = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, fromX,
				Animation.RELATIVE_TO_PARENT, toX,
				Animation.RELATIVE_TO_PARENT, fromY,
				Animation.RELATIVE_TO_PARENT, toY);
		tsa.setFillAfter(true);
		tsa.setDuration(DURATION);
		AlphaAnimation smoothDisappearAnimation = new AlphaAnimation(1, 0);
		smoothDisappearAnimation.setInterpolator(new AccelerateInterpolator(1));
		smoothDisappearAnimation.setFillAfter(true);
		smoothDisappearAnimation.setDuration(DURATION);
		set.addAnimation(tsa);
		set.addAnimation(smoothDisappearAnimation);
		set.setFillAfter(true);
		set.setDuration(DURATION);
		return set;
	}

	/**
	 * On each axis, index 0 is offset by +0.5 of the parent's size, index 2 by -0.5 and index 1
	 * not at all. Appear durations rise by 50 ms around the ring: (0,0) 300, (1,0) 350, (2,0) 400,
	 * (2,1) 450, (2,2) 500, (1,2) 550, (0,2) 600, (0,1) 650. That is the order in which initIcons
	 * lists the settings and favourite icons, so those icons settle one after another.
	 */
	private void initAnimations() {
		Animation a;
		a = buildAppearAnimation(0.5f, 0, 0.5f, 0, DURATION);
		appearAnim[0][0] = a;
		a = buildAppearAnimation(0.5f, 0, 0, 0, 650);
		appearAnim[0][1] = a;
		a = buildAppearAnimation(0.5f, 0, -0.5f, 0, 600);
		appearAnim[0][2] = a;

		a = buildAppearAnimation(0, 0, 0.5f, 0, 350);
		appearAnim[1][0] = a;
		a = buildAppearAnimation(0, 0, -0.5f, 0, 550);
		appearAnim[1][2] = a;

		a = buildAppearAnimation(-0.5f, 0, 0.5f, 0, 400);
		appearAnim[2][0] = a;
		a = buildAppearAnimation(-0.5f, 0, 0, 0, 450);
		appearAnim[2][1] = a;
		a = buildAppearAnimation(-0.5f, 0, -0.5f, 0, 500);
		appearAnim[2][2] = a;

		// Each disappear animation ends at the offset its cell's appear animation starts from, so
		// closing runs opening in reverse.
		a = buildDiappearAnimation(0, 0.5f, 0, 0.5f);
		disappearAnim[0][0] = a;
		a = buildDiappearAnimation(0, 0.5f, 0, 0);
		disappearAnim[0][1] = a;
		a = buildDiappearAnimation(0, 0.5f, 0, -0.5f);
		disappearAnim[0][2] = a;

		a = buildDiappearAnimation(0, 0, 0, 0.5f);
		disappearAnim[1][0] = a;
		a = buildDiappearAnimation(0, 0, 0, -0.5f);
		disappearAnim[1][2] = a;

		a = buildDiappearAnimation(0, -0.5f, 0, 0.5f);
		disappearAnim[2][0] = a;
		a = buildDiappearAnimation(0, -0.5f, 0, 0);
		disappearAnim[2][1] = a;
		a = buildDiappearAnimation(0, -0.5f, 0, -0.5f);
		disappearAnim[2][2] = a;
	}

	/**
	 * Returns the shared animation for the icon's cell and replaces its listener, so the listener
	 * always refers to the icon passed last.
	 */
	public Animation getAppearAnimation(final IconBean iconBean) {
		Animation a = appearAnim[iconBean.locationX][iconBean.locationY];
		a.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The icon becomes visible when its animation starts, and the message makes its
				// panel layout visible through handler.
				iconBean.view.setVisibility(View.VISIBLE);
				Message msg = handler.obtainMessage(WHAT_PANNEL_APPEAR_START);
				msg.obj = iconBean;
				msg.sendToTarget();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		return a;
	}

	/**
	 * Returns the shared disappear animation for the icon's cell, with its listener replaced in
	 * the same way as in getAppearAnimation.
	 */
	public Animation getDisappearAnimation(final IconBean iconBean) {
		Animation a = disappearAnim[iconBean.locationX][iconBean.locationY];
		a.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Every icon of the closing panel sends one of these messages when it ends, so the
				// panel layout is set GONE once per icon.
				Message msg = handler.obtainMessage(WHAT_PANNEL_DISAPPEAR_END);
				msg.obj = iconBean;
				msg.sendToTarget();
				iconBean.view.setVisibility(View.GONE);
			}
		});
		return a;
	}

}
