package com.calbevex.assistivetouch.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells which phone system (ROM) the device runs, from its build and system properties.
 */
public class RomUtils {

    /** The EMUI version, e.g. "EmotionUI_4.0", or null when the system is not EMUI. */
    public static String getEmuiVersion() {
        String version = getSystemProperty("ro.build.version.emui");
        return TextUtils.isEmpty(version) ? null : version;
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    /** The build's display name without spaces, lower-cased: "Flyme OS 4.1" gives "flymeos4.1". */
    public static String getRomName() {
        return String.valueOf(Build.DISPLAY).replace(" ", "").toLowerCase();
    }

    public static String getManufacturer() {
        return String.valueOf(Build.MANUFACTURER).toLowerCase();
    }

    /** Android 6 and later moved the system's auto-start switches to the app's own settings page. */
    public static boolean isNewAutoStartUi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private static String getSystemProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
