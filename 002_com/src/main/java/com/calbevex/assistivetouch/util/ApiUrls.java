package com.calbevex.assistivetouch.util;

/**
 * The app's own server. The search config (search and hot-word addresses, and how many seconds it
 * stays valid) is a JSON document there. The system property "search.config.url" points it at
 * another server.
 */
public class ApiUrls {

    public static String SEARCH_CONFIG_URL =
            System.getProperty("search.config.url", "http://search.example/search/search.json");
}
