/*
 * Loads the theme's button picture and the saved corner value, then redraws a rounded copy
 * whenever either changes. Seek bar steps only update the on-page view and mark the theme edited.
 * The setting is saved, and the activity's preview updated, only when the drag ends. A new picture
 * comes back through two chained activity results, and the cropped bytes are read from AppState.
 */
package com.calbevex.assistivetouch.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.calbevex.assistivetouch.R;
import com.calbevex.assistivetouch.config.ThemeSettings;
import com.calbevex.assistivetouch.manager.ThemeManager;
import com.calbevex.assistivetouch.util.AppState;
import com.calbevex.assistivetouch.util.BitmapUtils;
import com.calbevex.assistivetouch.util.StatsLogger;
import com.calbevex.easytouch.ui350.ClipPictureActivity;
import com.calbevex.easytouch.ui350.ThemeEditActivity;

/**
 * Editor page for the floating button: its picture, picked from the gallery and cropped in
 * ClipPictureActivity (clip type 0), and the rounding of its corners (setting "buttonCorner", the
 * radius being the picture's height times the value over 200). The hosting activity must be a
 * ThemeEditActivity.
 */
public class ThemeFloatButtonEditFragment extends Fragment implements View.OnClickListener {

    /**
     * The unrounded source picture. Every displayed copy is derived from it by rounded(), so
     * changing the corner loses nothing.
     */
    public Bitmap buttonBitmap;
    ThemeEditActivity activity;
    int buttonCorner;
    private View rootView;
    private ImageView buttonView;

    public static ThemeFloatButtonEditFragment newInstance() {
        ThemeFloatButtonEditFragment fragment = new ThemeFloatButtonEditFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (ThemeEditActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.theme_float_button_edit_fragment, container, false);
        buttonView = (ImageView) rootView.findViewById(R.id.iv_float_button);
        // Taken from the active theme's hdpi drawables. rounded() calls getHeight on it, so it
        // must not be null.
        buttonBitmap = BitmapUtils.toBitmap(ThemeManager.getInstance().loadDrawable(activity, "drawable-hdpi", "selector_btn_assistive"));
        buttonCorner = ThemeSettings.getInt("buttonCorner");
        buttonView.setImageBitmap(rounded());
        rootView.findViewById(R.id.btn_change_pic).setOnClickListener(this);
        AppCompatSeekBar seekBar = (AppCompatSeekBar) rootView.findViewById(R.id.seek_bar_button);
        // Progress is set before the listener is attached, so this initial value does not trigger
        // onProgressChanged or mark the theme edited.
        seekBar.setProgress(buttonCorner);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires on every step of a drag, so only the on-page redraw and the one-time edit
                // mark happen here.
                buttonCorner = progress;
                buttonView.setImageBitmap(rounded());
                markEdited();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                StatsLogger.logEvent(activity, "theme_edit", "buttonround");
                // Saved once, when the finger lifts, rather than on each step.
                ThemeSettings.putInt(buttonCorner, "buttonCorner");
                activity.preview.setButtonBitmap(rounded());
            }
        });
        return rootView;
    }

    private Bitmap rounded() {
        // Integer maths: a 120-pixel-high picture at corner 50 gives 120 * 50 / 200 = 30 pixels.
        // abs keeps a negative stored value from giving a negative radius.
        return BitmapUtils.roundCorners(buttonBitmap, Math.abs(buttonBitmap.getHeight() * buttonCorner / 200));
    }

    private void markEdited() {
        // The flag is static and shared with the other editor pages, so only the first edit calls
        // activity.markEdited from here.
        if (!ThemeEditActivity.edited) {
            activity.markEdited();
            ThemeEditActivity.edited = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    @Override
    public void onClick(View view) {
        StatsLogger.logEvent(activity, "theme_edit", "buttonpic");
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "image/*");
        // Request code 0 routes the gallery's answer to the first branch of onActivityResult.
        startActivityForResult(intent, 0);
    }

    /** Request 0 is the gallery, whose picture goes to ClipPictureActivity; request 1 is the crop. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or empty pick matches neither branch and only reaches the super call. The
        // chosen URI goes to the crop screen both as intent data and as the picture_imageuri
        // extra.
        if (resultCode == Activity.RESULT_OK && requestCode == 0 && data != null && data.getData() != null) {
            Intent clipIntent = new Intent(activity, ClipPictureActivity.class);
            clipIntent.setDataAndType(data.getData(), "image/*");
            clipIntent.putExtra("picture_imageuri", data.getData());
            clipIntent.putExtra("cliptype", 0);
            startActivityForResult(clipIntent, 1);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // The cropped picture is read from AppState.buttonBitmapBytes, not from the returned
            // intent.
            byte[] bytes = AppState.buttonBitmapBytes;
            buttonBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            buttonView.setImageBitmap(rounded());
            activity.preview.setButtonBitmap(rounded());
            // Set only here, so an edit that changes only the corners leaves it false.
            activity.pictureChanged = true;
            markEdited();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
