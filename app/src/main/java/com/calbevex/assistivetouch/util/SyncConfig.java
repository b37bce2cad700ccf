package com.calbevex.assistivetouch.util;

/**
 * Whether the list of the user's themes is kept in step with the theme server.
 */
public class SyncConfig {

    public static boolean enabled = true;
}
