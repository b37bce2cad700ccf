package com.calbevex.assistivetouch.bean;

import android.graphics.drawable.Drawable;

/**
 * One favourite-app slot of the panel: its slot number 1..8 (the "favor_<index>" preference), the
 * package it holds ("" when empty), and that app's icon and label.
 */
public class Favor {
	public int index;
	public String packageName;
	public Drawable icon;
	public String label;
}
