/*
 * On creation, asks Tapjoy to award one tap point, reporting the result to TapPointsAwardListener.
 */
package com.calbevex.easytouch;

import android.app.Activity;
import android.os.Bundle;

import com.tapjoy.TapjoyConnect;

public class AWActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TapjoyConnect.getTapjoyConnectInstance().awardTapPoints(1, new TapPointsAwardListener(this));
	};

}
