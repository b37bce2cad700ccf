package cn.jj.helpdesk;

import android.view.View;
import android.widget.AdapterView;

/** A tap on a message opens the help desk's QQ group, when QQ is installed. */
class ItemClickListener implements AdapterView.OnItemClickListener {
    private final HelpDeskActivity activity;

    ItemClickListener(HelpDeskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.isQqInstalled()) {
            activity.openQqScan(activity.accessKey);
        }
    }
}
