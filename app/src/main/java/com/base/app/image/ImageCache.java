package com.base.app.image;

import android.content.Context;

import com.calbevex.assistivetouch.util.ImageLoader;
import com.nostra13.universalimageloader.cache.disc.DiskCache;

/**
 * The pictures loaded from the web, kept on the device: the disk cache of Universal Image Loader,
 * which the app's ImageLoader sets up.
 */
public class ImageCache {

    public static ImageCache getInstance(Context context) {
        ImageLoader.getInstance(context);
        return new ImageCache();
    }

    public DiskCache getDiskCache() {
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache();
    }
}
