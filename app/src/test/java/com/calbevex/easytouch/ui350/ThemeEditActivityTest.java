/*
 * Runs the theme editor through one full edit and save against a local server. The server serves
 * the icon-pack catalogue, one zipped pack and an upload endpoint. The steps build on each other
 * in order: a picked picture passes through the crop screen back into the panel fragment, the
 * corner seek bars then round that picture, a catalogue pack gives the icon fragment its folder,
 * and the save dialog writes the theme's files under the entered name and uploads a zip whose
 * entry names are read back. Native graphics mode makes the pixel reads on the bitmaps real.
 */
package com.calbevex.easytouch.ui350;

import static com.calbevex.simpletools.common.TestBackends.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import com.calbevex.assistivetouch.R;
import com.calbevex.assistivetouch.config.ThemeSettings;
import com.calbevex.assistivetouch.manager.ThemeManager;
import com.calbevex.assistivetouch.ui.ThemeFloatPanelEditFragment;
import com.calbevex.assistivetouch.util.ApiUrls;
import com.calbevex.easytouch.LocalServer;
import com.calbevex.easytouch.Themes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeEditActivityTest {

    /** Moves the seek bar as a finger does: the value changes, then the finger lifts. */
    private static void slide(Activity activity, int seekBarId, int value) {
        SeekBar seekBar = (SeekBar) activity.findViewById(seekBarId);
        seekBar.setProgress(value);
        // setProgress alone does not end a touch, so the stop-tracking callback is called by hand,
        // as happens when a finger lifts.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
    }

    /**
     * Lists the entry names of a zip held in memory, in stored order.
     */
    private static List<String> entries(byte[] zip) throws Exception {
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                names.add(entry.getName());
            }
        }
        return names;
    }

    @Test
    public void editsThePicturesCornersAndIconsAndSavesTheThemeUnderAName() throws Exception {
        LocalServer server = new LocalServer();
        // The catalogue lists a single pack, round, at version 1, with its base URL under /t/; the
        // pack itself is served below at /t/zip1/round.zip.
        server.serve("/data/zip/page/querylanguageicons", "{\"status\":200,\"baseurl\":\"" + server.url("/t/")
                + "\",\"official\":\"\",\"offihome\":\"\",\"data\":[{\"id\":1,\"package_name\":\"round\",\"version_code\":1,\"weight\":1}]}");
        ByteArrayOutputStream pack = new ByteArrayOutputStream();
        // The pack holds a single icon inside a folder named after the pack; the saved theme is
        // later expected to contain drawable/selector_ic_home.png.
        try (ZipOutputStream zip = new ZipOutputStream(pack)) {
            zip.putNextEntry(new ZipEntry("round/drawable/selector_ic_home.png"));
            zip.write(Themes.png(8, Color.BLUE));
        }
        server.serve("/t/zip1/round.zip", query -> pack.toByteArray());
        server.serve("/share", "ok");
        // An empty path gives the server's root as the catalogue base.
        ApiUrls.THEME_CATALOG_URL = server.url("");
        ApiUrls.THEME_UPLOAD_URL = server.url("/share");
        // Makes the data directory report 100000 total, free and available blocks.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);

        ThemeEditActivity editor = Robolectric.buildActivity(ThemeEditActivity.class).setup().get();
        // Lets the work posted during setup run before the fragments are used.
        ShadowLooper.idleMainLooper();

        // the panel's picture: picked, cropped (a square for the panel, a strip for the search bar)
        File picked = File.createTempFile("picked", ".png");
        Files.write(picked.toPath(), Themes.png(100, Color.RED));
        // Request code 0 hands over the picked file; the fragment answers by starting the crop
        // screen, which is checked next.
        editor.getFloatPanelFragment().onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(editor).getNextStartedActivity();
        assertEquals(ClipPictureActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(1, crop.getIntExtra("cliptype", 0));
        ClipPictureActivity clip = Robolectric.buildActivity(ClipPictureActivity.class, crop).setup().get();
        // Confirming the crop sets an OK result; its intent is handed back to the fragment with
        // request code 1.
        clip.findViewById(R.id.btn_ok).performClick();
        ShadowActivity shadowClip = shadowOf(clip);
        assertEquals(Activity.RESULT_OK, shadowClip.getResultCode());
        editor.getFloatPanelFragment().onActivityResult(1, Activity.RESULT_OK, shadowClip.getResultIntent());
        ShadowLooper.idleMainLooper();
        assertTrue(editor.pictureChanged);
        // From the 100-pixel square, the panel picture stays 100 wide and the search strip is cut
        // 20 high.
        assertEquals(100, editor.preview.panelBitmap.getWidth());
        assertEquals(20, editor.preview.searchBitmap.getHeight());

        // the panel's page, built again, shows the cropped pictures
        ThemeFloatPanelEditFragment panel = editor.getFloatPanelFragment();
        // Detaching and attaching rebuilds the fragment's views. The rebuilt backgrounds must be
        // the same bitmaps the fragment still holds.
        editor.getSupportFragmentManager().beginTransaction().detach(panel).commitNow();
        editor.getSupportFragmentManager().beginTransaction().attach(panel).commitNow();
        ShadowLooper.idleMainLooper();
        assertSame(panel.panelBitmap, ((BitmapDrawable) editor.findViewById(R.id.lay_panel_bg).getBackground()).getBitmap());
        assertSame(panel.searchBitmap, ((BitmapDrawable) editor.findViewById(R.id.lay_search_ripple).getBackground()).getBitmap());

        // a picture that the gallery gives no file for is refused: the last picture is not cropped again
        Uri noFile = Uri.parse("content://gallery.test/images/7");
        // The cursor has only an _id column, so the gallery gives no file path for this content
        // URI.
        RoboCursor image = new RoboCursor();
        image.setColumnNames(Arrays.asList("_id"));
        image.setResults(new Object[][] {{7}});
        shadowOf(editor.getContentResolver()).setCursor(noFile, image);
        panel.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(noFile));
        // The picture is refused, so neither the crop screen nor any other activity is started.
        assertNull(shadowOf(editor).getNextStartedActivity());

        // corners: stored, and the panel's picture rounded
        slide(editor, R.id.seek_bar_panel, 50);
        slide(editor, R.id.seek_bar_search, 30);
        slide(editor, R.id.seek_bar_button, 100);
        assertEquals(50, ThemeSettings.getInt("panelCorner"));
        assertEquals(30, ThemeSettings.getInt("searchCorner"));
        assertEquals(100, ThemeSettings.getInt("buttonCorner"));
        // With a panel corner of 50, the top-left pixel of the 100-pixel picture is cut to
        // transparent, while its centre stays red.
        assertEquals(0, Color.alpha(editor.preview.panelBitmap.getPixel(0, 0)));
        assertEquals(Color.RED, editor.preview.panelBitmap.getPixel(50, 50));

        // an icon pack of the catalogue
        GridView packs = (GridView) editor.findViewById(R.id.gv_icon_packs);
        // The catalogue arrives from the server, so the grid's adapter appears later. The click
        // then picks the first pack by position.
        until(() -> packs.getAdapter() != null);
        packs.performItemClick(null, 0, 0);
        // The pack is downloaded and unpacked before the icon fragment gets a folder, so the test
        // waits for it.
        until(() -> editor.getIconFragment().iconFolder != null);
        assertTrue(editor.iconChanged);

        // save: back closes the dialog; an empty name is refused
        assertTrue(ThemeEditActivity.showExitConfirm);
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.theme_edit_save));
        ThemeEditActivity.ThemeSaveDialog dialog = editor.saveDialog;
        assertTrue(dialog.isShowing());
        // Back while the dialog is showing closes only the dialog; the editor stays open.
        editor.onBackPressed();
        assertFalse(dialog.isShowing());
        assertFalse(editor.isFinishing());
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.theme_edit_save));
        // Confirming with an empty name keeps the dialog open and puts an error on the input
        // layout.
        dialog.findViewById(R.id.tel_tv_dialog_ok).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("Enter a name for the theme", ((TextInputLayout) dialog.findViewById(R.id.ti_input)).getError().toString());

        ((EditText) dialog.findViewById(R.id.ti_edittext)).setText("Mine");
        dialog.findViewById(R.id.tel_tv_dialog_ok).performClick();
        // After a valid name the editor saves, uploads and finishes itself, so the test waits for
        // it to finish.
        until(editor::isFinishing);
        assertEquals("The theme is saved and shared", ShadowToast.getTextOfLatestToast());
        String folder = ThemeManager.getThemeDir() + "Mine/";
        // The saved folder must hold the cropped panel and search pictures, the button picture,
        // the pack's icon and a version file.
        for (String file : new String[] {"drawable-hdpi/bg_touch.png", "drawable-hdpi/search_panel.png",
                "drawable-hdpi/selector_btn_assistive.png", "drawable/selector_ic_home.png", "version"}) {
            assertTrue(file, new File(folder + file).isFile());
        }
        // The uploaded body is a zip whose entries start with the theme's name.
        List<String> uploaded = entries(server.received("/share"));
        assertTrue(uploaded.toString(), uploaded.contains("Mine/drawable-hdpi/bg_touch.png"));
        // The saved theme must also be listed among the installed themes.
        assertTrue(ThemeManager.getInstance().getInstalledThemes(editor, false).contains("Mine"));
        server.stop();
    }
}
