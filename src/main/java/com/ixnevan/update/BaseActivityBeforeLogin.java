/*
 * Base for screens shown before login. In onCreate it shares BaseActivity's one-time channel
 * loading and applies the saved language there rather than in onStart. It dismisses its dialog
 * field when stopping and when destroyed. exitToHome is the common exit path: it sends the user to
 * the home screen and tears down the socket and stored session.
 */
package com.ixnevan.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.ixnevan.transport.SocketTransport;
import com.vaud40.R;

import java.io.InputStream;
import java.util.Locale;

/**
 * Special activity class for the screens shown before logging in, e.g.
 * LoadingActivity
 */
public class BaseActivityBeforeLogin extends Activity {

	protected Handler handler = new Handler();

	protected Dialog dialog;

	protected static final String defaultTag = null;

	// X Returns to home, closes the connection and clears the session
	public final void exitToHome() {
		// The home intent is started first, then the socket is closed and the session cleared.
		// finish() runs last.
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		// setSession("") removes the stored session key as well as clearing it in memory.
		SocketTransport.getInstance().closeConnection();
		((MyApplication) getApplication()).setSession("");
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// X Set channel
		if (BaseActivity.channel.length() == 0) {
			// Same loading as BaseActivity.onCreate, writing to BaseActivity's static field, so
			// the read happens at most once for either screen type as long as it succeeds.
			try (InputStream is = getResources().openRawResource(R.raw.channel)) {
				byte bytes[] = new byte[is.available()];
				is.read(bytes);
				BaseActivity.channel = new String(bytes);
			} catch (Exception e) {
				BaseActivity.channel = getString(R.string.channel);
			} finally {
				if (BaseActivity.channel.trim().length() == 0) {
					BaseActivity.channel = getString(R.string.channel);
				}

			}
		}

		// Set locale session
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// The language is applied here in onCreate. BaseActivity does the same step in onStart.
		String lang = prefs.getString(getString(R.string.pref_lang), "vi");

		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
	}

	@Override
	protected void onDestroy() {
		// Dismissing only while showing lets this run from both onStop and onDestroy without
		// double handling.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		super.onDestroy();
	}

	@Override
	protected void onStop() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onStop();
	}
}
