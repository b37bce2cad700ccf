package com.calbevex.assistivetouch;

import android.app.WallpaperManager;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric 4.18.1's own WallpaperManager shadow needs a class that the SDK 35 jar lacks, so the
 * app's tests use this one (robolectric.properties): a device with no wallpaper drawable.
 */
@Implements(WallpaperManager.class)
public class WallpaperShadow {
    @Implementation
    protected Drawable getDrawable() {
        return null;
    }

    @Implementation
    protected Drawable getFastDrawable() {
        return null;
    }
}
