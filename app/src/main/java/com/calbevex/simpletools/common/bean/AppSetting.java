package com.calbevex.simpletools.common.bean;

/** The server's settings for one package and channel (Bmob table t_app_setting). */
public class AppSetting {
    public String packageName;
    public String channel;
    public int fakeRate;
    public boolean adCloseBtnEnable;
}
