package com.calbevex.assistivetouch.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Values that screens hand to each other in memory.
 */
public class AppState {

    /** For each sort, the weight of the last theme the server listed: where its next page begins. */
    public static Map<Integer, Integer> weights = new HashMap<>();

    /** The pictures that ClipPictureActivity cropped, as PNG bytes. */
    public static byte[] searchBitmapBytes;
    public static byte[] panelBitmapBytes;
    public static byte[] buttonBitmapBytes;
}
