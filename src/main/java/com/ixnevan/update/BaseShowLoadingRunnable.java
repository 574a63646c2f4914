/*
 * Builds a non-cancelable loading dialog on first use and stores it in progressView so later runs
 * reuse it, then shows or hides it.
 */
package com.ixnevan.update;

import com.ixnevan.customviews.ProgressDialogBuilder;
import com.vaud40.R;

final class BaseShowLoadingRunnable implements Runnable {
	
	private final boolean show = false;

	private final BaseActivity activity;

	BaseShowLoadingRunnable(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.progressView == null) {
			ProgressDialogBuilder builder = new ProgressDialogBuilder(activity);
			builder.message(activity.getString(R.string.general_loading)).notCancelable();

			activity.progressView = builder.create();
		}

		// show is a constant false, so only the dismiss branch runs.
		if (show) {
			activity.progressView.show();
		} else {
			activity.progressView.dismiss();
		}
	}
}
