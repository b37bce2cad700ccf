/*
 * Feeds push text messages straight to the app's two XG receivers, the newer XGMessageReceiver and
 * the older XG_MessageReceiver, by calling onReceive. It then reads the notifications posted
 * through the shadowed NotificationManager and the intents saved in their PendingIntents. push()
 * cancels every notification first, so index 0 is always the latest message's notification, and an
 * empty list means that message posted nothing. tapAndRoute builds HandleNotificationActivity from
 * the saved intent, requires it to finish, and returns the activity it started. The open_ac value
 * picks the route: 1 settings, 2 a named activity, 3 a URL, 4 a market link or theme, 5 the
 * mascot, 9 nothing.
 */
package com.calbevex.easytouch.module.pushmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calbevex.assistivetouch.ReadMeActivity;
import com.calbevex.assistivetouch.SettingActivity;
import com.calbevex.assistivetouch.broadcastreceiver.XG_MessageReceiver;
import com.calbevex.assistivetouch.model.ThemeBean;
import com.calbevex.easytouch.module.pushmessage.xg.XGMessageReceiver;
import com.calbevex.easytouch.module.service.config.AppConfig;
import com.calbevex.easytouch.module.theme.view.activity.ThemePreviewActivity;
import com.calbevex.easytouch.ui350.ThemeShopActivity;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** Push messages: both XG receivers post notifications, and a tap routes through HandleNotificationActivity. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * The shadow wraps the same manager, so notifications posted by the receivers and cancelAll on
     * the manager are both seen through it.
     */
    private final ShadowNotificationManager notifications = shadowOf(manager);

    /** Delivers a push text message, as the push service does, to one of its receivers. */
    private void push(BroadcastReceiver receiver, JSONObject customContent) {
        // Clearing first keeps notifications from earlier pushes in the same test out of the next
        // checks.
        manager.cancelAll();
        // Calling onReceive directly runs the receiver synchronously with the app context, so no
        // looper idling is needed; the message travels as JSON text in the custom_content extra.
        receiver.onReceive(app, new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE)
                .putExtra("custom_content", customContent.toString()));
    }

    /** A message in the format of the older receiver, XG_MessageReceiver. */
    private static JSONObject message(String openAc, String target) throws Exception {
        // Builds the older receiver's format: an empty bar_icon and a valid_time holding nested
        // JSON text with an empty "r".
        return new JSONObject().put("msgid", "m2").put("title", "Hello").put("content", "Tap me").put("open_ac", openAc)
                .put("ac_target", target).put("bar_icon", "").put("valid_time", "{\"r\":\"\"}");
    }

    private Intent tapNotification() {
        // Reads the first notification's PendingIntent; it throws if the message posted nothing.
        return shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
    }

    /** Taps the notification: HandleNotificationActivity runs; returns what it opened. */
    private Intent tapAndRoute() {
        // create() is enough, because the handler routes and finishes during onCreate.
        HandleNotificationActivity handler =
                Robolectric.buildActivity(HandleNotificationActivity.class, tapNotification()).create().get();
        assertTrue(handler.isFinishing());
        // Returns null when the handler started nothing.
        return shadowOf(handler).getNextStartedActivity();
    }

    @Test
    public void xgMascotMessageKeepsItsIdAndPostsNothing() throws Exception {
        // With open_ac 5, the newer receiver stores the msgid as the mascot id in the AppConfig
        // singleton instead of posting.
        push(new XGMessageReceiver(), new JSONObject().put("msgid", "pet7").put("title", "Pet")
                .put("open_ac", "5").put("ac_target", "{}"));

        assertEquals("pet7", AppConfig.AppConfigHolder.INSTANCE.getMascotId());
        assertTrue(notifications.getAllNotifications().isEmpty());
    }

    @Test
    public void olderXgMessageBecomesANotificationAndAnUnknownActionNone() throws Exception {
        // With open_ac 3, the older receiver posts a notification whose tap carries ACTION_URL and
        // the target as the url extra.
        push(new XG_MessageReceiver(), message("3", "http://example.com/news"));

        Notification posted = notifications.getAllNotifications().get(0);
        assertEquals("Hello", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Tap me", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(PushNotifier.ACTION_URL, tapNotification().getStringExtra("action"));
        assertEquals("http://example.com/news", tapNotification().getStringExtra("url"));

        // An unknown open_ac such as 9 posts nothing; because push() cleared the list, emptiness
        // refers to this message alone.
        push(new XG_MessageReceiver(), message("9", ""));
        assertTrue(notifications.getAllNotifications().isEmpty());
    }

    @Test
    public void olderXgMascotMessageOpensTheMascotAndPostsNothing() throws Exception {
        // The older receiver opens a mascot message's URL at once, as the started activity's data,
        // instead of posting.
        push(new XG_MessageReceiver(), message("5", "http://example.com/mascot"));

        assertTrue(notifications.getAllNotifications().isEmpty());
        assertEquals("http://example.com/mascot", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void anXgMessageBecomesANotificationWhoseTapOpensTheScreenOfItsAction() throws Exception {
        // Both receivers are registered in the app's package for ACTION_PUSH_MESSAGE.
        assertEquals(2, app.getPackageManager().queryBroadcastReceivers(
                new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName()), 0).size());
        // The same JSONObject is changed by each later put, so later pushes keep the title,
        // content and msgid m3 and replace only open_ac and ac_target.
        JSONObject push = new JSONObject().put("msgid", "m3").put("title", "New theme").put("content", "Try it");
        push(new XGMessageReceiver(), push.put("open_ac", "1"));
        assertEquals(SettingActivity.class.getName(), tapAndRoute().getComponent().getClassName());
        // By the time an open_ac 1 tap is routed, action_notifyappstart is the newest broadcast.
        assertEquals("com.calbevex.easytouch.action_notifyappstart",
                shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());

        push(new XGMessageReceiver(), push.put("open_ac", "2").put("ac_target", ReadMeActivity.class.getName()));
        assertEquals(ReadMeActivity.class.getName(), tapAndRoute().getComponent().getClassName());

        push(new XGMessageReceiver(), push.put("open_ac", "3").put("ac_target", "http://example.com/a"));
        assertEquals("http://example.com/a", tapAndRoute().getDataString());

        push(new XGMessageReceiver(), push.put("open_ac", "4").put("ac_target", "{\"market\":\"com.example.clock\"}"));
        assertEquals("market://details?id=com.example.clock", tapAndRoute().getDataString());
        // Without an app store the tap opens nothing, and the screen still finishes.
        shadowOf(app).checkActivities(true);
        assertNull(tapAndRoute());
        shadowOf(app).checkActivities(false);

        // open_ac is still "4" from the market push; a pushtheme target instead routes to the
        // theme shop.
        push(new XGMessageReceiver(), push.put("ac_target", "{\"pushtheme\":\"blue\"}"));
        Notification posted = notifications.getAllNotifications().get(0);
        assertEquals("New theme", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Try it", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = tapNotification();
        // The tap goes first to HandleNotificationActivity with action, themename and msgid
        // extras, which it turns into the shop's from_where 1, pushtheme_flag, pushtheme_name and
        // messageId.
        assertEquals(HandleNotificationActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(PushNotifier.ACTION_THEME_SHOP, tap.getStringExtra("action"));
        assertEquals("blue", tap.getStringExtra("themename"));
        assertEquals("m3", tap.getStringExtra("msgid"));
        Intent shop = tapAndRoute();
        assertEquals(ThemeShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(1, shop.getIntExtra("from_where", 0));
        assertTrue(shop.getBooleanExtra("pushtheme_flag", false));
        assertEquals("blue", shop.getStringExtra("pushtheme_name"));
        assertEquals("m3", shop.getStringExtra("messageId"));

        // In the older format, open_ac 4 with a theme's JSON opens ThemePreviewActivity, with a
        // ThemeBean built from that JSON passed as a serializable extra.
        push(new XG_MessageReceiver(), message("4", new JSONObject().put("id", 12).put("package_name", "green")
                .put("name", "Green").put("baseurl", "http://example.com/themes/").toString()));
        Intent preview = tapAndRoute();
        assertEquals(ThemePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("green", ((ThemeBean) preview.getSerializableExtra("themeBean")).packageName);
    }
}
