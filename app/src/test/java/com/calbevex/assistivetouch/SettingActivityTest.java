/*
 * Opens SettingActivity with Robolectric and the test backend in place, then checks what its
 * controls write and start. Switch clicks are read back through AssistiveTouchLogic and
 * VersionLogic, row clicks through the application's queue of started activities, and dialogs
 * through ShadowAlertDialog's latest dialog. Server rows are saved with BmobObject before the
 * activity opens and read back with BmobQuery; background work is awaited with until() or
 * joiningThreads(). Which dialog appears depends on config values such as open_count and
 * install_time_1, which the tests set before open().
 */
package com.calbevex.assistivetouch;

import static com.calbevex.assistivetouch.TestApps.app;
import static com.calbevex.simpletools.common.TestBackends.joiningThreads;
import static com.calbevex.simpletools.common.TestBackends.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.BmobObject;
import cn.bmob.BmobQuery;

import com.calbevex.assistivetouch.logic.AssistiveTouchLogic;
import com.calbevex.simpletools.common.TestBackends;
import com.calbevex.simpletools.common.logic.VersionLogic;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** SettingActivity, the launcher: its switches, its rows, and what it fetches from the server. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Rule
    public final TestBackends backends = new TestBackends();

    private SharedPreferences config;
    private ShadowApplication shadowApp;

    @Before
    public void setUp() throws Exception {
        config = app().getSharedPreferences("config", Context.MODE_PRIVATE);
        shadowApp = shadowOf(app());
    }

    /**
     * Each call builds a new instance through create, start and resume; earlier instances are not
     * destroyed.
     */
    private SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Pops the application's queue, so each call returns the next started activity in order; a
     * call whose result is ignored discards one entry.
     */
    private Intent nextActivity() {
        return shadowApp.getNextStartedActivity();
    }

    /**
     * Assumes the latest toast's view is a TextView; a toast with any other view fails the cast.
     */
    private static String latestToast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void switchesAndRowsDoTheirJobs() {
        SettingActivity activity = open();
        // Opening the screen starts the service at once.
        assertEquals(EasyTouchService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());

        activity.findViewById(R.id.cb_assistant_touch_enable).performClick();
        assertFalse(AssistiveTouchLogic.getInstance().isAssistantTouchEnable(app()));
        // Unchecking stores the off state and stops the service; checking again starts it.
        assertEquals(EasyTouchService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        activity.findViewById(R.id.cb_assistant_touch_enable).performClick();
        assertEquals(EasyTouchService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());

        activity.findViewById(R.id.cb_auto_open).performClick();
        assertFalse(AssistiveTouchLogic.getInstance().isAutoOpenEnable(app()));
        activity.findViewById(R.id.cb_auto_update).performClick();
        assertFalse(VersionLogic.getInstance().isAutoUpdateEnable(app()));

        // Discards one queued activity intent, so the reads below line up with the row clicks.
        nextActivity();
        activity.findViewById(R.id.lay_custom_setting).performClick();
        assertEquals(SettingListActivity.class.getName(), nextActivity().getComponent().getClassName());
        activity.findViewById(R.id.lay_p_setting).performClick();
        assertEquals(PersonalizationSetting.class.getName(), nextActivity().getComponent().getClassName());
        activity.findViewById(R.id.lay_share).performClick();
        assertEquals(Intent.ACTION_SEND, nextActivity().getAction());

        activity.findViewById(R.id.lay_about).performClick();
        Intent about = nextActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("Assistive Touch", ((TextView) aboutActivity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Version 1.0", ((TextView) aboutActivity.findViewById(R.id.tv_version_name)).getText().toString());

        activity.findViewById(R.id.lay_how_uninstall).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("uninstall"));

        // Uninstalling first removes the device admin.
        DevicePolicyManager dpm = (DevicePolicyManager) app().getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(app(), LockScreenAdmin.class);
        shadowOf(dpm).setActiveAdmin(admin);
        // The admin is removed before the delete intent starts.
        activity.findViewById(R.id.lay_uninstall).performClick();
        assertFalse(dpm.isAdminActive(admin));
        Intent uninstall = nextActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.calbevex.assistivetouch", uninstall.getDataString());
    }

    @Test
    public void readMeOnFirstLaunchOnlyAndRateOnFifthOpening() {
        open();
        AlertDialog readMe = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Read me", shadowOf(readMe).getTitle().toString());
        readMe.dismiss();
        // reset() clears the record of the latest dialog, so the second open is seen to show none.
        ShadowAlertDialog.reset();
        open();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // On the "gm" channel each opening counts once; the 5th asks for a rating.
        TestApps.setChannel("gm");
        config.edit().putLong("open_count", 3).commit();
        open();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        SettingActivity fifth = open();
        assertEquals(5, config.getLong("open_count", 0));
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Thank you", shadowOf(rate).getTitle().toString());
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's effects are checked only after the main looper is idled.
        ShadowLooper.idleMainLooper();
        assertTrue(config.getBoolean("rated", false));
        assertEquals("market://details?id=com.calbevex.assistivetouch", nextActivity().getDataString());

        View readMeVirus = fifth.findViewById(R.id.lay_read_me_virus);
        assertEquals(View.VISIBLE, readMeVirus.getVisibility());
        readMeVirus.performClick();
        assertEquals(ReadMeActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void updateNoticeRecommendRemoveAdsAndFeedback() throws Exception {
        BmobObject update = new BmobObject("app_update");
        update.put("package_name", "com.calbevex.assistivetouch");
        update.put("channel", "other");
        // Version code 2 with notify set, above this app's 1.0, should lead to an update
        // notification; the t_recommend row below supplies the app shown in the exit dialog.
        update.put("version_code", 2);
        update.put("notify", true);
        update.put("e_desc", "Faster panel");
        update.put("apk", "http://127.0.0.1/at.apk");
        update.save();
        BmobObject recommend = new BmobObject("t_recommend");
        recommend.put("weight", 10);
        recommend.put("package_name", "com.example.notes");
        recommend.put("e_name", "Notes");
        recommend.put("e_desc", "Write things down");
        recommend.save();
        // A day after the first start of this version the remove-ads offer shows once.
        config.edit().putLong("install_time_1", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();

        // the companion AD Key app answers ACTION_GET_POINT
        IntentFilter getPoint = new IntentFilter("com.calbevex.assistivetouch.ACTION_GET_POINT");
        // CATEGORY_DEFAULT is required because an implicit startActivity always adds that category
        // before matching filters.
        getPoint.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(TestApps.install("com.calbevex.adkey", "AD Key"), getPoint);
        final SettingActivity activity = open();
        final NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The update notification appears later under id 5000, so the test polls for it.
        until(() -> shadowOf(nm).getNotification(5000) != null);
        assertEquals("Assistive Touch can be updated", shadowOf(shadowOf(nm).getNotification(5000)).getContentTitle());

        AlertDialog removeAds = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sorry", shadowOf(removeAds).getTitle().toString());
        // The positive button sends the user to the key app through ACTION_GET_POINT and records
        // that the dialog was shown.
        removeAds.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("com.calbevex.assistivetouch.ACTION_GET_POINT", nextActivity().getAction());
        assertTrue(config.getBoolean("show_remove_ad_dialog", false));

        activity.findViewById(R.id.lay_feedback).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_feedback2).getVisibility());
        final BmobQuery feedback = new BmobQuery("t_feedback");
        // An empty feedback is not saved. (The saving thread reads the activity's field, so each
        // feedback waits until its thread is done.)
        joiningThreads(() -> activity.findViewById(R.id.btn_done).performClick());
        // Nothing is stored for an empty feedback.
        assertEquals(0, feedback.find().size());
        ((EditText) activity.findViewById(R.id.et_feedback)).setText("Please add a dark panel");
        ((EditText) activity.findViewById(R.id.et_email)).setText("me@example.com");
        joiningThreads(() -> activity.findViewById(R.id.btn_done).performClick());
        assertEquals(1, feedback.find().size());
        assertEquals("Please add a dark panel", feedback.find().get(0).getString("feedback"));
        assertEquals("other", feedback.find().get(0).getString("channel"));
        assertEquals("Thank you for your feedback!", latestToast());
        // A feedback that the store can't take is not thanked for.
        File table = new File(System.getProperty("bmob.data.dir"), "t_feedback.json");
        // Replacing the table file with a directory of the same name leaves the store unable to
        // write it; both steps must succeed for the assertion to pass.
        assertTrue(table.delete() && table.mkdir());
        ((EditText) activity.findViewById(R.id.et_feedback)).setText("Please add a light panel");
        joiningThreads(() -> activity.findViewById(R.id.btn_done).performClick());
        assertEquals("No network connection", latestToast());

        // Back is pressed again on each poll until the exit dialog titled "Free for you" is
        // showing, because the recommendation may not be ready at the first press.
        until(() -> {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            return dialog.isShowing() && "Free for you".equals(shadowOf(dialog).getTitle().toString());
        });
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shows the t_recommend row saved at the start of the test.
        assertEquals("Notes", ((TextView) shown.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void lockTypesAndTheRootLocksExecutorInTheCache() throws Exception {
        SettingActivity activity = open();
        // The root option stores lock type 2 and leaves an executor APK in the cache folder.
        activity.findViewById(R.id.rb_root).performClick();
        assertEquals(2, AssistiveTouchLogic.getInstance().getLockScreenTpye(app()));
        try (ZipFile apk = new ZipFile(new File(app().getCacheDir(), "PowerKeyExecutor.apk"));
                InputStream dex = apk.getInputStream(apk.getEntry("classes.dex"))) {
            // ISO-8859-1 maps each byte to one char, so the binary dex can be searched for a class
            // descriptor without decoding errors.
            String classes = new String(dex.readAllBytes(), StandardCharsets.ISO_8859_1);
            assertTrue(classes.contains("Lcom/calbevex/common/powerkeyexecutor/KeyExecutor;"));
        }
        activity.findViewById(R.id.rb_normal).performClick();
        // The normal option stores lock type 1.
        assertEquals(1, AssistiveTouchLogic.getInstance().getLockScreenTpye(app()));
    }

    @Test
    public void removeAdsWithoutTheKeyAppInstallsItFromTheAssets() throws Exception {
        // An install 25 hours ago makes the remove-ads offer the dialog that appears on open.
        config.edit().putLong("install_time_1", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
        // No app answers ACTION_GET_POINT; the system's installer opens APKs.
        IntentFilter installer = new IntentFilter(Intent.ACTION_VIEW);
        installer.addCategory(Intent.CATEGORY_DEFAULT);
        installer.addDataScheme("file");
        installer.addDataType("application/vnd.android.package-archive");
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(TestApps.install("com.android.packageinstaller", "Installer"), installer);
        // With checkActivities(true), startActivity throws when no activity matches, so the
        // install intent has to resolve to the fake installer.
        shadowApp.checkActivities(true);
        open();
        // With no app answering ACTION_GET_POINT, the positive button copies the remover APK into
        // the files folder and opens it with ACTION_VIEW.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent install = nextActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        File apk = new File(app().getFilesDir(), "EasyTouchADRemover.apk");
        assertEquals(apk.getPath(), install.getData().getPath());
        // Reading the package name from the copied archive shows the file is a complete APK.
        assertEquals("com.calbevex.adkey", app().getPackageManager().getPackageArchiveInfo(apk.getPath(), 0).packageName);
    }
}
