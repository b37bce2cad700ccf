/*
 * Resolves the launch intent the package manager gives for this package, checks that it names
 * SettingActivity, and builds that activity through Robolectric's full lifecycle. The window is
 * then drawn at a fixed 360x640dp xhdpi size, with native graphics so the PNG holds real pixels.
 * The test passes only if both labels appear as the whole text of some visible TextView.
 */
package com.calbevex.assistivetouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calbevex.simpletools.common.TestBackends;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command of the README: opens the launcher activity the way the launcher does (the
 * manifest's MAIN/LAUNCHER intent), saves a PNG of its window and prints the text it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherScreenTest {

    @Rule
    public final TestBackends backends = new TestBackends();

    /**
     * Static and package-private so other tests in this package can open the same screen; the
     * assertion fails before any activity is built if the launcher entry names another class.
     */
    static Activity startFromLauncher() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SettingActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, launch).setup().get();
    }

    @Test
    public void settingScreen() throws Exception {
        Activity activity = startFromLauncher();
        File png = ScreenShots.save(activity, "app-launcher");
        List<String> texts = ScreenShots.texts(activity.getWindow().getDecorView());
        System.out.println("screenshot: " + png);
        System.out.println("text shown: " + texts);
        // contains() compares whole strings, so a label only passes if a single TextView shows
        // exactly that text.
        assertTrue(texts.contains("Floating button"));
        assertTrue(texts.contains("Quick settings"));
    }
}
