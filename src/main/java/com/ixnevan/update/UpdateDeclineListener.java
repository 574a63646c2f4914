/*
 * Decline button of the cancel-confirmation dialog. It only dismisses the dialog, so nothing stops
 * the download.
 */
package com.ixnevan.update;

import android.content.DialogInterface;

final class UpdateDeclineListener implements DialogInterface.OnClickListener {

	private final UpdateActivity activity; 

	UpdateDeclineListener(UpdateActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
