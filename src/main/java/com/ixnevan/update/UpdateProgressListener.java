/*
 * Bridges downloader callbacks to the UI. Each progress, error or completion event is posted to
 * the activity's handler as the matching runnable, so views change on the main thread.
 */
package com.ixnevan.update;

import com.ixnevan.download.DownloadListener;

final class UpdateProgressListener implements DownloadListener {
	
	final UpdateActivity activity;

	UpdateProgressListener(UpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgress() {
		activity.handler.post(new ProgressUpdateRunnable(this));
	}

	@Override
	public final void onError() {
		activity.handler.post(new UpdateErrorDialogRunnable(this));
	}

	@Override
	public final void onComplete() {
		activity.handler.post(new UpdateCompleteRunnable(this));
	}
}
