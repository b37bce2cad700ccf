/*
 * Posted by EasyTouchService$55 to the service handler when the fallback app launch throws
 * SecurityException. It shows the security-error toast using the outer runnable's service.
 */
package com.calbevex.easytouch;

import com.calbevex.assistivetouch.R;

final class EasyTouchService$55$1 implements Runnable
{

    final EasyTouchService$55 owner;

    EasyTouchService$55$1(EasyTouchService$55 easytouchservice$55)
    {
        owner = easytouchservice$55;
    }

    public final void run()
    {
        EasyTouchService.showToast(owner.service.getApplicationContext(), R.string.error_security_exception);
    }
}
