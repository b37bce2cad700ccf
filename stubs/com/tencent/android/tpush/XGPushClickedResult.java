/*
 * Stand-in for the Tencent XG push SDK's result for a notification that the SDK showed and the
 * user tapped or cleared (see XGPushBaseReceiver): extras "action_type" (0 tapped, 2 cleared)
 * and "custom_content".
 */
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushClickedResult {
    private final long actionType;
    private final String customContent;

    XGPushClickedResult(Intent intent) {
        actionType = intent.getLongExtra("action_type", 0L);
        customContent = intent.getStringExtra("custom_content");
    }

    public long getActionType() {
        return actionType;
    }

    public String getCustomContent() {
        return customContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [actionType=" + actionType + ", customContent=" + customContent + "]";
    }
}
