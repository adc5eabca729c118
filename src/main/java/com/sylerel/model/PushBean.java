/*
 * Holds one push message's text and id, with the URLs and download settings that go with it. It is
 * Serializable, so NotifyUtils can put it in an Intent and NotificationBroadcastReceiver can read
 * it back as the "pushbean" extra. The getters and setters only store and return fields, and
 * nothing here checks values.
 */
package com.sylerel.model;

import java.io.Serializable;

/**
 * A push message; it travels to NotificationBroadcastReceiver as the "pushbean" extra.
 */
public class PushBean implements Serializable {
    /**
     * NotifyUtils uses this as both the notification id and the PendingIntent request code. Two
     * messages with the same id therefore replace each other's notification.
     */
    private int messageID;
    private String title;
    private String content;
    private int type;
    /**
     * NotificationBroadcastReceiver opens the first non-empty URL of h5NoticeUrl, h5GameUrl and
     * gameDownLoadUrl, in that order.
     */
    private String h5GameUrl;
    private String h5NoticeUrl;
    private String packageName;
    private String gameDownLoadUrl;
    private int gameDownLoadType;
    private int gameDownLoadShow;
    private int gameDownLoadClick;
    private int size;
    private String gameDownLoadTitle;
    private int isBrowser;

    public int getMessageID() {
        return messageID;
    }

    public void setMessageID(int messageID) {
        this.messageID = messageID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getH5GameUrl() {
        return h5GameUrl;
    }

    public void setH5GameUrl(String h5GameUrl) {
        this.h5GameUrl = h5GameUrl;
    }

    public String getH5NoticeUrl() {
        return h5NoticeUrl;
    }

    public void setH5NoticeUrl(String h5NoticeUrl) {
        this.h5NoticeUrl = h5NoticeUrl;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getGameDownLoadUrl() {
        return gameDownLoadUrl;
    }

    public void setGameDownLoadUrl(String gameDownLoadUrl) {
        this.gameDownLoadUrl = gameDownLoadUrl;
    }

    public void setGameDownLoadType(int gameDownLoadType) {
        this.gameDownLoadType = gameDownLoadType;
    }

    public void setGameDownLoadShow(int gameDownLoadShow) {
        this.gameDownLoadShow = gameDownLoadShow;
    }

    public void setGameDownLoadClick(int gameDownLoadClick) {
        this.gameDownLoadClick = gameDownLoadClick;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setGameDownLoadTitle(String gameDownLoadTitle) {
        this.gameDownLoadTitle = gameDownLoadTitle;
    }

    public void setIsBrowser(int isBrowser) {
        this.isBrowser = isBrowser;
    }

    @Override
    public String toString() {
        // Only id, title and content appear, so a logged bean leaves out its URLs and download
        // settings.
        return "PushBean{messageID=" + messageID + ", title=" + title + ", content=" + content + "}";
    }
}
