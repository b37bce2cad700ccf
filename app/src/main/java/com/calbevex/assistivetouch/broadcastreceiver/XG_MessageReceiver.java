/*
 * Turns XG push SDK callbacks into app notifications whose taps go through
 * HandleNotificationActivity. A shown-notification result has its action type read, and an intent
 * is built carrying an action string and that type's extras (package, theme name, activity or
 * URL). A text message has its custom JSON parsed into a PushMessageBean, which is copied into the
 * shared NotificationHolder. That holder then gets a content intent and is shown now or after its
 * large icon loads, while mascot messages go to MascotLauncher and build no notification. Both
 * paths write the current message ID into shared objects (PushThemeManager.instance or the
 * holder), so later readers see only the latest message.
 */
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
		// The shared PushThemeManager is created on first use, so this path works before anything
		// else has set it up.
		if (PushThemeManager.instance == null) {
			PushThemeManager.instance = new PushThemeManager();
		}
		PushThemeManager manager = PushThemeManager.instance;
		// Clearing the ID first means a failure before the ID is read leaves null here, not the
		// previous message's ID.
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

			try {
				actionType = notifiShowedRlt.getNotificationActionType();
				// The SDK's numeric ID gets an "xg" prefix: message ID 12345 becomes "xg12345",
				// the form passed to ThemeManager and every intent below.
				manager.msgId = "xg" + String.valueOf(notifiShowedRlt.getMsgId());
				// 分类型获取网页地址、Activity信息、自定义内容
				title = notifiShowedRlt.getTitle();
				content = notifiShowedRlt.getContent();
				activityName = notifiShowedRlt.getActivity();
				url = notifiShowedRlt.getActivity();
				// Every ThemeManager call in this receiver comes right after ensureLoaded, so
				// marking the message as notified always runs against loaded theme data.
				ThemeManager.ensureLoaded();
				ThemeManager.markNotified(manager.msgId);
			} catch (Exception e) {
				Logger.logException("MessageLogic_XG", e);
			}
			// For custom messages the activity field is read as JSON. "market" is tried first, and
			// "pushtheme" is read only when the market lookup throws, so a message with both keys
			// is handled as a market message.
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
				// A custom message with neither a non-empty market nor a non-empty push theme
				// builds no intent and ends here.
				if ((market == null || market.equals("")) && (pushTheme == null || pushTheme.equals(""))) {
					return;
				}
				Intent notificationIntent = new Intent(context, HandleNotificationActivity.class);
				Bundle bundle = new Bundle();
				// Market takes precedence: the theme branch runs only when no market string was
				// found.
				if (market != null) {
					bundle.putString("packagename", market);
					bundle.putString("action", "com.calbevex.easytouch.intent.notify.go_custom_market");
				} else if (pushTheme != null) {

					ThemeManager.ensureLoaded();
					ThemeManager.setPushThemeFlag(context, true);

					// The push theme is flagged even offline, but its background load starts only
					// when a network is available. The intent still carries the theme name either
					// way.
					if (NetworkUtil.isNetworkAvailable(context)) {
						new PushThemeLoadThread(manager, context).start();
					}
					bundle.putString("themename", pushTheme);
					bundle.putString("action", "com.calbevex.easytouch.intent.notify.go_custom_pushtheme");
				}
				bundle.putString("msgid", manager.msgId);
				notificationIntent.putExtras(bundle);
				// Casting the current time in milliseconds to int keeps its low 32 bits, which can
				// be negative. It gives each notification its own request code, so
				// FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier pending intent.
				pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(),
						notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			} else if (actionType == 2) {// 打开activity
				// An activity-type message with no activity name builds no intent.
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
				// The URL is taken from the same activity field as the activity name, and an empty
				// value stops the URL path.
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
			// The builder is configured only when one of the four action types (1 to 4) produced
			// an intent. Any other type leaves pendingIntent null.
			if (pendingIntent != null) {
				NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
				builder.setContentTitle(title);
				builder.setContentText(content);
				builder.setContentIntent(pendingIntent);
				String iconName = null;
				if (iconName != null && !iconName.equals("")) {
					builder.setSmallIcon(context.getResources().getIdentifier(iconName, "drawable",
							context.getPackageName()));
				} else {
					// The icon is looked up by resource name in this app's package. getIdentifier
					// returns 0 when no drawable of that name exists.
					builder.setSmallIcon(context.getResources().getIdentifier("ic_launcher", "drawable",
							context.getPackageName()));
				}
				builder.setAutoCancel(true);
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
		// An errorCode of 0 is treated as success and any other value as failure.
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
		// Same convention as tag setting: 0 means the tag was deleted.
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
		// Action type 0 is an opened notification and 2 a cleared one, so the click and dismiss
		// cases are told apart here.
		if (message.getActionType() == 0L) {
			text = "通知被打开 :" + message;
		} else if (message.getActionType() == 2L) {
			text = "通知被清除 :" + message;
		}

		// 获取自定义key-value
		String customContent = message.getCustomContent();
		// Custom content is parsed only when present and non-empty, so plain notifications skip
		// the JSON work.
		if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                // isNull is true for an absent key as well as a JSON null, so getString is reached
                // only when "key" holds a value and cannot throw for a missing key.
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
		// The device token is read only on successful registration, when errorCode is 0.
		if (errorCode == 0) {
			text = message + "注册成功";
			String token = message.getToken();
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
				ThemeBean theme = null;
				String text = "收到消息:" + message.toString();
				String customContent = message.getCustomContent();
				// A message without custom content is ignored. Every field this method needs comes
				// from that JSON.
				if (customContent != null && customContent.length() != 0) {
	
					try {
						// Each key here is required. getString throws for any missing key, and the
						// outer catch then logs the error and drops the message without a
						// notification.
						JSONObject customJson = new JSONObject(customContent);
						// 消息内容
						String messageContent = customJson.getString("content");
						String msgId = customJson.getString("msgid");
						String title = customJson.getString("title");
						String open_ac = customJson.getString("open_ac");
						String ac_target = customJson.getString("ac_target");
						String bar_icon = customJson.getString("bar_icon");
						String valid_time = customJson.getString("valid_time");
						// valid_time is itself a JSON text. Only its "r" value is kept, as
						// validTime, which is used later for mascot messages.
						JSONObject validTimeObject = new JSONObject(valid_time);
						String r = validTimeObject.getString("r");
	
						PushMessageBean info = new PushMessageBean();
						info.title = title;
						info.msgId = msgId;
						info.content = messageContent;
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
	
						// The holder is the object the prepare thread, the icon callback and
						// showNotification all work from, so it is filled before any of them
						// start.
						NotificationHolder holder = NotificationHolder.getInstance();
						try {
							holder.actionType = info.action;
							holder.msgId = info.msgId;
							holder.title = info.title;
							holder.content = info.content;
							// Fields this message does not supply are reset, so values left in the
							// holder by an earlier message are not reused.
							holder.customContent = null;
							holder.market = null;
							holder.pushTheme = null;
							holder.activityName = info.activityName;
							holder.themeId = null;
							holder.url = info.url;
							// One request code is shared by the delete and content pending intents
							// of this message. It is built the same way as in the shown-result
							// path, from the truncated millisecond time.
							holder.requestCode = (int) System.currentTimeMillis();
							holder.iconName = info.iconName;
							holder.pendingIntent = null;
							// The delete broadcast's action is the package name plus a suffix: for
							// package "a.b" it is "a.b.action_notifyappstart", with the package
							// also sent as the "pkgName" extra.
							Intent delIntent = new Intent(context.getPackageName() + ".action_notifyappstart")
									.putExtra("pkgName", context.getPackageName());
							holder.deleteIntent = PendingIntent.getBroadcast(context, holder.requestCode,
									delIntent, PendingIntent.FLAG_UPDATE_CURRENT);
							holder.largeIconUrl = info.largeIconUrl;
	
						} catch (Exception e) {
							Logger.logException(NotificationHolder.TAG, e);
							e.printStackTrace();
						}
	
						// The prepare thread runs only when a network is available and shares this
						// holder with the code below.
						if (NetworkUtil.isNetworkAvailable(context)) {
							new NotificationPrepareThread(holder, context).start();
						}
	
						// Matching checks whether the full action constant ends with the short
						// action:
						// "com.calbevex.easytouch.intent.notify.go_custom".endsWith("go_custom")
						// is true, while "go_url" matches only the URL constant.
						if ("com.calbevex.easytouch.intent.notify.go_custom".endsWith(holder.actionType)) {
							holder.customContent = info.customContent;
							try {
								// Three payload types are tried in turn. A market key is tried
								// first, then a pushtheme key, and if both are absent the whole
								// content is parsed as a theme by parseTheme.
								JSONObject jsonObject = new JSONObject(holder.customContent);
								holder.market = jsonObject.getString("market");
							} catch (JSONException e) {
								e.printStackTrace();
								try {
									JSONObject jsonObject = new JSONObject(holder.customContent);
									holder.pushTheme = jsonObject.getString("pushtheme");
								} catch (JSONException e1) {
									e1.printStackTrace();
									theme = NotificationHolder.parseTheme(holder.customContent);
									Logger.logException(NotificationHolder.TAG, e1);
								}
								Logger.logException(NotificationHolder.TAG, e);
							}
							// With no market, no push theme and no parsed theme, the custom
							// message shows nothing.
							if ((holder.market == null || holder.market.equals(""))
									&& (holder.pushTheme == null || holder.pushTheme.equals(""))
									&& theme == null) {
								return;
							}
							Intent notificationIntent = new Intent(context, HandleNotificationActivity.class);
							Bundle bundle = new Bundle();
							// The precedence is market, then named push theme, then parsed theme.
							// Only the first one found decides the action string and extras.
							if (holder.market != null) {
								bundle.putString("packagename", holder.market);
								bundle.putString("action", "com.calbevex.easytouch.intent.notify.go_custom_market");
							} else if (holder.pushTheme != null) {
								ThemeManager.ensureLoaded();
								ThemeManager.setPushThemeFlag(context, true);
								bundle.putString("themename", holder.pushTheme);
								bundle.putString("action", "com.calbevex.easytouch.intent.notify.go_custom_pushtheme");
							} else if (theme != null) {
								ThemeManager.ensureLoaded();
								ThemeManager.setPushThemeFlag(context, true);
								// The parsed theme's ID is stored on the holder, and the whole
								// ThemeBean goes into the bundle as a Serializable for the detail
								// screen.
								holder.themeId = theme.id;
								bundle.putSerializable("themeBean", theme);
								bundle.putBoolean("pushTheme_flag", true);
								bundle.putString("messageid", holder.msgId);
								bundle.putString("pushTheme", theme.name);
								bundle.putString("action",
										"com.calbevex.easytouch.intent.notify.go_custom_pushthemedetail");
							}
	
							bundle.putString("msgid", holder.msgId);
							notificationIntent.putExtras(bundle);
							// The content intent reuses the holder's request code, pairing it with
							// the delete intent made earlier.
							holder.pendingIntent = PendingIntent.getActivity(context, holder.requestCode,
									notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						} else if ("com.calbevex.easytouch.intent.notify.go_activity".endsWith(holder.actionType)) {
							// Activity messages need a non-empty target taken from ac_target.
							if (holder.activityName == null || holder.activityName.equals("")) {
								return;
							}
							Intent notificationIntent = new Intent(context, HandleNotificationActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("activityname", holder.activityName);
							bundle.putString("msgid", holder.msgId);
							bundle.putString("action", "com.calbevex.easytouch.intent.notify.go_activity");
							notificationIntent.putExtras(bundle);
							holder.pendingIntent = PendingIntent.getActivity(context, holder.requestCode,
									notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						} else if ("com.calbevex.easytouch.intent.notify.go_url".endsWith(holder.actionType)) {
							// URL messages need a non-empty ac_target as the URL.
							if (holder.url == null || holder.url.equals("")) {
								return;
							}
							Intent notificationIntent = new Intent(context, HandleNotificationActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("msgid", holder.msgId);
							bundle.putString("url", holder.url);
							bundle.putString("action", "com.calbevex.easytouch.intent.notify.go_url");
							notificationIntent.putExtras(bundle);
							holder.pendingIntent = PendingIntent.getActivity(context, holder.requestCode,
									notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						} else if ("com.calbevex.easytouch.intent.notify.go_app".endsWith(holder.actionType)) {
							Intent notificationIntent = new Intent(context, HandleNotificationActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("msgid", holder.msgId);
							bundle.putString("action", "com.calbevex.easytouch.intent.notify.go_app");
							notificationIntent.putExtras(bundle);
							holder.pendingIntent = PendingIntent.getActivity(context, holder.requestCode,
									notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						} else {
							// Mascot messages are marked as notified and handed to MascotLauncher
							// with their custom content and valid time. They and any other
							// unmatched action return without building a notification.
							if ("com.calbevex.easytouch.intent.notify.go_mascot".endsWith(holder.actionType)) {
								ThemeManager.ensureLoaded();
								ThemeManager.markNotified(holder.msgId);
								holder.customContent = info.customContent;
								String validTime = info.validTime;
								new MascotLauncher().launch(context, holder.customContent, validTime);
							}
							return;
						}
	
						// The builder runs only once a content intent exists, so a message that
						// returned earlier never reaches display.
						if (holder.pendingIntent != null) {
							NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
							builder.setContentTitle(holder.title);
							builder.setContentText(holder.content);
							builder.setContentIntent(holder.pendingIntent);
							builder.setWhen(System.currentTimeMillis());
							// Only the default vibration is requested. Sound and lights are left
							// unset.
							builder.setDefaults(Notification.DEFAULT_VIBRATE);
							if (holder.deleteIntent != null) {
								builder.setDeleteIntent(holder.deleteIntent);
							}
							if (holder.iconName != null && !holder.iconName.equals("")) {
								builder.setSmallIcon(context.getResources().getIdentifier(holder.iconName,
										"drawable", context.getPackageName()));
							} else {
								// Without an icon name, the small icon falls back to the
								// ic_notification drawable looked up in this package.
								builder.setSmallIcon(context.getResources().getIdentifier("ic_notification", "drawable",
										context.getPackageName()));
							}
							builder.setAutoCancel(true);
							// A missing or whitespace-only large-icon URL shows the notification
							// at once with no bitmap. Otherwise ImageLoader fetches the icon and
							// gives the result to IconLoadCallback, which holds the same holder
							// and builder.
							if (holder.largeIconUrl == null || holder.largeIconUrl.trim().equals("")) {
								holder.showNotification(context, builder, null);
	
							} else {
								ImageLoader.getInstance(context).load(holder.largeIconUrl,
										new IconLoadCallback(holder, context, builder));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Logger.logException(TAG, e);
					}
	
				}
			}

}
