package com.calbevex.simpletools.common.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * Shows a text in a toast whose view is the given layout (a TextView, e.g. toast_text_base).
 */
public class Toast {

    public static void show(Context context, int layoutId, String text) {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        ((TextView) view).setText(text);
        android.widget.Toast toast = new android.widget.Toast(context);
        toast.setView(view);
        toast.setDuration(android.widget.Toast.LENGTH_LONG);
        toast.show();
    }
}
