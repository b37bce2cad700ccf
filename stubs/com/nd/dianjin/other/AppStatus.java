/*
 * Stand-in for the DianJin offer-wall SDK (an ad service, not rebuilt): the states of an offered
 * app, with the label of its action and of its state. The ordinal indexes the six state images of
 * ProgressButton and the six bars of DetailActionBar, so there are six, in that order.
 */
package com.nd.dianjin.other;

public enum AppStatus {
    NOT_DOWNLOADED("Download", "Not downloaded"),
    UPDATABLE("Update", "Update available"),
    DOWNLOADING("Pause", "Downloading"),
    PAUSE("Resume", "Paused"),
    DOWNLOADED("Install", "Downloaded"),
    INSTALLED("Installed", "Installed");

    public final String appStatusLable;
    public final String statusLable;

    AppStatus(String appStatusLable, String statusLable) {
        this.appStatusLable = appStatusLable;
        this.statusLable = statusLable;
    }
}
