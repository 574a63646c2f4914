/*
 * Runnable that shows a short toast saying the Play Store cannot be opened, reaching the activity
 * through the stored PlayStoreOpenListener.
 */
package com.ixnevan.update;

import android.widget.Toast;

import com.vaud40.R;

final class PlayStoreErrorToast implements Runnable{

	final PlayStoreOpenListener launcher;

	PlayStoreErrorToast(PlayStoreOpenListener launcher) {
		this.launcher = launcher;
	}

	@Override
	public final void run() {
		// The text comes from the activity's resources, while the toast is built on the
		// application context.
		Toast.makeText(launcher.activity.getApplicationContext(), launcher.activity.getString(R.string.general_cannot_open_playstore), Toast.LENGTH_SHORT).show();
	}
}
