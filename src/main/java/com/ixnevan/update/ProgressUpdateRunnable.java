/*
 * Applies one download progress tick on the UI thread. The first tick hides the chip progress bar,
 * and every tick sets the main bar from the downloader.
 */
package com.ixnevan.update;

import android.view.View;

final class ProgressUpdateRunnable implements Runnable {
	
	private final UpdateProgressListener listener;

	ProgressUpdateRunnable(UpdateProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		if (listener.activity.chipProgressBar.getVisibility() == View.VISIBLE) {
			listener.activity.chipProgressBar.setVisibility(View.INVISIBLE);
		}
		// The fraction is scaled to the bar's max of 100. For example, 0.456 becomes 45.6, which
		// the cast truncates to 45.
		listener.activity.progressBar.setProgress((int) (listener.activity.downloader.getProgress() * 100.0));
	}
}
