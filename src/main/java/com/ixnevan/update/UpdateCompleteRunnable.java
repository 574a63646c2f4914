/*
 * Runs once the download completes. It fills the bar to 100 and hands the file to the installer
 * through launchInstaller.
 */
package com.ixnevan.update;

final class UpdateCompleteRunnable implements Runnable {
	
	private final UpdateProgressListener listener;

	UpdateCompleteRunnable(UpdateProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.activity.progressBar.setProgress(100);
		listener.activity.launchInstaller();
	}
}
