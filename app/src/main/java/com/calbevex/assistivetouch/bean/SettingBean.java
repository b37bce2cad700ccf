package com.calbevex.assistivetouch.bean;

/**
 * Holds one setting slot: its position in the list and which of the twelve type constants it
 * shows.
 */
public class SettingBean {
	public static final int TYPE_SCREEN_BRIGHTNESS = 1;
	public static final int TYPE_AUTO_ROTATION = 2;
	public static final int TYPE_FLASHLIGHT = 3;
	public static final int TYPE_BLUETOOTH = 4;
	public static final int TYPE_APN = 5;
	public static final int TYPE_WIFI = 6;
	public static final int TYPE_GPS = 7;
	public static final int TYPE_RINGTON = 8;
	public static final int TYPE_AIRPLANE_MODE = 9;
	public static final int TYPE_VOLUME_UP = 10;
	public static final int TYPE_VOLUME_DOWN = 11;
	public static final int TYPE_SCREEN_LIGHT = 12;
	/**
	 * The slot position, shown as text by SettingAdapter.
	 */
	public int index;
	/**
	 * One of the TYPE_ constants; the adapters pick a name and icon from it.
	 */
	public int type;
}
