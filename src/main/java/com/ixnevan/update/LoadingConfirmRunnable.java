package com.ixnevan.update;

import android.app.Dialog;

final class LoadingConfirmRunnable implements Runnable {
	
	private final LoadingActivity activity;

	private final String title;

	private final String message;

	private final String buttonText;

	private final boolean cancellable;

	private final String flag;

	private final String domain;

	LoadingConfirmRunnable(LoadingActivity activity, String title, String message, String buttonText, boolean cancellable, String flag, String domain) {
		this.activity = activity;
		this.title = title;
		this.message = message;
		this.buttonText = buttonText;
		this.cancellable = cancellable;
		this.flag = flag;
		this.domain = domain;
	}

	@Override
	public final void run() {
		Dialog dialog = activity.createUpdateDialog(message, buttonText, cancellable, flag);
		dialog.show();
	}
}
