package cn.jj.helpdesk;

import android.os.Handler;
import android.os.Looper;

/**
 * The help desk screen's delayed jobs: 0 loads the conversation once the screen is up, 1 ends the
 * empty-name warning on the name field.
 */
class DelayedJobHandler extends Handler {
    private final HelpDeskActivity activity;

    DelayedJobHandler(HelpDeskActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        if (msg.what == 0) {
            activity.messageSender.refresh(activity.nameInput.getText().toString());
        } else if (msg.what == 1) {
            activity.nameInput.setBackgroundResource(R.drawable.name_input_normal);
        }
    }
}
