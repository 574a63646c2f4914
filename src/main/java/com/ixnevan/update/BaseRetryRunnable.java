/*
 * Posted task that shows dialog id -3 through showDialogSafely with an empty bundle.
 */
package com.ixnevan.update;

import android.os.Bundle;

final class BaseRetryRunnable implements Runnable {
	
	private final BaseActivity activity;

	BaseRetryRunnable(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.showDialogSafely(-3, new Bundle());
	}
}
