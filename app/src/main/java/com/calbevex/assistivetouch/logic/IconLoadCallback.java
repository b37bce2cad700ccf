/*
 * Finishes posting a push message's notification once the image loader is done with its large
 * icon. A successful load hands the bitmap to NotificationHolder, and a failed load hands null. In
 * both cases the same prepared builder is posted, so the notification appears with or without the
 * icon.
 */
package com.calbevex.assistivetouch.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Posts a push message's notification once its large icon has loaded, or without the icon when
 * it could not be loaded.
 */
public class IconLoadCallback extends SimpleImageLoadingListener {
    private final NotificationHolder holder;
    private final Context context;
    private final NotificationCompat.Builder builder;

    public IconLoadCallback(NotificationHolder holder, Context context, NotificationCompat.Builder builder) {
        this.holder = holder;
        this.context = context;
        this.builder = builder;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The notification id is the holder's requestCode at the moment the image finishes
        // loading, not when this callback was made, because the holder is one shared instance.
        holder.showNotification(context, builder, loadedImage);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Passing null makes showNotification skip setLargeIcon, so a failed download only loses
        // the picture.
        holder.showNotification(context, builder, null);
    }
}
