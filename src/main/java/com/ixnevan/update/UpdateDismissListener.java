/*
 * Cancel button of the download error dialog. It dismisses the dialog and returns the force flag
 * to the caller via finishWithResult.
 */
package com.ixnevan.update;

import android.content.DialogInterface;

final class UpdateDismissListener implements DialogInterface.OnClickListener {

	private final UpdateActivity activity; 

	UpdateDismissListener(UpdateActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finishWithResult();
	}
}
