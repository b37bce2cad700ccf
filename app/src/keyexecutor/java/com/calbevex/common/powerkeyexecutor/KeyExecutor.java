package com.calbevex.common.powerkeyexecutor;

import android.os.SystemClock;
import android.view.InputEvent;
import android.view.KeyEvent;

import java.lang.reflect.Method;

/**
 * The root lock: the floating panel's Lock (lock type 2) has a root shell run this class through
 * app_process, with CLASSPATH set to PowerKeyExecutor.apk, which SettingActivity copies out of the
 * app's assets. It presses the power key as the system's input does, which turns the screen off.
 */
public class KeyExecutor {
	public static void main(String[] args) throws Exception {
		// InputManager's getInstance and injectInputEvent are hidden from apps, not from a root process.
		Class<?> inputManagerClass = Class.forName("android.hardware.input.InputManager");
		Object inputManager = inputManagerClass.getMethod("getInstance").invoke(null);
		Method inject = inputManagerClass.getMethod("injectInputEvent", InputEvent.class, int.class);
		long now = SystemClock.uptimeMillis();
		// mode 0: asynchronous, as the input command injects
		inject.invoke(inputManager, new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_POWER, 0), 0);
		inject.invoke(inputManager, new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_POWER, 0), 0);
	}
}
