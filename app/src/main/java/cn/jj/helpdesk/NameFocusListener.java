package cn.jj.helpdesk;

import android.view.View;

/** When the name field loses the focus, its name is taken and saved. */
class NameFocusListener implements View.OnFocusChangeListener {
    private final HelpDeskActivity activity;

    NameFocusListener(HelpDeskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            activity.userName = activity.nameInput.getText().toString();
            activity.saveUserName(activity.userName);
        }
    }
}
