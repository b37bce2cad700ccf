/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): passes a tap on the image
 * of a ProgressButton to the button's own click listener.
 */
package com.nd.dianjin.other;

import android.view.View;

import com.nd.dianjin.widget.progressbutton.ProgressButton;

public class ButtonClickListener implements View.OnClickListener {
    private final ProgressButton button;

    public ButtonClickListener(ProgressButton button) {
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        View.OnClickListener listener = ProgressButton.getClickListener(button);
        if (listener != null) {
            listener.onClick(button);
        }
    }
}
