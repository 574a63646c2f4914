/*
 * Runs on the download thread that Downloader.start creates. It opens the URL stream, copies it
 * into the target file through Downloader.copyStream, and records the outcome in the downloader's
 * state, which ProgressTracker polls. If the stream can't be opened, the state is set to error and
 * the method returns before the file is touched.
 */
package com.ixnevan.download;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

final class DownloadTask implements Runnable {

    final Downloader downloader;
    final File target;

    DownloadTask(Downloader downloader, File saveFile) {
        this.downloader = downloader;
        target = saveFile;
    }

    @Override
    public final void run() {
        FileOutputStream fos = null;
        try {
            // inputStream is closed here but never reset to null, so a second run on the same
            // Downloader fails at this check.
            if (downloader.inputStream != null)
                throw new Exception("File Downloading already created");
            // Open a stream to the URL.
            URL url = new URL(downloader.url);
            downloader.inputStream = new DataInputStream(url.openStream());

        } catch (Exception e) {
            downloader.fail();
            return;
        }

        try {
            fos = new FileOutputStream(target);
            // Only announce the start if not cancelled already.
            if (!downloader.getState().equals(DownloadState.cancelled)) {
                downloader.setState(DownloadState.start);
                downloader.setState(DownloadState.in_progress);
            }
            downloader.copyStream(downloader.inputStream, fos);
        } catch (FileNotFoundException fnf) { // Specific error. Can't write to file.
            downloader.setState(DownloadState.error);
        } catch (IOException ioe) { // Generic error
            downloader.setState(DownloadState.error);
        }
        // Only a copy that left the state as in_progress counts as complete. An error set by
        // copyStream and a cancellation are both kept.
        if (downloader.getState().equals(DownloadState.in_progress))
            downloader.setState(DownloadState.complete);
        if (downloader.inputStream != null) {
            try {
                downloader.inputStream.close();
            } catch (IOException ioex) {
                ioex.printStackTrace();
            }
        }
        if (fos != null) {
            try {
                fos.close();
            } catch (IOException ioex) {
                ioex.printStackTrace();
            }
        }
    }
}
