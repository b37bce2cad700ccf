/*
 * Binds the shared CustomNotificationHelper.ITEMS array straight into the list, so a row's index
 * is the same as its array index. Each row shows the entry's name with its icon, and a tap passes
 * that entry to setItem along with the slot read from the intent.
 */
package com.calbevex.easytouch.ui350;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calbevex.assistivetouch.R;
import com.calbevex.assistivetouch.bean.NotificationItem;
import com.calbevex.assistivetouch.helper.CustomNotificationHelper;
import com.calbevex.simpletools.common.BaseActivity;

/**
 * Lists the items a slot of the custom notification bar can hold. The one tapped is stored in the
 * slot given by the int extra "position", and the screen closes.
 */
public class CustomNotificationItemSelectActivity350 extends BaseActivity implements AdapterView.OnItemClickListener {
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_notification_item_select_350);
		// A missing extra gives slot 0, so a caller that leaves it out writes to the first slot.
		position = getIntent().getIntExtra("position", 0);
		ListView list = (ListView) findViewById(R.id.item_list);
		list.setAdapter(new ArrayAdapter<NotificationItem>(this, R.layout.item_custom_notification, CustomNotificationHelper.ITEMS) {
			@Override
			public View getView(int index, View convertView, ViewGroup parent) {
				// The base getView inflates or reuses item_custom_notification and casts it to a
				// TextView, so that layout's root must be a TextView.
				TextView row = (TextView) super.getView(index, convertView, parent);
				NotificationItem item = getItem(index);
				row.setText(item.name);
				row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(getContext()), null, null, null);
				return row;
			}
		});
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// The index maps directly into ITEMS because the adapter holds that array unfiltered and
		// in order.
		CustomNotificationHelper.setItem(getApplicationContext(), position, CustomNotificationHelper.ITEMS[index]);
		finish();
	}
}
