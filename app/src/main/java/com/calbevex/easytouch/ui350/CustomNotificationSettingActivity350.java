/*
 * Shows six custom notification slots and opens a picker for the slot tapped. onCreate sets up the
 * helper before onResume reads from it. onResume rebuilds every slot each time the screen comes
 * back, so a choice made in the picker shows here. Each slot's index travels as the view tag into
 * the picker's "position" extra.
 */
package com.calbevex.easytouch.ui350;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.calbevex.assistivetouch.R;
import com.calbevex.assistivetouch.bean.NotificationItem;
import com.calbevex.assistivetouch.helper.CustomNotificationHelper;
import com.calbevex.assistivetouch.ui.SuiCustomBottomBar;
import com.calbevex.simpletools.common.BaseActivity;

public class CustomNotificationSettingActivity350 extends BaseActivity implements android.view.View.OnClickListener
{
	private SuiCustomBottomBar bottomBar;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_notification_setting_350);
		bottomBar=(SuiCustomBottomBar)findViewById(R.id.bottom_bar);
		bottomBar.attach(this);
		CustomNotificationHelper.init(getApplicationContext());
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		for (int i = 0; i < 6; i++) {
			// Slot views item_0..item_5 and icons icon_0..icon_5 are looked up by resource name at
			// run time.
			View item = findViewById(getResources().getIdentifier("item_"+i, "id", getPackageName()));
			NotificationItem slotItem = CustomNotificationHelper.getItem(getApplicationContext(), i);
			ImageView icon = (ImageView) item.findViewById(getResources().getIdentifier("icon_"+i, "id", getPackageName()));
			if(slotItem != null){
				icon.setImageDrawable(slotItem.getIcon(getApplicationContext()));
			} else {
				// An empty slot shows the add icon.
				icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_add_round));
			}
			item.setTag(i);
			item.setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.BTN_bottom_back:
		case R.id.Bottom_bar:
			finish();
			break;
		default:
			// Any other clicked view is a slot, whose tag holds its index 0 to 5.
			int position = (Integer)v.getTag();
			Intent intent = new Intent(getApplicationContext(), CustomNotificationItemSelectActivity350.class);
			intent.putExtra("position", position);
			startActivity(intent);
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Every close of this screen uses a fade transition in place of the default exit
		// animation.
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
}
