/*
 * Binds SettingBean rows for a settings list, each with its slot number, a name and an icon chosen
 * from the bean's type. The list itself is held by the shared base adapter, which calls
 * getItemView with a row view. Every type constant in SettingBean has its own case here.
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

public class SettingAdapter extends BaseAdatperImpl<SettingBean> {

	public SettingAdapter(ArrayList<SettingBean> list) {
		super(list);
	}

	@Override
	public long getItemId(int position) {
		return 2130903047L;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		SettingBean settingBean = (SettingBean) getItem(position);

		TextView tvIndex = (TextView) convertView.findViewById(R.id.tv_index);
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		ImageView ivICon = (ImageView) convertView.findViewById(R.id.iv_icon);

		// Each case writes the slot number as text (index 3 gives "3") and sets a fixed string and
		// drawable. A type matching no case leaves all three views as they were, so a recycled row
		// keeps its old content.
		switch (settingBean.type) {
		case SettingBean.TYPE_SCREEN_BRIGHTNESS:
			tvIndex.setText(String.valueOf(settingBean.index));
			tvName.setText(R.string.screen_lightness);
			ivICon.setImageResource(R.drawable.ic_screen_lightness);
			break;
		case SettingBean.TYPE_AUTO_ROTATION:
			tvIndex.setText(String.valueOf(settingBean.index));
			tvName.setText(R.string.auto_orientation);
			ivICon.setImageResource(R.drawable.ic_auto_orientation_on);
			break;
		case SettingBean.TYPE_FLASHLIGHT:
			tvIndex.setText(String.valueOf(settingBean.index));
			tvName.setText(R.string.flashlight);
			ivICon.setImageResource(R.drawable.ic_flashlight_on);
			break;
		case SettingBean.TYPE_BLUETOOTH:
			tvIndex.setText(String.valueOf(settingBean.index));
			tvName.setText(R.string.blue_tooth);
			ivICon.setImageResource(R.drawable.ic_bluetooth_on);
			break;
		case SettingBean.TYPE_APN:
			tvIndex.setText(String.valueOf(settingBean.index));
			tvName.setText(R.string.moblie_network);
			ivICon.setImageResource(R.drawable.ic_mobile_network_on);
			break;
		case SettingBean.TYPE_WIFI:
			tvIndex.setText(String.valueOf(settingBean.index));
			tvName.setText(R.string.wifi);
			ivICon.setImageResource(R.drawable.ic_wifi_on);
			break;
		case SettingBean.TYPE_GPS:
			tvIndex.setText(String.valueOf(settingBean.index));
			tvName.setText(R.string.gps);
			ivICon.setImageResource(R.drawable.ic_gps_on);
			break;
		case SettingBean.TYPE_RINGTON:
			tvIndex.setText(String.valueOf(settingBean.index));
			tvName.setText(R.string.ringer_mode);
			ivICon.setImageResource(R.drawable.ic_ringer_normal);
			break;
		case SettingBean.TYPE_AIRPLANE_MODE:
			tvIndex.setText(String.valueOf(settingBean.index));
			tvName.setText(R.string.airplane_mode);
			ivICon.setImageResource(R.drawable.ic_airplane_mode_on);
			break;
		case SettingBean.TYPE_VOLUME_UP:
			tvIndex.setText(String.valueOf(settingBean.index));
			tvName.setText(R.string.volume_up);
			ivICon.setImageResource(R.drawable.ic_volume_up);
			break;
		case SettingBean.TYPE_VOLUME_DOWN:
			tvIndex.setText(String.valueOf(settingBean.index));
			tvName.setText(R.string.volume_down);
			ivICon.setImageResource(R.drawable.ic_volume_down);
			break;
		case SettingBean.TYPE_SCREEN_LIGHT:
			tvIndex.setText(String.valueOf(settingBean.index));
			tvName.setText(R.string.screen_light);
			ivICon.setImageResource(R.drawable.ic_screen_light);
			break;
		}
		return convertView;
	}

}
