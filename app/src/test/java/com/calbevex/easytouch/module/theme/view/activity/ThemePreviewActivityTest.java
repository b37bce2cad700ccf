/*
 * Opens the theme preview screen in two ways and checks the name and picture it shows. One test
 * passes a catalogue ThemeBean whose cover URL points at a local server. The other passes only a
 * theme name, and that theme's panel picture is written into the theme directory first. Native
 * graphics mode decodes the PNGs for real, so the width of the shown drawable tells which image
 * was loaded.
 */
package com.calbevex.easytouch.module.theme.view.activity;

import static com.calbevex.simpletools.common.TestBackends.until;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevex.assistivetouch.R;
import com.calbevex.assistivetouch.manager.ThemeManager;
import com.calbevex.assistivetouch.model.ThemeBean;
import com.calbevex.easytouch.LocalServer;
import com.calbevex.easytouch.Themes;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemePreviewActivityTest {

    /** As a push message opens it: the catalogue's entry of a theme that is not on the device. */
    @Test
    public void showsTheThemesTitleAndCover() throws Exception {
        LocalServer server = new LocalServer();
        // A 20-pixel square, so a width of 20 later shows that this cover was loaded.
        byte[] cover = Themes.png(20, 0xFFFF0000);
        server.serve("/cover.png", query -> cover);
        // Of these constructor arguments, only the title "Blue sky" and the cover URL are checked
        // below.
        ThemeBean bean = new ThemeBean(1, "blue", 1, "Blue sky", "", "", "", server.url("/cover.png"), 1, 5, 0, 0, 0,
                "", "", "", "", "A", "", "", "", "", "");
        Context app = RuntimeEnvironment.getApplication();
        ThemePreviewActivity preview = Robolectric.buildActivity(ThemePreviewActivity.class,
                new Intent(app, ThemePreviewActivity.class).putExtra("themeBean", bean).putExtra("pushTheme", "blue"))
                .setup().get();
        assertEquals("Blue sky", ((TextView) preview.findViewById(R.id.tv_name)).getText().toString());
        ImageView picture = (ImageView) preview.findViewById(R.id.iv_preview);
        // The cover is fetched from the server, so the test polls until the view has a drawable.
        until(() -> picture.getDrawable() != null);
        assertEquals(20, picture.getDrawable().getIntrinsicWidth());
        server.stop();
    }

    /** As the shop opens it for a pushed theme: by name; a theme on the device shows its own panel picture. */
    @Test
    public void showsTheFilesOfAThemeOnTheDevice() throws Exception {
        // The path follows the theme directory's layout: the theme name, then
        // drawable-hdpi/bg_touch.png. mkdirs creates the folders when they are missing.
        File panel = new File(ThemeManager.getThemeDir() + "red/drawable-hdpi/bg_touch.png");
        panel.getParentFile().mkdirs();
        // Twelve pixels wide, unlike the catalogue test's 20, so the width shows that this file
        // was read.
        Files.write(panel.toPath(), Themes.png(12, 0xFF00FF00));
        Context app = RuntimeEnvironment.getApplication();
        ThemePreviewActivity preview = Robolectric.buildActivity(ThemePreviewActivity.class,
                new Intent(app, ThemePreviewActivity.class).putExtra("themename", "red")).setup().get();
        // With only a name given, the name itself is shown as the title.
        assertEquals("red", ((TextView) preview.findViewById(R.id.tv_name)).getText().toString());
        ImageView picture = (ImageView) preview.findViewById(R.id.iv_preview);
        until(() -> picture.getDrawable() != null);
        assertEquals(12, picture.getDrawable().getIntrinsicWidth());
    }
}
