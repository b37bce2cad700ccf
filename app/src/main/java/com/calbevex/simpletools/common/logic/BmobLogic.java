/*
 * Wraps blocking Bmob cloud queries over three tables: the published app catalogue, user feedback,
 * and per-package app settings. One lazily created instance is reached through getInstance, and
 * each app query maps its rows through fillApp into App objects. Feedback runs as a round trip
 * keyed by package name and IMEI: saveFeedback uploads a row with device and app details, and
 * receiveFeedbackMessage later polls on a background thread through getFeedbackMessage. That call
 * clears the row's flag, so each reply is shown once. queryAppSetting answers at once from
 * SharedPreferences and refreshes that cache in the background, so server values only reach a
 * later call.
 */
package com.calbevex.simpletools.common.logic;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import cn.bmob.BmobException;
import cn.bmob.BmobFile;
import cn.bmob.BmobObject;
import cn.bmob.BmobQuery;

import com.calbevex.simpletools.common.R;
import com.calbevex.simpletools.common.bean.App;
import com.calbevex.simpletools.common.bean.AppSetting;
import com.calbevex.simpletools.common.ui.DialogPlus;
import com.calbevex.simpletools.common.utils.ADUtils;
import com.calbevex.simpletools.common.utils.LogUtils;
import com.calbevex.simpletools.common.utils.StringUtils;

import java.util.ArrayList;

public class BmobLogic {


    /**
     * Table and column names passed straight into the queries; renaming a constant changes which
     * server column is read or written.
     */
    private interface Storage {

        String TABLE_APPS = "t_app2";
        String TABLE_FEEDBACK = "t_feedback";

        interface Column {

            String PACKAGE_NAME = "package_name";
            String NAME = "name";
            String VERSION_CODE = "version_code";
            String VERSION_NAME = "version_name";
            String CATEGORY = "category";
            String DESCRIPTION = "description";
            String FLAG = "flag";
            String PUBLISH = "publish";
            String STATUS = "status";
            String WEIGHT = "weight";
            /**
             * apk文件，BmobFile类型
             */
            String APK = "apk";
            /**
             * 图标文件，BmobFile类型
             */
            String ICON = "icon";
            String APP_NAME = "app_name";
            String CHANNEL = "channel";
            String DEVICE = "device";
            String EMAIL = "email";
            String FEEDBACK = "feedback";
            String IMEI = "imei";
            String MESSAGE = "message";
            String SYSTEM_VERSION = "system_version";
        }
    }

    /**
     * Set on the first getInstance call and reused after that; the constructor is private, so
     * getInstance is the only way to create one.
     */
    public static BmobLogic instance;

    public static BmobLogic getInstance() {
        if (instance == null) {
            instance = new BmobLogic();
        }
        return instance;
    }

    private BmobLogic() {
    }

    /**
     * Returns every published app (publish equal to 1) across all categories, highest weight
     * first. The call blocks the calling thread on the network, and a failed query is thrown as
     * BmobException instead of returning a partial list.
     */
    public ArrayList<App> getApps() throws BmobException {
        ArrayList<App> allApps = new ArrayList<App>();
        BmobQuery bmobQuery = new BmobQuery(Storage.TABLE_APPS);
        bmobQuery.whereEqualTo(Storage.Column.PUBLISH, 1);
        bmobQuery.orderByDescending(Storage.Column.WEIGHT);
        ArrayList<BmobObject> resultData = bmobQuery.find();
        for (BmobObject bmobObject : resultData) {
            App app = fillApp(bmobObject);
            allApps.add(app);
        }
        return allApps;
    }

    /**
     * 按分类获取已发布的应用，按权重降序排列
     */
    public ArrayList<App> getApps(int category) throws BmobException {

        ArrayList<App> apps = new ArrayList<App>();
        BmobQuery bmobQuery = new BmobQuery(Storage.TABLE_APPS);
        bmobQuery.whereEqualTo(Storage.Column.PUBLISH, 1);
        // The category is compared as text, matching fillApp reading it with getString; for
        // example category 3 is sent as "3".
        bmobQuery.whereEqualTo(Storage.Column.CATEGORY, String.valueOf(category));
        bmobQuery.orderByDescending(Storage.Column.WEIGHT);

        ArrayList<BmobObject> bmobObjects = bmobQuery.find();
        LogUtils.i("getApps bmobObjects=" + bmobObjects.size());
        for (BmobObject bmobObject : bmobObjects) {
            App app = fillApp(bmobObject);
            apps.add(app);
        }
        return apps;
    }

    /**
     * Returns the first published row for the package, or null when none matches. With no ordering
     * set, the server's row order decides which row is used if several share the package.
     */
    public App getApp(String packageName) throws BmobException {
        App app = null;
        BmobQuery bmobQuery = new BmobQuery(Storage.TABLE_APPS);
        bmobQuery.whereEqualTo(Storage.Column.PUBLISH, 1);
        bmobQuery.whereEqualTo(Storage.Column.PACKAGE_NAME, packageName);
        ArrayList<BmobObject> bmobObjects = bmobQuery.find();
        for (BmobObject bmobObject : bmobObjects) {
            app = fillApp(bmobObject);
            break;

        }
        return app;
    }

    /**
     * Copies one row into an App. The apk and icon file fields are read separately, so a missing
     * file or a BmobException on one of them leaves only that URL null and the app is still built.
     */
    private App fillApp(BmobObject bmobObject) {
        String id = bmobObject.getObjectId();
        String packageName = bmobObject.getString(Storage.Column.PACKAGE_NAME);
        String name = bmobObject.getString(Storage.Column.NAME);
        String versionName = bmobObject.getString(Storage.Column.VERSION_NAME);
        int publish = bmobObject.getInt(Storage.Column.PUBLISH);
        int versionCode = bmobObject.getInt(Storage.Column.VERSION_CODE);
        String category = bmobObject.getString(Storage.Column.CATEGORY);
        String desc = bmobObject.getString(Storage.Column.DESCRIPTION);
        int status = bmobObject.getInt(Storage.Column.STATUS);
        int weight = bmobObject.getInt(Storage.Column.WEIGHT);

        String apkUrl = null;
        try {
            BmobFile bmobFile = bmobObject.getBmobFile(Storage.Column.APK);
            if (bmobFile != null)
                apkUrl = bmobFile.getFileNameUrl();
        } catch (BmobException e) {
            e.printStackTrace();
        }

        String iconUrl = null;
        try {
            BmobFile bmobFile = bmobObject.getBmobFile(Storage.Column.ICON);
            if (bmobFile != null)
                iconUrl = bmobFile.getFileNameUrl();
        } catch (BmobException e) {
            e.printStackTrace();
        }
        // Arguments are positional: iconUrl comes before apkUrl here even though the apk is read
        // first, so keep this order in line with the App constructor.
        return new App(id, packageName, name, versionCode, versionName, publish, category, status, weight, iconUrl, apkUrl, desc);
    }

    /**
     * Builds one feedback row from the app's label, package, channel, version, device model, OS
     * release and IMEI, then saves it, blocking the caller on the network.
     */
    public void saveFeedback(Context context, String feedback, String email) throws BmobException {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        try {
            // Refetched with GET_META_DATA so that metaData is filled for the channel lookup
            // below; if the lookup fails, the context's own ApplicationInfo is kept.
            applicationInfo = packageManager.getApplicationInfo(applicationInfo.packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String packageName = applicationInfo.packageName;
        String appName = applicationInfo.loadLabel(packageManager).toString();
        int versionCode = 0;
        String versionName = "";
        Bundle metaData = applicationInfo.metaData;
        // The channel comes from the manifest meta-data entry with this key.
        String channel = metaData.getString("UMENG_CHANNEL");
        String device = Build.MODEL;
        String systemVersion = Build.VERSION.RELEASE;


        try {
            // If this lookup fails, versionCode stays 0 and versionName stays the empty string.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
                versionName = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        BmobObject bmobObject = new BmobObject(Storage.TABLE_FEEDBACK);
        // A null email is stored as an empty string, so the column is always written.
        if (email == null) {
            email = "";
        }

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The IMEI ties the row to this device, and getFeedbackMessage later queries by it. An
        // empty or null IMEI is saved as "unknow", but getFeedbackMessage skips its query when the
        // IMEI is empty, so such rows never bring a reply back through that path.
        String imei = telephonyManager.getDeviceId();
        if (StringUtils.isNull(imei)) {
            imei = "unknow";
        }
        bmobObject.put(Storage.Column.FEEDBACK, feedback);
        bmobObject.put(Storage.Column.EMAIL, email);
        bmobObject.put(Storage.Column.APP_NAME, appName);
        bmobObject.put(Storage.Column.PACKAGE_NAME, packageName);
        bmobObject.put(Storage.Column.CHANNEL, channel);
        bmobObject.put(Storage.Column.DEVICE, device);
        bmobObject.put(Storage.Column.SYSTEM_VERSION, systemVersion);
        bmobObject.put(Storage.Column.VERSION_CODE, versionCode);
        bmobObject.put(Storage.Column.VERSION_NAME, versionName);
        bmobObject.put(Storage.Column.IMEI, imei);

        // Save failures are printed and passed on, so the caller can tell the user that the
        // feedback was not sent.
        try {
            bmobObject.save();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * getFeedbackMessage does blocking network work, so it runs on a new thread. The dialog is
     * posted back with runOnUiThread because views may only be touched on the main thread. When
     * there is no reply, nothing is shown.
     */
    public void receiveFeedbackMessage(final Activity activity) {

        new Thread() {
            @Override
            public void run() {
                LogUtils.i("receiveFeedbackMessage.");
                final String message = BmobLogic.getInstance().getFeedbackMessage(activity);
                System.out.println("message=" + message);
                if (!StringUtils.isNull(message)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogPlus.Builder builder = new DialogPlus.Builder(activity);
                            builder.setTitle("RE:" + activity.getString(R.string.feedback));
                            builder.setMessage(message);
                            builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                        }
                    });

                }
            }
        }.start();


    }

    /**
     * 根据imei和包名获取此用户对应的反馈信息
     */
    public String getFeedbackMessage(Context context) {
        String result = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();
        // Without an IMEI there is no key to match the saved feedback, so the query is skipped and
        // null is returned.
        if (!StringUtils.isNull(imei)) {
            BmobQuery bmobQuery = new BmobQuery(Storage.TABLE_FEEDBACK);
            bmobQuery.whereEqualTo(Storage.Column.PACKAGE_NAME, context.getPackageName());
            bmobQuery.whereEqualTo(Storage.Column.FLAG, true);
            bmobQuery.whereEqualTo(Storage.Column.IMEI, imei);
            try {
                ArrayList<BmobObject> bmobObjects = bmobQuery.find();
                if (bmobObjects != null && bmobObjects.size() > 0) {
                    // Only the first flagged row is used per call; any other flagged rows stay
                    // flagged and are picked up by later calls.
                    BmobObject bmobObject = bmobObjects.get(0);
                    // The flag is cleared and saved before the message is read, so a reply is
                    // delivered only once. If the save throws, the catch below prints it and null
                    // is returned even though a message exists.
                    bmobObject.put(Storage.Column.FLAG, false);
                    bmobObject.save();
                    String message = bmobObject.getString(Storage.Column.MESSAGE);
                    if (!StringUtils.isNull(message)) {
                        result = message;
                    }
                }
            } catch (BmobException e) {
                e.printStackTrace();
            }
        }


        return result;
    }

    private interface StorageAppSetting {
        String TABLE_APP_SETTING = "t_app_setting";

        interface Column {
            String PACKAGE_NAME = "package_name";
            String CHANNEL = "channel";

            /**
             * 假死弹出率
             */
            String FAKE_RATE = "fake_rate";
            /**
             * 广告关闭按钮是否可用
             */
            String CLOSE_BTN_ENABLE = "close_btn_enable";
        }
    }

    /**
     * Replaced with a new object on every queryAppSetting call; the background refresh writes only
     * to SharedPreferences, never to this object.
     */
    private AppSetting appSetting;

    /**
     * 先返回本地缓存的设置，再在后台线程中从服务器查询并更新缓存
     */
    public AppSetting queryAppSetting(Context context) {
        final String packageName = getPackageName(context);
        final String channel = ADUtils.getChannel(context);

        SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        appSetting = new AppSetting();
        appSetting.packageName = packageName;
        // With nothing cached, the defaults are the current channel, a fake rate of 10 and an
        // enabled close button.
        appSetting.channel = preferences.getString("app_setting_channel", channel);
        appSetting.fakeRate = preferences.getInt("app_setting_fake_rate", 10);
        appSetting.adCloseBtnEnable = preferences.getBoolean("app_setting_ad_close_btn_enable", true);
        LogUtils.i("packageName:" + packageName);
        LogUtils.i("channel:" + appSetting.channel);
        LogUtils.i("fakeRate:" + appSetting.fakeRate);
        LogUtils.i("closeBtnEnable:" + appSetting.adCloseBtnEnable);

        // The query blocks, so it runs on its own thread. Its result only updates the cache, so
        // the returned appSetting never reflects the server answer from this same call.
        new Thread() {
            @Override
            public void run() {
                BmobQuery bmobQuery = new BmobQuery(StorageAppSetting.TABLE_APP_SETTING);
                bmobQuery.whereEqualTo(StorageAppSetting.Column.PACKAGE_NAME, packageName);

                try {
                    ArrayList<BmobObject> bmobObjects = bmobQuery.find();
                    if (bmobObjects != null && bmobObjects.size() > 0) {
                        LogUtils.i("app setting count:" + bmobObjects.size());
                        BmobObject result = null;

                        // 优先匹配当前渠道，否则使用 "other" 渠道的设置
                        for (BmobObject bmobObject : bmobObjects) {
                            // Both sides are trimmed. An exact channel match stops the loop, while
                            // an "other" row is only kept as a fallback that a later exact match
                            // overrides. For example, with channel "x" and rows "other" then " x
                            // ", the result is first the other row and then the x row. A row with
                            // no channel value throws here, the general catch prints it, and
                            // nothing is cached.
                            if (bmobObject.getString(StorageAppSetting.Column.CHANNEL).trim().equals(channel.trim())) {
                                result = bmobObject;
                                break;
                            } else {
                                if (bmobObject.getString(StorageAppSetting.Column.CHANNEL).trim().equals("other")) {
                                    result = bmobObject;
                                }
                            }
                        }

                        if (result != null) {
                            int fakeRate = result.getInt(StorageAppSetting.Column.FAKE_RATE);
                            boolean adCloseBtnEnable = result.getBoolean(StorageAppSetting.Column.CLOSE_BTN_ENABLE);
                            SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            // The current channel is stored even when the row chosen was the
                            // "other" fallback.
                            editor.putString("app_setting_channel", channel);
                            editor.putBoolean("app_setting_ad_close_btn_enable", adCloseBtnEnable);
                            editor.putInt("app_setting_fake_rate", fakeRate);
                            // commit writes synchronously, which is acceptable here because this
                            // runs off the main thread.
                            editor.commit();
                        }
                    }
                } catch (BmobException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

        return appSetting;
    }

    /**
     * Always yields the context's own package name, because the lookup is keyed by that name; a
     * failed lookup just keeps the original info.
     */
    private String getPackageName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        try {
            applicationInfo = packageManager.getApplicationInfo(applicationInfo.packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return applicationInfo.packageName;
    }


}
