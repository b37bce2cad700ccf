/*
 * Holds a catalogue row for the getters below. The constructor takes all twelve column values that
 * BmobLogic.fillApp reads, but keeps only the package name, name, version code and APK URL.
 */
package com.calbevex.simpletools.common.bean;

/** A published app of the catalogue (Bmob table t_app2). */
public class App {
    private String packageName;
    private String name;
    private int versionCode;
    private String apkUrl;

    public App(String objectId, String packageName, String name, int versionCode, String versionName, int publish,
            String category, int status, int weight, String iconUrl, String apkUrl, String desc) {
        this.packageName = packageName;
        this.name = name;
        this.versionCode = versionCode;
        // Null when the row had no apk file or reading it failed in fillApp.
        this.apkUrl = apkUrl;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getApkUrl() {
        return apkUrl;
    }
}
