/*
 * Posted task that makes the loading activity's progress bar visible, a view change that belongs
 * on the UI thread.
 */
package com.ixnevan.update;

import android.view.View;

final class LoadingShowViewRunnable implements Runnable {
	
	private final LoadingActivity activity;

	LoadingShowViewRunnable(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.progressBar.setVisibility(View.VISIBLE);
	}
}
