package com.calbevex.assistivetouch.util;

import java.util.HashMap;
import java.util.Map;

/**
 * State of the theme shop that its tabs share while the process lives.
 */
public class ShopState {

    /** Set once the shop has built its tabs from the sorts the server sent. */
    public static boolean headerInitialized;

    /** For each sort, the "begin" value of its next page; a sort with no entry has no more pages. */
    public static Map<Integer, Integer> nextPageBySort = new HashMap<>();
}
