/*
 * On every bind, looks up each recent task's base activity through the PackageManager and fills
 * the icon and name views found in convertView from it.
 */
package com.calbevex.assistivetouch.adapter;

import android.app.ActivityManager.RecentTaskInfo;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevex.assistivetouch.R;
import com.calbevex.simpletools.common.adapter.BaseAdatperImpl;

import java.util.ArrayList;

/**
 * Grid of recent tasks: each cell shows the icon and label of the task's base activity. getItem
 * returns the RecentTaskInfo itself.
 */
public class RecentTaskAdapter extends BaseAdatperImpl<RecentTaskInfo> {

	public RecentTaskAdapter(ArrayList<RecentTaskInfo> list) {
		super(list);
	}

	@Override
	public long getItemId(int position) {
		return R.layout.item_app_launcher;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		RecentTaskInfo recentTaskInfo = (RecentTaskInfo) getItem(position);
		ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		PackageManager pm = parent.getContext().getPackageManager();
		try {
			// The base intent names the component the task was started with; its ActivityInfo
			// gives that activity's own icon and label, which can differ from the app's.
			ActivityInfo activityInfo = pm.getActivityInfo(recentTaskInfo.baseIntent.getComponent(), 0);
			ivIcon.setImageDrawable(activityInfo.loadIcon(pm));
			tvName.setText(activityInfo.loadLabel(pm));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
