/*
 * Handler-side follow-up to the GPS root command. A result of 1 sets the toggle view's selected
 * state to the requested value. Any other result shows the root-permission toast, resets the
 * location setting through ShareHelper and closes the panel.
 */
package com.calbevex.easytouch;

import com.calbevex.assistivetouch.R;
import com.calbevex.assistivetouch.helper.ShareHelper;

final class EasyTouchService$67$1 implements Runnable
{

    final EasyTouchService$67 owner;
    final int result;

    EasyTouchService$67$1(EasyTouchService$67 easytouchservice$67, int i)
    {
        owner = easytouchservice$67;
        result = i;
    }

    public final void run()
    {
        if (result == 1)
        {
            owner.view.setSelected(owner.enable);
        } else
        {
            EasyTouchService.showToast(owner.service.getApplicationContext(), R.string.toast_error_root_grant_permission);
            ShareHelper.resetLocationSetting(owner.service.getApplicationContext());
            owner.service.closePanel(true);
        }
    }
}
