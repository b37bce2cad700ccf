/*
 * Receives callbacks from the XG push SDK, and its real work is in onTextMessage. That method
 * parses a pass-through message's custom JSON into a PushMessageInfo and posts it through
 * PushNotifier. The numeric open_ac field picks the open action, and ac_target fills the matching
 * target field. For the mascot action it also stores the message id in AppConfig. The tag,
 * register and click callbacks only check their arguments and build local status text or read
 * JSON, and the showed and unregister callbacks are empty.
 */
package com.calbevex.easytouch.module.pushmessage.xg;

import android.content.Context;
import android.text.TextUtils;

import com.calbevex.easytouch.module.pushmessage.PushNotifier;
import com.calbevex.easytouch.module.pushmessage.entity.PushMessageInfo;
import com.calbevex.easytouch.module.service.config.AppConfig;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class XGMessageReceiver extends XGPushBaseReceiver {
    private static final String TAG = XGMessageReceiver.class.getSimpleName();

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        String text = "";
        if (context == null) {
            return;
        }
        // An errorCode of 0 is treated as success; any other value is embedded in the failure text
        // along with the tag name.
        if (errorCode == 0) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }

    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult result) {

    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        String text = "";
        if (context == null) {
            return;
        }
        if (errorCode == 0) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }

    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {

    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }

        if (message.getActionType() == 0L) {
            // 通知在通知栏被点击
        } else if (message.getActionType() == 2L) {
            // 通知被清除
        }

        // 获取自定义key-value
        String customContent = message.getCustomContent();
        // Custom content is parsed as a JSON object and "key" is read only when present; malformed
        // JSON is printed and otherwise ignored.
        if (!TextUtils.isEmpty(customContent)) {
            try {
                JSONObject custom = new JSONObject(customContent);
                if (custom.has("key")) {
                    String value = custom.getString("key");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result) {
        String text = "";
        if (context == null || result == null) {
            return;
        }
        // As with tags, errorCode 0 means success, and only then is the device token read from the
        // result.
        if (errorCode == 0) {
            text = result + "注册成功" + "：" + result.getToken();
        } else {
            text = result + "注册失败，错误码：" + errorCode;
        }

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // No null check is made on message here, unlike the other callbacks.
        String customContent = message.getCustomContent();
        if (!TextUtils.isEmpty(customContent)) {
            try {
                JSONObject object = new JSONObject(customContent);
                PushMessageInfo messageInfo = new PushMessageInfo();
                messageInfo.msgId = PushMessageInfo.getField(object, "msgid");
                messageInfo.title = PushMessageInfo.getField(object, "title");
                messageInfo.content = PushMessageInfo.getField(object, "content");
                messageInfo.smallIcon = PushMessageInfo.getField(object, "smallicon");
                messageInfo.barIcon = PushMessageInfo.getField(object, "bar_icon");
                // valid_time arrives as a string and is converted with toLong before being stored.
                messageInfo.validTime = PushMessageInfo.toLong(PushMessageInfo.getField(object, "valid_time"));
                String openAc = PushMessageInfo.getField(object, "open_ac");
                String actionTarget = PushMessageInfo.getField(object, "ac_target");

                // open_ac is a number in string form: 1 opens the app, 2 an activity, 3 a URL, 4 a
                // custom target and 5 the mascot. For example, open_ac "3" with ac_target T sets
                // openAction "go_url" and url T. Any other number leaves openAction unset.
                if (!TextUtils.isEmpty(openAc)) {
                    try {
                        // A non-numeric open_ac is swallowed by the empty catch, so the
                        // notification is still shown, just without an open action.
                        int action = Integer.parseInt(openAc);

                        switch (action) {
                            case 1:
                                messageInfo.openAction = "go_app";
                                break;
                            case 2:
                                messageInfo.openAction = "go_activity";
                                messageInfo.activityName = actionTarget;
                                break;
                            case 3:
                                messageInfo.openAction = "go_url";
                                messageInfo.url = actionTarget;
                                break;
                            case 4:
                                messageInfo.openAction = "go_custom";
                                messageInfo.customTarget = actionTarget;
                                break;
                            case 5:
                                messageInfo.openAction = "go_mascot";
                                messageInfo.customTarget = actionTarget;

                                // The mascot id is written only when it differs from the stored
                                // one, which avoids a redundant write for a repeated message id.
                                String messageId = messageInfo.msgId;
                                // 保存新的萌宠消息id
                                if (messageId != null
                                        && !messageId.equals(AppConfig.AppConfigHolder.INSTANCE.getMascotId())) {
                                    AppConfig.AppConfigHolder.INSTANCE.setMascotId(messageId);
                                }
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {

                    }
                }

                // 显示推送通知
                new PushNotifier(context, messageInfo).show();
            } catch (JSONException e) {
                // Malformed custom JSON means no PushMessageInfo is built and no notification is
                // shown.
                e.printStackTrace();
            }
        }

    }
}
