/*
 * Turns a PushMessageInfo into a system notification. show drops an expired message, then
 * buildIntent maps openAction to the tap intent's extras; an unknown action or missing target
 * yields no intent and so no notification. The builder gets title, text, the tap intent and a
 * small icon. When barIcon is set, posting waits for ImageLoader's callback; otherwise post runs
 * at once. The millisecond clock, cut to int, is both the PendingIntent request code and the
 * notification id.
 */
package com.calbevex.easytouch.module.pushmessage;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;

import com.calbevex.assistivetouch.util.ImageLoader;
import com.calbevex.easytouch.module.pushmessage.entity.PushMessageInfo;
import com.calbevex.simpletools.common.log.Logger;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a push message as a notification. Tapping it opens HandleNotificationActivity with the
 * extra "action" (one of the ACTION_ values) and what that action needs.
 */
public class PushNotifier {
    private static final String TAG = PushNotifier.class.getSimpleName();
    private static final String ACTION_PREFIX = "com.calbevex.easytouch.intent.notify.";
    public static final String ACTION_MAIN = ACTION_PREFIX + "go_app";
    public static final String ACTION_ACTIVITY = ACTION_PREFIX + "go_activity";
    public static final String ACTION_URL = ACTION_PREFIX + "go_url";
    public static final String ACTION_MARKET = ACTION_PREFIX + "go_custom_market";
    public static final String ACTION_THEME_SHOP = ACTION_PREFIX + "go_custom_pushtheme";
    public static final String ACTION_THEME_PREVIEW = ACTION_PREFIX + "go_custom_pushthemedetail";

    private final Context context;
    private final PushMessageInfo info;

    public PushNotifier(Context context, PushMessageInfo info) {
        this.context = context.getApplicationContext();
        this.info = info;
    }

    /**
     * Posts the notification. A message past its valid time, a mascot message and one whose action
     * has no target post none.
     */
    public void show() {
        // validTime 0 means no expiry; only a positive time already in the past drops the message.
        if (info.validTime > 0 && info.validTime < System.currentTimeMillis()) {
            return;
        }
        Intent intent = buildIntent();
        if (intent == null) {
            return;
        }
        // The cast keeps the low 32 bits of the clock, possibly negative; posts made in different
        // milliseconds get distinct request codes and ids, so they don't replace each other.
        int requestCode = (int) System.currentTimeMillis();
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(info.title);
        builder.setContentText(info.content);
        // With FLAG_UPDATE_CURRENT, an existing matching PendingIntent has its extras replaced by
        // this intent's.
        builder.setContentIntent(PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT));
        builder.setWhen(System.currentTimeMillis());
        // An empty smallIcon, or one naming no drawable in this package, resolves to 0, so
        // ic_notification is used instead.
        int icon = TextUtils.isEmpty(info.smallIcon) ? 0
                : context.getResources().getIdentifier(info.smallIcon, "drawable", context.getPackageName());
        builder.setSmallIcon(icon != 0 ? icon : context.getResources().getIdentifier("ic_notification",
                "drawable", context.getPackageName()));
        builder.setAutoCancel(true);
        // Copied into a final local so the anonymous listener below can use it.
        final int id = requestCode;
        if (TextUtils.isEmpty(info.barIcon)) {
            post(id, builder, null);
            return;
        }
        // the large icon comes from the web: the notification is posted once it is loaded (or failed)
        ImageLoader.getInstance(context).load(info.barIcon, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                post(id, builder, loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                post(id, builder, null);
            }
        });
    }

    /**
     * The large icon is set only when a bitmap loaded. Notifying again with the same id would
     * replace this notification.
     */
    private void post(int id, NotificationCompat.Builder builder, Bitmap largeIcon) {
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, builder.build());
    }

    /**
     * Returns an intent carrying msgid and an action extra, or null when any of these holds:
     * openAction is not go_app, go_activity, go_url or go_custom; the needed activityName, url or
     * customTarget is empty; customTarget is not valid JSON; or it names neither market nor
     * pushtheme.
     */
    private Intent buildIntent() {
        Intent intent = new Intent(context, HandleNotificationActivity.class);
        intent.putExtra("msgid", info.msgId);
        if ("go_app".equals(info.openAction)) {
            intent.putExtra("action", ACTION_MAIN);
        } else if ("go_activity".equals(info.openAction) && !TextUtils.isEmpty(info.activityName)) {
            intent.putExtra("action", ACTION_ACTIVITY);
            intent.putExtra("activityname", info.activityName);
        } else if ("go_url".equals(info.openAction) && !TextUtils.isEmpty(info.url)) {
            intent.putExtra("action", ACTION_URL);
            intent.putExtra("url", info.url);
        } else if ("go_custom".equals(info.openAction) && !TextUtils.isEmpty(info.customTarget)) {
            JSONObject target;
            try {
                target = new JSONObject(info.customTarget);
            } catch (JSONException e) {
                // Malformed target JSON is logged, and the message gets no notification.
                Logger.logException(TAG, e);
                return null;
            }
            String market = PushMessageInfo.getField(target, "market");
            String theme = PushMessageInfo.getField(target, "pushtheme");
            // market is checked first, so {"market":"a.b","pushtheme":"x"} gives ACTION_MARKET
            // with packagename a.b.
            if (!TextUtils.isEmpty(market)) {
                intent.putExtra("action", ACTION_MARKET);
                intent.putExtra("packagename", market);
            } else if (!TextUtils.isEmpty(theme)) {
                intent.putExtra("action", ACTION_THEME_SHOP);
                intent.putExtra("themename", theme);
            } else {
                return null;
            }
        } else {
            return null;
        }
        return intent;
    }
}
