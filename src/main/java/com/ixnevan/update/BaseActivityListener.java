/*
 * Sends a transport reply back to the base activity. A successful payload rebuilds its views, and
 * an error string is shown to the user as a message.
 */
package com.ixnevan.update;

import com.ixnevan.transport.ResponseHandler;
import com.ixnevan.a.payload.JsonObjectPayload;

final class BaseActivityListener implements ResponseHandler {
	
	final BaseActivity activity;

	BaseActivityListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(JsonObjectPayload response) {
		activity.setupViews();
	}

	@Override
	public final void onError(String error) {
		activity.showMessage(error);
	}
}
