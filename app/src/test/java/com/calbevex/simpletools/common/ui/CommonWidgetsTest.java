/*
 * Robolectric tests of the AnalogClock and TextRadioGroup widgets, built on a plain Activity
 * without inflation. They cover three things: dragging the minute hand with synthetic touches, the
 * hour and minute a new clock reads from the system clock in a fixed time zone, and single
 * selection among a group's children.
 */
package com.calbevex.simpletools.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonWidgetsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Builds an event whose down time and event time are both now, with no meta state, and
     * dispatches it to the clock directly, not through a window.
     */
    private static void touch(AnalogClock clock, int action, double x, double y) {
        long now = SystemClock.uptimeMillis();
        clock.dispatchTouchEvent(MotionEvent.obtain(now, now, action, (float) x, (float) y, 0));
    }

    @Test
    public void draggingTheMinuteHandSetsTheMinutes() {
        AnalogClock clock = new AnalogClock(activity, null);
        // A 160x160 layout puts the centre at (80, 80), which all the touch coordinates assume.
        clock.layout(0, 0, 160, 160);
        // grab the minute hand near the centre (80, 80), where it points now
        double angle = Math.toRadians(clock.getMinute() * 6);
        touch(clock, MotionEvent.ACTION_DOWN, 80 + 20 * Math.sin(angle), 80 - 20 * Math.cos(angle));
        // (150, 80) lies straight right of the centre, 90 degrees from 12, which is 90 / 6 = 15
        // minutes.
        touch(clock, MotionEvent.ACTION_MOVE, 150, 80);
        touch(clock, MotionEvent.ACTION_UP, 150, 80);
        assertEquals(15, clock.getMinute());
    }

    @Test
    public void aClockMadeInTheMorningTellsAMorningHour() {
        TimeZone zone = TimeZone.getDefault();
        // In UTC, the epoch milliseconds set below map straight to a wall-clock time; the finally
        // block restores the zone so later tests keep theirs.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // (9 * 60 + 30) minutes times 60000 is 34,200,000 ms, which is 09:30 UTC on the epoch
            // day.
            SystemClock.setCurrentTimeMillis((9 * 60 + 30) * 60000L);
            AnalogClock clock = new AnalogClock(activity, null);
            assertEquals(9, clock.getHour());
            assertEquals(30, clock.getMinute());

            SystemClock.setCurrentTimeMillis((21 * 60 + 30) * 60000L);
            // 21:30 must read as hour 21, not 9, so getHour counts 24 hours.
            assertEquals(21, new AnalogClock(activity, null).getHour());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aTextRadioGroupKeepsOnlyTheTappedChildSelected() {
        TextRadioGroup group = new TextRadioGroup(activity, null);
        TextView daily = new TextView(activity);
        daily.setId(1);
        TextView weekly = new TextView(activity);
        weekly.setId(2);
        group.addView(daily);
        group.addView(weekly);
        // Selects the child whose id is 1 (daily) before the group is attached.
        group.setChecked(1);
        activity.setContentView(group);
        assertTrue(daily.isSelected());

        // A click on the other child must move the selection, leaving only weekly selected.
        weekly.performClick();
        assertTrue(weekly.isSelected());
        assertFalse(daily.isSelected());
    }
}
