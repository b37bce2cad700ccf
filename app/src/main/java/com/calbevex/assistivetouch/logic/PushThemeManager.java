package com.calbevex.assistivetouch.logic;

/**
 * The theme that the push SDK's own notification offers: the id of its message.
 */
public class PushThemeManager {
    public static PushThemeManager instance;

    public String msgId;
}
