/*
 * Supplies the fixed app id 100 to BaseOperatingPushExecutor and inherits all other behavior.
 */
package com.calbevex.assistivetouch;

import com.calbevex.simpletools.common.BaseOperatingPushExecutor;

/**
 * 运营平台推送处理
 */
public class OperatingPushExecutor extends BaseOperatingPushExecutor {

	@Override
	public int getAppId() {
		return 100;
	}
	
}
