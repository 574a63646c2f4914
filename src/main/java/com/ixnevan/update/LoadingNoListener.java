/*
 * "No" button handler. It dismisses the dialog and continues via proceedAfterUpdate(false),
 * whatever the update's forced value was.
 */
package com.ixnevan.update;

import android.content.DialogInterface;

final class LoadingNoListener implements DialogInterface.OnClickListener {
	
	private final LoadingActivity activity;
	
	LoadingNoListener(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.proceedAfterUpdate(false);
	}
}
