/*
 * Dialog button handler that sends the user to the update URL. A URL starting with the
 * playstore_scheme string opens through an external VIEW intent and finishes the loading activity.
 * Any other URL goes to the in-app update screen with the forced flag.
 */
package com.ixnevan.update;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.vaud40.R;

final class PlayStoreOpenListener implements DialogInterface.OnClickListener {

	final LoadingActivity activity;

	private final String updateUrl;

	private final boolean forced;

	PlayStoreOpenListener(LoadingActivity activity, String updateUrl, boolean forced) {
		this.activity = activity;
		this.updateUrl = updateUrl;
		this.forced = forced;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		if (updateUrl.startsWith(activity.getString(R.string.playstore_scheme))) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(updateUrl));
				activity.startActivity(intent);
				activity.finish();
			} catch (Exception e) {
				// If no activity handles the intent or another exception occurs, finish is skipped
				// and an error toast is posted instead.
				activity.handler.post(new PlayStoreErrorToast(this));
			}
		} else {
			activity.openUpdateActivity(updateUrl, forced);
		}
	}
}
