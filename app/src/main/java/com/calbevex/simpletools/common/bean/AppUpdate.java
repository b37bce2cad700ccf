package com.calbevex.simpletools.common.bean;

/** A newer version of the app (Bmob table app_update). */
public class AppUpdate {
    public String objectId;
    public String packageName;
    public String desc;
    public String apkUrl;
    public int versionCode;
    public boolean notify;
}
