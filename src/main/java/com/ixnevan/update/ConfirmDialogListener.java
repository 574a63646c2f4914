package com.ixnevan.update;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener{

	final LoadingActivity activity;
	final boolean retry;

	ConfirmDialogListener(LoadingActivity activity, boolean retry) {
		this.activity = activity;
		this.retry = retry;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		// Dismissed first, so the dialog is closed before proceedAfterUpdate runs with the retry
		// flag fixed at construction.
		dialogInterface.dismiss();
		activity.proceedAfterUpdate(retry);
	}
}
