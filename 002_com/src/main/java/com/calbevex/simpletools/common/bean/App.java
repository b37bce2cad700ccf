package com.calbevex.simpletools.common.bean;

/** A published app of the catalogue (Bmob table t_app2). */
public class App {
    private String objectId;
    private String packageName;
    private String name;
    private int versionCode;
    private String versionName;
    private int publish;
    private String category;
    private int status;
    private int weight;
    private String iconUrl;
    private String apkUrl;
    private String desc;

    public App(String objectId, String packageName, String name, int versionCode, String versionName, int publish,
            String category, int status, int weight, String iconUrl, String apkUrl, String desc) {
        this.objectId = objectId;
        this.packageName = packageName;
        this.name = name;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.publish = publish;
        this.category = category;
        this.status = status;
        this.weight = weight;
        this.iconUrl = iconUrl;
        this.apkUrl = apkUrl;
        this.desc = desc;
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
