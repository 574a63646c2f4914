/*
 * Hands each transport callback to the loading activity's handler. A response is wrapped in
 * LoadingResultRunnable and an error in LoadingErrorRunnable, so both are processed on that
 * handler's thread.
 */
package com.ixnevan.update;

import com.ixnevan.transport.ResponseHandler;
import com.ixnevan.a.payload.JsonObjectPayload;

final class LoadingCallbackHandler implements ResponseHandler {
	
	final LoadingActivity activity;
	
	LoadingCallbackHandler(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onResponse(JsonObjectPayload response) {
		activity.handler.post(new LoadingResultRunnable(this, response));
	}

	@Override
	public final void onError(String error) {
		activity.handler.post(new LoadingErrorRunnable(this, error));
	}
}
