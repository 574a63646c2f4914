/*
 * Dismisses the dialog on any button press. The button index is ignored, so every button behaves
 * the same.
 */
package com.ixnevan.update;

import android.content.DialogInterface;

final class BaseDismissListener implements DialogInterface.OnClickListener {
	
	private final BaseActivity activity;

	BaseDismissListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
