package cn.jj.helpdesk;

import android.support.v4.widget.SwipeRefreshLayout;

/** Pull to refresh: fetches the conversation of the name in the name field. */
class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final HelpDeskActivity activity;

    RefreshListener(HelpDeskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.messageSender.refresh(activity.nameInput.getText().toString());
    }
}
