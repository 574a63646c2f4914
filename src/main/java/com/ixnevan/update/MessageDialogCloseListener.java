/*
 * Close button of the message dialog. It only dismisses the dialog and leaves the activity as it
 * is.
 */
package com.ixnevan.update;

import android.content.DialogInterface;

final class MessageDialogCloseListener implements DialogInterface.OnClickListener {
	
	private final MessageDialogRunnable runnable;

	MessageDialogCloseListener(MessageDialogRunnable runnable) {
		this.runnable = runnable;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
