/*
 * Retry button of the download error dialog. It dismisses the dialog and starts a new download
 * with a new downloader.
 */
package com.ixnevan.update;

import android.content.DialogInterface;

import java.io.IOException;

final class UpdateRetryListener implements DialogInterface.OnClickListener {
	
	private final UpdateActivity activity;

	UpdateRetryListener(UpdateActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		try {
			UpdateActivity.startDownload(activity);
		} catch (IOException e) {
			// If the download fails to start, the same error dialog is shown again, which allows
			// another retry.
			activity.showDialog(1);
		}
	}
}
