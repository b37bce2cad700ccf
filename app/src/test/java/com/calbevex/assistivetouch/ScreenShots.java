/*
 * Two static helpers for Robolectric tests. save() runs pending main-looper work, draws the decor
 * view into a bitmap of its laid-out size and writes it as a PNG under target/screenshots,
 * returning the absolute file. texts() walks a view tree parent-first and collects the non-empty
 * text of visible TextViews.
 */
package com.calbevex.assistivetouch;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLooper;

/** Saves a PNG of an activity's window and lists the text it shows. */
final class ScreenShots {
    static File save(Activity activity, String name) throws Exception {
        // Runs queued layout and posted tasks first, so the drawn frame shows the settled screen.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // The size comes from the last layout; a view that was never laid out has zero width, and
        // createBitmap rejects a zero size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name + ".png").getAbsoluteFile();
        // mkdirs() does nothing when the folder already exists, and its result is not checked.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden or gone view hides its whole subtree, so nothing below it is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Buttons and EditTexts extend TextView, so their text is collected too, parent before
        // children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }
}
