package com.calbevex.simpletools.common.utils;

public class StringUtils {

    /** True for null and for the empty string. */
    public static boolean isNull(String text) {
        return text == null || text.length() == 0;
    }
}
