package com.calbevex.simpletools.common.bean;

import com.calbevex.simpletools.common.R;

public class ActivitySetting {
	/**
	 * Banners are on unless a caller sets this to false.
	 */
	public boolean showBannerAD = true;
	// What BaseEntranceActivity does on start; the rate prompt is the one the companion app's older copy (adkey/) shows.
	public boolean rateEnable = true;
	public boolean updateEnable = true;
	public boolean kuzhaiEnable;
	public int rateIcon = R.drawable.ic_notification;
	public int rateTitle = R.string.simple_tools;
	public int rateMessage = R.string.info_rate;
}
