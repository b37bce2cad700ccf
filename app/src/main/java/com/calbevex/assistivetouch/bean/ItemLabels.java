/*
 * Turns a floating panel item type from ItemTypeMapper into the text shown for it, read from the
 * app's string resources through the given context, so the label follows the app's language.
 */
package com.calbevex.assistivetouch.bean;

import android.content.Context;

import com.calbevex.assistivetouch.R;
import com.calbevex.assistivetouch.config.ItemTypeMapper;

/**
 * The names of the floating panel's items.
 */
public class ItemLabels {

    public static String getLabel(Context context, int type) {
        switch (type) {
            case ItemTypeMapper.NOTIFICATION:
                return context.getString(R.string.item_notification);
            case ItemTypeMapper.BACK:
                return context.getString(R.string.back);
            case ItemTypeMapper.HOME:
                return context.getString(R.string.home);
            case ItemTypeMapper.CLEAN_MEMORY:
                return context.getString(R.string.item_clean_memory);
            case ItemTypeMapper.RECENT_TASK:
                return context.getString(R.string.item_recent_task);
            case ItemTypeMapper.SCREENSHOT:
                return context.getString(R.string.item_screenshot);
            case ItemTypeMapper.FLASHLIGHT:
                return context.getString(R.string.str_toolbox_flashlight);
            // EMPTY (0) and any type without a case land here, so an empty cell gets an empty
            // label rather than an exception.
            default:
                return "";
        }
    }
}
