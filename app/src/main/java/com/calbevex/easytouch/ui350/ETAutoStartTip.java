package com.calbevex.easytouch.ui350;

import android.content.Context;
import android.widget.Toast;

import com.calbevex.assistivetouch.R;

/**
 * Tells the user how to let the app start on its own: tip 22 for the system's newer auto-start
 * settings, tip 21 for the older ones.
 */
public class ETAutoStartTip {

    public static void showTip(Context context, int tip) {
        int text = tip == 22 ? R.string.auto_start_tip_new : R.string.auto_start_tip_old;
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
