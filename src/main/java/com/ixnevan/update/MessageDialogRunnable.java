/*
 * Builds and shows a content-sized dialog holding a CMD_MSG text with a single neutral Close
 * button. BaseMessageHandler posts it on the activity's handler, and it reaches the activity
 * through that handler's field.
 */
package com.ixnevan.update;

import android.app.Dialog;

import com.ixnevan.customviews.DialogBuilder;
import com.vaud40.R;

final class MessageDialogRunnable implements Runnable {
	
	private final BaseMessageHandler handler;
	
	private final String message;
	
	MessageDialogRunnable(BaseMessageHandler handler, String message) {
		this.handler = handler;
		this.message = message;
	}

	@Override
	public final void run() {
		DialogBuilder builder = new DialogBuilder(handler.activity);
		builder.message(message);
		builder.wrapContent();
		builder.neutralButton(handler.activity.getString(R.string.general_close), 
				new MessageDialogCloseListener(this));
		
		Dialog dialog = builder.create();
		dialog.show();
	}
}
