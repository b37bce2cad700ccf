package com.calbevex.simpletools.common.bean;

/** An app recommended to the user (Bmob table t_recommend). */
public class Recommend {
    public String objectId;
    public String packageName;
    public String name;
    public String description;
    public String iconUrl;
    public String publicizeUrl;
    public String apkUrl;
}
