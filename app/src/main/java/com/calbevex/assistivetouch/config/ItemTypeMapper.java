package com.calbevex.assistivetouch.config;

/**
 * What each of the 3x3 cells of the floating panel holds. Group 0 is the main panel.
 */
public class ItemTypeMapper {

    public static final int EMPTY = 0;
    public static final int NOTIFICATION = 3;
    public static final int BACK = 6;
    public static final int HOME = 7;
    public static final int CLEAN_MEMORY = 8;
    public static final int RECENT_TASK = 12;
    public static final int SCREENSHOT = 17;
    public static final int FLASHLIGHT = 902;

    private static final int[][] GROUPS = {
            {BACK, HOME, NOTIFICATION, RECENT_TASK, FLASHLIGHT, CLEAN_MEMORY, SCREENSHOT, EMPTY, EMPTY},
    };

    public static int getItemType(int group, int cell) {
        return GROUPS[group][cell];
    }

    /** The theme's picture of the item, in its folder "drawable"; an empty cell shows the centre one. */
    public static String getIconName(int type) {
        switch (type) {
            case NOTIFICATION:
                return "selector_ic_notification";
            case BACK:
                return "selector_ic_back_key";
            case HOME:
                return "selector_ic_home";
            case CLEAN_MEMORY:
                return "selector_ic_clean_memory";
            case RECENT_TASK:
                return "selector_ic_recent_task";
            case SCREENSHOT:
                return "selector_ic_screenshot";
            case FLASHLIGHT:
                return "selector_ic_flashlight";
            default:
                return "selector_ic_center_one";
        }
    }
}
