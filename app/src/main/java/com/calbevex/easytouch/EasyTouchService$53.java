/*
 * Hides the service's hint view by setting it GONE, and does nothing if the hint view has not been
 * created.
 */
package com.calbevex.easytouch;

final class EasyTouchService$53 implements Runnable
{

    final EasyTouchService service;

    EasyTouchService$53(EasyTouchService easytouchservice)
    {
        service = easytouchservice;
    }

    public final void run()
    {
        if (service.hintView != null)
        {
            service.hintView.setVisibility(8);
        }
    }
}
