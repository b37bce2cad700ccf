/*
 * Shows a list of installed applications, one row per ApplicationInfo, with the app's label and
 * icon. The PackageManager is fetched on the first getView call and kept for later rows.
 */
package com.calbevex.assistivetouch.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevex.assistivetouch.R;

import java.util.List;

public class AppChooseAdapter extends BaseAdapter {

	/**
	 * Supplied once by the constructor and read directly by every getter, so the list's size and
	 * order define the rows.
	 */
	private List<ApplicationInfo> applicationInfos;
	/**
	 * Null until the first getView, which takes it from the parent's context and keeps it.
	 */
	private PackageManager pm;

	public AppChooseAdapter(List<ApplicationInfo> applicationInfos) {
		this.applicationInfos = applicationInfos;
	}

	@Override
	public int getCount() {
		return applicationInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return applicationInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 2130903044L;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		Context context = parent.getContext();
		if (pm == null) {
			pm = context.getPackageManager();
		}
		if (converView == null) {
			converView = LayoutInflater.from(context).inflate(R.layout.item_app_list, null);
		}
		ImageView ivIcon = (ImageView) converView.findViewById(R.id.iv_icon);
		TextView tvName = (TextView) converView.findViewById(R.id.tv_name);

		ApplicationInfo resolveInfo = applicationInfos.get(position);
		tvName.setText(resolveInfo.loadLabel(pm));
		ivIcon.setImageDrawable(resolveInfo.loadIcon(pm));

		return converView;
	}

}
