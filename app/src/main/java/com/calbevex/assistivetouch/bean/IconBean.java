/*
 * Links a view to its ids and an x and y location, taking the view from an activity or a parent
 * view. Two static helpers split a cell number of a 3x3 grid into its row and column.
 */
package com.calbevex.assistivetouch.bean;

import android.app.Activity;
import android.view.View;

public class IconBean {
	public int id;
	public int layId;
	public View view;
	public int locationX;
	public int locationY;

	/**
	 * The view lookup runs once, at creation, so a view added later under that id is not picked
	 * up.
	 */
	public static IconBean create(Activity activity, int id, int layId, int locationX, int locationY) {
		IconBean iconBean = new IconBean();
		iconBean.id = id;
		iconBean.layId = layId;
		iconBean.locationX = locationX;
		iconBean.locationY = locationY;
		iconBean.view = activity.findViewById(id);
		return iconBean;
	}

	public static IconBean create(View view, int id, int layId, int locationX, int locationY) {
		IconBean iconBean = new IconBean();
		iconBean.id = id;
		iconBean.layId = layId;
		iconBean.locationX = locationX;
		iconBean.locationY = locationY;
		iconBean.view = view.findViewById(id);
		return iconBean;
	}

	/** The row of a 3x3 grid's cell, counting the cells from the top left, row by row. */
	public static int getRow(int cell) {
		return cell / 3;
	}

	/**
	 * The column of the same cell numbering; cell 7 gives row 2 (7 / 3) and column 1 (7 % 3).
	 */
	public static int getColumn(int cell) {
		return cell % 3;
	}
}
