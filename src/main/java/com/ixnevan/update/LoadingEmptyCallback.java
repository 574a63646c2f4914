/*
 * Response handler whose success and error callbacks both do nothing, so any reply or failure
 * passed to it is dropped without effect.
 */
package com.ixnevan.update;

import com.ixnevan.transport.ResponseHandler;
import com.ixnevan.a.payload.JsonObjectPayload;

final class LoadingEmptyCallback implements ResponseHandler {
	
	private final LoadingActivity activity; 

	LoadingEmptyCallback(LoadingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onResponse(JsonObjectPayload response) {
		
	}
	
	@Override
	public final void onError(String error) {
		
	}
}
