/*
 * Describes one download; DownloadService receives it serialized in intents and attaches it to its
 * result broadcasts. Equality and hashing use only url, filePath and fileName. Tasks that differ
 * only in name, notification flag or doneAction therefore count as one running download and share
 * one notification id. The constructor leaves callbackAction and what unset.
 */
package com.calbevex.simpletools.common.bean;

import java.io.Serializable;
import java.util.Objects;

/**
 * A file to download to filePath + fileName. doneAction: 1 installs the APK, 2 broadcasts the
 * callback action. Two tasks for the same file are equal; the hash code is the notification id.
 */
public class DownloadTask implements Serializable {
    /**
     * A fixed id keeps the serialized form stable however the class's computed id would change.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String url;
    private String filePath;
    private String fileName;
    private boolean notificationEnable;
    private int doneAction;
    private String callbackAction;
    private int what;

    public DownloadTask(String name, String url, String filePath, String fileName, boolean notificationEnable,
            int doneAction) {
        this.name = name;
        this.url = url;
        this.filePath = filePath;
        this.fileName = fileName;
        this.notificationEnable = notificationEnable;
        this.doneAction = doneAction;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isNotificationEnable() {
        return notificationEnable;
    }

    public int getDoneAction() {
        return doneAction;
    }

    public String getCallbackAction() {
        return callbackAction;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DownloadTask)) {
            return false;
        }
        DownloadTask other = (DownloadTask) o;
        // Objects.equals treats two null fields as equal, so two tasks whose url is null still
        // match on that field.
        return Objects.equals(url, other.url) && Objects.equals(filePath, other.filePath)
                && Objects.equals(fileName, other.fileName);
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, so equal tasks get the same hash and
        // therefore the same notification id.
        return Objects.hash(url, filePath, fileName);
    }

    @Override
    public String toString() {
        // Path and name are joined without a separator, as in the download: "a.apk" in
        // "/sdcard/dl/" shows as "/sdcard/dl/a.apk".
        return name + " " + url + " -> " + filePath + fileName;
    }
}
