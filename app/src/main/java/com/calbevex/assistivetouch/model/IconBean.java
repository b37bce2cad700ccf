package com.calbevex.assistivetouch.model;

/**
 * An icon pack of the catalogue: a picture of it and the archive of its icons.
 */
public class IconBean {

    public String packageName;
    public String iconUrl;
    public String zipUrl;

    public IconBean(int id, String packageName, int versionCode, String name, String content, String iconUrl,
            String zipUrl, String coverUrl, int weight, String star, String diff, String baseUrl, String download,
            String author, String authorHome, String official, String officialHome, String panelUrl) {
        this.packageName = packageName;
        this.iconUrl = iconUrl;
        this.zipUrl = zipUrl;
    }
}
