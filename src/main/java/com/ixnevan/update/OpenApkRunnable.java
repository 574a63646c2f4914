/*
 * Opens the package installer on a previously saved APK path. Otherwise it falls back to the
 * update screen and closes the loading activity.
 */
package com.ixnevan.update;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.io.File;

final class OpenApkRunnable implements Runnable {
	
	private final VersionCheckThread thread;

	OpenApkRunnable(VersionCheckThread thread) {
		this.thread = thread;
	}
	
	@Override
	public final void run() {
		String path = "";
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(thread.activity.getApplicationContext());
		if (prefs.contains("FILE_PATH")){
			path = prefs.getString("FILE_PATH", "");
		}
		// A missing or empty FILE_PATH leaves path empty and goes straight to the fallback. If
		// starting the installer throws, the fallback runs as well.
		if (path.length() > 0) {
			try {
				Uri apkURI = Uri.fromFile(new File(path));	
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(apkURI, "application/vnd.android.package-archive");
				thread.activity.startActivity(install);
				// Returning here keeps the loading activity open behind the installer.
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		thread.activity.openUpdateActivity("http://download.example/cai/d40", true);
		thread.activity.finish();
	}
}
