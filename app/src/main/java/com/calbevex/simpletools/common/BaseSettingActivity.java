/*
 * Runs a settings screen that finds its layout, views, strings and toast layout by name in the
 * running package, so any app built on it supplies its own "layout_setting" and view ids. onCreate
 * reads the distribution channel, inflates the layout, gets AppConnect when offers are on for that
 * channel, then wires every control in initUI. onStart asks AppConnect for the point balance and
 * stores it in point, which the remove-ad dialog reads to show the balance and to decide whether
 * spending is offered. onDestroy finalizes AppConnect under the same channel check. Feedback is
 * saved on a background thread and its result is shown as a toast on the UI thread.
 */
package com.calbevex.simpletools.common;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.bmob.BmobException;

import com.calbevex.simpletools.common.logic.BmobLogic;
import com.calbevex.simpletools.common.logic.VersionLogic;
import com.calbevex.simpletools.common.ui.DialogPlus;
import com.calbevex.simpletools.common.ui.Toast;
import com.calbevex.simpletools.common.utils.ADUtils;
import com.calbevex.simpletools.common.utils.AndroidUtils;
import com.calbevex.simpletools.common.utils.LogUtils;
import com.calbevex.simpletools.common.utils.StringUtils;
import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

public class BaseSettingActivity extends BaseActivity
{
    /**
     * Feedback text and optional email read from the form on each btn_done click and then used by
     * the upload thread; each click overwrites them.
     */
    private String feedback;
    private String email;
    /**
     * Read once in onCreate and checked in onCreate, onStart, onDestroy and initUI, so AppConnect
     * is obtained, queried and finalized under the same condition.
     */
    private String channel;
    /**
     * Last point total reported by AppConnect; it stays 0 until a query succeeds, so before that
     * the remove-ad dialog shows 0 points and only the earn button.
     */
    private int point;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must be set before the offer checks below and before initUI, which read it.
        channel = ADUtils.getChannel(getApplicationContext());
        // Looked up by name rather than through R so the layout comes from the running app's
        // package; getIdentifier returns 0 when no such layout exists.
        int layoutId = getResources().getIdentifier("layout_setting", "layout",
                getComponentName().getPackageName());
        setContentView(layoutId);
        if (ADUtils.isOfferEnable(channel))
            AppConnect.getInstance(this);
        // Runs after setContentView because every findViewById in initUI needs the inflated
        // layout.
        initUI();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // onStart runs each time the screen becomes visible again, so the balance is queried again
        // each time and point stays current for the dialog.
        if (ADUtils.isOfferEnable(channel))
        {
            // 查询推荐积分
            AppConnect.getInstance(this).getPoints(new UpdatePointsNotifier()
            {
                // The count lives in this one notifier and each retry passes the same instance
                // back, so failures add up: fail 1 retries, fail 2 retries, fail 3 stops, giving
                // at most three queries.
                int failedCount = 0;

                @Override
                public void getUpdatePoints(String currencyName, int pointTotal)
                {
                    // 查询成功时相关逻辑
                    LogUtils.i("get " + currencyName + ":" + pointTotal);
                    point = pointTotal;
                }

                @Override
                public void getUpdatePointsFailed(String s)
                {
                    // 查询失败时相关逻辑，最多重试到第三次失败
                    LogUtils.i("getUpdatePointsFailed:" + s);
                    failedCount++;
                    if (failedCount < 3)
                    {
                        AppConnect.getInstance(BaseSettingActivity.this).getPoints(this);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Same check as in onCreate, so finalize is called only when an AppConnect instance was
        // obtained there.
        if (ADUtils.isOfferEnable(channel))
            AppConnect.getInstance(this).finalize();
    }

    /**
     * Views checked for null (et_email, btn_navigation_back, lay_remove_ad, cb_auto_update,
     * lay_rate) may be left out of a layout; lay_about, lay_feedback, lay_feedback2, btn_done and
     * et_feedback are used without a check and must exist.
     */
    protected void initUI()
    {
        View view = findViewById(getResources().getIdentifier("lay_about", "id",
                getComponentName().getPackageName()));
        view.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                // The target class is the running package name plus ".AboutActivity", so package
                // a.b opens a.b.AboutActivity and each app must declare one there.
                intent.setComponent(new ComponentName(getComponentName().getPackageName(),
                        getComponentName().getPackageName() + ".AboutActivity"));
                startActivity(intent);
            }
        });

        view = findViewById(getResources().getIdentifier("lay_feedback", "id",
                getComponentName().getPackageName()));
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                View feedbackLayout = findViewById(getResources().getIdentifier("lay_feedback2",
                        "id", getComponentName().getPackageName()));
                // Each tap flips the inline feedback form between VISIBLE and GONE; a form
                // starting INVISIBLE becomes VISIBLE on the first tap.
                feedbackLayout.setVisibility(feedbackLayout.getVisibility() == View.VISIBLE ? View.GONE
                        : View.VISIBLE);
            }
        });

        view = findViewById(getResources().getIdentifier("btn_done", "id",
                getComponentName().getPackageName()));
        view.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                EditText editText = (EditText) findViewById(getResources().getIdentifier(
                        "et_feedback", "id", getComponentName().getPackageName()));
                feedback = editText.getText().toString();
                // The fields are cleared right after reading, so the form is empty before the
                // upload result arrives.
                editText.setText("");
                editText = (EditText) findViewById(getResources().getIdentifier("et_email", "id",
                        getComponentName().getPackageName()));
                // et_email is optional; without it email keeps its earlier value, which is null
                // before any click set it.
                if (editText != null)
                {
                    email = editText.getText().toString();
                    editText.setText("");
                }
                // saveFeedback runs off the UI thread, and the toast below is posted back with
                // runOnUiThread because it touches views.
                new Thread()
                {
                    public void run()
                    {
                        // Holds a string resource name resolved later; empty feedback skips the
                        // save but still shows the success text.
                        String result = "feedback_success";
                        try
                        {
                            if (!StringUtils.isNull(feedback))
                                BmobLogic.getInstance().saveFeedback(getApplicationContext(),
                                        feedback, email);
                        }
                        catch (BmobException e)
                        {
                            e.printStackTrace();
                            // Only a BmobException switches the message to the network error text.
                            result = "error_network_not_available";
                        }
                        final String text = result;
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Both the toast layout and the message are resolved by name in
                                // the running package, so each app needs toast_text_base and the
                                // two strings.
                                Toast.show(
                                        getApplicationContext(),
                                        getResources().getIdentifier("toast_text_base", "layout",
                                                getComponentName().getPackageName()),
                                        getString(getResources().getIdentifier(text, "string",
                                                getComponentName().getPackageName())));
                            }
                        });
                    }
                }.start();
            }
        });

        view = findViewById(getResources().getIdentifier("btn_navigation_back", "id",
                getComponentName().getPackageName()));
        if (view != null)
            view.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    finish();
                }
            });

        view = findViewById(getResources().getIdentifier("lay_remove_ad", "id",
                getComponentName().getPackageName()));
        if (view != null)
        {
            // When offers are off for this channel the remove-ad row is hidden instead of wired.
            if (ADUtils.isOfferEnable(channel))
                view.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View view)
                    {
                        DialogPlus.Builder builder = new DialogPlus.Builder(BaseSettingActivity.this);
                        builder.setIcon(R.drawable.ic_notification);
                        builder.setTitle(R.string.remove_ad);
                        // The message is formatted with the current balance and 70, the same cost
                        // spent below.
                        builder.setMessage(getString(R.string.info_remove_ad, point,
                                70));
                        // One listener serves both dialog buttons and tells them apart by which.
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                if (which == DialogInterface.BUTTON_POSITIVE)
                                    AppConnect.getInstance(getApplicationContext()).showOffers(
                                            BaseSettingActivity.this);
                                else if (which == DialogInterface.BUTTON_NEGATIVE)
                                {
                                    // The balance is checked again at click time before spending
                                    // 70 points.
                                    if (point >= 70)
                                    {
                                        // The spend result arrives through the notifier; success
                                        // moves to the UI thread to run cleanAD, which shows a
                                        // dialog, and failure moves there to show a toast.
                                        AppConnect.getInstance(getApplicationContext()).spendPoints(
                                                70, new UpdatePointsNotifier()
                                                {

                                                    @Override
                                                    public void getUpdatePointsFailed(String error)
                                                    {
                                                        LogUtils.i("spendPoints failure");
                                                        runOnUiThread(new Runnable()
                                                        {

                                                            @Override
                                                            public void run()
                                                            {
                                                                Toast.show(
                                                                        getApplicationContext(),
                                                                        R.layout.toast_text_base,
                                                                        getString(R.string.info_remove_ad_failure));
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void getUpdatePoints(String currencyName, int pointTotal)
                                                    {
                                                        LogUtils.i("spendPoints success");
                                                        runOnUiThread(new Runnable()
                                                        {

                                                            @Override
                                                            public void run()
                                                            {
                                                                cleanAD();
                                                            }
                                                        });
                                                    }
                                                });
                                    }
                                }
                                // Dismisses on either button, including after starting the spend,
                                // whose result comes later.
                                dialog.dismiss();
                            }
                        };
                        builder.setPositiveButton(R.string.earn_point, listener);
                        // The remove-ad button is added only when the balance covers the cost:
                        // with 50 points only the earn button appears, with 70 both do.
                        if (point >= 70)
                            builder.setNegativeButton(R.string.remove_ad, listener);
                        builder.create().show();
                    }
                });
            else
                view.setVisibility(View.GONE);
        }

        view = findViewById(getResources().getIdentifier("cb_auto_update", "id",
                getComponentName().getPackageName()));
        if (view != null)
        {
            CheckBox cbAutoUpdate = (CheckBox) view;
            // The saved state is applied before the listener is attached, so this setChecked does
            // not write the setting back.
            cbAutoUpdate.setChecked(VersionLogic.getInstance()
                    .isAutoUpdateEnable(getApplicationContext()));
            cbAutoUpdate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    VersionLogic.getInstance().setAutoUpdateEnable(getApplicationContext(),
                            isChecked);
                }
            });
        }

        view = findViewById(getResources().getIdentifier("lay_rate", "id",
                getComponentName().getPackageName()));
        // The rate row works only for channel "gm"; for every other channel it is hidden.
        if (ADUtils.getChannel(getApplicationContext()).equalsIgnoreCase("gm"))
        {
            if (view != null)
            {
                view.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            // The rated flag is set before startActivity, so it stays set even if
                            // no app handles the market link and the catch below runs.
                            AndroidUtils.setRated(getApplicationContext(), true);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                            startActivity(intent);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            Toast.show(
                                    getApplicationContext(),
                                    getResources().getIdentifier("toast_text_base", "layout",
                                            getComponentName().getPackageName()),
                                    getString(getResources().getIdentifier("error_no_market_client",
                                            "string", getComponentName().getPackageName())));
                        }
                    }
                });
            }
        }
        else
        {
            if (view != null)
                view.setVisibility(View.GONE);
        }
    }

    /**
     * Turns ads off through ADUtils, then confirms with a single-button dialog; it is reached only
     * on the UI thread after a successful spend.
     */
    private void cleanAD()
    {
        LogUtils.i("clean ad success.");
        ADUtils.setADEnable(getApplicationContext(), false);
        DialogPlus.Builder builder = new DialogPlus.Builder(BaseSettingActivity.this);
        builder.setIcon(R.drawable.ic_notification);
        builder.setTitle(R.string.operation_success);
        builder.setMessage(R.string.info_remove_ad_success);
        builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
