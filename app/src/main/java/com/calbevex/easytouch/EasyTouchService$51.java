/*
 * Shows the notification-setting guide dialog through its static helper, passing the service's
 * application context because there is no activity context here.
 */
package com.calbevex.easytouch;

import com.calbevex.assistivetouch.messagenotification.ui.GuideNotificationSettingDialog;

final class EasyTouchService$51 implements Runnable
{

    final EasyTouchService service;

    EasyTouchService$51(EasyTouchService easytouchservice)
    {
        service = easytouchservice;
    }

    public final void run()
    {
        GuideNotificationSettingDialog.showDialog(service.getApplicationContext());
    }
}
