/*
 * Starts BlankActivity through its static start helper, passing the service's application context
 * and true.
 */
package com.calbevex.easytouch;

import com.calbevex.assistivetouch.ui.BlankActivity;

final class EasyTouchService$60 implements Runnable
{

    final EasyTouchService service;

    EasyTouchService$60(EasyTouchService easytouchservice)
    {
        service = easytouchservice;
    }

    public final void run()
    {
        BlankActivity.start(service.getApplicationContext(), true);
    }
}
