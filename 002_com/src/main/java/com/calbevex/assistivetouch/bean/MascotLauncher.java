package com.calbevex.assistivetouch.bean;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.calbevex.simpletools.common.log.Logger;

/**
 * Starts the mascot that a push message brings: its page (the message's target address) opens
 * while the message is valid.
 */
public class MascotLauncher {
    private static final String TAG = MascotLauncher.class.getSimpleName();

    /**
     * @param target    the address of the mascot's page
     * @param validTime the time (milliseconds since 1970) after which the mascot is not shown;
     *                  empty or not a number for none
     */
    public void launch(Context context, String target, String validTime) {
        long validUntil = 0;
        try {
            validUntil = Long.parseLong(validTime.trim());
        } catch (Exception e) {
            // no valid time: the mascot is always shown
        }
        if (TextUtils.isEmpty(target) || validUntil > 0 && validUntil < System.currentTimeMillis()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.logException(TAG, e);
        }
    }
}
