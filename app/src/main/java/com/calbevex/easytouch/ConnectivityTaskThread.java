package com.calbevex.easytouch;

import android.content.Context;

import com.calbevex.simpletools.common.bean.Recommend;
import com.calbevex.simpletools.common.logic.OperatingLogic;

/**
 * Run once the network is up: loads the recommended app and fetches its pictures, as the launcher
 * does, so that the recommendation is ready to show.
 */
class ConnectivityTaskThread extends Thread {
    private final Context context;

    ConnectivityTaskThread(EasyTouchBroadcastReceiver receiver, Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void run() {
        Recommend recommend = OperatingLogic.getInstance().getRecommend(context);
        if (recommend != null) {
            OperatingLogic.getInstance().prepareRecommend(context, recommend);
        }
    }
}
