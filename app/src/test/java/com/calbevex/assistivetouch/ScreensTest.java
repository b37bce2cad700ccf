/*
 * Builds each secondary screen with Robolectric, drives it with clicks, text input and direct
 * listener calls, and checks the preferences, AssistiveTouchLogic values, broadcasts and started
 * intents it leaves behind. Chooser screens are tested in pairs: the intent the first screen
 * starts is used to build the second, and the second's result goes back through receiveResult or
 * callOnActivityResult. Loads that finish later are awaited with until() on a view condition. Fake
 * apps come from TestApps.install, whose returned component is used in later checks.
 */
package com.calbevex.assistivetouch;

import static com.calbevex.assistivetouch.TestApps.app;
import static com.calbevex.simpletools.common.TestBackends.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calbevex.assistivetouch.bean.AppLauncher;
import com.calbevex.assistivetouch.bean.SettingBean;
import com.calbevex.assistivetouch.logic.AssistiveTouchLogic;
import com.calbevex.simpletools.common.TestBackends;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

/** The panel as an activity and the screens that the settings screen and the panel open. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Rule
    public final TestBackends backends = new TestBackends();

    /**
     * The application's shadow, read for the broadcasts sent during a test.
     */
    private ShadowApplication shadowApp;
    private SharedPreferences config;

    @Before
    public void setUp() throws Exception {
        shadowApp = shadowOf(app());
        config = app().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * Finds an item's index by package name in two kinds of adapter: ApplicationInfo items and
     * AppLauncher items; any other item type fails the cast. A package that is not found raises an
     * AssertionError carrying its name, so the test stops instead of clicking the wrong index.
     */
    private static int position(AdapterView<?> list, String packageName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            String name = item instanceof ApplicationInfo ? ((ApplicationInfo) item).packageName
                    : ((AppLauncher) item).resolveInfo.activityInfo.packageName;
            if (name.equals(packageName)) {
                return i;
            }
        }
        throw new AssertionError(packageName);
    }

    @Test
    public void assistiveTouchActivityPanelFavouriteAndRatePrompt() throws Exception {
        TestApps.install("com.example.notes", "Notes");
        TestApps.install("com.example.blank", "");
        // Starting from 59, building the panel raises open_count to 60, and at that count the
        // rating dialog is shown.
        config.edit().putLong("open_count", 59).commit();
        final AssistiveTouchActivity activity = Robolectric.buildActivity(AssistiveTouchActivity.class).setup().get();
        assertEquals(60, config.getLong("open_count", 0));
        assertEquals("Thank you", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // The first app slot gets a tag once the panel's apps have loaded; waiting for it keeps
        // the later clicks from racing that load.
        until(() -> activity.findViewById(R.id.btn_app_1).getTag() != null);
        activity.findViewById(R.id.btn_setting).performClick();
        // isShown() is true only when the view and all its parents are visible, so it tells which
        // of lay_main, lay_setting and lay_favor is on screen.
        until(() -> activity.findViewById(R.id.lay_setting).isShown());
        assertEquals("Brightness", ((TextView) activity.findViewById(R.id.btn_setting_1)).getText().toString());
        activity.findViewById(R.id.btn_back_setting).performClick();
        until(() -> activity.findViewById(R.id.lay_main).isShown());

        // An empty favourite slot picks its app in AppChooseActivity.
        activity.findViewById(R.id.btn_favor).performClick();
        until(() -> activity.findViewById(R.id.lay_favor).isShown());
        activity.findViewById(R.id.btn_app_1).performClick();
        // The panel's started intent is used to build the chooser, so any extras it carries reach
        // the chooser as on a real launch.
        Intent choose = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppChooseActivity.class.getName(), choose.getComponent().getClassName());
        AppChooseActivity chooser = Robolectric.buildActivity(AppChooseActivity.class, choose).setup().get();
        final GridView grid = (GridView) chooser.findViewById(R.id.gv_app);
        until(() -> grid.getAdapter() != null);
        // With a null view, performItemClick still calls the grid's item-click listener for that
        // position.
        grid.performItemClick(null, position(grid, "com.example.notes"), 0);
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        Intent result = shadowOf(chooser).getResultIntent();
        assertEquals("com.example.notes", result.getStringExtra("package_name"));
        // Handing the chooser's result back to the panel is what writes favor_1.
        shadowOf(activity).receiveResult(choose, Activity.RESULT_OK, result);
        assertEquals("com.example.notes", config.getString("favor_1", null));
    }

    @Test
    public void appLauncherSearchesByPinyinLaunchesAndOpensDetails() throws Exception {
        // The labels mix Latin and Chinese script, so the search can be checked against both
        // letters and characters; the chat app's component is kept to check the launch.
        ComponentName wechat = TestApps.install("com.example.chat", "微信");
        TestApps.install("com.example.weather", "Weather");
        TestApps.install("com.example.contacts", "聯絡人");
        // The static flag is cleared before the service is created, so the app list is built with
        // the three apps installed above.
        EasyTouchService.isLoadedApps = false;
        Robolectric.buildService(EasyTouchService.class).create();
        ActivityController<AppLauncherActivity> controller = Robolectric.buildActivity(AppLauncherActivity.class).setup();
        AppLauncherActivity activity = controller.get();
        final GridView grid = (GridView) activity.findViewById(R.id.gv_app);
        until(() -> grid.getAdapter() != null);
        EditText search = (EditText) activity.findViewById(R.id.et_search_app);
        // "we" matches two apps, the weather app and the chat app, while "wei" matches one.
        // Filtering runs as the text changes, with no wait in between.
        search.setText("we");
        assertEquals(2, grid.getAdapter().getCount());
        search.setText("wei");
        assertEquals(1, grid.getAdapter().getCount());
        // A label written in traditional characters is found by a simplified character.
        search.setText("联");
        assertEquals("聯絡人", ((AppLauncher) grid.getAdapter().getItem(0)).label);
        search.setText("微");
        assertEquals(1, grid.getAdapter().getCount());

        // After the last filter only the chat app is left at position 0, so the click launches it
        // and closes the launcher.
        grid.performItemClick(null, 0, 0);
        assertEquals(wechat, shadowOf(activity).getNextStartedActivity().getComponent());
        assertTrue(activity.isFinishing());

        // A new launcher shows the full list again; the long-click listener is called directly
        // with the weather app's index.
        activity = Robolectric.buildActivity(AppLauncherActivity.class).setup().get();
        final GridView all = (GridView) activity.findViewById(R.id.gv_app);
        until(() -> all.getAdapter() != null);
        int weather = position(all, "com.example.weather");
        all.getOnItemLongClickListener().onItemLongClick(all, null, weather, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.weather", details.getDataString());
    }

    @Test
    public void settingListChoosesATypeAndSwapsSlots() {
        SettingListActivity list = Robolectric.buildActivity(SettingListActivity.class).setup().get();
        ListView slots = (ListView) list.findViewById(R.id.lv_setting);
        assertEquals(8, slots.getAdapter().getCount());
        // Picking slot 2 starts the type chooser for that slot.
        slots.performItemClick(null, 2, 0);
        Intent choose = shadowOf(list).getNextStartedActivity();
        assertEquals(SettingChooseActivity.class.getName(), choose.getComponent().getClassName());

        SettingChooseActivity chooser = Robolectric.buildActivity(SettingChooseActivity.class, choose).setup().get();
        ListView types = (ListView) chooser.findViewById(R.id.lv_setting);
        assertEquals(12, types.getAdapter().getCount());
        types.performItemClick(null, 0, 0);
        // The first row of the chooser returns type 1.
        assertEquals(1, shadowOf(chooser).getResultIntent().getIntExtra("type", 0));

        // Choosing type 1 for slot 2 swaps it with slot 0, which held that type, so slot 0 now
        // holds slot 2's old type, 3.
        shadowOf(list).receiveResult(choose, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        ArrayList<SettingBean> beans = AssistiveTouchLogic.getInstance().getSettingBeans(app());
        assertEquals(1, beans.get(2).type);
        assertEquals(3, beans.get(0).type);
        list.findViewById(R.id.btn_navigation_back).performClick();
        assertTrue(list.isFinishing());

        // Recreated while the chooser is open (a rotation), the list still swaps the slot it chose.
        ActivityController<SettingListActivity> recreated = Robolectric.buildActivity(SettingListActivity.class).setup();
        slots = (ListView) recreated.get().findViewById(R.id.lv_setting);
        slots.performItemClick(null, 4, 0);
        // The request code is kept from before recreate() so the result can be delivered to the
        // new instance under that code.
        ShadowActivity.IntentForResult request = shadowOf(recreated.get()).getNextStartedActivityForResult();
        recreated.recreate();
        // Type 7 lands in slot 4, and slot 4's previous type, 5, moves to slot 6, where 7 was.
        shadowOf(recreated.get()).callOnActivityResult(request.requestCode, Activity.RESULT_OK, new Intent().putExtra("type", 7));
        beans = AssistiveTouchLogic.getInstance().getSettingBeans(app());
        assertEquals(7, beans.get(4).type);
        assertEquals(5, beans.get(6).type);
    }

    @Test
    public void personalizationSavesAndBroadcasts() {
        PersonalizationSetting activity = Robolectric.buildActivity(PersonalizationSetting.class).setup().get();
        activity.findViewById(R.id.rb_slow).performClick();
        // The slow option stores an animation duration of 300.
        assertEquals(300, AssistiveTouchLogic.getInstance().getAnimDuration(app()));
        assertEquals(EasyTouchService.ACTION_ANIMATION_SETTING_CHANGED, shadowApp.getBroadcastIntents().get(0).getAction());

        SeekBar alpha = (SeekBar) activity.findViewById(R.id.sb_alpha);
        // The listener is called directly with fromUser set to true, as a drag would do, without
        // moving the bar itself.
        shadowOf(alpha).getOnSeekBarChangeListener().onProgressChanged(alpha, 50, true);
        SeekBar size = (SeekBar) activity.findViewById(R.id.sb_size);
        shadowOf(size).getOnSeekBarChangeListener().onProgressChanged(size, 10, true);
        assertEquals(50, AssistiveTouchLogic.getInstance().getAlpha(app()));
        assertEquals(10, AssistiveTouchLogic.getInstance().getSize(app()));
        // Broadcasts are kept in send order, so index 2 is the third one sent in this test.
        assertEquals(EasyTouchService.ACTION_SETTING_CHANGED, shadowApp.getBroadcastIntents().get(2).getAction());
    }

    @Test
    public void readMeAgreesOrUninstallsAndForceLocksTheButtons() throws Exception {
        ReadMeActivity activity = Robolectric.buildActivity(ReadMeActivity.class).setup().get();
        activity.findViewById(R.id.btn_yes).performClick();
        // Agreeing stores agree=true and closes the screen.
        assertTrue(config.getBoolean("agree", false));
        assertTrue(activity.isFinishing());

        DevicePolicyManager dpm = (DevicePolicyManager) app().getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(app(), LockScreenAdmin.class);
        // With the lock-screen admin active, declining has to deactivate it before the delete
        // intent starts.
        shadowOf(dpm).setActiveAdmin(admin);
        activity = Robolectric.buildActivity(ReadMeActivity.class).setup().get();
        activity.findViewById(R.id.btn_no).performClick();
        assertFalse(dpm.isAdminActive(admin));
        assertEquals(Intent.ACTION_DELETE, shadowOf(activity).getNextStartedActivity().getAction());

        // The force extra opens the screen with both buttons disabled until its countdown ends.
        Intent force = new Intent(app(), ReadMeActivity.class).putExtra("force", true);
        final ReadMeActivity forced = Robolectric.buildActivity(ReadMeActivity.class, force).setup().get();
        assertFalse(forced.findViewById(R.id.btn_yes).isEnabled());
        assertFalse(forced.findViewById(R.id.btn_no).isEnabled());
        // a thread of the screen's own counts down with Thread.sleep: the looper's clock can't hurry it
        long start = System.currentTimeMillis();
        until(() -> forced.findViewById(R.id.btn_no).isEnabled());
        // Because of that real countdown, this test takes more than eight seconds of wall time.
        assertTrue(System.currentTimeMillis() - start > 8000);
        assertEquals("I agree", ((TextView) forced.findViewById(R.id.btn_yes)).getText().toString());
    }

    @Test
    public void screenLightRecentTasksQuestionsAndDeviceAdmin() {
        ActivityController<ScreenLightActivity> light = Robolectric.buildActivity(ScreenLightActivity.class).setup();
        // Brightness is forced to 1.0 while the screen is open. After destroy the value is
        // negative, which in WindowManager.LayoutParams means no override.
        assertEquals(1.0f, light.get().getWindow().getAttributes().screenBrightness, 0);
        light.destroy();
        assertTrue(light.get().getWindow().getAttributes().screenBrightness < 0);

        // Recent tasks leave out tasks without an intent, the home screen and this app.
        ComponentName notes = TestApps.install("com.example.notes", "Notes");
        ArrayList<ActivityManager.RecentTaskInfo> tasks = new ArrayList<>();
        // The first task has no base intent at all.
        tasks.add(new ActivityManager.RecentTaskInfo());
        for (Intent intent : new Intent[] {
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setComponent(new ComponentName("com.example.home", "com.example.home.Home")),
                new Intent(app(), SettingActivity.class),
                new Intent(Intent.ACTION_MAIN).setComponent(notes)}) {
            ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
            task.baseIntent = intent;
            tasks.add(task);
        }
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setRecentTasks(tasks);
        RecentTasksActivity recent = Robolectric.buildActivity(RecentTasksActivity.class).setup().get();
        GridView grid = (GridView) recent.findViewById(R.id.gv_recent_task);
        // Of the four tasks, only the notes task remains.
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertEquals(notes, shadowOf(recent).getNextStartedActivity().getComponent());
        assertTrue(recent.isFinishing());

        QuestionAndAnswerActivity questions = Robolectric.buildActivity(QuestionAndAnswerActivity.class).setup().get();
        questions.findViewById(R.id.btn_navigation_back).performClick();
        assertTrue(questions.isFinishing());

        DeviceAdminAddActivity adminAdd = Robolectric.buildActivity(DeviceAdminAddActivity.class).setup().get();
        // Once set up, the admin screen at once starts the system's add-admin request for
        // LockScreenAdmin.
        Intent request = shadowOf(adminAdd).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        assertEquals(new ComponentName(app(), LockScreenAdmin.class), request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        // A null result intent is enough; the screen finishes once any result arrives.
        shadowOf(adminAdd).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(adminAdd.isFinishing());
    }
}
