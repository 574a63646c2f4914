/*
 * Downloads an update package from a URL given in the launching intent, shows its progress, then
 * starts the system installer on the file. onCreate reads the URL and force flag and starts
 * UpdateThread, and the download reports back through UpdateProgressListener. Those callbacks post
 * to handler, so bars and dialogs change on the UI thread. Each path through finishWithResult or
 * onBackPressed returns RESULT_CANCELED with the force flag in an extra.
 */
package com.ixnevan.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ProgressBar;

import com.ixnevan.customviews.DialogBuilder;
import com.ixnevan.customviews.ProgressBarChipSilver;
import com.ixnevan.util.Logger;
import com.ixnevan.download.Downloader;
import com.vaud40.R;

import java.io.File;
import java.io.IOException;

public class UpdateActivity extends Activity {
	
	ProgressBar progressBar;
	
	ProgressBarChipSilver chipProgressBar;
	
	/**
	 * Created while the activity is constructed on the main thread, so posted runnables run on the
	 * UI thread.
	 */
	Handler handler = new Handler();
	
	String url = "";
	
	/**
	 * Null until startDownload runs. Each retry replaces it with a new instance.
	 */
	Downloader downloader;
	
	private boolean forceUpdate = false;
	
	private Button cancelButton;
	
	// Creates a downloader for the update URL and downloads into external storage.
	static void startDownload(UpdateActivity activity) throws IOException {
		activity.downloader = new Downloader(activity.url, activity.url);
		activity.downloader.setListener(new UpdateProgressListener(activity));
		// The file lands at the root of external storage under the downloader's file name.
		File path = new File(Environment.getExternalStorageDirectory(), activity.downloader.getFileName());
		try {
			Logger.logMessage(Environment.getExternalStorageDirectory().getPath());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		activity.downloader.start(path);
	}
	
	protected final void finishWithResult() {  
		Intent result = new Intent();
		result.putExtra("com.ixnevan.UpdateActivity.Extras.ForceUpdate", forceUpdate);
		setResult(Activity.RESULT_CANCELED, result);
		finish();
	}
	
	protected final void launchInstaller() {
		String filePath;
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		// The file just downloaded; the saved path only serves without a download.
		if (downloader == null){
			filePath = prefs.getString("FILE_PATH", "");
		}
		else {
			filePath = downloader.getFilePath();
			
			// Save it for next time
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("FILE_PATH", filePath);
			// commit writes synchronously, so the path is stored before the installer is launched.
			editor.commit();
		}
		
		Uri apkURI = Uri.fromFile(new File(filePath));
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(apkURI, "application/vnd.android.package-archive");
		// Request code 0 is matched in onActivityResult, which returns to the caller once the
		// installer closes.
		startActivityForResult(install, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode) {
		// Whatever the installer returns, this activity ends through onBackPressed, so the force
		// flag is still reported.
		case 0:
			onBackPressed();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		Intent result = new Intent();
		result.putExtra("com.ixnevan.UpdateActivity.Extras.ForceUpdate", forceUpdate);
		// The result is set before super.onBackPressed finishes the activity, so the caller
		// receives it.
		setResult(Activity.RESULT_CANCELED, result);
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		
		cancelButton = (Button) findViewById(R.id.cancel);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		chipProgressBar = (ProgressBarChipSilver) findViewById(R.id.progressBarChipSilver);
		
		progressBar.setMax(100);
		progressBar.setProgress(0);
		
		Bundle extras = getIntent().getExtras();
		// Without extras there is no URL, so the activity finishes without downloading. The cancel
		// listener is still attached below.
		if (extras == null) {
			finish();
		}
		else {
			forceUpdate = extras.getBoolean("com.ixnevan.UpdateActivity.Extras.ForceUpdate");
			url = extras.getString("com.ixnevan.UpdateActivity.Extras.URL");
			// UpdateThread starts the download off the UI thread.
			new UpdateThread(this).start();
		}
		cancelButton.setOnClickListener(new UpdateCancelListener(this));
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Activity.showDialog caches each id, so the forced or non-forced text is fixed when a
		// dialog is first created.
		switch (id) {
		// Id 0 confirms cancelling. Accept cancels the download and returns to the caller, while
		// decline only closes the dialog.
		case 0:
			DialogBuilder builder = new DialogBuilder(UpdateActivity.this);
			builder.title(getString(R.string.general_confirm));
			if (forceUpdate) {
				builder.message(getString(R.string.update_confirm_cancel_force_update));
			} else {
				builder.message(getString(R.string.update_confirm_cancel_not_force_update));
			}
			builder.positiveButton(getString(R.string.general_accept), new UpdateConfirmCancelListener(this));
			builder.negativeButton(getString(R.string.general_decline), new UpdateDeclineListener(this));
			return builder.create();

		// Id 1 follows a download error. Retry starts a new download, and cancel returns to the
		// caller.
		case 1:
			DialogBuilder builder1 = new DialogBuilder(UpdateActivity.this);
			builder1.title(getString(R.string.general_confirm));
			if (forceUpdate) {
				builder1.message(getString(R.string.update_error_message_force_update));
			} else {
				builder1.message(getString(R.string.update_error_message_not_force_update));
			}
			builder1.positiveButton(getString(R.string.general_retry), new UpdateRetryListener(this));
			builder1.negativeButton(getString(R.string.general_cancel), new UpdateDismissListener(this));
			return builder1.create();
		}
		
		return super.onCreateDialog(id);
	}
	
}
