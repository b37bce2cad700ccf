package com.calbevex.assistivetouch.config;

import com.calbevex.assistivetouch.logic.AssistiveTouchLogic;
import com.calbevex.simpletools.common.prefs.Prefs;

/**
 * The theme editor's settings (the corner roundings), kept in Prefs.
 */
public class ThemeSettings {

    private static final ThemeSettings instance = new ThemeSettings();

    public static ThemeSettings getInstance() {
        return instance;
    }

    /** 0 when the setting was never stored. */
    public static int getInt(String key) {
        return Prefs.getInt(key, 0);
    }

    public static void putInt(int value, String key) {
        Prefs.putInt(key, value);
    }

    public boolean isFlashlightOn() {
        return AssistiveTouchLogic.getInstance().isFlashlightEnable(Prefs.application());
    }
}
