package com.calbevex.easytouch.ui350;

import android.graphics.Bitmap;

/**
 * The pictures of the theme being edited, as the editor's tabs last changed them (corners
 * rounded); null while a picture is not changed. ThemeSaveTask saves them.
 */
public class ThemePreview {

    public Bitmap panelBitmap;
    public Bitmap searchBitmap;
    public Bitmap buttonBitmap;

    public void setPanelBitmap(Bitmap bitmap) {
        panelBitmap = bitmap;
    }

    public void setSearchBitmap(Bitmap bitmap) {
        searchBitmap = bitmap;
    }

    public void setButtonBitmap(Bitmap bitmap) {
        buttonBitmap = bitmap;
    }
}
