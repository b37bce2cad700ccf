package com.calbevex.simpletools.common;

import android.app.ActivityGroup;

/**
 * Base of the app's activity groups, as BaseActivity is of its screens.
 */
public class BaseActivityGroup extends ActivityGroup {
}
