/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): the clicks of a screen's
 * back button and of its error page: reload retries, back and close go to the screen's back
 * listener.
 */
package com.nd.dianjin.other;

import android.view.View;

import com.nd.dianjin.view.BackButtonListener;
import com.nd.dianjin.view.BaseView;

public class ClickHandler implements View.OnClickListener {
    private final BaseView view;

    public ClickHandler(BaseView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(v.getContext(), "dianjin_reload")) {
            view.retry();
            return;
        }
        BackButtonListener listener = BaseView.getBackButtonListener(view);
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
