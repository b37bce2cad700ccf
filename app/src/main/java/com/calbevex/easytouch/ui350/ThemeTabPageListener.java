/*
 * Logs a "theme_edit" event through StatsLogger, with the activity as context, each time the theme
 * editor's pager selects a page, labelled by that page's index.
 */
package com.calbevex.easytouch.ui350;

import android.support.v4.view.ViewPager;

import com.calbevex.assistivetouch.util.StatsLogger;

/**
 * Counts which tabs of the theme editor are opened.
 */
public class ThemeTabPageListener extends ViewPager.SimpleOnPageChangeListener {

    private final ThemeEditActivity activity;

    public ThemeTabPageListener(ThemeEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // Selecting page 2, for example, logs the label "tab2".
        StatsLogger.logEvent(activity, "theme_edit", "tab" + position);
    }
}
