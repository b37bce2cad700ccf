package com.calbevex.assistivetouch.model;

/**
 * A theme as the shop shows it: its catalogue entry and where it stands on this device.
 */
public class ThemeItem {

    public static final int STATUS_NOT_DOWNLOADED = 1;
    public static final int STATUS_DOWNLOADED = 2;
    public static final int STATUS_INSTALLED = 3;
    public static final int STATUS_UPDATE = 4;
    public static final int STATUS_IN_USE = 5;
    public static final int STATUS_DOWNLOADING = 6;

    public final ThemeBean bean;
    public String name;
    public int version;
    public int status = STATUS_NOT_DOWNLOADED;

    public ThemeItem(ThemeBean bean) {
        this.bean = bean;
        this.name = bean.packageName;
        this.version = bean.versionCode;
    }
}
