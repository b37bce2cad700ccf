/*
 * Tests the push requests started by the nightly alarm and by connectivity broadcasts. Each
 * request that finds nothing logs "no push messages" under the "KuguoAdsManager" tag, so
 * kuguoPushRequests() counts requests by counting those lines. Broadcasts and alarm operations run
 * once the main looper is idled.
 */
package com.calbevex.simpletools.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.calbevex.simpletools.common.utils.ADUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PushExecutorReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static int kuguoPushRequests() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("KuguoAdsManager")) {
            // Only messages equal to "no push messages" are counted; other lines under the tag are
            // ignored.
            count += item.msg.equals("no push messages") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void theEntranceScreenSetsTheNightlyAlarmThatAsksKuguoForPushes() throws Exception {
        Robolectric.buildActivity(BaseEntranceActivity.class).setup();
        ShadowLooper.idleMainLooper();

        // The entrance screen schedules the alarm for hour 22, later than now; send() fires its
        // PendingIntent just as the alarm would.
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(22, at.get(Calendar.HOUR_OF_DAY));
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        alarm.operation.send();
        ShadowLooper.idleMainLooper();
        assertEquals(1, kuguoPushRequests());
    }

    @Test
    public void goingOnlineAsksKuguoForPushesOnlyWhileAdsAreOn() {
        // A connectivity broadcast alone starts one request.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(1, kuguoPushRequests());

        // With ads off, neither a connectivity broadcast nor ACTION_PUSH starts a request, so the
        // count stays at 1.
        ADUtils.setADEnable(app, false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.sendBroadcast(new Intent(PushExecutorReceiver.ACTION_PUSH));
        ShadowLooper.idleMainLooper();
        assertEquals(1, kuguoPushRequests());
    }
}
