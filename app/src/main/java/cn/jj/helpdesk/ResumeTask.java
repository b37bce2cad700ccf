package cn.jj.helpdesk;

import android.content.Context;

/** The help desk is on screen: its messages count as read (preferences "HelpDesk", "NEWMESSAGES"). */
class ResumeTask implements Runnable {
    private final HelpDeskActivity activity;

    ResumeTask(HelpDeskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.getSharedPreferences("HelpDesk", Context.MODE_PRIVATE).edit().putBoolean("NEWMESSAGES", false).apply();
    }
}
