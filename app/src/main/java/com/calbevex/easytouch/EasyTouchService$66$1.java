/*
 * Runs on the service handler with the two root-command results of an airplane-mode change. Only
 * when both results are 1 does the toggle view take the requested selected state. Otherwise it
 * shows the root-permission toast, resets the airplane setting through ShareHelper and closes the
 * panel.
 */
package com.calbevex.easytouch;

import com.calbevex.assistivetouch.R;
import com.calbevex.assistivetouch.helper.ShareHelper;

final class EasyTouchService$66$1 implements Runnable
{

    final EasyTouchService$66 owner;
    final int settingsResult;
    final int broadcastResult;

    EasyTouchService$66$1(EasyTouchService$66 easytouchservice$66, int i, int j)
    {
        owner = easytouchservice$66;
        settingsResult = i;
        broadcastResult = j;
    }

    public final void run()
    {
        // A broadcast result of 0 also covers a failed settings write, because the broadcast is
        // then skipped.
        if (settingsResult == 1 && broadcastResult == 1)
        {
            owner.view.setSelected(owner.enable);
        } else
        {
            EasyTouchService.showToast(owner.service.getApplicationContext(), R.string.toast_error_root_grant_permission);
            ShareHelper.resetAirplaneSetting(owner.service.getApplicationContext());
            owner.service.closePanel(true);
        }
    }
}
