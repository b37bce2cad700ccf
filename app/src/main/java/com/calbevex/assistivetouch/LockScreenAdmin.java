package com.calbevex.assistivetouch;

import android.app.admin.DeviceAdminReceiver;

/**
 * The app's device admin (policy res/xml/lock_screen_admin.xml: force-lock). While it is active,
 * the panel's lock button can lock the screen with DevicePolicyManager.lockNow(); it must be
 * removed before the app can be uninstalled.
 */
public class LockScreenAdmin extends DeviceAdminReceiver {
}
