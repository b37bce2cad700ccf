/*
 * Shows the service toast for an unknown error when starting an activity, using the application
 * context and R.string.error_starting_activity_unknow.
 */
package com.calbevex.easytouch;

import com.calbevex.assistivetouch.R;

final class EasyTouchService$54 implements Runnable
{

    final EasyTouchService service;

    EasyTouchService$54(EasyTouchService easytouchservice)
    {
        service = easytouchservice;
    }

    public final void run()
    {
        EasyTouchService.showToast(service.getApplicationContext(), R.string.error_starting_activity_unknow);
    }
}
