/*
 * Runs the action for a tapped favourite item, choosing among three cases by packageName. The
 * "appRecommend" marker switches the panel to the app-recommend layout and records an analytics
 * event. The service's own package opens MainSplashActivity as a launcher entry. Any other package
 * starts from its launch intent, falling back to a MAIN/LAUNCHER intent limited to that package.
 * Fallback failures post a toast runnable to the service handler and are logged.
 */
package com.calbevex.easytouch;

import android.content.ComponentName;
import android.content.Intent;

import com.analytics.agent.AnalyticsAgent;
import com.calbevex.assistivetouch.R;
import com.calbevex.assistivetouch.bean.ItemLabels;
import com.calbevex.easytouch.ui350.MainSplashActivity;
import com.calbevex.simpletools.common.log.Logger;

import java.util.HashMap;

final class EasyTouchService$55 implements Runnable
{

    final EasyTouchService service;
    final ItemLabels item;

    EasyTouchService$55(EasyTouchService easytouchservice, ItemLabels itemlabels)
    {
        service = easytouchservice;
        item = itemlabels;
    }

    public final void run()
    {
        int i;
        // The marker is compared first, so it is never treated as a package to launch.
        if ("appRecommend".equals(item.packageName))
        {
            // Sets static state shared with the service: menu mode 1, the item's favourite slot,
            // and the selected slot reset to -1.
            EasyTouchService.menuMode = 1;
            EasyTouchService.favorPosition = item.position;
            EasyTouchService.selectedFavorPosition = -1;
            EasyTouchService easytouchservice = service;
            i = R.id.lay_main_custom;
            easytouchservice.showLayout(i, R.id.lay_app_recommand, false);
            HashMap hashmap = new HashMap();
            hashmap.put("type", "ourself");
            // The position is sent as text. For example, position 2 gives inFavorPos "2".
            hashmap.put("inFavorPos", (new StringBuilder()).append(item.position).toString());
            AnalyticsAgent.onEvent(service.getApplicationContext(), "apprecommend", hashmap);
        } else
        {
            if (item.packageName.equals(service.getPackageName()))
            {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(service.getApplicationContext(), MainSplashActivity.class));
                intent.setAction("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");
                // 0x10000000 is FLAG_ACTIVITY_NEW_TASK, which is needed to start an activity from
                // a Service context.
                intent.setFlags(0x10000000);
                service.startActivity(intent);
                HashMap hashmap1 = new HashMap();
                hashmap1.put("type", "mainmenu");
                AnalyticsAgent.onEvent(service.getApplicationContext(), "common_click", hashmap1);
                // Returns here so the own-package case never reaches the launch-intent lookup
                // below.
                return;
            }
            try
            {
                // getLaunchIntentForPackage returns null when the package has no launcher
                // activity. The resulting exception on addFlags, like a failed startActivity,
                // sends control to the fallback below.
                Intent intent1 = service.getPackageManager().getLaunchIntentForPackage(item.packageName);
                intent1.addFlags(0x10000000);
                service.startActivity(intent1);
            }
            catch (Exception xception)
            {
                xception.printStackTrace();
                Intent intent2 = new Intent();
                intent2.setAction("android.intent.action.MAIN");
                intent2.addCategory("android.intent.category.LAUNCHER");
                intent2.setPackage(item.packageName);
                intent2.addFlags(0x10000000);
                try
                {
                    service.startActivity(intent2);
                }
                catch (SecurityException securityexception)
                {
                    securityexception.printStackTrace();
                    // SecurityException is caught before the general case, so it gets its own
                    // security-specific toast.
                    service.handler.post(new EasyTouchService$55$1(this));
                    Logger.logException(EasyTouchService.TAG, securityexception);
                }
                catch (Exception exception)
                {
                    exception.printStackTrace();
                    service.handler.post(new EasyTouchService$55$2(this));
                    Logger.logException(EasyTouchService.TAG, exception);
                }
                // The first exception is logged whether or not the fallback launch succeeded.
                Logger.logException(EasyTouchService.TAG, xception);
                return;
            }
        }
    }
}
