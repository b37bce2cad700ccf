/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): the on/off switch of its
 * menu, a plain check box here.
 */
package com.nd.dianjin.widget.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class SwitchButton extends CheckBox {
    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
