/*
 * Drives the app's main settings screen. initUI loads each toggle and row from the values stored
 * in AssistiveTouchLogic and attaches their handlers. onCreate starts the floating-touch service
 * when it is enabled, shows the first-run and promotional dialogs, and starts a worker thread that
 * checks for updates and loads a recommendation. Shared state lives in the "config"
 * SharedPreferences file: an open counter that showRateDialog reads, a "rated" flag that both rate
 * paths set, and a flag that stops the remove-ad dialog from opening by itself more than once. The
 * recommendation fetched in the background is shown when the back key is pressed.
 */
package com.calbevex.assistivetouch;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.calbevex.assistivetouch.logic.AssistiveTouchLogic;
import com.calbevex.simpletools.common.BaseSettingActivity;
import com.calbevex.simpletools.common.DownloadService;
import com.calbevex.simpletools.common.bean.AppUpdate;
import com.calbevex.simpletools.common.bean.DownloadTask;
import com.calbevex.simpletools.common.bean.Recommend;
import com.calbevex.simpletools.common.logic.BmobLogic;
import com.calbevex.simpletools.common.logic.OperatingLogic;
import com.calbevex.simpletools.common.logic.VersionLogic;
import com.calbevex.simpletools.common.ui.DialogPlus;
import com.calbevex.simpletools.common.ui.Toast;
import com.calbevex.simpletools.common.utils.ADUtils;
import com.calbevex.simpletools.common.utils.AndroidUtils;
import com.calbevex.simpletools.common.utils.ApplicationUtils;
import com.calbevex.simpletools.common.utils.FileUtils;
import com.calbevex.simpletools.common.utils.LogUtils;
import com.calbevex.simpletools.common.utils.NotificationUtils;
import com.calbevex.simpletools.common.utils.PackageUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class SettingActivity extends BaseSettingActivity {

	/**
	 * Mirrors the stored enable setting. It is assigned only in initUI, and onCreate reads it to
	 * decide whether to start EasyTouchService.
	 */
	private boolean assistantTouchEnable;
	/**
	 * Set by the worker thread started in onCreate. It stays null until that fetch finishes, or
	 * when nothing is returned, and in those cases onKeyDown shows nothing.
	 */
	private Recommend recommend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flag is assigned only in initUI. This check therefore sees whatever value the flag
		// holds after super.onCreate returns, and that value is false if initUI has not run by
		// then.
		if (assistantTouchEnable) {
			Intent serviceIntent = new Intent(getApplicationContext(),
					EasyTouchService.class);
			startService(serviceIntent);
		}
		// On first launch, reveals the pointer hint and shows the read-me dialog once. The same
		// dialog can be opened later from the lay_how_uninstall row.
		if (AndroidUtils.isFirstLaunch(getApplicationContext())) {
			findViewById(R.id.tv_easy_touch_here).setVisibility(View.VISIBLE);
			DialogPlus.Builder builder = new DialogPlus.Builder(this);
			builder.setTitle(R.string.read_me);
			builder.setIcon(R.drawable.ic_star);
			builder.setMessage(R.string.info_read_me);
			builder.setPositiveButton(R.string.i_got_it,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
		// The update check and the recommendation load run off the UI thread. The notification is
		// posted from this thread, and recommend is stored in a field for onKeyDown to read later.
		new Thread() {
			@Override
			public void run() {
				Context context = getApplicationContext();
				AppUpdate appUpdate = VersionLogic.getInstance().getAppUpdate(
						getApplicationContext());
				// Only an update flagged for notification produces anything. Its APK goes into a
				// folder named after the app label at the external storage root and is saved as
				// <packageName>.apk.
				if (appUpdate != null && appUpdate.notify) {
					String apkUrl = appUpdate.apkUrl;
					String name = getApplicationInfo().loadLabel(
							getPackageManager()).toString();
					String path = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/" + name + "/";
					DownloadTask downloadTask = new DownloadTask(name, apkUrl,
							path, appUpdate.packageName + ".apk", true,
							1);
					Intent intent = new Intent();
					intent.putExtra("download_task", downloadTask);
					intent.setClass(context, DownloadService.class);
					// 5000 is used both as the PendingIntent request code and as the notification
					// id. With FLAG_UPDATE_CURRENT, a repeated check replaces the extras of an
					// existing pending intent with the new download task.
					PendingIntent downloadIntent = PendingIntent.getService(context,
							5000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					NotificationUtils.notifiy(context, 5000,
							R.drawable.ic_notification,
							getString(R.string.n_updatable, name),
							appUpdate.desc, downloadIntent,
							Notification.FLAG_AUTO_CANCEL, null);
				}
				recommend = OperatingLogic.getInstance().getRecommend(
						getApplicationContext());
				if (recommend != null) {
					OperatingLogic.getInstance().prepareRecommend(
							getApplicationContext(), recommend);
				}
			};
		}.start();
		// The remove-ad row stays visible only on the "other" channel when operating content is
		// available. There the dialog opens by itself once, and after that show_remove_ad_dialog
		// stops it from reappearing on launch.
		if (ADUtils.getChannel(getApplicationContext()).equalsIgnoreCase(
				"other")) {
			if (OperatingLogic.getInstance().isOperatingAvailable(
					getApplicationContext())) {
				boolean showed = getSharedPreferences("config",
						Context.MODE_PRIVATE).getBoolean(
						"show_remove_ad_dialog", false);
				if (!showed) {
					showRemoveADDialog();
				}
			} else {
				findViewById(R.id.lay_clean_ad).setVisibility(View.GONE);
			}
		} else {
			findViewById(R.id.lay_clean_ad).setVisibility(View.GONE);
		}
		BmobLogic.getInstance().receiveFeedbackMessage(this);
		// The launch counter is incremented before showRateDialog reads it, so the first launch
		// stores 1 and the prompt logic never sees 0.
		SharedPreferences sharedPreferences = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		long openCount = sharedPreferences.getLong("open_count", 0l);
		openCount++;
		sharedPreferences.edit().putLong("open_count", openCount).commit();
		// Only the "gm" channel gets the rate prompt and keeps the virus read-me row. Every other
		// channel hides that row.
		if (ADUtils.getChannel(getApplicationContext()).equalsIgnoreCase("gm")) {
			showRateDialog();
		}else{
			findViewById(R.id.lay_read_me_virus).setVisibility(View.GONE);
		}
	}

	/**
	 * Each stored setting is loaded into its control before the listener is attached, so the
	 * initial setChecked and check calls do not fire the listeners or write the stored values back
	 * again.
	 */
	@Override
	protected void initUI() {
		super.initUI();
		CheckBox cbAssTouchEnable = (CheckBox) findViewById(R.id.cb_assistant_touch_enable);
		assistantTouchEnable = AssistiveTouchLogic.getInstance()
				.isAssistantTouchEnable(getApplicationContext());
		cbAssTouchEnable.setChecked(assistantTouchEnable);
		cbAssTouchEnable
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Saves the choice first, then starts or stops the service so that it
						// matches the stored state.
						AssistiveTouchLogic.getInstance().setAssistantTouchEnable(
								getApplicationContext(), isChecked);
						Intent serviceIntent = new Intent(
								getApplicationContext(), EasyTouchService.class);
						if (isChecked) {
							startService(serviceIntent);
						} else {
							stopService(serviceIntent);
						}
					}
				});
		CheckBox cbAutoOpen = (CheckBox) findViewById(R.id.cb_auto_open);
		boolean autoOpenEnable = AssistiveTouchLogic.getInstance()
				.isAutoOpenEnable(getApplicationContext());
		cbAutoOpen.setChecked(autoOpenEnable);
		cbAutoOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				AssistiveTouchLogic.getInstance().setAutoOpenEnable(
						getApplicationContext(), isChecked);
			}
		});
		findViewById(R.id.lay_rate).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The rated flag is set before the market app is launched. The rate prompt
						// therefore stays suppressed even when no market client handles the intent
						// and the toast appears instead.
						getSharedPreferences("config", Context.MODE_PRIVATE)
								.edit().putBoolean("rated", true).commit();
						try {
							Intent marketIntent = new Intent(
									Intent.ACTION_VIEW).setData(Uri
									.parse("market://details?id="
											+ getPackageName()));
							startActivity(marketIntent);
						} catch (Exception e) {
							e.printStackTrace();
							Toast.show(getApplicationContext(),
									R.layout.toast_text_base,
									getString(R.string.error_no_market_client));
						}
					}
				});
		findViewById(R.id.lay_share).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent share = new Intent(android.content.Intent.ACTION_SEND);
						share.putExtra(Intent.EXTRA_TEXT, getString(R.string.info_share));
						share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.title_share));
						share.setType("text/plain");//设置分享内容的类型
						startActivity(share);
					}
				});
		findViewById(R.id.lay_how_uninstall).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogPlus.Builder builder = new DialogPlus.Builder(SettingActivity.this);
						builder.setTitle(R.string.read_me);
						builder.setIcon(R.drawable.ic_star);
						builder.setMessage(R.string.info_read_me);
						builder.setPositiveButton(R.string.i_got_it, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();
					}
				});
		findViewById(R.id.lay_custom_setting).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								SettingListActivity.class);
						startActivity(intent);
					}
				});
		findViewById(R.id.lay_p_setting).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								PersonalizationSetting.class);
						startActivity(intent);
					}
				});
		findViewById(R.id.lay_uninstall).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// An app that is an active device administrator cannot be uninstalled. The
						// lock-screen admin is therefore removed before the system uninstall
						// screen opens. If removing it or launching the screen throws, the user is
						// sent to security settings to remove it by hand.
						DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
						boolean adminActive = devicePolicyManager.isAdminActive(new ComponentName(getApplicationContext(),LockScreenAdmin.class));
						LogUtils.i("adminActive="+adminActive);
						if (adminActive) {
							try {
								devicePolicyManager.removeActiveAdmin(new ComponentName(getApplicationContext(),LockScreenAdmin.class));
								Intent intent = ApplicationUtils.getDeletePackageIntent(getPackageName());
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
								Toast.show(getApplicationContext(), R.layout.toast_text_base, getString(R.string.choose_device_manager));
								Intent intent = new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
						}else{
							Intent intent = ApplicationUtils.getDeletePackageIntent(getPackageName());
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					}
				});
		findViewById(R.id.lay_clean_ad).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showRemoveADDialog();
					}
				});
		findViewById(R.id.lay_read_me_virus).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(), ReadMeActivity.class);
						startActivity(intent);
					}
				});
		// Any stored type other than TPYE_NORMAL selects the root option.
		int lockScreenTpye = AssistiveTouchLogic.getInstance().getLockScreenTpye(getApplicationContext());
		RadioGroup rgLockScreenType = (RadioGroup) findViewById(R.id.rg_lockscreen_type);
		if (lockScreenTpye == AssistiveTouchLogic.TPYE_NORMAL) {
			rgLockScreenType.check(R.id.rb_normal);
		}else{
			rgLockScreenType.check(R.id.rb_root);
		}
		rgLockScreenType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_normal) {
					AssistiveTouchLogic.getInstance().setLockScreenType(getApplicationContext(), AssistiveTouchLogic.TPYE_NORMAL);
				}else if (checkedId == R.id.rb_root) {
					//copy file to data\data
					if(AndroidUtils.isFirst("root_lock_scrren", getApplicationContext())){
						try {
							InputStream is = getAssets().open("PowerKeyExecutor.apk");
							String targetFilePath = getCacheDir().getAbsolutePath()+"/PowerKeyExecutor.apk";
							FileUtils.copy(is, targetFilePath);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					AssistiveTouchLogic.getInstance().setLockScreenType(getApplicationContext(), AssistiveTouchLogic.TPYE_ROOT);
				}
			}
		});
	}
	
	/**
	 * Builds the remove-ad dialog from a custom layout, with one listener for both buttons. It
	 * sets show_remove_ad_dialog to true as soon as the dialog is shown, whatever the user chooses
	 * afterwards.
	 */
	private void showRemoveADDialog() {
		DialogPlus.Builder builder = new DialogPlus.Builder(this);
		builder.setTitle(R.string.sorry);
		View contentView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_remove_ad, null);
		builder.setContentView(contentView);
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Remove first tries an activity that answers the package-specific
				// ACTION_GET_POINT action. If that launch throws, the bundled remover APK is
				// copied into internal files, made readable by all users so the installer can open
				// it, and an install intent is started.
				if (DialogInterface.BUTTON_POSITIVE==which) {
					try {
						Intent intent = new Intent(getPackageName()+".ACTION_GET_POINT");
						startActivity(intent);
					} catch (Exception e) {
						try {
							InputStream is = getAssets().open("EasyTouchADRemover.apk");
							String filePath = getFilesDir().getAbsolutePath()+"/EasyTouchADRemover.apk";
							FileUtils.copy(is, filePath);
							File file = new File(filePath);
							if (file!=null&&file.exists()) {
								file.setReadable(true, false);
								Intent intent = PackageUtils.getInstallApkIntent(file.getAbsolutePath());
								startActivity(intent);
							}
						} catch (IOException e1) {
							e1.printStackTrace();
							Toast.show(getApplicationContext(), R.layout.toast_text_base, getString(R.string.sdcard_unavailable));
						}
					}
				}
				// Both buttons end by dismissing the dialog, including after a failed copy.
				dialog.dismiss();
			}
		};
		builder.setPositiveButton(R.string.remove_ad, listener);
		builder.setNegativeButton(R.string.close, listener);
		builder.create().show();
		SharedPreferences sharedPreferences = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		sharedPreferences.edit().putBoolean("show_remove_ad_dialog", true).commit();
	}

	/**
	 * A back press shows the recommendation if one was loaded, and the key is still passed on to
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode&&recommend!=null) {
			OperatingLogic.getInstance().showRecommend(SettingActivity.this, recommend);
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Prompts only while rated is false and the stored open count is 5 or a multiple of 20. For
	 * example, counts 5, 20, 40 and 60 show the prompt, while 6 through 19 do not.
	 */
	private void showRateDialog(){
		SharedPreferences sharedPreferences = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		boolean rated = sharedPreferences.getBoolean("rated", false);
		if (!rated) {
			long openCount = sharedPreferences.getLong("open_count", 0l);
			if (openCount==5||openCount%20==0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.thanks);
				builder.setMessage(R.string.info_rate);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							// Rate marks the app as rated before opening the market page, in the
							// same way as the settings row. Share sends the same text as the share
							// row.
							getSharedPreferences("config", Context.MODE_PRIVATE)
							.edit().putBoolean("rated", true).commit();
					try {
						Intent marketIntent = new Intent(
								Intent.ACTION_VIEW).setData(Uri
								.parse("market://details?id="
										+ getPackageName()));
						startActivity(marketIntent);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.show(getApplicationContext(),
								R.layout.toast_text_base,
								getString(R.string.error_no_market_client));
					}
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							dialog.dismiss();
							break;
						case DialogInterface.BUTTON_NEUTRAL:
							Intent share = new Intent(android.content.Intent.ACTION_SEND);
							share.putExtra(Intent.EXTRA_TEXT, getString(R.string.info_share));
							share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.title_share));
							share.setType("text/plain");//设置分享内容的类型
							startActivity(share);
							break;
						}
					}
				};
				builder.setPositiveButton(R.string.rate, listener);
				builder.setNeutralButton(R.string.share, listener);
				builder.setNegativeButton(R.string.not_now, listener);
				builder.create().show();
			}
		}
	}
}
