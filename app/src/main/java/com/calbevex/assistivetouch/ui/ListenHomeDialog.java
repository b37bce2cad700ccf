/*
 * Registers a receiver for the close-system-dialogs broadcast while the dialog is started, and
 * removes it when the dialog stops. Only the broadcast's "homekey" reason leads to dismiss.
 */
package com.calbevex.assistivetouch.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * A dialog that closes when the user presses the Home key while it shows.
 */
public class ListenHomeDialog extends Dialog {

    private final BroadcastReceiver homeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other reasons carried by the same broadcast leave the dialog open.
            if ("homekey".equals(intent.getStringExtra("reason"))) {
                dismiss();
            }
        }
    };

    public ListenHomeDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getContext().registerReceiver(homeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    protected void onStop() {
        // Pairs with the registration in onStart. Unregistering a receiver that was never
        // registered throws IllegalArgumentException, so this relies on onStart having run first.
        getContext().unregisterReceiver(homeReceiver);
        super.onStop();
    }
}
