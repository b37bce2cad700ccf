package com.calbevex.assistivetouch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Test set-up: installed apps, the channel, an empty Bmob store, and waiting for background threads. */
final class TestApps {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs an app with one launcher activity and returns that activity. */
    static ComponentName install(String packageName, String label) {
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = component.getClassName();
        activity.applicationInfo = info.applicationInfo;
        activity.exported = true;
        shadowOf(app().getPackageManager()).installPackage(info);
        shadowOf(app().getPackageManager()).addOrUpdateActivity(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(component, filter);
        return component;
    }

    /** Sets the app's UMENG_CHANNEL meta-data, as another build of the app would have it. */
    static void setChannel(String channel) {
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", channel);
    }

    /** Points the Bmob stand-in at a new, empty folder and returns it. */
    static File freshBmob() throws Exception {
        File dir = Files.createTempDirectory("bmob").toFile();
        System.setProperty("bmob.data.dir", dir.getPath());
        return dir;
    }

    /** Runs the main looper until the condition holds (background threads post to it), for at most 10 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
