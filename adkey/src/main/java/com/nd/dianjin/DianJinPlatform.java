/*
 * Gives host apps one static entry point to the ad platform. initialize sets up the app service
 * with the id and key, starts the startup service and PackageChangedService, and initialises the
 * float view. destroy stops that service, releases and clears the download manager and destroys
 * the float view. The remaining methods forward to ServiceProvider services, wrapping the caller's
 * listener in a BalanceCallback or ConsumeCallback, or start OfferActivity with intent extras.
 */
package com.nd.dianjin;

import android.content.Context;
import android.content.Intent;

import com.nd.dianjin.activity.OfferActivity;
import com.nd.dianjin.listener.AppActivatedListener;
import com.nd.dianjin.listener.BalanceListener;
import com.nd.dianjin.listener.ConsumeListener;
import com.nd.dianjin.other.AppDownloadManager;
import com.nd.dianjin.other.BalanceCallback;
import com.nd.dianjin.other.ConsumeCallback;
import com.nd.dianjin.other.FloatViewManager;
import com.nd.dianjin.other.ServiceProvider;
import com.nd.dianjin.reveiver.PackageChangeReceiver;
import com.nd.dianjin.service.PackageChangedService;
import com.nd.dianjin.webservice.WebServiceListener;

/**
 * 点金平台
 */
public class DianJinPlatform {

    /**
     * 网络错误
     */
    public static final int DIANJIN_NET_ERROR = 0;

    /**
     * 请求支付失败
     */
    public static final int DIANJIN_PAY_REQUEST_FALURE = 1;

    /**
     * 上报激活失败
     */
    public static final int DIANJIN_REPORT_ACTIVATION_FAILURE = 2;
    /**
     * 广告已到期
     */
    public static final int DIANJIN_ADVERTSING_EXPIRED = 3;
    /**
     * 账户不存在
     */
    public static final int DIANJIN_ACCOUNT_NOT_EXIST = 3;
    /**
     * 订单号重复
     */
    public static final int DIANJIN_DUPLICATE_ORDER = 4;
    /**
     *超过当天最大数量
     */
    public static final int DIANJIN_EXCESS_MAXIMUM_AMOUNT = 5;

    /**
     *兑换ID不存在
     */
    public static final int DIANJIN_CONSUME_ID_NO_EXIST = 6;
    /**
     *重复激活
     */
    public static final int DIANJIN_DUPLICATE_ACTIVATION = 1;
    /**
     *积分不足
     */
    public static final int DIANJIN_NOT_ENOUGH_MONEY = 2;

    /**
     * 将DianJinPlatform的数据清除
     *
     * @param context
     */
    public static void destroy(Context context) {
        // Only the package-change service, the download manager and the float view are torn down;
        // the app and startup services set up by initialize are left as they are.
        Intent intent = new Intent(context, PackageChangedService.class);
        context.stopService(intent);
        AppDownloadManager.getInstance().release(context);
        AppDownloadManager.getInstance().clear();
        FloatViewManager.getInstance(context).destroy();
    }

    /**
     * 初始化DianJinPlatform
     * @param context
     * @param appId
     * @param appKey
     */
    public static void initialize(Context context, int appId, String appKey) {
        // The key goes in with a null fourth argument, and the app service is set up before the
        // startup service, the package-change service and the float view.
        ServiceProvider.getAppService().init(context, appId, appKey, null);
        ServiceProvider.getStartupService().start(context);
        Intent intent = new Intent(context, PackageChangedService.class);
        context.startService(intent);
        FloatViewManager.getInstance(context).init();
    }

    /**
     * 设置漂浮窗的初始坐标
     *
     * @param x
     * @param y
     */
    public static void setFloatViewInitialPosition(Context context, int x, int y) {
        // Passes the coordinates unchanged to the float view manager for this context.
        FloatViewManager.getInstance(context).setInitialPosition(x, y);
    }

    /**
     * 显示点金漂浮窗
     */
    public static void showDianJinFloatView(Context context) {
        FloatViewManager.getInstance(context).setVisible(true);
    }

    /**
     * 隐藏点金漂浮窗
     */
    public static void hideDianJinFloatView(Context context) {
        FloatViewManager.getInstance(context).setVisible(false);
    }

    /**
     * 获取账户信息
     *
     * @param callback
     */
    public static void getBalance(Context context, BalanceListener callback) {
        // The listener is wrapped in a BalanceCallback before the account service call; both
        // overloads make the same call and differ only in which BalanceCallback constructor runs.
        ServiceProvider.getAccountService().getBalance(context, new BalanceCallback(callback));
    }

    /** The older form: the listener gets error code 0 and the balance. */
    public static void getBalance(Context context, WebServiceListener<Float> listener) {
        ServiceProvider.getAccountService().getBalance(context, new BalanceCallback(listener));
    }

    /**
     * 显示Offer墙
     *
     * @param context 活动的环境
     */
    public static void showOfferWall(Context context) {
        Intent intent = new Intent(context, OfferActivity.class);
        // Both overloads set "type" to 0; this one adds no "defaultType" extra, so OfferActivity
        // receives none.
        intent.putExtra("type", 0);
        context.startActivity(intent);
    }

    /**
     * 显示Offer墙并设置默认显示的App
     *
     * @param context        活动的环境
     * @param defaultAppType 默认显示的应用类型
     */
    public static void showOfferWall(Context context, DefaultAppType defaultAppType) {
        Intent intent = new Intent(context, OfferActivity.class);
        intent.putExtra("type", 0);
        // The enum travels as its ordinal, so APP sends 0 and GAME sends 1; reordering
        // DefaultAppType changes what OfferActivity receives, and a null type throws
        // NullPointerException here.
        intent.putExtra("defaultType", defaultAppType.ordinal());
        context.startActivity(intent);
    }

    /**
     * 请求消费
     *
     * @param context      活动的环境
     * @param consumeId    兑换ID
     * @param consumeCount 兑换个数
     * @param listener     消费监听器
     */
    public static void consume(Context context, int consumeId, int consumeCount,
                               ConsumeListener listener) {
        // The fixed string "1010" is passed on unchanged, and the callback receives consumeId as
        // well as the listener.
        ServiceProvider.getAccountService().consume(context, consumeId, consumeCount, "1010",
                new ConsumeCallback(listener, consumeId));
    }

    /**
     * 注册应用激活监听器
     *
     * @param appActivatedListener 应用激活监听器
     */
    public static void setAppActivedListener(AppActivatedListener appActivatedListener) {
        // Registered through a static method of PackageChangeReceiver rather than through
        // initialize, so this class keeps no reference to the listener.
        PackageChangeReceiver.setActivatedListener(appActivatedListener);
    }

}
