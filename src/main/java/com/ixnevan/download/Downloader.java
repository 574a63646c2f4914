/*
 * Downloads a URL to a file on two background threads. The constructor opens a connection only to
 * read the content length, and it blocks on the network while doing so. start() checks the target
 * file, then launches a DownloadTask that copies the bytes and updates the state, and a
 * ProgressTracker that polls the state once a second and calls the listener. The threads share
 * state, bytesRead and inputStream through this object. cancel() only sets the state, which the
 * copy loop checks between reads.
 */
package com.ixnevan.download;

import android.webkit.URLUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public final class Downloader {

    DownloadListener listener;

    /**
     * Volatile, so the tracker and copy threads see each change without locking when they read.
     */
    private volatile DownloadState state;
    private final Object lock = new Object();

    /**
     * Stays -1 until copying begins, so getProgress reports 0.0 before then.
     */
    private long bytesRead = -1;
    /**
     * Set from getContentLength(), which returns -1 when no length is known.
     */
    private long totalBytes;

    /**
     * Source URL string.
     */
    String url;
    /**
     * Filename as determined by Android's URLUtil.
     */
    private String fileName;
    /**
     * Absolute path of the target file.
     */
    private String filePath;
    /**
     * Friendly name, used in the thread names.
     */
    private String name;

    InputStream inputStream;

    void setState(DownloadState state) {
        synchronized (lock) {
            this.state = state;
        }
    }

    /**
     * @return Progress value from 0.0 - 1.0
     * */
    public final double getProgress() {
        // Example: 4096 of 16384 bytes gives 0.25. An unknown length (-1) or nothing read yet
        // gives 0.0.
        if (bytesRead > 0 && totalBytes > 0) {
            return (double)bytesRead / (double)totalBytes;
        } else { return 0.0; }
    }

    /**
     * You must set a listener before calling start().
     * The listener will occur within the download
     * i.e. outside of the UI thread);
     * @param dl The listener
     */
    public final void setListener(DownloadListener dl) {
        // ProgressTracker calls this listener without a null check and clears it when it finishes.
        listener = dl;
    }

    /**
     * Begin the downloader(s) to create the file stream and
     * save to disk. Also begins the rudimentary progress tracker.
     * @throws IOException If the file is null or cannot be written.
     */
    public final void start(File saveFile) throws IOException {
        if(saveFile == null)
            throw new IOException("File cannot be null");
        // A missing file is created first, so that canWrite() has a file to check.
        if(!saveFile.exists())
            saveFile.createNewFile();
        if(!saveFile.canWrite()) {
            throw new IOException("Cannot write to provided file");
        }
        filePath = saveFile.getAbsolutePath();
        Thread dlThread  = new Thread(new DownloadTask(this, saveFile),
                                 "Downloading File: " + name);
        Thread tkrThread = new Thread(new ProgressTracker(this),
                                 "DownloadTrackerThread for " + name);
        // Both threads start together, so the tracker may first see the initial state; in that
        // case it just waits another second.
        dlThread.start();
        tkrThread.start();
    }


    public Downloader(String url, String name) throws IOException {
        state = DownloadState.initial;
        this.url = url;
        this.name = name;
        fileName = URLUtil.guessFileName(url, null, null);
        // Open a connection up front to read the content length.
        URL postURL = new URL(url);
        URLConnection connection = postURL.openConnection();
        // The length is read here, before any download, so getTotalBytes() and the final length
        // check in copyStream can use it. Only HTTP connections are explicitly disconnected.
        totalBytes = connection.getContentLength();
        if (connection instanceof HttpURLConnection)
            ((HttpURLConnection) connection).disconnect();
    }

    protected final void copyStream(InputStream is, OutputStream os)
         throws IOException {
        byte[] buf = new byte[8192];
        int len = 0;
        bytesRead = 0;
        // On the first call to write, bytesRead will have a 0
        // length argument, but that's ok - there's nothing of interest
        // in the buffer anyways. On the next call to read, we'll be
        // starting our read in the right place.
        for(;;) {
            // Cancellation is checked after a read but before that buffer is written, so the last
            // chunk read is dropped when the download is cancelled.
            os.write(buf, 0, len);
            bytesRead += len;
            len = is.read(buf);
            if(len == -1) break;
            if(state.equals(DownloadState.cancelled)) break;
        }

        // A length of -1 (none given) can't be checked against.
        if(!state.equals(DownloadState.cancelled))
            if(totalBytes >= 0 && bytesRead != totalBytes) setState(DownloadState.error);
    }

    /**
     * These three states are terminal; ProgressTracker keeps looping until one of them holds.
     */
    public final boolean isFinished() {
        return state == DownloadState.cancelled ||
               state == DownloadState.error ||
               state == DownloadState.complete;
    }

    public final void cancel() {
        state = DownloadState.cancelled;
    }

    public final DownloadState getState() {
        return state;
    }

    protected final void fail() {
        setState(DownloadState.error);
    }

    public final String getFileName() {
        return fileName;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final long getTotalBytes() {
        return totalBytes;
    }

}
