/*
 * Binder observer for the storage-free request started by EasyTouchService$50. Its callback hands
 * the success flag to the service handler by posting EasyTouchService$50$1$1, so the follow-up
 * runs on the handler's thread.
 */
package com.calbevex.easytouch;

import android.content.pm.IPackageDataObserver;
import android.os.RemoteException;

final class EasyTouchService$50$1 extends IPackageDataObserver.Stub
{

    final EasyTouchService$50 owner;

    EasyTouchService$50$1(EasyTouchService$50 easytouchservice$50)
    {
        owner = easytouchservice$50;
    }

    public final void a(boolean flag)
        throws RemoteException
    {
        owner.service.handler.post(new EasyTouchService$50$1$1(this, flag));
    }
}
