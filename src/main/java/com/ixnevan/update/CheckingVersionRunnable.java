/*
 * Sets the loading screen's status text to the checking-version string. It touches a view, so it
 * must run on the UI thread.
 */
package com.ixnevan.update;

import com.vaud40.R;

final class CheckingVersionRunnable implements Runnable {
	
	private final LoadingActivity activity;

	CheckingVersionRunnable(LoadingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		activity.messageView.setText(activity.getString(R.string.loading_checking_version));
	}
}
