/*
 * Opens ADKeyActivity with the package manager's launch intent and waits for its points answer. It
 * then draws the window to a PNG through ScreenShots and checks the texts that ScreenShots
 * collects. installMainApp registers the main app with the shadow package manager, so it has to
 * run before the activity starts for the screen to see that app. startFromLauncher and answered
 * are package-private helpers that ADKeyActivityTest also uses.
 */
package com.calbevex.adkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command of the README: opens the launcher activity the way the launcher does (the
 * manifest's MAIN/LAUNCHER intent), saves a PNG of its window and prints the text it shows, once
 * without and once with the main app installed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherScreenTest {

    static void installMainApp() {
        // Only the name, version and label are filled in. withTheMainAppInstalled then expects the
        // screen to show the label Assistive Touch and Version name: 2.6.
        PackageInfo info = new PackageInfo();
        info.packageName = ADKeyActivity.PACKAGE_NAME;
        info.versionName = "2.6";
        info.versionCode = 26;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Assistive Touch";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static Activity startFromLauncher() {
        Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage picks the activity with the MAIN/LAUNCHER filter, so the check
        // below fails if the manifest gives that filter to another class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ADKeyActivity.class.getName(), launch.getComponent().getClassName());
        return answered(Robolectric.buildActivity(ADKeyActivity.class, launch).setup().get());
    }

    /** Runs the main looper until the offer wall's answer, which comes from its thread, hides the spinner. */
    static Activity answered(Activity activity) {
        // A 10 second deadline makes the loop fail with "no answer" instead of spinning forever.
        long end = System.currentTimeMillis() + 10000;
        while (activity.findViewById(R.id.progress).getVisibility() != View.GONE) {
            assertTrue("no answer", System.currentTimeMillis() < end);
            // The loop sleeps 10,000,000 ns, that is 10 ms, so the answering thread can post its
            // result. It then runs whatever was posted to the main looper.
            LockSupport.parkNanos(10000000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static List<String> show(Activity activity, String name) throws Exception {
        // The PNG path and the shown texts go to standard output, so a run tells where the image
        // is and what the screen displayed.
        File png = ScreenShots.save(activity, name);
        List<String> texts = ScreenShots.texts(activity.getWindow().getDecorView());
        System.out.println("screenshot: " + png);
        System.out.println("text shown: " + texts);
        return texts;
    }

    @Test
    public void withoutTheMainApp() throws Exception {
        Activity activity = startFromLauncher();
        List<String> texts = show(activity, "adkey-launcher");
        // Unlike ADKeyActivity2, this screen shows zero points with no decimal part.
        assertTrue(texts.contains("Your points: 0"));
        // The download button stays visible only while the main app is absent. The next test
        // expects it GONE once the app is installed.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_download_et).getVisibility());
    }

    @Test
    public void withTheMainAppInstalled() throws Exception {
        installMainApp();
        Activity activity = startFromLauncher();
        List<String> texts = show(activity, "adkey-launcher-main-app-installed");
        assertTrue(texts.contains("Assistive Touch"));
        assertTrue(texts.contains("Version name: 2.6"));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_download_et).getVisibility());
    }
}
