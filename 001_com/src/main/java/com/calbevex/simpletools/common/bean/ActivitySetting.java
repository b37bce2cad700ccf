package com.calbevex.simpletools.common.bean;

public class ActivitySetting {
	/**
	 * Banners are on unless a caller sets this to false.
	 */
	public boolean showBannerAD = true;
}
