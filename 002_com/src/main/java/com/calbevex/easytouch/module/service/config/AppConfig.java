package com.calbevex.easytouch.module.service.config;

/**
 * The app's settings that push messages change: the id of the last mascot message.
 * One instance, AppConfigHolder.INSTANCE.
 */
public class AppConfig {
    private String mascotId;

    public static class AppConfigHolder {
        public static final AppConfig INSTANCE = new AppConfig();
    }

    public String getMascotId() {
        return mascotId;
    }

    public void setMascotId(String mascotId) {
        this.mascotId = mascotId;
    }
}
