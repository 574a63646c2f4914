package com.ixnevan.update;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.vaud40.R;

final class PlayStoreOpenListener implements DialogInterface.OnClickListener {

	final LoadingActivity activity;

	private final String flag;

	private final boolean domain;

	PlayStoreOpenListener(LoadingActivity activity, String flag, boolean domain) {
		this.activity = activity;
		this.flag = flag;
		this.domain = domain;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		if (flag.startsWith(activity.getString(R.string.playstore_scheme))) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(flag));
				activity.startActivity(intent);
				activity.finish();
			} catch (Exception e) {
				activity.handler.post(new PlayStoreErrorToast(this));
			}
		} else {
			activity.openUpdateActivity(flag, domain);
		}
	}
}
