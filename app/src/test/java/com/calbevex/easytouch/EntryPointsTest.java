/*
 * Each test builds one entry point through Robolectric, drives it, and checks its views, log
 * lines, preferences or toasts. The entry points are the question screen, AWActivity, the watcher
 * service and the item-click broadcast. ShadowLog keeps every log call, and lastLog reads the
 * newest message for a tag; the analytics events are checked under the MobclickAgent and
 * StatsAgent tags. Work that the code posts or delays on the main looper is run explicitly with
 * idle or idleFor before its effects are asserted.
 */
package com.calbevex.easytouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.calbevex.assistivetouch.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The easytouch line's classes that the host starts by their manifest entries. */
@RunWith(RobolectricTestRunner.class)
public class EntryPointsTest {

    private static final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads the newest entry for the tag; if nothing was logged under it, get(-1) throws
     * IndexOutOfBoundsException.
     */
    private static String lastLog(String tag) {
        return ShadowLog.getLogsForTag(tag).get(ShadowLog.getLogsForTag(tag).size() - 1).msg;
    }

    @Test
    public void questionsOpenWithTheirAnswersAndSendTheirEvents() {
        QAndAActivity activity = Robolectric.buildActivity(QAndAActivity.class,
                new Intent(context, QAndAActivity.class)).setup().visible().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sui_layout_common_title).getVisibility());

        View first = activity.findViewById(R.id.q_1);
        // A click expands the question by showing its content and divider line, and a second click
        // collapses it again.
        first.performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.content).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.line).getVisibility());
        // One click logs the same event twice: as a map under MobclickAgent and as plain text
        // under StatsAgent.
        assertEquals("event QA {question=miui}", lastLog("MobclickAgent"));
        assertEquals("event QA miui", lastLog("StatsAgent"));
        first.performClick();
        assertEquals(View.GONE, first.findViewById(R.id.content).getVisibility());

        activity.findViewById(R.id.q_10).performClick();
        assertEquals("event QA uninstall", lastLog("StatsAgent"));
        // The scroll to the tapped question is posted to the main looper, so scrollY is still 0
        // until the looper is idled.
        assertEquals(0, activity.scrollView.getScrollY());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.scrollView.getScrollY() > 0);

        // The title bar's back button finishes the screen.
        activity.findViewById(R.id.BTN_TITLE_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapPointsAreNotCreditedAndTheScreenCloses() {
        // create() alone is enough: AWActivity finishes during onCreate.
        assertTrue(Robolectric.buildActivity(AWActivity.class, new Intent(context, AWActivity.class))
                .create().get().isFinishing());
    }

    @Test
    public void watcherStoresItsProcessIdASecondAfterItStarts() {
        // ShadowProcess makes Process.myPid() return 4321, so the stored value can be compared.
        ShadowProcess.setPid(4321);
        Robolectric.buildService(EasyTouchWatcherService.class).create();
        SharedPreferences prefs = context.getSharedPreferences("watcher_service", Context.MODE_PRIVATE);
        // The pid write is delayed, so nothing is stored straight after creation.
        assertFalse(prefs.contains("watcher_service_pid"));
        // idleFor advances the main looper's clock by one second, which runs the delayed write.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(4321, prefs.getInt("watcher_service_pid", 0));
    }

    @Test
    public void notificationItemClickShowsItsToast() {
        context.sendBroadcast(new Intent("com.calbevex.intent.action.ITEM_CLICK"));
        // Idling delivers the broadcast, and the receiver shows its action string as the toast
        // text.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.calbevex.intent.action.ITEM_CLICK", ShadowToast.getTextOfLatestToast());
    }
}
