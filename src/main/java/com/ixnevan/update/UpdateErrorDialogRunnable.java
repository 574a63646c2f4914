/*
 * Posted after a download error to show dialog id 1, the retry-or-cancel prompt.
 */
package com.ixnevan.update;

final class UpdateErrorDialogRunnable implements Runnable {
	
	private final UpdateProgressListener listener;

	UpdateErrorDialogRunnable(UpdateProgressListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void run() {
		listener.activity.showDialog(1);
	}
}
