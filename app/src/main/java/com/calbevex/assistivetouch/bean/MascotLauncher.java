package com.calbevex.assistivetouch.bean;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.text.TextUtils;

import com.calbevex.assistivetouch.util.ShareHelper;
import com.calbevex.easytouch.module.pushmessage.entity.PushMessageInfo;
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
        long validUntil = PushMessageInfo.toLong(validTime);
        if (TextUtils.isEmpty(target) || validUntil > 0 && validUntil < System.currentTimeMillis()) {
            return;
        }
        try {
            ShareHelper.openUrl(context, target);
        } catch (ActivityNotFoundException e) {
            Logger.logException(TAG, e);
        }
    }
}
