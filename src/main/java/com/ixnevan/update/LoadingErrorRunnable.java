/*
 * Shows an error text in a dialog with a single neutral Close button. Pressing that button
 * dismisses the dialog and finishes the loading activity via LoadingErrorCloseListener, which
 * reaches it through this runnable's handler field.
 */
package com.ixnevan.update;

import android.app.Dialog;

import com.ixnevan.customviews.DialogBuilder;
import com.vaud40.R;

final class LoadingErrorRunnable implements Runnable {
	
	final LoadingCallbackHandler handler;

	private final String message;

	LoadingErrorRunnable(LoadingCallbackHandler handler, String message) {
		this.handler = handler;
		this.message = message;
	}

	@Override
	public final void run() {
		DialogBuilder builder = new DialogBuilder(handler.activity);
		builder.message(message);
		builder.neutralButton(handler.activity.getString(R.string.general_close), 
				new LoadingErrorCloseListener(this));
		
		Dialog dialog = builder.create();
		dialog.show();
	}
}
