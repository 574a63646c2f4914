/*
 * Shows a dialog built by the activity's createMessageDialog, but only while the activity is not
 * finishing, so no dialog is attached to an activity being torn down.
 */
package com.ixnevan.update;

import android.app.Dialog;

final class BaseMessageDialogRunnable implements Runnable {
	
	private final BaseActivity activity;

	private final String message;

	BaseMessageDialogRunnable(BaseActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void run() {
		if (!activity.isFinishing()) {

			// Construct new dialog and show.
			Dialog dialog = activity.createMessageDialog(message);
			dialog.show();
		}
	}
}
