/*
 * Shows a list of AppLauncher entries, each with its stored label and an icon loaded from the
 * entry's ResolveInfo. To keep scrolling light, real icons are loaded only while the public
 * scrollState field reports the idle state; otherwise a fixed launcher drawable is shown. The list
 * can be replaced later through setAppLaunchers.
 */
package com.calbevex.assistivetouch.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevex.assistivetouch.R;
import com.calbevex.assistivetouch.bean.AppLauncher;

import java.util.List;

public class AppLauncherAdapter extends BaseAdapter {

	private List<AppLauncher> appLaunchers;
	private PackageManager pm;
	private Context context;
	/**
	 * Written from outside and read only in getView. A row bound while it is not SCROLL_STATE_IDLE
	 * keeps the placeholder icon until getView binds it again.
	 */
	public int scrollState;

	/**
	 * Swaps in the new list and asks the attached view to redraw from it.
	 */
	public void setAppLaunchers(List<AppLauncher> appLaunchers) {
		this.appLaunchers = appLaunchers;
		notifyDataSetChanged();
	}

	public AppLauncherAdapter(Context context, List<AppLauncher> appLaunchers) {
		this.context = context;
		this.appLaunchers = appLaunchers;
		// Fetched once here, since every row needs it to load icons.
		pm = context.getPackageManager();
	}

	@Override
	public int getCount() {
		return appLaunchers.size();
	}

	@Override
	public Object getItem(int position) {
		return appLaunchers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 2130903043L;
	}

	/**
	 * The label comes straight from the bean, while the icon is loaded only when the list is idle.
	 */
	@Override
	public View getView(int position, View converView, ViewGroup parent) {

		if (converView == null) {
			converView = LayoutInflater.from(context).inflate(R.layout.item_app_launcher, null);
		}
		ImageView ivIcon = (ImageView) converView.findViewById(R.id.iv_icon);
		TextView tvName = (TextView) converView.findViewById(R.id.tv_name);

		AppLauncher appLauncher = appLaunchers.get(position);
		tvName.setText(appLauncher.label);

		// Load real icons only while the list is idle
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			ivIcon.setImageDrawable(appLauncher.resolveInfo.loadIcon(pm));
		} else {
			ivIcon.setImageResource(R.drawable.ic_launcher);
		}

		return converView;
	}

}
