/*
 * Pairs an app's resolved launch entry with its display label and a search keyword.
 */
package com.calbevex.assistivetouch.bean;

import android.content.pm.ResolveInfo;

public class AppLauncher {
	public ResolveInfo resolveInfo;
	public String label;
	public String searchKeywrod;
}
