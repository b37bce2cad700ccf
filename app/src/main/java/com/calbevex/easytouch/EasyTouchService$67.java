/*
 * Turns GPS on or off with a root shell command that adds or removes gps in the secure
 * location_providers_allowed setting. The command's result is then posted to EasyTouchService$67$1
 * on the service handler.
 */
package com.calbevex.easytouch;

import android.view.View;

import com.calbevex.assistivetouch.core.RootCommand;

final class EasyTouchService$67 implements Runnable
{

    final EasyTouchService service;
    final boolean enable;
    final View view;

    EasyTouchService$67(EasyTouchService easytouchservice, boolean flag, View view1)
    {
        service = easytouchservice;
        enable = flag;
        view = view1;
    }

    public final void run()
    {
        int i;
        if (enable)
        {
            RootCommand.init();
            // The "+gps" form adds the provider and "-gps" removes it, leaving the other entries
            // in the list as they are.
            i = RootCommand.exec("settings put secure location_providers_allowed +gps");
        } else
        {
            RootCommand.init();
            i = RootCommand.exec("settings put secure location_providers_allowed -gps");
        }
        service.handler.post(new EasyTouchService$67$1(this, i));
    }
}
