/*
 * Static Android helpers for sending a launcher shortcut broadcast, checking connectivity,
 * measuring internal storage, building a package's path on external storage, and tracking launch
 * and rating flags. The preference helpers share the private "config" SharedPreferences file,
 * which ADUtils also uses, and they write with commit, so a value is stored before the method
 * returns. isFirstLaunch and isFirst read and clear their flag: each returns true on its first
 * call for a key and false after that, until the app data is cleared.
 */
package com.calbevex.simpletools.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class AndroidUtils {

    /**
     * 创建桌面快捷方式
     *
     * @param context
     * @param intent   跳转页面
     * @param name
     * @param id       图标
     * @param isRepeat 是否重复创建
     */
    public static void addShortcut(Context context, Intent intent, String name, int id, boolean isRepeat) {
        // 创建Intent对象
        Intent addShortcutIntent = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");

        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);// 快捷方式的标题

        addShortcutIntent.putExtra("duplicate", isRepeat);// 是否允许重复创建（不一定有效）

        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
                intent);// 快捷方式的动作


        // 快捷方式的图标
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, id);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

        // sendBroadcast returns at once, so the caller gets no sign of whether a launcher added
        // the shortcut.
        context.sendBroadcast(addShortcutIntent); // 发送广播
    }

    //判断是否有网络连接
    public static boolean isNetworkAvailable(Context context) {
        boolean result = false;
        // The active network's state is checked first; if that is missing or not connected, the
        // mobile network's state decides. getNetworkInfo can return null on devices without mobile
        // data, which is why that check exists.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
        NetworkInfo mobNetInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        if (activeNetInfo != null)
            result = activeNetInfo.isConnected();
        if (!result && mobNetInfo != null)
            result = mobNetInfo.isConnected();
        return result;
    }

    public static long getAvailableInternalMemorySize() {

        File path = Environment.getDataDirectory();

        StatFs stat = new StatFs(path.getPath());

        long blockSize = stat.getBlockSize();

        long availableBlocks = stat.getAvailableBlocks();

        // Both counts are held in long before multiplying, so large volumes do not overflow int;
        // for example, 1,000,000 blocks of 4096 bytes gives 4,096,000,000 bytes.
        return availableBlocks * blockSize;

    }


    public static long getTotalInternalMemorySize() {

        File path = Environment.getDataDirectory();

        StatFs stat = new StatFs(path.getPath());

        long blockSize = stat.getBlockSize();

        long totalBlocks = stat.getBlockCount();
        // The total includes every block of the data partition, not only the free ones, multiplied
        // as longs in the same way.
        return totalBlocks * blockSize;

    }


    public static String getExternalDataStorageDirectory(Context context) {
        // Builds "<external storage root>/data/<package>/" with a trailing slash, without creating
        // the directory; for example, root "/sdcard" and package "a.b" give "/sdcard/data/a.b/".
        StringBuilder sb = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).
                append("/").append("data/").append(context.getPackageName()).append("/");
        return sb.toString();
    }

    public static String getExternalDataStorageDirectory(String pkgName) {
        // This builds the same path as the Context overload, using the given package name instead
        // of the caller's own.
        StringBuilder sb = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath()).
                append("/").append("data/").append(pkgName).append("/");
        return sb.toString();
    }

    public static boolean isFirstLaunch(Context context) {
        SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        boolean isFirstLaunched = pref.getBoolean("first_launch", true);
        if (isFirstLaunched) {
            // The flag is cleared only on the call that first sees true, so only that call returns
            // true.
            pref.edit().putBoolean("first_launch", false).commit();
        }

        return isFirstLaunched;
    }

    public static boolean isFirst(String key, Context context) {
        SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // The prefix yields keys such as "first_launch", so isFirst("launch") reads and clears the
        // same flag as isFirstLaunch.
        key = "first_" + key;
        boolean isFirst = pref.getBoolean(key, true);

        if (isFirst) {
            pref.edit().putBoolean(key, false).commit();
        }
        return isFirst;
    }

    public static int getLaunchedCount(Context context) {
        SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // The key is spelled "lauched_count" here and in increaseLaunchedCount; both must match,
        // or the count reads as 0.
        return pref.getInt("lauched_count", 0);
    }

    public static void increaseLaunchedCount(Context context) {
        SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        int count = pref.getInt("lauched_count", 0);
        // The pre-increment stores the read value plus one, so on the first launch 0 becomes 1.
        pref.edit().putInt("lauched_count", ++count).commit();
    }

    public static boolean isRated(Context context) {
        SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // Returns false until setRated has stored a value.
        return pref.getBoolean("rated", false);
    }

    public static void setRated(Context context, boolean rated) {
        SharedPreferences pref = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        pref.edit().putBoolean("rated", rated).commit();

    }
}
