/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): its image loader. The
 * offers' images live on the ad server, which can't be had, so each view shows the placeholder.
 */
package com.nd.dianjin.other;

import android.widget.ImageView;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void loadImage(String url, ImageView view, boolean cache) {
        view.setImageResource(ResourceUtil.getDrawableId(view.getContext(), "dianjin_default_img"));
    }
}
