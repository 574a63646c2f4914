/*
 * Runs when the dialog is canceled, for example by the back key. It dismisses the dialog and
 * continues via proceedAfterUpdate with the forced flag given at construction.
 */
package com.ixnevan.update;

import android.content.DialogInterface;

final class LoadingCancelListener implements DialogInterface.OnCancelListener {
	
	private final boolean forced;

	private final LoadingActivity activity;

	LoadingCancelListener(LoadingActivity activity, boolean forced) {
		this.activity = activity;
		this.forced = forced;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		activity.proceedAfterUpdate(forced);
	}
}
