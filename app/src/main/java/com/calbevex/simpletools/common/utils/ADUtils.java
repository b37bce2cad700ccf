/*
 * Shows a banner ad from the AdsMogo SDK inside a container the caller supplies, and keeps the
 * stored flags that control it. showAD first checks the "ad_enable" flag in the "config"
 * preferences, which setADEnable writes. It then reads the app setting through BmobLogic and the
 * ADMOGO_KEY manifest meta-data, and adds an AdsMogoLayout whose callbacks show, hide or detach
 * the activity's android.R.id.closeButton view. Clicking that button hides the view named
 * "layout_ad" and sets closedAd, so ads received later remove the button. getChannel and
 * isOfferEnable read and test the UMENG_CHANNEL meta-data value.
 */
package com.calbevex.simpletools.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.listener.AdsMogoListener;
import com.calbevex.simpletools.common.bean.AppSetting;
import com.calbevex.simpletools.common.logic.BmobLogic;

import java.util.Random;

public class ADUtils {

    public static int FAKE_RATE = 10;
    /**
     * Only the close-button click handler sets this; once it is true, onReceiveAd detaches the
     * button instead of showing it. It belongs to each instance, so a new ADUtils starts with it
     * false again.
     */
    private boolean closedAd = false;

    public void showAD(final Activity activity, final ViewGroup layoutAd) {

        // Any exception, such as a missing package or meta-data entry, is caught below and only
        // printed, which leaves the container without an ad.
        try {
            // The flag defaults to true when setADEnable has never been called.
            if (!ADUtils.isADEnable(activity)) {
                return;
            }


            // This is read once per showAD call, and onReceiveAd uses this snapshot's
            // adCloseBtnEnable for every ad that arrives later.
            final AppSetting appSetting = BmobLogic.getInstance().queryAppSetting(activity);
            final ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getApplicationInfo().packageName,
                    PackageManager.GET_META_DATA);
            if (info != null) {
                String adMogoKey = info.metaData.getString("ADMOGO_KEY").trim();
                final AdsMogoLayout adView = new AdsMogoLayout(activity, adMogoKey, false);

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                // The ad view spans the container's width and wraps its own height.
                layoutAd.addView(adView, layoutParams);
                adView.setAdsMogoListener(new AdsMogoListener() {


                    @Override
                    public void onRequestAd(String adType) {
                        LogUtils.i("onRequestAd:" + adType);
                        // The button is hidden while a request is pending, so it never shows
                        // before an ad is present.
                        View btnClose = activity.findViewById(android.R.id.closeButton);
                        if (btnClose != null)
                            btnClose.setVisibility(View.GONE);
                    }

                    @Override
                    public void onReceiveAd(ViewGroup adViewGroup, String adType) {
                        LogUtils.i("onReceiveAd:" + adViewGroup);
                        View btnClose = activity.findViewById(android.R.id.closeButton);
                        // The button is shown only when the setting allows it and no ad has been
                        // closed through it on this instance. Otherwise it is removed from its
                        // parent, so later findViewById calls return null and later callbacks skip
                        // it.
                        if (appSetting.adCloseBtnEnable && !closedAd) {
                            if (btnClose != null) {
                                btnClose.setVisibility(View.VISIBLE);
                                // nextInt(2) yields 0 or 1, so a listener is attached here about
                                // half the time. Otherwise the visible button keeps whatever
                                // listener it had before, or none, until onClickAd attaches one.
                                if (new Random().nextInt(2) != 1)
                                    addCloseButtonListener(activity);
                            }

                        } else {
                            if (btnClose != null) {
                                ViewGroup parent = (ViewGroup) btnClose.getParent();
                                parent.removeView(btnClose);

                            }
                        }

                    }

                    @Override
                    public void onRealClickAd() {
                        LogUtils.i("onRealClickAd");
                    }

                    @Override
                    public void onFailedReceiveAd() {
                        LogUtils.i("onFailedReceiveAd");
                        // A failed request only hides the button and leaves it in the layout, so a
                        // later successful ad can show it again.
                        View btnClose = activity.findViewById(android.R.id.closeButton);
                        if (btnClose != null)
                            btnClose.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCloseMogoDialog() {
                        LogUtils.i("onCloseMogoDialog");
                    }

                    @Override
                    public void onCloseAd() {
                        LogUtils.i("onCloseAd");
                    }

                    @Override
                    public void onClickAd(String adType) {
                        LogUtils.i("onClickAd:" + adType);
                        // After any ad click, the close button gets the hiding listener, as long
                        // as it is still in the layout.
                        addCloseButtonListener(activity);
                    }
                });
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * This overload does nothing; only the two-argument showAD displays an ad.
     */
    public void showAD(Activity activity) {
    }

    private void addCloseButtonListener(final Activity activity) {
        // The view to hide is looked up by the resource name "layout_ad" in the app's own package,
        // and getIdentifier returns 0 when no such id exists.
        final int viewId = activity.getResources().getIdentifier("layout_ad", "id", activity.getComponentName().getPackageName());
        View btnClose = activity.findViewById(android.R.id.closeButton);
        // onReceiveAd removes the button once the ad was closed or the setting disables it.
        if (btnClose == null)
            return;
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lookup happens at click time, so the view must be in the activity's layout
                // when the button is pressed.
                View layAd = activity.findViewById(viewId);
                layAd.setVisibility(View.GONE);
                v.setVisibility(View.GONE);
                closedAd = true;

            }
        });
    }

    /**
     * Returns the UMENG_CHANNEL meta-data value. It falls back to "other" when the package lookup
     * fails, when there is no meta-data bundle, or when StringUtils.isNull accepts the value.
     */
    public static String getChannel(Context context) {

        try {
            String result = "other";
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getApplicationInfo().packageName,
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                result = metaData.getString("UMENG_CHANNEL");
                if (!StringUtils.isNull(result))
                    return result;

            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return "other";
    }

    public static boolean isOfferEnable(String channel) {
        String c = channel.trim();
        // The channel is trimmed and compared without regard to case, so " GFAN " gives true and
        // "gfan2" gives false.
        if (c.equalsIgnoreCase("gfan") || c.equalsIgnoreCase("i")) {
            return true;
        }
        return false;
    }

    public static void setADEnable(Context context, boolean enable) {
        SharedPreferences sp = context.getSharedPreferences("config", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("ad_enable", enable);
        // commit writes synchronously to the same file and key that isADEnable reads, so the new
        // value applies to the next showAD call.
        editor.commit();
    }

    public static boolean isADEnable(Context context) {
        SharedPreferences sp = context.getSharedPreferences("config", context.MODE_PRIVATE);
        return sp.getBoolean("ad_enable", true);
    }
}
