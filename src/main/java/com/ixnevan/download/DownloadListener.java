package com.ixnevan.download;

/**
 * Abstract the progress of downloading from the download trigger.
 *
 */
public interface DownloadListener {

    /** Gracefully handle a download failure. */
    public void onError();
    /**
     * Progress update. If you want to update the UI, make
     * sure to do that in the UI thread. getProgress() from the
     * assigned Downloader will return a value form 0.0-1.0
     * detailing the progress of the current download.
     */
    public void onProgress();
    /**
     * Called when the download is complete.
     */
    public void onComplete();
}
