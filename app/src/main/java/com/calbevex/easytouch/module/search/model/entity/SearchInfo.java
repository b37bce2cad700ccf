/*
 * Holds the search settings: the search URL and its key, a hot-word URL, a base URL and an expire
 * value, plus a separately settable expired flag. The constants give fallback endpoints and the
 * default key "q". It has no logic beyond getters and setters.
 */
package com.calbevex.easytouch.module.search.model.entity;

public class SearchInfo {

    public static final String DEFAULT_SEARCH_URL = "https://yz.m.sm.cn/s?by=hot&from=SEARCH_PARTNER_ID";
    public static final String DEFAULT_SEARCH_KEY = "q";
    public static final String DEFAULT_HOT_URL = "http://api.m.sm.cn/rest?method=tools.hot&size=0&from=HOT_PARTNER_ID";
    public static final String DEFAULT_BASE_URL = "https://yz.m.sm.cn/";

    private String searchUrl;
    private String searchKey;
    private String hotUrl;
    private String baseUrl;
    /**
     * Stored exactly as given; nothing here interprets its unit or compares it with the clock.
     */
    private long expire;

    /**
     * Not derived from expire; it changes only through setExpired.
     */
    private boolean isExpired;



    /**
     * Leaves the strings null, expire 0 and isExpired false until the setters or a deserializer
     * fill them.
     */
    public SearchInfo() {
    }

    public SearchInfo(String searchUrl, String searchKey, String hotUrl, String baseUrl, long expire) {
        this.searchUrl = searchUrl;
        this.searchKey = searchKey;
        this.hotUrl = hotUrl;
        this.baseUrl = baseUrl;
        this.expire = expire;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getHotUrl() {
        return hotUrl;
    }

    public void setHotUrl(String hotUrl) {
        this.hotUrl = hotUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public long getExpire() {
        return expire;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public void setExpired(boolean expired) {
        isExpired = expired;
    }
}
