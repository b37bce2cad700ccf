/*
 * Turns a tapped push notification into navigation, then closes itself. onCreate reads "action"
 * and "msgid" from the launch extras, reports the click for that message id, and picks one branch
 * by comparing the action with the PushNotifier action constants. The branches open a named
 * activity in this package, the launcher settings screen, a store page, the theme shop, a theme
 * preview or a web URL. After the branch, a broadcast carrying this package name is sent and the
 * activity finishes. It shows no content of its own, and buildComponentIntent builds the explicit
 * intents that several branches use.
 */
package com.calbevex.easytouch.module.pushmessage;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.WindowManager;

import com.calbevex.assistivetouch.SettingActivity;
import com.calbevex.simpletools.common.log.Logger;
import com.calbevex.assistivetouch.util.NetworkUtil;
import com.calbevex.easytouch.module.pushmessage.gcm.PushGcmHelper;
import com.calbevex.easytouch.module.service.config.AppConfig;
import com.calbevex.easytouch.module.theme.view.activity.ThemePreviewActivity;
import com.calbevex.easytouch.ui350.ThemeShopActivity;

public class HandleNotificationActivity extends AppCompatActivity {
    private static final String TAG = HandleNotificationActivity.class.getSimpleName();

    private String action;
    private String messageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this pass-through activity appear over the lock screen and dismiss the keyguard, so
        // a notification tapped on a locked device can still reach its target.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED|
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);


        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            action = extras.getString("action");
            messageId = extras.getString("msgid");
            // The click is reported for every action, including unknown ones, before any
            // navigation is attempted.
            PushGcmHelper.report(this, messageId, PushGcmHelper.TYPE_CLICK);
            if (PushNotifier.ACTION_ACTIVITY.equals(action)) {
                if (extras != null) {
                    String activityName = extras.getString("activityname");
                    if (!TextUtils.isEmpty(activityName)) {
                        // activityname must be a fully qualified class name inside this
                        // application's package, because buildComponentIntent pairs it with
                        // getPackageName(); a bad name throws on startActivity and is only logged.
                        Intent activityIntent = buildComponentIntent(this, activityName);
                        try {
                            startActivity(activityIntent);
                        } catch (Exception e) {
                            Logger.logException(TAG, e);
                        }
                    }
                }
            } else if (PushNotifier.ACTION_MAIN.equals(action)) {
                // Opens SettingActivity as the launcher entry, with NEW_TASK so it starts its own
                // task as if launched from the home screen.
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(getApplicationContext(),
                        SettingActivity.class));
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (PushNotifier.ACTION_MARKET.equals(action)) {
                String packageName = extras.getString("packagename");
                if (!TextUtils.isEmpty(packageName)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + packageName));
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        Logger.logException(TAG, e);
                    }
                }
            } else if (PushNotifier.ACTION_THEME_SHOP.equals(action)) {
                // The theme shop is opened only when a theme name is present, and it receives
                // from_where=1, the theme name and the message id so it can tell that it was
                // opened by a push.
                String themeName = extras.getString("themename");
                if (!TextUtils.isEmpty(themeName)) {
                    Intent intent = buildComponentIntent(this, ThemeShopActivity.class.getName());
                    intent.putExtra("from_where", 1);
                    intent.putExtra("pushtheme_flag", true);
                    intent.putExtra("pushtheme_name", themeName);
                    intent.putExtra("messageId", messageId);

                    // The refresh flag is cleared only when a network is available at the moment
                    // of the tap; offline it is left as it was.
                    if (NetworkUtil.isNetworkAvailable(this)) {
                        AppConfig.AppConfigHolder.INSTANCE.setNeedRefresh(false);
                    }

                    startActivity(intent);
                }
            } else if (PushNotifier.ACTION_THEME_PREVIEW.equals(action)) {
                // Unlike the theme shop branch, the preview receives every push extra unchanged,
                // so the preview screen reads the keys it needs straight from the payload.
                Intent intent = buildComponentIntent(this, ThemePreviewActivity.class.getName());
                intent.putExtras(extras);

                if (NetworkUtil.isNetworkAvailable(this)) {
                    AppConfig.AppConfigHolder.INSTANCE.setNeedRefresh(false);
                }

                startActivity(intent);
            } else if (PushNotifier.ACTION_URL.equals(action)) {
                if (extras != null) {
                    try {
                        // Any URL string is parsed and passed to ACTION_VIEW; an empty value is
                        // skipped and a missing handler is caught and logged.
                        String url = extras.getString("url");
                        if (!TextUtils.isEmpty(url)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        Logger.logException(TAG, e);
                    }
                }
            }

            //广播应用已从通知启动
            Intent intent = new Intent("com.calbevex.easytouch.action_notifyappstart");
            // Sent for every handled notification, whatever the action was, and before finish().
            intent.putExtra("pkgName", getPackageName());
            sendBroadcast(intent);
            finish();
        }
    }

    //辅助方法
    private static Intent buildComponentIntent(Context context, String className) {
        // Explicit ACTION_MAIN intent for a class inside this application's package.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName(context.getPackageName(), className));
        return intent;
    }
}
