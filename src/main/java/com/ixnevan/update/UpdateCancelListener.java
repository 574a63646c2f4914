/*
 * Cancel button handler. It stops the download, then finishes the activity without setting a
 * result.
 */
package com.ixnevan.update;

import android.view.View;

final class UpdateCancelListener implements View.OnClickListener {

	private final UpdateActivity activity; 

	UpdateCancelListener(UpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.downloader.cancel();
		activity.finish();
	}
}
