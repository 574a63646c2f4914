/*
 * Retry handler. It dismisses the dialog and calls changeLanguage again with the activity's
 * current language value.
 */
package com.ixnevan.update;

import android.content.DialogInterface;

final class LoadingRetryListener implements DialogInterface.OnClickListener {

	final LoadingActivity activity;

	LoadingRetryListener(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.changeLanguage(activity.language);
	}
}
