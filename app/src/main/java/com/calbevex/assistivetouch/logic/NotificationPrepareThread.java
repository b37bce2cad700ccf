package com.calbevex.assistivetouch.logic;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Reports the arrival of the push message that the holder shows to the analytics service.
 */
public class NotificationPrepareThread extends Thread {
    private final String msgId;
    private final Context context;

    public NotificationPrepareThread(NotificationHolder holder, Context context) {
        this.msgId = holder.msgId;
        this.context = context;
    }

    @Override
    public void run() {
        MobclickAgent.onEvent(context, "push_arrive", msgId);
    }
}
