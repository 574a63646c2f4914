/*
 * Startup and reconnect screen. onCreate closes any existing connection, decides whether a
 * language was already chosen, and starts VersionCheckThread. onEvent handles NETWORK_NOTIFICATION
 * codes: 0 reports cell info and then either posts the version check and sends device info with a
 * callback, or, when reconnecting, sends device info only. 2 posts a runnable. 3 finishes. 4
 * retries auto login. handleResponse turns the server's "ok" reply into either proceedAfterUpdate
 * or a posted update prompt. proceedAfterUpdate exits, shows the language picker, or tries auto
 * login. changeLanguage stores the choice and starts LoadingNetworkRegistrar. A result from
 * UpdateActivity feeds back into proceedAfterUpdate.
 */
package com.ixnevan.update;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnevan.customviews.ButtonHelp;
import com.ixnevan.customviews.DialogBuilder;
import com.ixnevan.customviews.ProgressBarChipSilver;
import com.ixnevan.transport.SocketTransport;
import com.ixnevan.a.messaging.CellInfoSender;
import com.ixnevan.a.messaging.DeviceInfoSender;
import com.ixnevan.a.messaging.DispatchListener;
import com.ixnevan.a.messaging.EventDispatcher;
import com.ixnevan.a.payload.JsonObjectPayload;
import com.ixnevan.util.DebugFlags;
import com.ixnevan.util.Logger;
import com.vaud40.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;

public class LoadingActivity extends BaseActivityBeforeLogin implements
		DispatchListener {

	TextView messageView;
	ProgressBarChipSilver progressBar;
	MyApplication app;
	private ButtonHelp helpButton;

	/**
	 * Set from the extra that BaseActivity.onStart adds when it finds the socket disconnected.
	 */
	private boolean reconnecting = false;

	// The remembered user name
	private String username = "";

	private RelativeLayout langWrapper;

	SharedPreferences prefs;

	String language = "vi";

	/**
	 * Close button is wired to LoadingNoListener, unlike BaseActivity's version, which uses
	 * BaseDismissListener.
	 */
	Dialog createMessageDialog(String message) {
		DialogBuilder builder = new DialogBuilder(this);
		builder.message(message);
		builder.neutralButton(this.getString(R.string.general_close),
				new LoadingNoListener(this));
		return builder.create();
	}

	/*
	 * Queries the cell location service with the current cell and operator
	 * and returns its answer.
	 */
	String fetchCellLocationInfo() throws IOException {
		TelephonyManager tel = (TelephonyManager) this
				.getApplicationContext().getSystemService(
						TELEPHONY_SERVICE);

		// Cell id and area code stay "0" when the current location is not a GSM location.
		String cid = "0";
		String lac = "0";
		CellLocation location = tel.getCellLocation();
		if (location instanceof GsmCellLocation) {
			GsmCellLocation gsmLoc = (GsmCellLocation) location;
			cid = String.valueOf(gsmLoc.getCid());
			lac = String.valueOf(gsmLoc.getLac());
		}

		String operator = tel.getNetworkOperator();
		String MCC = "0";
		String MNC = "0";
		if (operator != null && operator.length() > 0) {
			// The first three characters are taken as MCC and the rest as MNC. For example,
			// "45201" gives MCC "452" and MNC "01". A non-empty operator shorter than three
			// characters makes substring throw.
			MCC = operator.substring(0, 3);
			MNC = operator.substring(3);
		}

		// Parameters are appended without URL encoding.
		String url = "http://203.0.113.10:8088/cell2locinfo?mcc=" + MCC;
		url = url + "&cellid=" + cid;
		url = url + "&lac=" + lac;
		url = url + "&mnc=" + MNC;
		Logger.logMessage("url : " + url);

		InputStream is = new URL(url).openConnection().getInputStream();
		BufferedInputStream bis = new BufferedInputStream(is);
		ByteArrayBuffer buffer = new ByteArrayBuffer(50);
		int read;
		// Reads one byte at a time until end of stream. The buffer starts at 50 bytes and grows as
		// needed, and the result is decoded with the default charset.
		while ((read = bis.read()) != -1) {
			buffer.append(read);
		}
		return new String(buffer.toByteArray());
	}

	/**
	 * Exits when an update is required; otherwise shows the language choice
	 * or tries the auto login.
	 */
	void proceedAfterUpdate(boolean updateRequired) {

		if (updateRequired) {
			this.exitToHome();
			finish();
		} else if (!languageChosen) {
			progressBar.setVisibility(View.GONE);
			langWrapper.setVisibility(View.VISIBLE);
		} else {
			tryAutoLogin();
		}
	}

	/*
	 * Handles auto login
	 */
	private void tryAutoLogin() {
		try {
			// The auto-login flag defaults to true when never saved. Any exception in this block
			// is swallowed.
			boolean autoLogin = prefs.getBoolean(
					getString(R.string.pref_saved_autologin_key), true);

			username = prefs.getString(
					getString(R.string.pref_saved_username_key), "");
			String password = prefs.getString(
					getString(R.string.pref_saved_password_key), "");

			if (autoLogin && !username.equals("")) {
				password.equals("");
			}
		} catch (Exception e) {

		}

	}

	@Override
	public void onBackPressed() {

		// Back leaves the app through exitToHome, which also closes the connection and clears the
		// session.
		exitToHome();
	}

	/**
	 * Creates a dialog that asks the user to accept or decline an update.
	 */
	public final Dialog createUpdateDialog(String message, String updateUrl,
			boolean forced, String features) {

		DialogBuilder builder = new DialogBuilder(this);
		builder.title(this.getString(R.string.update_dialog_title));
		// The features text is placed after a blank line below the message.
		builder.message(message + "\n\n" + features);

		// Accept, decline and cancel each receive the forced flag. Only accept also receives the
		// update URL.
		builder.positiveButton(this.getString(R.string.general_accept),
				new PlayStoreOpenListener(this, updateUrl, forced));

		builder.negativeButton(this.getString(R.string.general_decline),
				new ConfirmDialogListener(this, forced));

		builder.onCancel(new LoadingCancelListener(this, forced));

		return builder.create();
	}

	protected final void handleResponse(JsonObjectPayload p)
			throws JSONException {
		// Expected shape: "ok" = [deviceCode, dialogParams, saveLog]. An empty dialogParams means
		// no update is needed. Otherwise dialogParams = [message, updateUrl, forced,
		// features]. saveLog is read only in that second case. A response with neither key does
		// nothing.
		if (p.hasKey("ok")) {
			JSONArray ok = p.getJsonArray("ok");
			// The device code at index 0 is read in both branches but passed on only with the
			// update prompt.
			String deviceCode = ok.getString(0);
			JSONArray dialogParams = ok.getJSONArray(1);

			if (dialogParams.length() == 0) {
				// Called directly, so it runs on whatever thread delivered the response, while the
				// update branch is posted to the handler.
				proceedAfterUpdate(false);
			} else {
				String message = dialogParams.getString(0);
				String updateUrl = dialogParams.getString(1);
				boolean forced = dialogParams.getBoolean(2);
				String features = dialogParams.getString(3);
				String saveLog = ok.getString(2);

				handler.post(new LoadingConfirmRunnable(this, deviceCode, message, updateUrl,
						forced, features, saveLog));
			}

		} else if (p.hasKey("error")) {
			String errorStr = p.getString("error");
			// Server errors are shown as an alert posted to the handler.
			handler.post(new LoadingShowAlertRunnable(this, errorStr));
		}
	}

	/**
	 * Set in onCreate when a language preference exists or DebugFlags.loggingEnabled is on. While
	 * false, proceedAfterUpdate shows the picker.
	 */
	private boolean languageChosen = false;

	protected final void changeLanguage(String s) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(this.getString(R.string.pref_lang), s);
		// commit() writes synchronously, so the value is stored before the registrar thread starts
		// and before the read below.
		editor.commit();

		new Thread(new LoadingNetworkRegistrar(this))
				.start();
		
		// The progress bar comes back into view, since proceedAfterUpdate hides it while the
		// picker is shown.
		progressBar.setVisibility(View.VISIBLE);

		// Set locale session
		String lang = prefs.getString(this.getString(R.string.pref_lang),
				s);

		// lang equals s here, because the value was just committed. The fallback argument only
		// matters if the write failed.
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

		messageView.setVisibility(View.VISIBLE);
		messageView.setText(this.getString(R.string.general_connecting));
	}

	@Override
	public final void onEvent(String eventType, int code, String s) {
		Logger.logMessage("receiveNotification " + eventType + " " + code);
		if (eventType.equals("NETWORK_NOTIFICATION")) {

			// Runs for every network notification, before the code-specific handling below.
			runOnUiThread(new LoadingShowViewRunnable(this));

			switch (code) {
			case 0:
				Logger.logMessage("network connect success " + reconnecting);
				TelephonyManager tel = (TelephonyManager) this
						.getApplicationContext().getSystemService(
								TELEPHONY_SERVICE);

				// Here the cell fields default to empty strings, unlike the "0" defaults in
				// fetchCellLocationInfo.
				String cid = "";
				String lac = "";
				CellLocation location = tel.getCellLocation();
				if (location instanceof GsmCellLocation) {
					GsmCellLocation gsmLoc = (GsmCellLocation) location;
					if (gsmLoc != null) {
						cid = String.valueOf(gsmLoc.getCid());
						lac = String.valueOf(gsmLoc.getLac());
					}
				}

				String operator = tel.getNetworkOperator();
				String MCC = "";
				String MNC = "";
				if (operator != null && operator.length() > 0) {
					MCC = operator.substring(0, 3);
					MNC = operator.substring(3);
				}
				CellInfoSender.sendCellInfo(new LoadingEmptyCallback(this),
						MCC, MNC, lac, cid);

				// A first start posts the version check and sends device info with a response
				// callback. A reconnect only sends device info.
				if (!reconnecting) {
					try {

						handler.post(new CheckingVersionRunnable(this));					

						DeviceInfoSender.sendDeviceInfoTo(
								new LoadingCallbackHandler(this),
								getApplicationContext()); // Sending device
															// info

					} catch (JSONException e) {
						Logger.logException("LoadingActivity_JANE",
								"Error@receiveNotification:" + e.getMessage(),
								e);
					}

				} else {
					DeviceInfoSender.sendDeviceInfo(getApplicationContext());
				}
				break;
			case 2:
				// Code 2 posts LoadingShowDialogRunnable to the handler.
				handler.post(new LoadingShowDialogRunnable(this));
				break;
			case 3:
				// X Thong bao ket noi vs server bi dong, ko ket noi dc voi
				// server
				this.finish();
				break;
			case 4:
				Logger.logMessage("network reconnect lost session");
				// Code 4, reported when a reconnect loses the session, reruns tryAutoLogin.
				tryAutoLogin();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Opens UpdateActivity for a result.
	 * 
	 * @param url
	 * @param updateRequired
	 */
	protected final void openUpdateActivity(String url, boolean updateRequired) {
		Intent i = new Intent(getApplicationContext(), UpdateActivity.class);
		i.putExtra("com.ixnevan.UpdateActivity.Extras.ForceUpdate", updateRequired);
		i.putExtra("com.ixnevan.UpdateActivity.Extras.URL", url);
		// Request code 0 is the only one onActivityResult handles.
		startActivityForResult(i, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 0:
			switch (resultCode) {
			case 0:
				// Result code 0 is the value of Activity.RESULT_CANCELED. This branch reads the
				// force flag from data, defaulting to false, so it relies on data being non-null.
				this.proceedAfterUpdate(data.getBooleanExtra(
						"com.ixnevan.UpdateActivity.Extras.ForceUpdate", false));
				break;
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// X Set layout
		setContentView(R.layout.loading);
		this.messageView = ((TextView) this.findViewById(R.id.message));
		this.progressBar = (ProgressBarChipSilver) findViewById(R.id.loading_roll);
		langWrapper = (RelativeLayout) findViewById(R.id.loading_lang_wrapper);
		helpButton = (ButtonHelp) findViewById(R.id.loading_help);

		app = (MyApplication) this.getApplication();
		reconnecting = getIntent().getBooleanExtra("com.ixnevan.loadingActiviy.reconnect", false);

		prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		helpButton.setOnClickListener(new LoadingClickListener(this));

		Logger.logMessage("LOADING ON CREATE: " + this.hashCode() + "Connected: " + SocketTransport.getInstance().isConnected());
		// Any live or in-progress connection is closed first, so the loading flow begins from a
		// disconnected socket.
		if (SocketTransport.getInstance().isConnected() || SocketTransport.getInstance().connecting) {
			SocketTransport.getInstance().closeConnection();
		}
		
		// The debug logging flag also skips the language picker.
		if (prefs.contains(getString(R.string.pref_lang)) || DebugFlags.loggingEnabled) {
			languageChosen = true;
		}


		// Started last, after views, preferences and flags are ready.
		new VersionCheckThread(this).start();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d;
		// Id 2 is a non-cancelable lost-connection dialog whose buttons are wired to
		// LoadingRetryListener and LoadingCloseListener.
		if (id == 2) {
			DialogBuilder builder = new DialogBuilder(this);
			builder.notCancelable();
			builder.message(this.getString(R.string.general_lost_connection));
			builder.positiveButton(this.getString(R.string.general_ok),
					new LoadingRetryListener(this));
			builder.negativeButton(this.getString(R.string.general_exit),
					new LoadingCloseListener(this));
			d = builder.create();
		} else {
			d = super.onCreateDialog(id);
		}
		return d;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters this activity from network notifications.
		EventDispatcher.getInstance().removeListener(
				"NETWORK_NOTIFICATION", this);

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		Logger.logMessage("LOADING ONDESTROY: " + this.hashCode());
	}

	@Override
	public void finish() {
		// Sets the transition before super.finish(), using the right-in/left-out pair.
		overridePendingTransition(R.anim.android_push_right_in,
				R.anim.android_push_left_out);
		super.finish();

		Logger.logMessage("LOADING FINISH " + this.hashCode());
	}
}
