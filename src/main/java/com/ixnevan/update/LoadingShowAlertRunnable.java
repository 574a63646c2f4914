/*
 * Posted task that shows the given text in a dialog built by the loading activity's
 * createMessageDialog.
 */
package com.ixnevan.update;

import android.app.Dialog;

final class LoadingShowAlertRunnable implements Runnable {
	
	private final LoadingActivity activity;

	private final String message;

	LoadingShowAlertRunnable(LoadingActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void run() {
		Dialog dialog = activity.createMessageDialog(message);
		dialog.show();
	}
}
