/*
 * Close button of the loading error dialog. It dismisses the dialog, then finishes the loading
 * activity, which it reaches through the runnable's callback handler.
 */
package com.ixnevan.update;

import android.content.DialogInterface;

final class LoadingErrorCloseListener implements DialogInterface.OnClickListener {
	
	private final LoadingErrorRunnable runnable;

	LoadingErrorCloseListener(LoadingErrorRunnable runnable) {
		this.runnable = runnable;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		runnable.handler.activity.finish();
	}
}
