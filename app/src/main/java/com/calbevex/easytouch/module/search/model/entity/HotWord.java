package com.calbevex.easytouch.module.search.model.entity;

/**
 * A hot word of the hot-word server: its title and the address of its results.
 */
public class HotWord {

    public String title;
    public String url;

    public String getUrl() {
        return url;
    }
}
