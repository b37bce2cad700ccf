/*
 * Shows the configured shortcut slots and lets the user reassign one. A tap remembers the slot and
 * opens SettingChooseActivity with the slot's index as the request code. onActivityResult then
 * saves the returned type through AssistiveTouchLogic and reloads the list. If the chosen type
 * already sits in another slot, the two slots swap types, so that type is not left in two slots.
 */
package com.calbevex.assistivetouch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calbevex.assistivetouch.adapter.SettingAdapter;
import com.calbevex.assistivetouch.bean.SettingBean;
import com.calbevex.assistivetouch.logic.AssistiveTouchLogic;
import com.calbevex.simpletools.common.BaseActivity;

import java.util.ArrayList;

public class SettingListActivity extends BaseActivity{
	private ListView lvSetting;
	private SettingBean selectedSettingBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_setting_list);
		initUI();
		ArrayList<SettingBean> settingBeans = AssistiveTouchLogic.getInstance().getSettingBeans(getApplicationContext());
		SettingAdapter adapter = new SettingAdapter(settingBeans);
		lvSetting.setAdapter(adapter);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==RESULT_OK) {
			AssistiveTouchLogic assistiveTouchLogic = AssistiveTouchLogic.getInstance();
			int type = data.getIntExtra("type", -1);
			if (type!=-1) {
				ArrayList<SettingBean> settingBeans = assistiveTouchLogic.getSettingBeans(getApplicationContext());
				// A screen recreated while the chooser was open knows its slot from the request code.
				if (selectedSettingBean==null) {
					// This fallback uses list position requestCode-1, which points at the right
					// slot only when getSettingBeans returns the slots ordered by index starting
					// at 1.
					selectedSettingBean = settingBeans.get(requestCode-1);
				}
				SettingBean target = null;
				for (SettingBean settingBean : settingBeans) {
					if (settingBean.type==type) {
						target = settingBean;
						break;
					}
				}
				// Swap example: slot 2 holds type 7 and the user picks type 3, which slot 5 holds.
				// Slot 5 is saved with 7, then slot 2 with 3. If no slot holds the picked type,
				// only the selected slot changes.
				if (target!=null) {
					assistiveTouchLogic.saveSettingBean(getApplicationContext(), target.index, selectedSettingBean.type);
				}
				assistiveTouchLogic.saveSettingBean(getApplicationContext(), selectedSettingBean.index, type);
			}
			// Every OK result rebuilds the adapter from storage, so the list shows the types as
			// saved.
			ArrayList<SettingBean> settingBeans = AssistiveTouchLogic.getInstance().getSettingBeans(getApplicationContext());
			SettingAdapter adapter = new SettingAdapter(settingBeans);
			lvSetting.setAdapter(adapter);
		}
	}
	
	private void initUI() {
		lvSetting = (ListView) findViewById(R.id.lv_setting);
		lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SettingBean settingBean = (SettingBean) parent.getItemAtPosition(position);
				selectedSettingBean = settingBean;
				startActivityForResult(new Intent(getApplicationContext(), SettingChooseActivity.class), settingBean.index);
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
