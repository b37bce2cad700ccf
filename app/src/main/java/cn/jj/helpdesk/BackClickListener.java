package cn.jj.helpdesk;

import android.view.View;

/** The back arrow: leaves the FAQ as the back key does. */
class BackClickListener implements View.OnClickListener {
    private final QuestionActivity activity;

    BackClickListener(QuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
