package com.calbevex.easytouch;

import com.calbevex.assistivetouch.R;

/** Run after the uninstall question opens: scrolls the list so that the question stands at its top. */
class ActivityUninstallTask implements Runnable {
    private final QAndAActivity activity;

    ActivityUninstallTask(QAndAActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scrollView.scrollTo(0, activity.findViewById(R.id.q_10).getTop());
    }
}
