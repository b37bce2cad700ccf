/*
 * Posted by EasyTouchService$55 to the service handler when the fallback app launch fails with any
 * other exception. It shows the unknown-error toast.
 */
package com.calbevex.easytouch;

import com.calbevex.assistivetouch.R;

final class EasyTouchService$55$2 implements Runnable
{

    final EasyTouchService$55 owner;

    EasyTouchService$55$2(EasyTouchService$55 easytouchservice$55)
    {
        owner = easytouchservice$55;
    }

    public final void run()
    {
        EasyTouchService.showToast(owner.service.getApplicationContext(), R.string.error_starting_activity_unknow);
    }
}
