/*
 * Entry-screen base activity that, on each creation, counts the launch, may ask the user to rate
 * the app, and starts a worker thread that checks for updates and loads a recommendation. The
 * worker stores the recommendation in a field that onKeyDown later reads on the main thread, so
 * Back can find it still null. Off the "gm" channel it also sends the SetPush broadcast. The Menu
 * key opens the package's SettingActivity.
 */
package com.calbevex.simpletools.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.calbevex.simpletools.common.bean.Recommend;
import com.calbevex.simpletools.common.logic.OperatingLogic;
import com.calbevex.simpletools.common.logic.VersionLogic;
import com.calbevex.simpletools.common.ui.DialogPlus;
import com.calbevex.simpletools.common.ui.Toast;
import com.calbevex.simpletools.common.utils.ADUtils;
import com.calbevex.simpletools.common.utils.AndroidUtils;

public class BaseEntranceActivity extends BaseActivity {
    /**
     * Set by the startup thread and read by the Back handling; stays null until getRecommend
     * returns a value.
     */
    private Recommend recommend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The count is raised before it is read, so the test below already includes this launch.
        AndroidUtils.increaseLaunchedCount(getApplicationContext());
        int count = AndroidUtils.getLaunchedCount(getApplicationContext());
        // The prompt shows on every twelfth launch (a count of 12 or 24 passes, 13 does not), only
        // while not marked rated and only on the "gm" channel.
        if (count % 12 == 0 && !AndroidUtils.isRated(getApplicationContext())
                && ADUtils.getChannel(getApplicationContext()).equalsIgnoreCase("gm")) {
            DialogPlus.Builder builder = new DialogPlus.Builder(this);
            builder.setIcon(R.drawable.ic_notification);
            builder.setTitle(R.string.simple_tools);
            builder.setMessage(R.string.info_rate);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Button roles differ from their labels: the positive button says "not now"
                    // and only closes, while the negative one says "rate" and opens the store
                    // page.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        dialog.dismiss();
                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                        try {
                            // Marked rated before the store opens, so the prompt stops even if the
                            // launch below throws.
                            AndroidUtils.setRated(getApplicationContext(), true);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id="
                                    + getPackageName()));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The layout and message are looked up by name in the running package
                            // at runtime, not through R constants.
                            Toast.show(
                                    getApplicationContext(),
                                    getResources().getIdentifier("toast_text_base",
                                            "layout",
                                            getComponentName().getPackageName()),
                                    getString(getResources().getIdentifier(
                                            "error_no_market_client",
                                            "string",
                                            getComponentName().getPackageName())));
                        }
                    }
                    dialog.dismiss();
                }
            };
            builder.setNegativeButton(R.string.rate, listener);
            builder.setPositiveButton(R.string.not_now, listener);
            builder.create().show();
        }
        // A thrown exception is only printed and leaves recommend as it was.
        new Thread() {
            public void run() {
                try {
                    Context context = getApplicationContext();
                    VersionLogic.getInstance().checkUpdateInThread(context);
                    OperatingLogic operatingLogic = OperatingLogic.getInstance();
                    if (operatingLogic.isOperatingAvailable(context)) {
                        recommend = operatingLogic.getRecommend(context);
                        if (recommend != null) {
                            operatingLogic.prepareRecommend(context, recommend);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
        }.start();
        // This is the opposite channel test from the rating prompt.
        if (!ADUtils.getChannel(this).equalsIgnoreCase("gm")) {
            Intent intent = new Intent(
                    "com.calbevex.simpletools.common.PushExecutorReceiver.SetPush");
            sendBroadcast(intent);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                Intent intent=new Intent();
                // The class name is the package name plus ".SettingActivity", so package a.b gives
                // a.b.SettingActivity; a failed start is only printed and the key is still
                // consumed.
                intent.setComponent(new ComponentName(getComponentName().getPackageName(), getComponentName().getPackageName()+".SettingActivity"));
                try{
                    startActivity(intent);
                }catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            case KeyEvent.KEYCODE_BACK:
                try {
                    OperatingLogic operatingLogic = OperatingLogic.getInstance();
                    // recommend is passed as it stands and may be null if the startup thread has
                    // not finished.
                    if (operatingLogic.isOperatingAvailable(getApplicationContext())
                            && operatingLogic.isRecommendAvailable(
                                    getApplicationContext(),
                                    recommend)) {
                        operatingLogic.showRecommend(this, recommend);
                        return true;
                    }
                } catch (Exception e) {
                    // fall through to the default key handling
                }
            // With no break, Back reaches here when no recommendation was shown, so the key keeps
            // its normal handling.
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }
}
