package com.calbevex.easytouch.ui350;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import java.util.ArrayList;

/**
 * 
 * 主题编辑页面的适配器
 */
public class ThemeEditActivity$MyAdapter extends FragmentStatePagerAdapter {
	final ThemeEditActivity activity;
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	/**
	 * The list is stored, not copied, so the pages are the fragment instances the activity keeps
	 * in its fields.
	 */
	public ThemeEditActivity$MyAdapter(final ThemeEditActivity activity2, final FragmentManager fragmentmanager, final ArrayList fragments)
	{
		super(fragmentmanager);
		activity = activity2;
		this.fragments = fragments;
	}

	@Override
	public void startUpdate(View view) {
		super.startUpdate(view);
	}
	
	@Override
	public Fragment getItem(int i)
	{
		return fragments.get(i);
	}

	@Override
	public int getCount()
	{
		// A null or empty list yields zero pages.
		return (fragments == null || fragments.size() <= 0) ? 0 : fragments.size();
	}
}
