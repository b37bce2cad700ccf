package com.calbevex.easytouch.module.pushmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.calbevex.easytouch.module.pushmessage.xg.XGMessageReceiver;
import com.calbevex.easytouch.module.service.config.AppConfig;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

/** Push messages: both XG receivers post notifications, and a tap routes through HandleNotificationActivity. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    /** Delivers a push text message, as the push service does, to the given receiver. */
    private void push(Class<?> receiver, JSONObject customContent) {
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setClass(app, receiver)
                .putExtra("custom_content", customContent.toString()));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void xgMessageBecomesANotificationThatOpensTheHandlerWithItsAction() throws Exception {
        push(XGMessageReceiver.class, new JSONObject().put("msgid", "m1").put("title", "New theme")
                .put("content", "Try it").put("open_ac", "4").put("ac_target", "{\"pushtheme\":\"blue\"}"));

        Notification posted = notifications.getAllNotifications().get(0);
        assertEquals("New theme", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Try it", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals("com.calbevex.easytouch.module.pushmessage.HandleNotificationActivity",
                tap.getComponent().getClassName());
        assertEquals(PushNotifier.ACTION_THEME_SHOP, tap.getStringExtra("action"));
        assertEquals("blue", tap.getStringExtra("themename"));
        assertEquals("m1", tap.getStringExtra("msgid"));
    }

    @Test
    public void xgMascotMessageKeepsItsIdAndPostsNothing() throws Exception {
        push(XGMessageReceiver.class, new JSONObject().put("msgid", "pet7").put("title", "Pet")
                .put("open_ac", "5").put("ac_target", "{}"));

        assertEquals("pet7", AppConfig.AppConfigHolder.INSTANCE.getMascotId());
        assertTrue(notifications.getAllNotifications().isEmpty());
    }
}
