/*
 * Robolectric tests that start EasyTouchService, wait for the app list and the favourites panel it
 * builds off the main thread, and then drive its windows through the shadow window manager. The
 * windows covered are the floating button, its panel, quick settings, favourite apps, recent
 * tasks, and the notification that replaces a hidden button. State shared with the service
 * includes its static isLoadedApps and appLaunchers, which startService resets, and the "config"
 * preferences that hold the favourites and the animation duration.
 */
package com.calbevex.assistivetouch;

import static com.calbevex.assistivetouch.TestApps.app;
import static com.calbevex.simpletools.common.TestBackends.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevex.assistivetouch.bean.AppLauncher;
import com.calbevex.assistivetouch.bean.SettingBean;
import com.calbevex.assistivetouch.logic.AssistiveTouchLogic;
import com.calbevex.assistivetouch.ui.FloatImageButton2;
import com.calbevex.assistivetouch.ui.WindowView;
import com.calbevex.simpletools.common.TestBackends;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** EasyTouchService: the floating button, its panel, the recent tasks and the hidden-button notification. */
@RunWith(RobolectricTestRunner.class)
public class EasyTouchServiceTest {
    @Rule
    public final TestBackends backends = new TestBackends();

    private ShadowApplication shadowApp;
    /**
     * The "config" preferences are where the assertions below find the favourite slots (favor_N)
     * and the animation duration.
     */
    private SharedPreferences config;
    private ServiceController<EasyTouchService> controller;
    private EasyTouchService service;

    @Before
    public void setUp() throws Exception {
        shadowApp = shadowOf(app());
        config = app().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    private void startService() throws Exception {
        // Cleared first so the wait below sees this start's app load, not a true value left over
        // from an earlier test.
        EasyTouchService.isLoadedApps = false;
        // startCommand(0, 1) passes no flags and start id 1.
        controller = Robolectric.buildService(EasyTouchService.class).create().startCommand(0, 1);
        service = controller.get();
        // the app list and the panels other than the main one are built on threads of their own
        until(() -> EasyTouchService.isLoadedApps && service.panels.containsKey(R.id.lay_favor));
    }

    private List<View> windows() {
        // Every view the service has added through its WindowManager, as recorded by the
        // Robolectric shadow.
        return ((ShadowWindowManagerImpl) Shadow.extract(service.windowManager)).getViews();
    }

    private FloatImageButton2 button() {
        for (View view : windows()) {
            if (view instanceof FloatImageButton2) {
                return (FloatImageButton2) view;
            }
        }
        // Null once the button has been removed, for example while it is hidden into the
        // notification.
        return null;
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // The touch is at 10,10 inside the view with meta state 0, and its event time equals its
        // down time.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    private static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        // A 50 ms hold counts as a tap; the long presses below hold for 1000 ms instead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        touch(view, MotionEvent.ACTION_UP);
    }

    /** Taps the floating button; the panel window opens on the main panel. */
    private View openPanel() {
        tap(button());
        // 400 ms of clock lets the delayed opening work run before the window is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(windows().contains(service.layoutEasyTouch));
        return service.layoutEasyTouch;
    }

    private void click(View panel, int id) {
        // performClick skips touch handling and calls the click listener directly.
        panel.findViewById(id).performClick();
    }

    /** The panel closes from a thread of its own, which posts the window's removal. */
    private Intent nextActivityAfterClose() throws Exception {
        until(() -> {
            // Each check advances the clock 500 ms so that the posted removal gets run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return !windows().contains(service.layoutEasyTouch);
        });
        // Null if closing started no activity, as with the screen lock once the admin is active.
        return shadowApp.getNextStartedActivity();
    }

    @Test
    public void buttonOpensPanelWithHomeLauncherAndLock() throws Exception {
        startService();
        assertNotNull(button());
        // 10001 is the foreground notification id while the button is shown; once the button is
        // hidden it becomes R.string.easy_touch_in_here.
        assertEquals(10001, shadowOf(service).getLastForegroundNotificationId());
        View panel = openPanel();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.lay_main).getVisibility());

        click(panel, R.id.btn_home_screen);
        Intent home = nextActivityAfterClose();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(windows().contains(panel));

        // openPanel returns the same service.layoutEasyTouch each time, so panel still refers to
        // the open panel.
        openPanel();
        click(panel, R.id.btn_apps);
        assertEquals(AppLauncherActivity.class.getName(), nextActivityAfterClose().getComponent().getClassName());

        // Without device admin the lock button asks for it; with it the screen locks and the panel closes.
        openPanel();
        click(panel, R.id.btn_lock_screen);
        assertEquals(DeviceAdminAddActivity.class.getName(), nextActivityAfterClose().getComponent().getClassName());
        DevicePolicyManager dpm = (DevicePolicyManager) app().getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(new ComponentName(app(), LockScreenAdmin.class));
        openPanel();
        click(panel, R.id.btn_lock_screen);
        // No activity after closing shows that the screen was locked instead of admin rights being
        // requested.
        assertEquals(null, nextActivityAfterClose());
        assertFalse(windows().contains(panel));
    }

    /** Puts the given types in slots 1.. and shows the settings panel. */
    private View showSettings(View panel, int... types) throws Exception {
        // Slot i+1 gets types[i]. For example, showSettings(panel, 10, 11, 12, 1) sets slots 1 to
        // 4 to types 10, 11, 12 and 1, while slots 5 to 8 keep what was saved before.
        for (int i = 0; i < types.length; i++) {
            AssistiveTouchLogic.getInstance().saveSettingBean(app(), i + 1, types[i]);
        }
        click(panel, R.id.btn_setting);
        final View first = panel.findViewById(R.id.btn_setting_1);
        // Slot 1's tag is filled asynchronously; waiting until its type equals types[0] ensures
        // the new settings are shown, not the previous ones.
        until(() -> first.getTag() != null && ((SettingBean) first.getTag()).type == types[0]);
        return panel;
    }

    /**
     * The eight buttons of the settings panel, in slot order 1 to 8.
     */
    private static final int[] SLOTS = {R.id.btn_setting_1, R.id.btn_setting_2, R.id.btn_setting_3, R.id.btn_setting_4,
            R.id.btn_setting_5, R.id.btn_setting_6, R.id.btn_setting_7, R.id.btn_setting_8};

    @Test
    public void quickSettingsOneToTwelve() throws Exception {
        startService();
        View panel = openPanel();
        Context context = app();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        AssistiveTouchLogic logic = AssistiveTouchLogic.getInstance();
        // Read before any click, so the Bluetooth state after the clicks can be compared with it.
        boolean bluetoothOn = BluetoothAdapter.getDefaultAdapter().isEnabled();

        // After one click on each of the eight slots, rotation, flashlight and airplane mode must
        // be on, Bluetooth and slots 4 to 6 must be flipped, and the ringer must be set to
        // vibrate.
        showSettings(panel, 2, 3, 4, 5, 6, 7, 8, 9);
        assertEquals("Rotation", ((TextView) panel.findViewById(SLOTS[0])).getText().toString());
        // Selected states are recorded before the clicks because their starting values are not
        // fixed by the test.
        boolean mobileData = panel.findViewById(SLOTS[3]).isSelected();
        boolean wifiIcon = panel.findViewById(SLOTS[4]).isSelected();
        boolean gps = panel.findViewById(SLOTS[5]).isSelected();
        for (int slot : SLOTS) {
            click(panel, slot);
        }
        assertTrue(logic.isAutoOrientationEnable(context));
        assertTrue(logic.isFlashlightEnable(context));
        assertNotEquals(bluetoothOn, BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertNotEquals(mobileData, panel.findViewById(SLOTS[3]).isSelected());
        // Apps targeting Android 10+ may not switch Wi-Fi: only the icon follows the tap.
        assertNotEquals(wifiIcon, panel.findViewById(SLOTS[4]).isSelected());
        assertNotEquals(gps, panel.findViewById(SLOTS[5]).isSelected());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals("Vibrate", ((TextView) panel.findViewById(SLOTS[6])).getText().toString());
        assertTrue(logic.isAirPlaneModeEnable(context));
        Intent airplane = null;
        // The last airplane-mode broadcast is kept, and its "state" extra must be true.
        for (Intent broadcast : shadowApp.getBroadcastIntents()) {
            if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(broadcast.getAction())) {
                airplane = broadcast;
            }
        }
        assertTrue(airplane.getBooleanExtra("state", false));
        // The flashlight is switched back off before the second set of slots.
        logic.setFlashlightEnable(context, false);

        // Back leaves the settings panel so that showSettings can click btn_setting again.
        click(panel, R.id.btn_back_setting);
        showSettings(panel, 10, 11, 12, 1);
        click(panel, SLOTS[0]);  // volume up and down go to the system's volume bar
        click(panel, SLOTS[1]);
        click(panel, SLOTS[2]);
        // Slot 3 (type 12) starts ScreenLightActivity; slot 4 (type 1) shows the brightness view
        // inside the panel, which is waited for below.
        assertEquals(ScreenLightActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
        click(panel, SLOTS[3]);
        final View lightness = panel.findViewById(R.id.lay_screen_lightness);
        until(() -> lightness.getVisibility() == View.VISIBLE);
        click(panel, R.id.cb_auto_screen_lightness);
        assertTrue(logic.isAutoBrightnessEnable(context));
    }

    @Test
    public void favouriteAppsOpenChooseAndClear() throws Exception {
        // The apps and favourites 1 and 2 are set up before the service starts, so its first app
        // load includes them.
        ComponentName notes = TestApps.install("com.example.notes", "Notes");
        TestApps.install("com.example.maps", "Maps");
        TestApps.install("com.example.clock", "Clock");
        TestApps.install("com.example.blank", "");
        AssistiveTouchLogic.getInstance().saveFavor(app(), 1, "com.example.notes");
        AssistiveTouchLogic.getInstance().saveFavor(app(), 2, "com.example.maps");
        startService();
        View panel = openPanel();
        click(panel, R.id.btn_favor);
        final ImageView first = (ImageView) panel.findViewById(R.id.btn_app_1);
        // The slot images are filled asynchronously, and a tag on slot 1 marks it as loaded.
        until(() -> first.getTag() != null);
        assertNotNull(first.getDrawable());

        // A long press empties slot 2, and its release opens nothing; a tap on an empty slot chooses its app.
        View second = panel.findViewById(R.id.btn_app_2);
        touch(second, MotionEvent.ACTION_DOWN);
        // 1000 ms of held clock makes this a long press, unlike the 50 ms in tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        touch(second, MotionEvent.ACTION_UP);
        ShadowLooper.idleMainLooper();
        // An emptied slot is stored as an empty string under favor_2, not removed.
        assertEquals("", config.getString("favor_2", null));
        assertNull(shadowApp.getNextStartedActivity());

        first.performClick();
        // Slot 1 holds Notes, so clicking it starts Notes and closes the panel.
        assertEquals(notes.getPackageName(), nextActivityAfterClose().getComponent().getPackageName());

        panel.findViewById(R.id.btn_app_3).performClick();
        Intent choose = shadowApp.getNextStartedActivity();
        assertEquals(AppChooseActivity2.class.getName(), choose.getComponent().getClassName());
        // The chooser gets the slot number in the "index" extra; once an app is picked, it is
        // saved as favor_3 and the chooser finishes.
        assertEquals(3, choose.getIntExtra("index", 0));
        AppChooseActivity2 chooser = Robolectric.buildActivity(AppChooseActivity2.class, choose).setup().get();
        final GridView grid = (GridView) chooser.findViewById(R.id.gv_app);
        until(() -> grid.getAdapter() != null);
        // Stays -1 only if Clock is missing from the grid.
        int clock = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("com.example.clock".equals(((android.content.pm.ApplicationInfo) grid.getAdapter().getItem(i)).packageName)) {
                clock = i;
            }
        }
        // The position selects Clock; a null view and id 0 are enough for this click.
        grid.performItemClick(null, clock, 0);
        assertEquals("com.example.clock", config.getString("favor_3", null));
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void doubleTapRecentTasksLongPressHidesAndBroadcasts() throws Exception {
        ComponentName notes = TestApps.install("com.example.notes", "Notes");
        // The first task has no baseIntent and must be left out, so the grid shows only Notes.
        ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
        task.baseIntent = new Intent(Intent.ACTION_MAIN).setComponent(notes);
        ActivityManager.RecentTaskInfo noIntent = new ActivityManager.RecentTaskInfo();
        ArrayList<ActivityManager.RecentTaskInfo> tasks = new ArrayList<>();
        tasks.add(noIntent);
        tasks.add(task);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setRecentTasks(tasks);
        startService();

        // Two taps 100 ms apart make a double tap, which opens the recent-tasks window instead of
        // the panel.
        tap(button());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tap(button());
        ShadowLooper.idleMainLooper();
        WindowView recent = null;
        for (View view : windows()) {
            // The recent-tasks window is the WindowView that is not the panel.
            if (view instanceof WindowView && view != service.layoutEasyTouch) {
                recent = (WindowView) view;
            }
        }
        GridView grid = (GridView) recent.findViewById(R.id.gv_recent_task);
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertEquals(notes, shadowApp.getNextStartedActivity().getComponent());
        assertFalse(windows().contains(recent));

        // A long press hides the button into a notification; tapping it brings the button back.
        FloatImageButton2 button = button();
        touch(button, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        touch(button, MotionEvent.ACTION_UP);
        assertFalse(windows().contains(button));
        assertEquals(R.string.easy_touch_in_here, shadowOf(service).getLastForegroundNotificationId());
        // A size set while the button is hidden is the size it comes back with.
        AssistiveTouchLogic.getInstance().setSize(app(), 0);
        app().sendBroadcast(new Intent(EasyTouchService.ACTION_SETTING_CHANGED));
        ShadowLooper.idleMainLooper();
        // Sending the notification's contentIntent stands for tapping the notification.
        shadowOf(service).getLastForegroundNotification().contentIntent.send();
        ShadowLooper.idleMainLooper();
        assertTrue(windows().contains(button));
        // Size 0 gives half of size_float_button, and setSize(10) below adds 10 px. For example,
        // with a 60 px dimension the width goes from 30 to 40.
        assertEquals(app().getResources().getDimensionPixelSize(R.dimen.size_float_button) / 2, button.getLayoutParams().width);

        AssistiveTouchLogic.getInstance().setSize(app(), 10);
        app().sendBroadcast(new Intent(EasyTouchService.ACTION_SETTING_CHANGED));
        ShadowLooper.idleMainLooper();
        assertEquals(app().getResources().getDimensionPixelSize(R.dimen.size_float_button) / 2 + 10, button.getLayoutParams().width);

        // The key is written exactly as anim_duation, and the broadcast below makes the service
        // apply it to appearAnim.
        config.edit().putInt("anim_duation", 300).commit();
        app().sendBroadcast(new Intent(EasyTouchService.ACTION_ANIMATION_SETTING_CHANGED));
        ShadowLooper.idleMainLooper();
        assertEquals(300, service.appearAnim[0][0].getDuration());

        // A newly installed app joins the launcher list.
        TestApps.install("com.example.weather", "Weather");
        // A package: URI on ACTION_PACKAGE_ADDED names the new app. The wait requires isLoadedApps
        // before it scans appLaunchers.
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.weather")));
        ShadowLooper.idleMainLooper();
        until(() -> {
            if (!EasyTouchService.isLoadedApps) {
                return false;
            }
            for (AppLauncher launcher : EasyTouchService.appLaunchers) {
                if (launcher.label.equals("Weather")) {
                    return true;
                }
            }
            return false;
        });
    }
}
