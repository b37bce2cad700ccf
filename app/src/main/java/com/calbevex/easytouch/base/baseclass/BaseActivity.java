package com.calbevex.easytouch.base.baseclass;

import android.os.Bundle;

/**
 * A screen whose content is the layout that getLayoutId names.
 */
public abstract class BaseActivity extends com.calbevex.simpletools.common.BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    protected abstract int getLayoutId();
}
