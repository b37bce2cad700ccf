package com.calbevex.assistivetouch.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.calbevex.assistivetouch.R;

/**
 * The bar at the bottom of a settings screen: its back button (BTN_bottom_back) and the bar's own
 * label (Bottom_bar) report their clicks to the screen it is attached to.
 */
public class SuiCustomBottomBar extends LinearLayout {

    public SuiCustomBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attach(Activity activity) {
        View.OnClickListener listener = (View.OnClickListener) activity;
        findViewById(R.id.BTN_bottom_back).setOnClickListener(listener);
        findViewById(R.id.Bottom_bar).setOnClickListener(listener);
    }
}
