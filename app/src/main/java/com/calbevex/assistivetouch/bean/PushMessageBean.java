package com.calbevex.assistivetouch.bean;

/**
 * A push message as XG_MessageReceiver reads it. action is what tapping its notification does:
 * go_app, go_activity (activityName), go_url (url), go_custom (customContent: a market package,
 * a pushed theme or a theme) or go_mascot (customContent: the mascot's page). validTime is the
 * time (milliseconds since 1970) after which the mascot is not shown.
 */
public class PushMessageBean {
    public String title;
    public String msgId;
    public String content;
    public String largeIconUrl;
    public String validTime;
    public String action;
    public String activityName;
    public String url;
    public String customContent;
    /** name of the drawable shown as the notification's small icon */
    public String iconName;
}
