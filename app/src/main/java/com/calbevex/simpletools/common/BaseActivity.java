package com.calbevex.simpletools.common;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. AppCompat gives the screens that use a Toolbar their support action bar.
 */
public class BaseActivity extends AppCompatActivity {
}
