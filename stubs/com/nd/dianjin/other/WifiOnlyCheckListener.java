/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): the menu's download-only-
 * on-Wi-Fi switch sets DownloadSettings.
 */
package com.nd.dianjin.other;

import android.widget.CompoundButton;

import com.nd.dianjin.widget.MenuView;

public class WifiOnlyCheckListener implements CompoundButton.OnCheckedChangeListener {
    public WifiOnlyCheckListener(MenuView view) {
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        DownloadSettings.getInstance(button.getContext()).onlyDownloadInWifi = isChecked;
    }
}
