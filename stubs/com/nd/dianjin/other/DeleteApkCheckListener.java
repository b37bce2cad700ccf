/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): the menu's delete-apk-
 * after-install switch sets DownloadSettings.
 */
package com.nd.dianjin.other;

import android.widget.CompoundButton;

import com.nd.dianjin.widget.MenuView;

public class DeleteApkCheckListener implements CompoundButton.OnCheckedChangeListener {
    public DeleteApkCheckListener(MenuView view) {
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        DownloadSettings.getInstance(button.getContext()).deleteApkFileAfterintalled = isChecked;
    }
}
