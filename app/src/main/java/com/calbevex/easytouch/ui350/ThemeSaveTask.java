/*
 * Runs on its own thread and saves the edited theme under the name typed in the save dialog, then
 * uploads it and reports back on the UI thread. It first copies the theme in use, then writes the
 * three pictures over the copies, merges the icon folder into drawable and adds a version file.
 * Only after all that is the folder zipped into the cache directory and posted. Any IOException
 * along the way leaves the result false, so the failure toast shows and the editor stays open; the
 * progress dialog is dismissed either way.
 */
package com.calbevex.easytouch.ui350;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.calbevex.assistivetouch.R;
import com.calbevex.assistivetouch.manager.ThemeManager;
import com.calbevex.assistivetouch.util.ApiUrls;
import com.calbevex.assistivetouch.util.ZipUtils;
import com.calbevex.simpletools.common.log.Logger;
import com.calbevex.simpletools.common.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Saves the edited theme as a theme of its own, named as the save dialog's field says: a copy of
 * the theme in use with the editor's pictures and icons in it. Then it uploads the theme's archive
 * to the upload server, closes the progress dialog and says how it went; the editor closes once
 * the theme is shared.
 */
public class ThemeSaveTask extends Thread {

    private final ThemeEditActivity.ThemeSaveDialog dialog;
    private final ProgressDialog progress;

    public ThemeSaveTask(ThemeEditActivity.ThemeSaveDialog dialog, ProgressDialog progress) {
        this.dialog = dialog;
        this.progress = progress;
    }

    @Override
    public void run() {
        final ThemeEditActivity activity = dialog.activity;
        String name = dialog.nameInput.getText().toString();
        boolean shared = false;
        try {
            // The typed name is appended straight after getThemeDir's value by string
            // concatenation, with no separator added here.
            File folder = new File(ThemeManager.getThemeDir() + name);
            copy(new File(ThemeManager.getThemeDir() + ThemeManager.getInstance().getCurrentTheme(activity)), folder);
            ThemePreview preview = activity.preview;
            // For each picture the editor's changed bitmap wins; when a tab left it null, the
            // fragment's own bitmap is saved instead, so all three files are rewritten on every
            // save.
            save(preview.panelBitmap != null ? preview.panelBitmap : activity.getFloatPanelFragment().panelBitmap,
                    new File(folder, "drawable-hdpi/bg_touch.png"));
            save(preview.searchBitmap != null ? preview.searchBitmap : activity.getFloatPanelFragment().searchBitmap,
                    new File(folder, "drawable-hdpi/search_panel.png"));
            save(preview.buttonBitmap != null ? preview.buttonBitmap : activity.floatButtonFragment.buttonBitmap,
                    new File(folder, "drawable-hdpi/selector_btn_assistive.png"));
            if (activity.getIconFragment().iconFolder != null) {
                // Icons go into drawable, a different folder from drawable-hdpi, so this copy and
                // the picture saves above do not overwrite each other.
                copy(activity.getIconFragment().iconFolder, new File(folder, "drawable"));
            }
            try (OutputStream out = new FileOutputStream(new File(folder, "version"))) {
                out.write("1".getBytes());
            }
            File archive = new File(activity.getCacheDir(), name + ".zip");
            ZipUtils.zip(folder, archive);
            // shared becomes true only when the server answers 200; an exception in any earlier
            // step skips the upload entirely.
            shared = upload(name, archive);
        } catch (IOException e) {
            Logger.logException("ThemeSaveTask", e);
        }
        // Copied into a final local so the anonymous Runnable can read it.
        final boolean done = shared;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.dismiss();
                Toast.makeText(activity, done ? R.string.theme_edit_saved_info : R.string.theme_edit_upload_fail_info,
                        Toast.LENGTH_SHORT).show();
                // On failure only the toast appears and the editor stays open.
                if (done) {
                    activity.closeActivity();
                }
            }
        });
    }

    /**
     * Missing parent folders are created first, so drawable-hdpi need not exist in the copied
     * theme; PNG is lossless, so the quality value of 100 has no effect.
     */
    private static void save(Bitmap bitmap, File file) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Copies what the folder holds into the other; nothing when the first does not exist. */
    private static void copy(File from, File to) throws IOException {
        // listFiles returns null both when the folder is missing and when it is not a directory,
        // so either case copies nothing.
        File[] files = from.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Subfolders are copied recursively under the same name inside the target.
                copy(file, new File(to, file.getName()));
            } else {
                FileUtils.copy(new FileInputStream(file), new File(to, file.getName()).getPath());
            }
        }
    }

    /** POSTs the archive to the upload server; true when it answers 200. */
    private static boolean upload(String name, File archive) throws IOException {
        // The name is URL-encoded into the name query parameter; for example, my theme becomes
        // my+theme.
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiUrls.THEME_UPLOAD_URL + "?name="
                + URLEncoder.encode(name, "UTF-8")).openConnection();
        try {
            // Connecting and reading each wait at most 20 seconds; a timeout raises an
            // IOException, which run logs and treats as a failed upload.
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            // setDoOutput turns the request into a POST, and the raw zip bytes form its body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/zip");
            try (OutputStream out = connection.getOutputStream(); FileInputStream in = new FileInputStream(archive)) {
                byte[] buffer = new byte[8192];
                int read;
                // Copies the file in 8 KB chunks until read returns -1 at the end of the file.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
            // Only 200 counts as shared; any other status, including other 2xx codes, gives false.
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } finally {
            // Runs after the response code is read, and also when writing the body threw.
            connection.disconnect();
        }
    }
}
