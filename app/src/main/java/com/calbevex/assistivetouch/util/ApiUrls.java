package com.calbevex.assistivetouch.util;

/**
 * The app's own server. The search config (search and hot-word addresses, and how many seconds it
 * stays valid) is a JSON document there. The system property "search.config.url" points it at
 * another server.
 */
public class ApiUrls {

    public static String SEARCH_CONFIG_URL =
            System.getProperty("search.config.url", "http://search.example/search/search.json");

    /** The theme catalogue (system property "theme.catalog.url"). */
    public static String THEME_CATALOG_URL = System.getProperty("theme.catalog.url", "http://catalog.example:8080");

    /** The server that keeps each user's list of themes (system property "theme.user.url"). */
    public static String THEME_USER_URL = System.getProperty("theme.user.url", "http://themes.example:8899");

    /** Where the theme editor uploads a saved theme (system property "theme.upload.url"). */
    public static String THEME_UPLOAD_URL = System.getProperty("theme.upload.url", "http://themes.example:8899/user/theme/share");
}
