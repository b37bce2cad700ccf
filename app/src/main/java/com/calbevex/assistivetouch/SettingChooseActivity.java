/*
 * Lets the user pick one of twelve shortcut types and returns it to the caller. onCreate fills the
 * list with beans typed 1 through 12, and a tap puts the chosen type in the "type" extra with
 * RESULT_OK before finishing. The back button finishes without setting a result, so the caller
 * receives the default cancelled code.
 */
package com.calbevex.assistivetouch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calbevex.assistivetouch.adapter.SettingChooseAdapter;
import com.calbevex.assistivetouch.bean.SettingBean;
import com.calbevex.simpletools.common.BaseActivity;

import java.util.ArrayList;

public class SettingChooseActivity extends BaseActivity {

	private ListView lvSetting;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_setting_choose);
		initUI();
		ArrayList<SettingBean> settingBeans = new ArrayList<SettingBean>();
		// Types are numbered from 1, so none of them collides with the -1 that SettingListActivity
		// uses to mean the extra is missing.
		for (int i = 1; i <= 12; i++) {
			SettingBean settingBean = new SettingBean();
			settingBean.type = i;
			settingBeans.add(settingBean);
		}
		SettingChooseAdapter adapter = new SettingChooseAdapter(settingBeans);
		lvSetting.setAdapter(adapter);
	}

	private void initUI() {
		lvSetting = (ListView) findViewById(R.id.lv_setting);
		lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SettingBean settingBean = (SettingBean) parent.getItemAtPosition(position);
				Intent data = new Intent();
				data.putExtra("type", settingBean.type);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		findViewById(R.id.btn_navigation_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
