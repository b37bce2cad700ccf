/*
 * Empty Activity subclass with no added behavior; OfferActivity in this package extends it.
 */
package com.nd.dianjin.activity;

import android.app.Activity;

public class BaseActivity extends Activity {}
