/*
 * View click handler for the loading activity whose onClick performs no action.
 */
package com.ixnevan.update;

import android.view.View;

final class LoadingClickListener implements View.OnClickListener {

	private final LoadingActivity activity;

	LoadingClickListener(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		
	}
}
