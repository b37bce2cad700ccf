/*
 * A service with no binding interface: onBind returns null, so clients cannot bind to it.
 */
package com.calbevex.assistivetouch;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AssistiveTouchServiced extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
