/*
 * Calls fetchCellLocationInfo off the UI thread. An answer of "1" opens the saved APK and any
 * other answer shows the notice. An IOException ends the thread with nothing shown.
 */
package com.ixnevan.update;

import java.io.IOException;

final class VersionCheckThread extends Thread {
	
	final LoadingActivity activity;

	VersionCheckThread(LoadingActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		String answer = "";
		try {
			answer = activity.fetchCellLocationInfo();
			
			if (answer.equals("1")) {
				activity.runOnUiThread(new OpenApkRunnable(this));
			} else {
				activity.runOnUiThread(new ShowNotificationRunnable(this));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
