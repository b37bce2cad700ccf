/*
 * Changes airplane mode through root shell commands. It writes the global airplane_mode_on
 * setting, and only if that returns 1 sends the AIRPLANE_MODE broadcast with the matching state.
 * Both results go to EasyTouchService$66$1 on the service handler for the view update.
 */
package com.calbevex.easytouch;

import android.view.View;

import com.calbevex.assistivetouch.core.RootCommand;

final class EasyTouchService$66 implements Runnable
{

    final EasyTouchService service;
    final boolean enable;
    final View view;

    EasyTouchService$66(EasyTouchService easytouchservice, boolean flag, View view1)
    {
        service = easytouchservice;
        enable = flag;
        view = view1;
    }

    public final void run()
    {
        // Stays 0 when the settings write fails, so the follow-up treats the skipped broadcast as
        // a failure.
        int j = 0;
        int i;
        if (enable)
        {
            RootCommand.init();
            i = RootCommand.exec("settings put global airplane_mode_on 1 ");
            if (i == 1)
            {
                RootCommand.init();
                j = RootCommand.exec("am broadcast -a android.intent.action.AIRPLANE_MODE --ez state true");
            }
        } else
        {
            RootCommand.init();
            i = RootCommand.exec("settings put global airplane_mode_on 0");
            if (i == 1)
            {
                RootCommand.init();
                j = RootCommand.exec("am broadcast -a android.intent.action.AIRPLANE_MODE --ez state false");
            }
        }
        // The shell commands run on this runnable's thread, and the view change is handed to the
        // handler.
        service.handler.post(new EasyTouchService$66$1(this, i, j));
    }
}
