/*
 * Close button handler. It dismisses the dialog first, then asks the loading activity to leave
 * through exitToHome.
 */
package com.ixnevan.update;

import android.content.DialogInterface;

final class LoadingCloseListener implements DialogInterface.OnClickListener {
	
	private final LoadingActivity activity; 

	LoadingCloseListener(LoadingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.exitToHome();
	}
}
