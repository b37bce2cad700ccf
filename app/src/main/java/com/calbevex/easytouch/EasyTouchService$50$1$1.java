/*
 * Runnable posted to the service handler with the result of a storage-free request. Its run only
 * builds a "succeeded=" string from that flag and changes no state.
 */
package com.calbevex.easytouch;

final class EasyTouchService$50$1$1 implements Runnable
{

    final EasyTouchService$50$1 owner;
    final boolean succeeded;

    EasyTouchService$50$1$1(EasyTouchService$50$1 easytouchservice$50$1, boolean flag)
    {
        owner = easytouchservice$50$1;
        succeeded = flag;
    }

    public final void run()
    {
        (new StringBuilder("succeeded=")).append(succeeded);
    }
}
