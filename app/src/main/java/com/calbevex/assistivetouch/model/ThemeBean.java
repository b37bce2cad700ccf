package com.calbevex.assistivetouch.model;

import java.io.Serializable;

/**
 * A theme of the catalogue, as the theme server lists it. A push message carries it whole.
 */
public class ThemeBean implements Serializable {

    public int id;
    /** The theme's name on the server and on the device. */
    public String packageName;
    public int versionCode;
    /** The title shown to the user. */
    public String name;
    public String iconUrl;
    public String zipUrl;
    public String coverUrl;

    public ThemeBean(int id, String packageName, int versionCode, String name, String content, String iconUrl,
            String zipUrl, String coverUrl, int weight, int star, int coin, int discount, int userCount,
            String angleUrl, String diff, String baseUrl, String download, String author, String authorHome,
            String official, String officialHome, String panelUrl, String searchUrl) {
        this.id = id;
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.name = name;
        this.iconUrl = iconUrl;
        this.zipUrl = zipUrl;
        this.coverUrl = coverUrl;
    }
}
