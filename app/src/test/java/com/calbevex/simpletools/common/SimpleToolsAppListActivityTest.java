/*
 * Tests the app list activity against rows in the Bmob store. Three t_app2 rows are saved, of
 * which only the two with publish 1 should be listed. The activity is started with the intent of
 * the "tools" notification, and the test waits until the progress view is hidden. A tap on the
 * first row's download button should start DownloadService with a DownloadTask for that app.
 */
package com.calbevex.simpletools.common;

import static com.calbevex.simpletools.common.TestBackends.row;
import static com.calbevex.simpletools.common.TestBackends.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbevex.simpletools.common.bean.App;
import com.calbevex.simpletools.common.bean.DownloadTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimpleToolsAppListActivityTest {
    @Rule
    public final TestBackends backends = new TestBackends();

    @Test
    public void listsThePublishedAppsAndATapDownloadsOne() throws Exception {
        // Light has weight 9 and Clock weight 2, and the test expects Light first and Clock
        // second; Draft has publish 0 and must be left out, giving a count of 2.
        row("t_app2", "package_name", "com.example.light", "name", "Light", "version_code", 3, "publish", 1,
                "weight", 9, "apk", backends.url("/light.apk"), "icon", backends.url("/light.png"));
        row("t_app2", "package_name", "com.example.clock", "name", "Clock", "version_code", 1, "publish", 1,
                "weight", 2, "apk", backends.url("/clock.apk"), "icon", backends.url("/clock.png"));
        row("t_app2", "package_name", "com.example.draft", "name", "Draft", "version_code", 1, "publish", 0,
                "weight", 5, "apk", backends.url("/draft.apk"), "icon", backends.url("/draft.png"));
        // as the operator push's "tools" notification starts it
        Intent intent = new Intent("com.calbevex.simpletools.common.SimpleToolsAppListActivity.ACTION_TOOLS")
                .addCategory(Intent.CATEGORY_DEFAULT).setPackage("com.calbevex.assistivetouch");
        Application app = RuntimeEnvironment.getApplication();
        // Checks that the manifest's intent filter resolves the ACTION_TOOLS action to this
        // activity.
        assertEquals(SimpleToolsAppListActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Activity activity = Robolectric.buildActivity(SimpleToolsAppListActivity.class, intent).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_app);
        // The progress view is hidden once loading ends, so the adapter is filled after this.
        until(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);

        ListAdapter apps = list.getAdapter();
        assertEquals(2, apps.getCount());
        assertEquals("Clock", ((App) apps.getItem(1)).getName());
        // Passing null as convertView makes the adapter build a new row view for position 0.
        View row = apps.getView(0, null, list);
        assertEquals("Light", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.findViewById(R.id.btn_download).performClick();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        DownloadTask task = (DownloadTask) started.getSerializableExtra("download_task");
        assertEquals(backends.url("/light.apk"), task.getUrl());
        // The file name joins the package name and version_code: com.example.light with version 3
        // gives "com.example.light_3.apk".
        assertEquals("com.example.light_3.apk", task.getFileName());
        assertEquals(1, task.getDoneAction());
    }
}
