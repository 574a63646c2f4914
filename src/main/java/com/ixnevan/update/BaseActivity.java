/*
 * Base class for screens used after login: it loads a process-wide channel string once, keeps the
 * screen on, applies the saved language, and reacts to network events and socket state. onCreate
 * fills the static channel field and registers the notification listener. onStart applies the
 * locale, then either starts LoadingActivity with the reconnect extra or hooks this screen's
 * listeners into EventDispatcher and PushDispatcher. onStop and onDestroy unregister the
 * notification listener. Message dialogs are built through DialogBuilder and shown by posting onto
 * the handler field.
 */
package com.ixnevan.update;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.ixnevan.customviews.BorderlessDialog;
import com.ixnevan.customviews.DialogBuilder;
import com.ixnevan.transport.ConnectionListener;
import com.ixnevan.transport.DataListener;
import com.ixnevan.transport.PushDispatcher;
import com.ixnevan.transport.ResponseHandler;
import com.ixnevan.transport.SocketTransport;
import com.ixnevan.a.messaging.DispatchListener;
import com.ixnevan.a.messaging.EventDispatcher;
import com.ixnevan.us.crash.CrashHandler;
import com.ixnevan.util.Logger;
import com.vaud40.R;

import java.io.InputStream;
import java.util.Locale;

public abstract class BaseActivity extends FragmentActivity implements
		ConnectionListener {
	/**
	 * Shared with BaseActivityBeforeLogin. An empty value means it has not been loaded yet, and
	 * whichever onCreate runs first in the process fills it.
	 */
	public static String channel = "";

	boolean active = false;
	/**
	 * True from the end of onStart until onPause, not from onResume.
	 */
	boolean resumed = false;
	protected BorderlessDialog progressView;
	protected MyApplication application;
	/**
	 * Holds only the id -1 dialog, so that onDestroy can dismiss it.
	 */
	Dialog dialog;

	public DispatchListener notificationListener;

	public static void handleUrlMessage() {
	}

	public static void handleSessionStart() {
	}

	public static void handleSessionData() {
	}

	public final void showMessage(String message) {
		// Posting to the handler, which is created on the thread that builds the activity, lets
		// callers on other threads request a dialog that is then shown from that looper.
		handler.post(new BaseMessageDialogRunnable(this, message));
	}

	protected final boolean showDialogSafely(final int id, Bundle b) {
		// Returns false without showing anything once the activity is finishing. Otherwise it
		// returns the framework's showDialog result.
		return !isFinishing() ? super.showDialog(id, b) : false;
	}

	/**
	 * Builds a dialog with the message and a single close button. It does not show it; the caller
	 * must do that.
	 */
	public final Dialog createMessageDialog(String message) {

		DialogBuilder builder = new DialogBuilder(this);
		builder.message(message);

		builder.neutralButton(this.getString(R.string.general_close),
				new BaseDismissListener(this));

		return builder.create();
	}

	public Handler handler = new Handler();

	public abstract void setupViews();

	public ResponseHandler connectionCallback = new BaseActivityListener(
			this);

	public void finish() {
		super.finish();
		// Uses the left-in/right-out animation pair, the reverse of the pair used in
		// startActivityForResult.
		overridePendingTransition(R.anim.android_push_left_in,
				R.anim.android_push_right_out);
	}

	public DataListener sessionListener = new BaseMessageHandler(this);

	void postPendingRunnable() {
		handler.post(new BaseRetryRunnable(this));
	}

	public final void refreshUi() {
		runOnUiThread(new BaseShowLoadingRunnable(this));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logMessage("ON CREATE: " + this.getClass().toString());

		// Replaces the process-wide default handler each time any subclass is created.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());

		// X Read the configured channel at startup
		if (channel.length() == 0) {
			// available() is used as the whole resource length and read in one call. The bytes are
			// decoded with the platform default charset.
			try (InputStream is = getResources().openRawResource(R.raw.channel)) {
				byte bytes[] = new byte[is.available()];
				is.read(bytes);
				channel = new String(bytes);
			} catch (Exception e) {
				channel = getString(R.string.channel);
			} finally {
				// Runs after both success and failure, so empty or whitespace-only content also
				// falls back to the string resource. Non-blank content is stored untrimmed.
				if (channel.trim().length() == 0) {
					channel = getString(R.string.channel);
				}

			}
		}

		// X Thiet lap de man hinh khong tat khi ko dung
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		notificationListener = new BaseNotificationListener(this);
		EventDispatcher.getInstance().addListener("NETWORK_NOTIFICATION",
				notificationListener);

	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog d;

		switch (id) {
		// Id -5 shows the fixed avatar-update-failure message with a close button.
		case -5: {
			DialogBuilder builder = new DialogBuilder(this);
			builder.message(this.getString(R.string.update_avatar_fail));
			builder.neutralButton(this.getString(R.string.general_close),
					new BaseDismissListener(this));

			d = builder.create();
			break;
		}
		case -1:
			DialogBuilder builder = new DialogBuilder(this);
			// Id -1 needs args carrying "message_normal". With null args this line throws.
			builder.message(args.getString("message_normal"));
			builder.neutralButton(this.getString(R.string.general_close),
					new BaseCancelListener(this));

			dialog = builder.create();
			d = dialog;
			break;
		default:
			d = super.onCreateDialog(id, args);
			break;
		}

		return d;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Logger.logMessage("ON DESTROY: " + this.getClass().toString());

		if (dialog != null) {
			dialog.dismiss();
		}

		
		EventDispatcher.getInstance().removeListener("NETWORK_NOTIFICATION",
				notificationListener);

	}

	@Override
	protected void onPause() {
		super.onPause();

		resumed = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Set locale session
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// Falls back to "vi" when no language has been saved.
		String lang = prefs.getString(getString(R.string.pref_lang), "vi");

		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		// Updating the base context's resources makes strings loaded after this point use the
		// saved language.
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		resumed = true;

		application = (MyApplication) this.getApplication();

		
		// When disconnected, LoadingActivity is started with the reconnect flag and the method
		// returns before any listener is registered. This activity is not finished.
		if (!SocketTransport.getInstance().isConnected()) {
			Intent intent = new Intent(this.getApplicationContext(),
					LoadingActivity.class);
			intent.putExtra("com.ixnevan.loadingActiviy.reconnect", true);
			this.startActivity(intent);
			return;
		} else {
			EventDispatcher.getInstance().addListener("NETWORK_NOTIFICATION",
					notificationListener);
			// From here on, pushed data goes to sessionListener, which wraps this activity.
			PushDispatcher.getInstance().setDataListener(sessionListener);
			// Pushes go to this screen's data listener, connection state to the screen itself.
			PushDispatcher.getInstance().setStateListener(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		EventDispatcher.getInstance().removeListener("NETWORK_NOTIFICATION",
				notificationListener);
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);

		// Uses the right-in/left-out animation pair for every launch made through this method.
		overridePendingTransition(R.anim.android_push_right_in,
				R.anim.android_push_left_out);

	}
}
