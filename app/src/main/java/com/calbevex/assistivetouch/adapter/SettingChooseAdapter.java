/*
 * Binds SettingBean rows for picking a setting type, showing only the name and icon for each type,
 * without the slot number. The list is kept by the shared base adapter, which passes in the row
 * view.
 */
package com.calbevex.assistivetouch.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbevex.assistivetouch.R;
import com.calbevex.assistivetouch.bean.SettingBean;
import com.calbevex.simpletools.common.adapter.BaseAdatperImpl;

import java.util.ArrayList;

public class SettingChooseAdapter extends BaseAdatperImpl<SettingBean> {

	public SettingChooseAdapter(ArrayList<SettingBean> list) {
		super(list);
	}

	@Override
	public long getItemId(int position) {
		return 2130903047L;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		SettingBean settingBean = (SettingBean) getItem(position);

		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		ImageView ivICon = (ImageView) convertView.findViewById(R.id.iv_icon);

		// The string and drawable pairs match those in SettingAdapter. A type with no case leaves
		// a recycled row's old name and icon in place.
		switch (settingBean.type) {
		case SettingBean.TYPE_SCREEN_BRIGHTNESS:
			tvName.setText(R.string.screen_lightness);
			ivICon.setImageResource(R.drawable.ic_screen_lightness);
			break;
		case SettingBean.TYPE_AUTO_ROTATION:
			tvName.setText(R.string.auto_orientation);
			ivICon.setImageResource(R.drawable.ic_auto_orientation_on);
			break;
		case SettingBean.TYPE_FLASHLIGHT:
			tvName.setText(R.string.flashlight);
			ivICon.setImageResource(R.drawable.ic_flashlight_on);
			break;
		case SettingBean.TYPE_BLUETOOTH:
			tvName.setText(R.string.blue_tooth);
			ivICon.setImageResource(R.drawable.ic_bluetooth_on);
			break;
		case SettingBean.TYPE_APN:
			tvName.setText(R.string.moblie_network);
			ivICon.setImageResource(R.drawable.ic_mobile_network_on);
			break;
		case SettingBean.TYPE_WIFI:
			tvName.setText(R.string.wifi);
			ivICon.setImageResource(R.drawable.ic_wifi_on);
			break;
		case SettingBean.TYPE_GPS:
			tvName.setText(R.string.gps);
			ivICon.setImageResource(R.drawable.ic_gps_on);
			break;
		case SettingBean.TYPE_RINGTON:
			tvName.setText(R.string.ringer_mode);
			ivICon.setImageResource(R.drawable.ic_ringer_normal);
			break;
		case SettingBean.TYPE_AIRPLANE_MODE:
			tvName.setText(R.string.airplane_mode);
			ivICon.setImageResource(R.drawable.ic_airplane_mode_on);
			break;
		case SettingBean.TYPE_VOLUME_UP:
			tvName.setText(R.string.volume_up);
			ivICon.setImageResource(R.drawable.ic_volume_up);
			break;
		case SettingBean.TYPE_VOLUME_DOWN:
			tvName.setText(R.string.volume_down);
			ivICon.setImageResource(R.drawable.ic_volume_down);
			break;
		case SettingBean.TYPE_SCREEN_LIGHT:
			tvName.setText(R.string.screen_light);
			ivICon.setImageResource(R.drawable.ic_screen_light);
			break;
		}
		return convertView;
	}

}
