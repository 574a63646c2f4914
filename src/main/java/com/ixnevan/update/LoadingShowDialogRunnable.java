/*
 * Posted task that shows managed dialog id 2 through the activity's showDialog.
 */
package com.ixnevan.update;

final class LoadingShowDialogRunnable implements Runnable {
	
	private final LoadingActivity activity;

	LoadingShowDialogRunnable(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.showDialog(2);
	}
}
