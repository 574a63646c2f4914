/*
 * Holds the details of an available update. When run, it builds the update dialog through
 * createUpdateDialog from the message, download URL, forced flag and feature text, then shows it.
 */
package com.ixnevan.update;

import android.app.Dialog;

final class LoadingConfirmRunnable implements Runnable {
	
	private final LoadingActivity activity;

	private final String deviceCode;

	private final String message;

	private final String updateUrl;

	private final boolean forced;

	private final String features;

	private final String saveLog;

	LoadingConfirmRunnable(LoadingActivity activity, String deviceCode, String message, String updateUrl, boolean forced, String features, String saveLog) {
		this.activity = activity;
		this.deviceCode = deviceCode;
		this.message = message;
		this.updateUrl = updateUrl;
		this.forced = forced;
		this.features = features;
		this.saveLog = saveLog;
	}

	@Override
	public final void run() {
		Dialog dialog = activity.createUpdateDialog(message, updateUrl, forced, features);
		dialog.show();
	}
}
