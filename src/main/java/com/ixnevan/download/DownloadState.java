/*
 * The lifecycle states of a Downloader. toString() returns the readable label, so printing
 * in_progress gives "In Progress", while valueOf still expects the constant names.
 */
package com.ixnevan.download;

public enum DownloadState {

    initial ("Initial"),
    error   ("Error"),
    start   ("Start"),
    in_progress ("In Progress"),
    complete ("Complete"),
    cancelled ("Cancelled");

    private String label;

    private DownloadState(String label) {
        this.label = label;
    }

    @Override
    public final String toString() {
        return label;
    }
}
