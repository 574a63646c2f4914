package com.ixnevan.update;

import android.content.DialogInterface;

final class LoadingCancelListener implements DialogInterface.OnCancelListener {
	
	private final boolean flag;

	private final LoadingActivity activity;

	LoadingCancelListener(LoadingActivity activity, boolean removeDomain) {
		this.activity = activity;
		this.flag = removeDomain;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		activity.proceedAfterUpdate(flag);
	}
}
