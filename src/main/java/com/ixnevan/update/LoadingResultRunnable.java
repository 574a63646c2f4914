/*
 * Processes a transport response on the UI thread. Only a CMD_UDT reply is handled, which clears
 * the status text, and only type 0 goes on to handleResponse.
 */
package com.ixnevan.update;

import com.ixnevan.a.messaging.CommandCodes;
import com.ixnevan.a.payload.JsonObjectPayload;
import com.ixnevan.util.ByteArrayUtils;

import org.json.JSONException;

final class LoadingResultRunnable implements Runnable {

	private final LoadingCallbackHandler handler;

	private final JsonObjectPayload result;

	LoadingResultRunnable(LoadingCallbackHandler handler, JsonObjectPayload result) {
		this.handler = handler;
		this.result = result;
	}

	@Override
	public final void run() {
		try {
			if (ByteArrayUtils.equalBytes(result.code, CommandCodes.CMD_UDT)) {
				handler.activity.messageView.setText("");
				// Any other type leaves only the cleared text. A JSONException from handleResponse
				// is swallowed by the empty catch.
				switch (result.type) {
					case 0:
						handler.activity.handleResponse(result);
						break;
				}
			}
		} catch (JSONException e) {}
	}
}
