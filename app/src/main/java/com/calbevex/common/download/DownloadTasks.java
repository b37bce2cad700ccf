package com.calbevex.common.download;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The downloads under way: DownloadService's key of each, to the file it is saved to.
 */
public class DownloadTasks {

    public static Map<String, String> tasks = new ConcurrentHashMap<>();
}
