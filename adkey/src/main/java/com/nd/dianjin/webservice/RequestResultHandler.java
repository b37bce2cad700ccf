/*
 * Receives request-outcome messages on the handler's thread, routes them to RequestHelper and
 * updates its static status flags. A SUCCESS message with arg1 equal to 1 goes to handleMessage; a
 * SUCCESS message with any other arg1 goes to handleRequest along with the listener. Any other
 * message reports -1 with null data to the listener.
 */
package com.nd.dianjin.webservice;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nd.dianjin.utility.LogUtil;

final class RequestResultHandler extends Handler {
	private RequestHelper helper;
	private final Context context;
	private final AbstractServiceRequest request;
	private final WebServiceListener listener;

	RequestResultHandler(RequestHelper requestHelper, Context context,
			AbstractServiceRequest request, WebServiceListener listener) {
		this.helper = requestHelper;
		this.context = context;
		this.request = request;
		this.listener = listener;
	}

	@Override
	public final void handleMessage(Message msg) {
		int act = msg.arg1;
		if (msg.what == BusinessProcess.SUCCESS) {
			// Cleared on any success, so a failure from an earlier request does not linger.
			RequestHelper.requestFailed = false;
			if (act == 1) {
				RequestHelper.normalServiceRequestTag = false;
				RequestHelper.handleMessage(helper, context, msg, request);
			} else {
				RequestHelper.handleRequest(helper, context, request,
						listener, msg);
			}
		} else {
			// The listener may be null; the failure flags below are set either way.
			if (listener != null) {
				LogUtil.i("RequestHelper", "Unknown act");
				listener.onResponse(-1, null);
			}
			RequestHelper.requestFailed = true;
			RequestHelper.normalServiceRequestTag = false;
		}
	}
}
