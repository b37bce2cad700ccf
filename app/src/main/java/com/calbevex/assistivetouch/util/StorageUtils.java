package com.calbevex.assistivetouch.util;

import com.calbevex.simpletools.common.utils.AndroidUtils;

/**
 * Free space where the app keeps its files.
 */
public class StorageUtils {

    /** Megabytes free on the data partition, where the themes are kept. */
    public static long getAvailableStorage() {
        return AndroidUtils.getAvailableInternalMemorySize() / (1024 * 1024);
    }
}
