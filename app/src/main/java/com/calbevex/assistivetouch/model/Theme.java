package com.calbevex.assistivetouch.model;

import java.io.Serializable;

/**
 * A theme of the store as the theme broadcasts carry it: id names its downloaded APK, config is its
 * name in the user's list of themes on the theme server, downloadUrl is where the APK is fetched.
 */
public class Theme implements Serializable {

    public String id;
    public String title;
    public String iconUrl;
    public String config;
    public String downloadUrl;

    public String getTitle() {
        return title;
    }
}
