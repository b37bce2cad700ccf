/*
 * Holds the preferences file name shared by the ad settings helpers.
 */
package com.calbevex.assistivetouch.utils;

public interface Constant {
	/** Sharepreference文件key */
	public static final String SP_CONFIG = "config";
}
