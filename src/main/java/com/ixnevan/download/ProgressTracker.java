/*
 * Polls a Downloader once a second on its own thread and calls onProgress while the download is in
 * progress. Once a terminal state is reached it calls onError or onComplete; a cancelled download
 * gets no callback. The listener is cleared when the loop ends.
 */
package com.ixnevan.download;

final class ProgressTracker implements Runnable {

    final Downloader downloader;

    ProgressTracker(Downloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public final void run() {
        while (!downloader.isFinished()) {
            if (downloader.getState().equals(DownloadState.error))
                downloader.listener.onError();
            else if (downloader.getState().equals(DownloadState.in_progress)) {
                downloader.getProgress();
                downloader.getTotalBytes();
                downloader.listener.onProgress();
            }
            try {
                // An interrupt only prints its stack trace; polling continues until the download
                // finishes.
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }

        if (downloader.getState().equals(DownloadState.error))
            downloader.listener.onError();
        else if (downloader.getState().equals(DownloadState.complete))
            downloader.listener.onComplete();
        else if (downloader.getState().equals(DownloadState.cancelled)) {
            DownloadListener current = downloader.listener;
        }

        downloader.listener = null;
    }
}
