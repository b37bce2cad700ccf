package com.calbevex.easytouch.module.service.config;

/**
 * The app's settings that push messages change: the id of the last mascot message, and whether
 * the theme shop is to load its list again.
 * One instance, AppConfigHolder.INSTANCE.
 */
public class AppConfig {
    private String mascotId;
    private boolean needRefresh = true;

    public static class AppConfigHolder {
        public static final AppConfig INSTANCE = new AppConfig();
    }

    public String getMascotId() {
        return mascotId;
    }

    public void setMascotId(String mascotId) {
        this.mascotId = mascotId;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}
