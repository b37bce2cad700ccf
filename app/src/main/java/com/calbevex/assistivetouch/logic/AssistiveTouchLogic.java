/*
 * Collects, in one lazily created shared instance, the code that reads and switches device states:
 * Wi‑Fi, mobile data, GPS, Bluetooth, ringer mode, flashlight, auto-rotation, brightness and
 * airplane mode, mostly through system services and Settings.System. It also stores the app's own
 * options in the private "config" preferences file: favourite packages, eight setting slots,
 * alpha, size, animation duration and lock-screen type. The camera and flashMode fields are the
 * only instance state; the flashlight methods keep one open Camera between calls until release()
 * gives it back.
 */
package com.calbevex.assistivetouch.logic;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.view.View;
import android.view.WindowManager;

import com.calbevex.assistivetouch.R;
import com.calbevex.assistivetouch.bean.SettingBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class AssistiveTouchLogic {
	private static AssistiveTouchLogic instance;

	/**
	 * Creates the instance on the first call and returns the same one afterwards, so every caller
	 * shares the held camera.
	 */
	public static AssistiveTouchLogic getInstance() {
		if (instance == null) {
			instance = new AssistiveTouchLogic();
		}
		return instance;
	}

	private AssistiveTouchLogic() {

	}

	/**
	 * Checks every network the ConnectivityManager reports and returns true as soon as one is a
	 * connected Wi‑Fi network. A missing manager, a null array or an empty array all give false.
	 */
	public boolean isWifiConnected(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] infos = connectivity.getAllNetworkInfo();
			if (infos != null) {
				for (NetworkInfo networkInfo : infos) {
					if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public void setWifiEnable(Context context, boolean enable) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(enable);
	}

	public void setMobileNetworkEnable(Context context, boolean enable) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		Class<?> clazz = ConnectivityManager.class;
		// Parameter types for the reflective lookup: one boolean.
		Class[] args = new Class[1];
		args[0] = boolean.class;
		try {
			// Hidden API, only reachable through reflection
			Method method = clazz.getMethod("setMobileDataEnabled", args);
			// Any failure during lookup or the call is printed and swallowed, so the caller gets
			// no sign of whether the change took effect.
			method.invoke(mConnectivityManager, enable);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same scan as isWifiConnected, but matching connected mobile networks.
	 */
	public boolean isMobileNetworkConnected(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] infos = connectivity.getAllNetworkInfo();
			if (infos != null) {
				for (NetworkInfo networkInfo : infos) {
					if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && networkInfo.isConnected()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Tries the secure-settings route first. If it throws, it falls back to the test-provider
	 * call. Returns true when either call returns without throwing, and false only when both
	 * throw.
	 */
	public boolean setGpsEnable(Context context, boolean enable) {
		try {

			Settings.Secure.setLocationProviderEnabled(context.getContentResolver(), LocationManager.GPS_PROVIDER,
					enable);
			return true;
		} catch (Exception e1) {
			e1.printStackTrace();
			try {
				LocationManager locationManager = (LocationManager) context
						.getSystemService(Context.LOCATION_SERVICE);
				locationManager.setTestProviderEnabled(LocationManager.GPS_PROVIDER, enable);
				return true;
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return false;
	}

	public boolean isGpsEnable(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * A device with no default Bluetooth adapter reports false.
	 */
	public boolean isBlueToothEnable(Context context) {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter != null) {
			return bluetoothAdapter.isEnabled();
		}
		return false;
	}

	/**
	 * Returns the adapter's result from enable() or disable(). If there is no adapter, it returns
	 * false without trying anything.
	 */
	public boolean setBlueToothEnable(Context context, boolean enable) {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter != null) {
			if (enable) {
				return bluetoothAdapter.enable();
			} else {
				return bluetoothAdapter.disable();
			}
		}
		return false;
	}

	public int getRingerMode(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getRingerMode();
	}

	public void setRingerMode(Context context, int ringerMode) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setRingerMode(ringerMode);
	}

	/**
	 * Non-null only between a successful open in setFlashlightEnable and the next switch-off or
	 * release().
	 */
	private Camera camera;
	/**
	 * Set as a side effect of isFlashlightEnable to the last flash mode it read.
	 */
	private String flashMode;

	/**
	 * Reports the torch only through the camera this instance holds. With none held it returns
	 * false and opens nothing.
	 */
	public boolean isFlashlightEnable(Context context) {
		if (camera != null) {
			Parameters parameters = camera.getParameters();
			flashMode = parameters.getFlashMode();
			if (flashMode != null && flashMode.equals(Parameters.FLASH_MODE_TORCH)) {
				return true;
			}
		}
		return false;
	}

	public void setFlashlightEnable(Context context, boolean enable) {

		// A switch-off also opens the camera first when none is held; it is then released below.
		// If opening or the preview fails, a camera opened is released, camera stays null and
		// nothing more happens.
		if (camera == null) {
			try {
				camera = Camera.open();
				camera.startPreview();
			} catch (Exception e) {
				e.printStackTrace();
				if (camera != null) {
					camera.release();
				}
				camera = null;
			}
		}
		if (camera != null) {
			// Switching on keeps the camera open in the field so the torch stays lit, and a second
			// switch-on reuses it. Switching off releases the camera and clears the field, so the
			// next switch-on opens it again.
			if (enable) {
				Parameters parameters = camera.getParameters();
				parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
				camera.setParameters(parameters);
			} else {
				Parameters parameters = camera.getParameters();
				parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
				camera.setParameters(parameters);
				camera.stopPreview();
				camera.release();
				camera = null;
			}
		}
	}

	/**
	 * True only when the rotation setting is exactly 1; a missing setting is printed and reported
	 * as false.
	 */
	public boolean isAutoOrientationEnable(Context context) {
		try {
			if (Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1) {
				return true;
			}
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void setAutoOrientationEnabled(Context context, boolean enabled) {
		Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
	}

	/**
	 * A missing brightness-mode setting is printed and reported as manual (false).
	 */
	public boolean isAutoBrightnessEnable(Context context) {
		boolean automicBrightness = false;
		try {
			automicBrightness = Settings.System.getInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (SettingNotFoundException e) {
			e.printStackTrace();
		}
		return automicBrightness;
	}

	public void setAutoBrightnessEnable(Context context, boolean enable) {
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				enable ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
						: Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	/**
	 * Returns 0 when the setting cannot be read.
	 */
	public int getScreenBrightness(Context context) {
		int nowBrightnessValue = 0;
		try {
			nowBrightnessValue = android.provider.Settings.System.getInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nowBrightnessValue;
	}

	/**
	 * Changes only this activity window's brightness, mapping 0..255 onto 0..1; 128 gives 128 ×
	 * (1/255) ≈ 0.502. The system setting is left alone.
	 */
	public void setBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = Float.valueOf(brightness) * (1f / 255f);
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * Same mapping, for a view added through the WindowManager. The view's layout params must be
	 * WindowManager.LayoutParams, or the cast throws.
	 */
	public void setBrightness(WindowManager windowManager, View view, int brightness) {
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
		lp.screenBrightness = Float.valueOf(brightness) * (1f / 255f);
		windowManager.updateViewLayout(view, lp);
	}

	/**
	 * Writes the system brightness value, then notifies observers of that setting's URI so
	 * listeners see the change.
	 */
	public void saveBrightness(Context context, int brightness) {
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
		resolver.notifyChange(uri, null);
	}

	/**
	 * An absent setting reads as 0, so it counts as off; only 1 counts as on. The same read is
	 * printed first.
	 */
	public boolean isAirPlaneModeEnable(Context context) {
		System.out.println("air mode on=" + Settings.System.getInt(context.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0));

		return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
	}

	/**
	 * The setting is written before the broadcast, so receivers that read it see the new value;
	 * the extra "state" carries the same flag.
	 */
	public void setAirPlaneModeEnable(Context context, boolean enable) {
		Settings.System.putInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, enable ? 1 : 0);

		Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
		intent.putExtra("state", enable);
		context.sendBroadcast(intent);

	}

	/**
	 * One key per slot, e.g. index 2 is stored as "favor_2"; saving again overwrites that slot.
	 */
	public void saveFavor(Context context, int index, String packageName) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString("favor_" + index, packageName);
		editor.commit();
	}

	/**
	 * Defaults to true until a value has been saved.
	 */
	public boolean isAssistantTouchEnable(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("assistant_touch_enable", true);
	}

	public void setAssistantTouchEnable(Context context, boolean enable) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("assistant_touch_enable", enable);
		editor.commit();
	}

	/**
	 * Also defaults to true when never saved.
	 */
	public boolean isAutoOpenEnable(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean("auto_open_enable", true);
	}

	public void setAutoOpenEnable(Context context, boolean enable) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("auto_open_enable", enable);
		editor.commit();
	}

	/**
	 * Always returns exactly eight beans with index 1 to 8. Slot i reads "setting_i", and when
	 * that key is absent its type defaults to i, so before any save the slots hold types 1 to 8 in
	 * order.
	 */
	public ArrayList<SettingBean> getSettingBeans(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		ArrayList<SettingBean> settingBeans = new ArrayList<SettingBean>();
		for (int i = 1; i <= 8; i++) {
			int type = sharedPreferences.getInt("setting_" + i, i);
			SettingBean settingBean = new SettingBean();
			settingBean.index = i;
			settingBean.type = type;
			settingBeans.add(settingBean);
		}
		return settingBeans;
	}

	/**
	 * Overwrites one slot's type; getSettingBeans reads it back under the same "setting_" + index
	 * key.
	 */
	public void saveSettingBean(Context context, int index, int type) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putInt("setting_" + index, type).commit();
	}

	/**
	 * Defaults to 200 when no alpha has been saved.
	 */
	public int getAlpha(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		int alpha = sharedPreferences.getInt("alpha", 200);
		return alpha;
	}

	public void setAlpha(Context context, int alpha) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putInt("alpha", alpha);
		editor.commit();
	}

	/**
	 * Defaults to half the size_float_button dimension, truncated by the int cast; 97.0 px gives
	 * 48.
	 */
	public int getSize(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		int size = sharedPreferences.getInt("size",
				(int) (context.getResources().getDimension(R.dimen.size_float_button) / 2));
		return size;
	}

	public void setSize(Context context, int size) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putInt("size", size);
		editor.commit();
	}

	/**
	 * Reads key "anim_duation" as spelled and falls back to 160 when it is absent; a writer must
	 * use the same spelling.
	 */
	public int getAnimDuration(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return sharedPreferences.getInt("anim_duation", 160);
	}

	public void setLockScreenType(Context context, int type) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		sharedPreferences.edit().putInt("lock_screen_type", type).commit();
	}

	/**
	 * Defaults to TPYE_NORMAL when no type has been saved.
	 */
	public int getLockScreenTpye(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return sharedPreferences.getInt("lock_screen_type", TPYE_NORMAL);
	}
	
	public static final int TPYE_NORMAL = 1;
	public static final int TPYE_ROOT = 2;

	/**
	 * Does nothing when no camera is held. Otherwise it stops the preview, releases the camera and
	 * clears the field so a later flashlight call opens it again.
	 */
	public void release() {
		if (camera != null) {
			camera.lock();
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
