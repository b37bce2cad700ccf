package com.calbevex.easytouch.ui350;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import cn.jj.helpdesk.HelpDeskActivity;

/**
 * The link at the end of a help answer: it opens the help desk, where the user asks support.
 * The other five links of the screen do the same.
 */
class FirstHelpLinkSpan extends ClickableSpan {
    private final QAndAHelpAcitivity activity;

    FirstHelpLinkSpan(QAndAHelpAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        activity.startActivity(new Intent(activity, HelpDeskActivity.class));
    }
}
