package com.calbevex.assistivetouch.logic;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

import com.calbevex.assistivetouch.model.ThemeBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push message that XG_MessageReceiver is showing: what it read from the message and the
 * notification's intents. One instance.
 */
public class NotificationHolder {
    public static final String TAG = NotificationHolder.class.getSimpleName();
    private static final NotificationHolder instance = new NotificationHolder();

    public String actionType;
    public String msgId;
    public String title;
    public String content;
    public String customContent;
    public String market;
    public String pushTheme;
    public String activityName;
    public Integer themeId;
    public String url;
    /** the notification's id and its intents' request code */
    public int requestCode;
    public String iconName;
    public PendingIntent pendingIntent;
    public PendingIntent deleteIntent;
    public String largeIconUrl;

    public static NotificationHolder getInstance() {
        return instance;
    }

    /**
     * The theme that a message's custom content describes, as the theme catalogue lists one
     * (id, package_name, name, version_code, and the catalogue's address baseurl with
     * cover_url for its pictures); null when it is no theme.
     */
    public static ThemeBean parseTheme(String json) {
        try {
            JSONObject theme = new JSONObject(json);
            String packageName = theme.getString("package_name");
            String url = theme.optString("baseurl");
            String cover = theme.optString("cover_url");
            return new ThemeBean(theme.getInt("id"), packageName, theme.optInt("version_code"),
                    theme.optString("name", packageName), "",
                    url + "icon/" + packageName + ".png", url + "zip/" + packageName + ".zip",
                    url + "cover/" + cover + "/" + packageName + ".png", 0, 0, 0, 0, 0, "", "", url, "",
                    "", "", "", "", "", "");
        } catch (JSONException e) {
            return null;
        }
    }

    /** Posts the notification that the builder holds, with the large icon if there is one. */
    public void showNotification(Context context, NotificationCompat.Builder builder, Bitmap largeIcon) {
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(requestCode, builder.build());
    }
}
