package com.calbevex.assistivetouch.broadcastreceiver;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.calbevex.assistivetouch.bean.MascotLauncher;
import com.calbevex.assistivetouch.bean.PushMessageBean;
import com.calbevex.assistivetouch.logic.IconLoadCallback;
import com.calbevex.assistivetouch.logic.NotificationHolder;
import com.calbevex.assistivetouch.logic.NotificationPrepareThread;
import com.calbevex.assistivetouch.logic.PushThemeLoadThread;
import com.calbevex.assistivetouch.logic.PushThemeManager;
import com.calbevex.assistivetouch.manager.ThemeManager;
import com.calbevex.assistivetouch.model.ThemeBean;
import com.calbevex.assistivetouch.util.ImageLoader;
import com.calbevex.assistivetouch.util.NetworkUtil;
import com.calbevex.easytouch.module.pushmessage.HandleNotificationActivity;
import com.calbevex.simpletools.common.log.Logger;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class XG_MessageReceiver extends XGPushBaseReceiver {

	private static final String TAG = XG_MessageReceiver.class.getSimpleName();

	public XG_MessageReceiver() {

	}

	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
		if (context == null || notifiShowedRlt == null) {
			return;
		}
		// msgId is cleared before parsing, so a failed parse leaves null rather than the previous
		// message's id.
		if (PushThemeManager.instance == null) {
			PushThemeManager.instance = new PushThemeManager();
		}
		PushThemeManager manager = PushThemeManager.instance;
		manager.msgId = null;// 消息ID
		if (notifiShowedRlt != null) {
			PendingIntent pendingIntent = null;
			String title = null;
			String content = null;
			String activityName = null;
			String url = null;
			String market = null;
			String pushTheme = null;
			int actionType = 0;

			// If any call here throws, actionType stays 0. No branch below matches, so no intent
			// is built.
			try {
				actionType = notifiShowedRlt.getNotificationActionType();
				// For example, a message id of 12345 becomes "xg12345".
				manager.msgId = "xg" + new Long(notifiShowedRlt.getMsgId()).toString();
				// 分类型获取网页地址、Activity信息、自定义内容
				title = notifiShowedRlt.getTitle();
				content = notifiShowedRlt.getContent();
				activityName = notifiShowedRlt.getActivity();
				url = notifiShowedRlt.getActivity();
				ThemeManager.ensureLoaded();
				ThemeManager.markNotified(manager.msgId);
			} catch (Exception e) {
				Logger.logException("MessageLogic_XG", e);
			}
			// The "pushtheme" key is read only when reading "market" throws, so a message carrying
			// both keys always resolves to market.
			if (actionType == 4) {// 自定义
				String customContent = notifiShowedRlt.getActivity();
				try {
					JSONObject jsonObject = new JSONObject(customContent);
					market = jsonObject.getString("market");
				} catch (JSONException e) {
					e.printStackTrace();
					try {
						JSONObject jsonObject = new JSONObject(customContent);
						pushTheme = jsonObject.getString("pushtheme");
					} catch (JSONException e1) {
						e1.printStackTrace();
						Logger.logException("MessageLogic_XG", e1);
					}
					Logger.logException("MessageLogic_XG", e);
				}
				// The method returns when neither key gave a non-empty value, so an intent is
				// never built without a target.
				if ((market == null || market.equals("")) && (pushTheme == null || pushTheme.equals(""))) {
					return;
				}
				Intent notificationIntent = new Intent(context, HandleNotificationActivity.class);
				Bundle bundle = new Bundle();
				// market takes precedence over pushTheme.
				if (market != null) {
					bundle.putString("packagename", market);
					bundle.putString("action", "com.calbevex.easytouch.intent.notify.go_custom_market");
				} else if (pushTheme != null) {

					ThemeManager.ensureLoaded();
					ThemeManager.setPushThemeFlag(context, true);

					// The push-theme flag is set even when offline; the theme download starts only
					// when the network is available.
					if (NetworkUtil.isNetworkAvailable(context)) {
						new PushThemeLoadThread(manager, context).start();
					}
					bundle.putString("themename", pushTheme);
					bundle.putString("action", "com.calbevex.easytouch.intent.notify.go_custom_pushtheme");
				}
				bundle.putString("msgid", manager.msgId);
				notificationIntent.putExtras(bundle);
				// The request code comes from the current time cut to an int, so each notification
				// gets its own PendingIntent. Otherwise FLAG_UPDATE_CURRENT would overwrite the
				// extras of an earlier one. Two messages in the same millisecond would share one.
				pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(),
						notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			} else if (actionType == 2) {// 打开activity
				if (activityName == null || activityName.equals("")) {
					return;
				}
				Intent notificationIntent = new Intent(context, HandleNotificationActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("activityname", activityName);
				bundle.putString("msgid", manager.msgId);
				bundle.putString("action", "com.calbevex.easytouch.intent.notify.go_activity");
				notificationIntent.putExtras(bundle);
				pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(),
						notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			} else if (actionType == 3) { // 打开url
				if (url == null || url.equals("")) {
					return;
				}
				Intent notificationIntent = new Intent(context, HandleNotificationActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("msgid", manager.msgId);
				bundle.putString("url", url);
				bundle.putString("action", "com.calbevex.easytouch.intent.notify.go_url");
				notificationIntent.putExtras(bundle);
				pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(),
						notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			} else if (actionType == 1) {// 打开应用
				Intent notificationIntent = new Intent(context, HandleNotificationActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("msgid", manager.msgId);
				bundle.putString("action", "com.calbevex.easytouch.intent.notify.go_app");
				notificationIntent.putExtras(bundle);
				pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(),
						notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			}
			if (pendingIntent != null) {
				NotificationCompat.Builder noti = new NotificationCompat.Builder(context);
				noti.setContentTitle(title);
				noti.setContentText(content);
				noti.setContentIntent(pendingIntent);
				String iconName = null;
				if (iconName != null && !iconName.equals("")) {
					noti.setSmallIcon(context.getResources().getIdentifier(iconName, "drawable",
							context.getPackageName()));
				} else {
					// Without an icon name, the drawable "ic_launcher" is looked up by name in
					// this package.
					noti.setSmallIcon(context.getResources().getIdentifier("ic_launcher", "drawable",
							context.getPackageName()));
				}
				noti.setAutoCancel(true);
			}
		}
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {

	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		// An errorCode of 0 means success; any other value is the failure code.
		if (errorCode == 0) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		// An errorCode of 0 means success; any other value is the failure code.
		if (errorCode == 0) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
	}

	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// Action type 0 means the notification was opened and 2 means it was cleared.
		if (message.getActionType() == 0L) {
			text = "通知被打开 :" + message;
		} else if (message.getActionType() == 2L) {
			text = "通知被清除 :" + message;
		}

		// 获取自定义key-value
		String customContent = message.getCustomContent();
		if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.logException(TAG, e);
            }
        }
	}

	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// An errorCode of 0 means registration succeeded, and only then is the token read.
		if (errorCode == 0) {
			text = message + "注册成功";
			String token = message.getToken();
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
	}

	/**
	 * The whole custom content must be a JSON object with the keys content, msgid, title, open_ac,
	 * ac_target, bar_icon and valid_time. valid_time is itself a JSON string holding "r". Any
	 * missing key throws and drops the message at the outer catch.
	 */
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
				ThemeBean theme = null;
				String text = "收到消息:" + message.toString();
				String customContent = message.getCustomContent();
				if (customContent != null && customContent.length() != 0) {
	
					try {
						JSONObject obj = new JSONObject(customContent);
						// 消息内容
						String value = obj.getString("content");
						String msgId = obj.getString("msgid");
						String title = obj.getString("title");
						String open_ac = obj.getString("open_ac");
						String ac_target = obj.getString("ac_target");
						String bar_icon = obj.getString("bar_icon");
						String valid_time = obj.getString("valid_time");
						JSONObject validTimeObject = new JSONObject(valid_time);
						String r = validTimeObject.getString("r");
	
						PushMessageBean info = new PushMessageBean();
						info.title = title;
						info.msgId = msgId;
						info.content = value;
						info.largeIconUrl = bar_icon;
						info.validTime = r;
						// open_ac codes map to actions: 1 app, 2 activity, 3 url, 4 custom, 5
						// mascot. Any other value is no message of this app's.
						if (open_ac.equals("1")) {
							info.action = "go_app";
						} else if (open_ac.equals("2")) {
							info.action = "go_activity";
							info.activityName = ac_target;
						} else if (open_ac.equals("3")) {
							info.action = "go_url";
							info.url = ac_target;
						} else if (open_ac.equals("4")) {
							info.action = "go_custom";
							info.customContent = ac_target;
						} else if (open_ac.equals("5")) {
							info.action = "go_mascot";
							info.customContent = ac_target;
						} else {
							return;
						}
	
						// The holder is shared, so every field is reset here so that values from
						// the previous message do not carry over.
						NotificationHolder notylogic = NotificationHolder.getInstance();
						try {
							notylogic.actionType = info.action;
							notylogic.msgId = info.msgId;
							notylogic.title = info.title;
							notylogic.content = info.content;
							notylogic.customContent = null;
							notylogic.market = null;
							notylogic.pushTheme = null;
							notylogic.activityName = info.activityName;
							notylogic.themeId = null;
							notylogic.url = info.url;
							// The same request code is used for the delete broadcast and for the
							// content activity intent. A broadcast and an activity PendingIntent
							// are kept apart, so sharing the code is harmless.
							notylogic.requestCode = (int) System.currentTimeMillis();
							notylogic.iconName = info.iconName;
							notylogic.pendingIntent = null;
							// The delete broadcast's action is the package name plus
							// ".action_notifyappstart", with the package name also passed as an
							// extra.
							Intent delIntent = new Intent(context.getPackageName() + ".action_notifyappstart")
									.putExtra("pkgName", context.getPackageName());
							notylogic.deleteIntent = PendingIntent.getBroadcast(context, notylogic.requestCode,
									delIntent, PendingIntent.FLAG_UPDATE_CURRENT);
							notylogic.largeIconUrl = info.largeIconUrl;
	
						} catch (Exception e) {
							Logger.logException(NotificationHolder.TAG, e);
							e.printStackTrace();
						}
	
						if (NetworkUtil.isNetworkAvailable(context)) {
							new NotificationPrepareThread(notylogic, context).start();
						}
	
						// The action names are matched by suffix: the full action string is tested
						// with endsWith, so the short names set above ("go_custom", "go_url" and
						// so on) match, and the go_custom branch is tested first.
						if ("com.calbevex.easytouch.intent.notify.go_custom".endsWith(notylogic.actionType)) {
							notylogic.customContent = info.customContent;
							try {
								// The lookups fall back in order: market first, then "pushtheme"
								// only if market is absent, then parseTheme only if both are
								// absent. So at most one of the three is ever set here.
								JSONObject jsonObject = new JSONObject(notylogic.customContent);
								notylogic.market = jsonObject.getString("market");
							} catch (JSONException e) {
								e.printStackTrace();
								try {
									JSONObject jsonObject = new JSONObject(notylogic.customContent);
									notylogic.pushTheme = jsonObject.getString("pushtheme");
								} catch (JSONException e1) {
									e1.printStackTrace();
									theme = NotificationHolder.parseTheme(notylogic.customContent);
									Logger.logException(NotificationHolder.TAG, e1);
								}
								Logger.logException(NotificationHolder.TAG, e);
							}
							if ((notylogic.market == null || notylogic.market.equals(""))
									&& (notylogic.pushTheme == null || notylogic.pushTheme.equals(""))
									&& theme == null) {
								return;
							}
							Intent notificationIntent = new Intent(context, HandleNotificationActivity.class);
							Bundle bundle = new Bundle();
							// The precedence is market, then pushTheme, then the parsed theme.
							if (notylogic.market != null) {
								bundle.putString("packagename", notylogic.market);
								bundle.putString("action", "com.calbevex.easytouch.intent.notify.go_custom_market");
							} else if (notylogic.pushTheme != null) {
								ThemeManager.ensureLoaded();
								ThemeManager.setPushThemeFlag(context, true);
								bundle.putString("themename", notylogic.pushTheme);
								bundle.putString("action", "com.calbevex.easytouch.intent.notify.go_custom_pushtheme");
							} else if (theme != null) {
								ThemeManager.ensureLoaded();
								ThemeManager.setPushThemeFlag(context, true);
								notylogic.themeId = theme.id;
								// The whole ThemeBean travels in the bundle as a Serializable, and
								// the message id is sent under both "messageid" and "msgid".
								bundle.putSerializable("themeBean", theme);
								bundle.putBoolean("pushTheme_flag", true);
								bundle.putString("messageid", notylogic.msgId);
								bundle.putString("pushTheme", theme.name);
								bundle.putString("action",
										"com.calbevex.easytouch.intent.notify.go_custom_pushthemedetail");
							}
	
							bundle.putString("msgid", notylogic.msgId);
							notificationIntent.putExtras(bundle);
							notylogic.pendingIntent = PendingIntent.getActivity(context, notylogic.requestCode,
									notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						} else if ("com.calbevex.easytouch.intent.notify.go_activity".endsWith(notylogic.actionType)) {
							if (notylogic.activityName == null || notylogic.activityName.equals("")) {
								return;
							}
							Intent notificationIntent = new Intent(context, HandleNotificationActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("activityname", notylogic.activityName);
							bundle.putString("msgid", notylogic.msgId);
							bundle.putString("action", "com.calbevex.easytouch.intent.notify.go_activity");
							notificationIntent.putExtras(bundle);
							notylogic.pendingIntent = PendingIntent.getActivity(context, notylogic.requestCode,
									notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						} else if ("com.calbevex.easytouch.intent.notify.go_url".endsWith(notylogic.actionType)) {
							if (notylogic.url == null || notylogic.url.equals("")) {
								return;
							}
							Intent notificationIntent = new Intent(context, HandleNotificationActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("msgid", notylogic.msgId);
							bundle.putString("url", notylogic.url);
							bundle.putString("action", "com.calbevex.easytouch.intent.notify.go_url");
							notificationIntent.putExtras(bundle);
							notylogic.pendingIntent = PendingIntent.getActivity(context, notylogic.requestCode,
									notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						} else if ("com.calbevex.easytouch.intent.notify.go_app".endsWith(notylogic.actionType)) {
							Intent notificationIntent = new Intent(context, HandleNotificationActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("msgid", notylogic.msgId);
							bundle.putString("action", "com.calbevex.easytouch.intent.notify.go_app");
							notificationIntent.putExtras(bundle);
							notylogic.pendingIntent = PendingIntent.getActivity(context, notylogic.requestCode,
									notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						} else {
							// The mascot action posts no notification; it launches the mascot with
							// the validity value "r". Unknown actions also return without posting.
							if ("com.calbevex.easytouch.intent.notify.go_mascot".endsWith(notylogic.actionType)) {
								ThemeManager.ensureLoaded();
								ThemeManager.markNotified(notylogic.msgId);
								notylogic.customContent = info.customContent;
								String valid_time2 = info.validTime;
								new MascotLauncher().launch(context, notylogic.customContent, valid_time2);
							}
							return;
						}
	
						// The pendingIntent is set only by the four branches above, so a
						// notification is built only for those actions.
						if (notylogic.pendingIntent != null) {
							NotificationCompat.Builder noti = new NotificationCompat.Builder(context);
							noti.setContentTitle(notylogic.title);
							noti.setContentText(notylogic.content);
							noti.setContentIntent(notylogic.pendingIntent);
							noti.setWhen(System.currentTimeMillis());
							noti.setDefaults(Notification.DEFAULT_VIBRATE);
							if (notylogic.deleteIntent != null) {
								noti.setDeleteIntent(notylogic.deleteIntent);
							}
							if (notylogic.iconName != null && !notylogic.iconName.equals("")) {
								noti.setSmallIcon(context.getResources().getIdentifier(notylogic.iconName,
										"drawable", context.getPackageName()));
							} else {
								// Without an icon name, the drawable "ic_notification" is looked
								// up by name in this package.
								noti.setSmallIcon(context.getResources().getIdentifier("ic_notification", "drawable",
										context.getPackageName()));
							}
							noti.setAutoCancel(true);
							// A blank large-icon URL shows the notification at once. Otherwise it
							// is shown later, from the image-load callback.
							if (notylogic.largeIconUrl == null || notylogic.largeIconUrl.trim().equals("")) {
								notylogic.showNotification(context, noti, null);
	
							} else {
								ImageLoader.getInstance(context).load(notylogic.largeIconUrl,
										new IconLoadCallback(notylogic, context, noti));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Logger.logException(TAG, e);
					}
	
				}
			}

}
