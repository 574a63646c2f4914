/*
 * Accept button of the cancel-confirmation dialog. It dismisses the dialog, cancels the download,
 * and returns the force flag to the caller via finishWithResult.
 */
package com.ixnevan.update;

import android.content.DialogInterface;

final class UpdateConfirmCancelListener implements DialogInterface.OnClickListener {

	final UpdateActivity activity; 

	UpdateConfirmCancelListener(UpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.downloader.cancel();
		activity.finishWithResult();
	}
}
