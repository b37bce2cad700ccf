/*
 * Handles one broadcast action, formed from this class's name plus ".ACTION_REMOVE", and ignores
 * any other action. For that action it switches the ad flag off through ADUtils, shows a success
 * toast and logs the flag as read back. It then disables four ad components in this package
 * through PackageManager: two activities, a service and a receiver.
 */
package com.calbevex.assistivetouch;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.calbevex.simpletools.common.ui.Toast;
import com.calbevex.simpletools.common.utils.ADUtils;
import com.calbevex.simpletools.common.utils.LogUtils;

public class ADBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The expected action is built from the class name, so renaming or moving the class
		// changes the string that senders must use; a broadcast with no action would throw here.
		if (action.equals(ADBroadcastReceiver.class.getName() + ".ACTION_REMOVE")) {
			ADUtils.setADEnable(context, false);
			Toast.show(context, R.layout.toast_text_base, context.getString(R.string.succeed_remove_ad));
			LogUtils.i("AD ENABLE:" + ADUtils.isADEnable(context));

			PackageManager pm = context.getPackageManager();
			ComponentName mainActivity = new ComponentName(context.getPackageName(), "com.kuguo.ad.MainActivity");
			// DONT_KILL_APP keeps the app's process running while each component is disabled, and
			// the disabled state stays in place until something sets it again.
			pm.setComponentEnabledSetting(mainActivity, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

			ComponentName boutiqueActivity = new ComponentName(context.getPackageName(), "com.kuguo.ad.BoutiqueActivity");
			pm.setComponentEnabledSetting(boutiqueActivity, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

			ComponentName mainService = new ComponentName(context.getPackageName(), "com.kuguo.ad.MainService");
			pm.setComponentEnabledSetting(mainService, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

			ComponentName mainReceiver = new ComponentName(context.getPackageName(), "com.kuguo.ad.MainReceiver");
			pm.setComponentEnabledSetting(mainReceiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		}
	}

}
