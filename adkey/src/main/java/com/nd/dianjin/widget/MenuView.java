/*
 * Side menu with a balance, shop and download-manager entries, pending-download badges and two
 * download preference switches. Clicking any entry opens OfferActivity with a "type" extra looked
 * up from the clicked view's id. Each time the window becomes visible, the balance is queried
 * through AdLoader2 with an OfferCallback built on this view. The switches start from the
 * DownloadSettings values and report changes through listeners that hold this view.
 */
package com.nd.dianjin.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.dianjin.activity.OfferActivity;
import com.nd.dianjin.other.DownloadSettings;
import com.nd.dianjin.other.AdLoader2;
import com.nd.dianjin.other.ResourceUtil;
import com.nd.dianjin.other.OfferCallback;
import com.nd.dianjin.other.WifiOnlyCheckListener;
import com.nd.dianjin.other.DeleteApkCheckListener;
import com.nd.dianjin.widget.switchbutton.SwitchButton;

public class MenuView extends LinearLayout implements View.OnClickListener {

	private TextView balance;
	private View downloadManagerView, downloadManagerOtherView, shopView;
	private TextView downloadNumOther, downloadNum;
	/**
	 * Maps a clicked view's id to the "type" extra: the shop maps to 1, and both download-manager
	 * entries map to 3.
	 */
	private SparseIntArray typeByViewId = new SparseIntArray();
	
	public MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "dianjin_menu_view"), this);
		setBackgroundColor(Color.parseColor("#282b2d"));
		initViews();
		initTypeMap();
	}

	/**
	 * Static accessor exposing the private balance TextView to other classes.
	 */
	public static TextView getBalanceView(MenuView view) {

		return view.balance;
	}

	private void initTypeMap() {
		typeByViewId.append(ResourceUtil.getId(getContext(), "dianjin_shop"), 1);
		typeByViewId.append(ResourceUtil.getId(getContext(),
				"dianjin_download_manager"), 3);
		typeByViewId.append(ResourceUtil.getId(getContext(),
				"dianjin_download_manager_other"), 3);
	}

	private void initViews() {
		balance = (TextView) findViewById(ResourceUtil.getId(getContext(),
				"dianjin_menu_balance"));
		downloadManagerView = findViewById(ResourceUtil.getId(getContext(),
				"dianjin_download_manager"));
		downloadManagerView.setOnClickListener(this);
		downloadManagerOtherView = findViewById(ResourceUtil.getId(getContext(),
				"dianjin_download_manager_other"));
		downloadManagerOtherView.setOnClickListener(this);
		shopView = findViewById(ResourceUtil.getId(getContext(), "dianjin_shop"));
		shopView.setOnClickListener(this);
		downloadNumOther = (TextView) findViewById(ResourceUtil.getId(getContext(),
				"dianjin_menu_download_num_other"));
		downloadNum = (TextView) findViewById(ResourceUtil.getId(getContext(),
				"dianjin_menu_download_num"));
		
		SwitchButton wifiSwitchButton = (SwitchButton) findViewById(ResourceUtil.getId(
				getContext(), "download_in_wifi_switch_button"));
		// The stored value is applied before the listener is attached, so setting the initial
		// state is not reported back.
		wifiSwitchButton.setChecked(DownloadSettings.getInstance(getContext()).onlyDownloadInWifi);
		wifiSwitchButton.setOnCheckedChangeListener(new WifiOnlyCheckListener(this));
		SwitchButton deleteApkSwitchBtn = (SwitchButton) findViewById(ResourceUtil.getId(
				getContext(), "installed_and_delete_apk"));
		// Same order as above: state first, then the listener.
		deleteApkSwitchBtn.setChecked(DownloadSettings.getInstance(getContext()).deleteApkFileAfterintalled);
		deleteApkSwitchBtn.setOnCheckedChangeListener(new DeleteApkCheckListener(this));
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(getContext(), OfferActivity.class);
		// SparseIntArray.get returns 0 for an id not in the map, and only three ids are
		// registered, for the shop and the two download-manager views.
		intent.putExtra("type", typeByViewId.get(view.getId()));
		getContext().startActivity(intent);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == VISIBLE) {
			// The balance is queried again on every return to visibility, not only once.
			AdLoader2.getInstance().queryBalance(getContext(), new OfferCallback(this));
		}
	}

	/**
	 * The shop, the main download manager and the balance follow the given visibility. The other
	 * download-manager entry takes the opposite, so VISIBLE hides it and INVISIBLE or GONE shows
	 * it.
	 */
	public void setDianJinShopVisibility(int visibility) {
		
		shopView.setVisibility(visibility);
		downloadManagerView.setVisibility(visibility);
		balance.setVisibility(visibility);
		
		if (visibility == VISIBLE) {
			downloadManagerOtherView.setVisibility(GONE);
		} else {
			downloadManagerOtherView.setVisibility(VISIBLE);
		}
	}

	public void setDownloadNum(int downloadNumber) {
		// Zero or a negative count hides both badges; a count of 3 shows "3" on both.
		if (downloadNumber <= 0) {
			downloadNum.setVisibility(GONE);
			downloadNumOther.setVisibility(GONE);
		} else {
			downloadNum.setVisibility(VISIBLE);
			downloadNumOther.setVisibility(VISIBLE);
			downloadNum.setText(String.valueOf(downloadNumber));
			downloadNumOther.setText(String.valueOf(downloadNumber));
		}
	}
}
