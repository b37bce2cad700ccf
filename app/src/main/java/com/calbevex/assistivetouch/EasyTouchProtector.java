/*
 * Starts EasyTouchService on any broadcast it receives, but only when AssistiveTouchLogic reports
 * that both assistive touch and auto-open are enabled. The action is only logged.
 */
package com.calbevex.assistivetouch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calbevex.assistivetouch.logic.AssistiveTouchLogic;
import com.calbevex.simpletools.common.utils.LogUtils;

public class EasyTouchProtector extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.i("EasyTouchProtector action:" + intent.getAction());

		AssistiveTouchLogic logic = AssistiveTouchLogic.getInstance();
		// Because of short-circuiting, the auto-open setting is not read when assistive touch is
		// off.
		if (logic.isAssistantTouchEnable(context) && logic.isAutoOpenEnable(context))
			context.startService(new Intent(context, EasyTouchService.class));
	}

}
