package com.ixnevan.update;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener{

	final LoadingActivity activity;
	final boolean forced;

	ConfirmDialogListener(LoadingActivity activity, boolean forced) {
		this.activity = activity;
		this.forced = forced;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		// Dismissed first, so the dialog is closed before proceedAfterUpdate runs with the forced
		// flag fixed at construction.
		dialogInterface.dismiss();
		activity.proceedAfterUpdate(forced);
	}
}
