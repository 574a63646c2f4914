/*
 * Compares incoming command bytes against known codes and acts only on code -1, posting UI work to
 * the activity's handler. A CMD_LGI result becomes a bundle for dialog -2. A CMD_MSG result
 * becomes either a URL hook or a message dialog. CMD_INV is ignored.
 */
package com.ixnevan.update;

import android.os.Bundle;

import com.ixnevan.transport.DataListener;
import com.ixnevan.a.messaging.CommandCodes;
import com.ixnevan.util.ByteArrayUtils;

import org.json.JSONArray;
import org.json.JSONException;

final class BaseMessageHandler implements DataListener {
	
	final BaseActivity activity;
	
	BaseMessageHandler(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onData(byte[] command, int code, JSONArray payload) {
		if (ByteArrayUtils.equalBytes(command, CommandCodes.CMD_LGI)) {

			if (code == -1) {
				final Bundle bundle = new Bundle();
				try {
					bundle.putString("message_normal", payload.getString(0));
				} catch (JSONException e) {
					
				}
				// If index 0 is not a string, the catch leaves the bundle without message_normal,
				// and it is still posted.
				activity.handler.post(new BaseDispatchRunnable(this, bundle));
			}
		} else if (ByteArrayUtils.equalBytes(command, CommandCodes.CMD_INV)) {

			// No action for this command.
		} else if (ByteArrayUtils.equalBytes(command, CommandCodes.CMD_MSG)) {

			if (code == -1) {
				try {
					if (activity.resumed) {
						String message = payload.getString(0);
						
						// Check if this activity is finishing.
						if (!activity.isFinishing()) {
							// An index 2 equal to 1 takes the URL path. A missing or null index 2
							// falls through to the dialog, while a non-numeric index 2 throws into
							// the catch.
							if (!payload.isNull(2) && payload.getInt(2) == 1) {
								// The value is discarded, but the lookup throws when index 3 lacks
								// a url string. The catch absorbs that, so handleUrlMessage is
								// then skipped.
								payload.getJSONObject(3).getString("url");
								BaseActivity.handleUrlMessage();
							} else {
								activity.handler.post(new MessageDialogRunnable(this, message));
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
