/*
 * Starts the download on a background thread. If startDownload throws IOException, a new listener
 * posts the error dialog as a download failure would.
 */
package com.ixnevan.update;

import java.io.IOException;

final class UpdateThread extends Thread {

	private final UpdateActivity activity;
	
	UpdateThread(UpdateActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		try {
			UpdateActivity.startDownload(activity);
		} catch (IOException e) {
			e.printStackTrace();
			new UpdateProgressListener(activity).onError();
		}
	}
}
