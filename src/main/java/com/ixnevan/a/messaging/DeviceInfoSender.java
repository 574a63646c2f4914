/*
 * Collects the app version, platform, device name, channel, a hashed device identifier and the
 * preferred language, and sends them as a UDT message through sendMessage. The identifier is the
 * telephony device ID, or the Android ID when that is missing. It is MD5-hashed into hex and given
 * a fixed prefix before being placed in a JSON array.
 */
package com.ixnevan.a.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ixnevan.transport.ResponseHandler;
import com.ixnevan.update.BaseActivity;
import com.ixnevan.util.Logger;
import com.vaud40.R;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONStringer;

public class DeviceInfoSender extends MessageSender {
	/**
	 * Fire-and-forget variant: replies go to a handler that ignores them, and a JSON failure is
	 * only printed.
	 */
	public static void sendDeviceInfo(Context context) {
		try {
			sendDeviceInfoTo(new NoOpResponseHandler(), context);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void sendDeviceInfoTo(ResponseHandler callback, Context context) throws JSONException {
		String version = context.getString(R.string.version);
		String platform = context.getString(R.string.platform);
		String device = context.getString(R.string.devicename);
		String channel = BaseActivity.channel;

		String imei = "";
		try {
			// Any failure here, such as a missing permission, is logged and leaves the ID empty so
			// that the Android ID fallback below applies.
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = telephonyManager.getDeviceId();

		} catch (Exception e) {
			Logger.logException("Session", "Error@getTelephonyManager:" + e.getMessage(), e);
			imei = "";
		}
		// fall back to the Android ID when no device ID is available
		if (imei == null || imei.equals(""))
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		try {
			// The digest is read as a positive BigInteger, so hex output drops leading zeros and
			// can be shorter than 32 characters; if MD5 is unavailable, the raw ID is kept.
			MessageDigest m = MessageDigest.getInstance("MD5");
			m.update(imei.getBytes(), 0, imei.length());
			BigInteger md5Key = new BigInteger(1, m.digest());
			imei = md5Key.toString(16);
		} catch (NoSuchAlgorithmException e) {
		}
		imei = "imei" + imei;
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// The language falls back to "vi" when no preference is stored.
		String lang = settings.getString(context.getString(R.string.pref_lang), "vi");

		JSONStringer jstr = new JSONStringer();
		// The server receives a positional array, so the order version, platform, device, channel,
		// ID, language must not change; the ID carries the prefix "UDT_imei".
		jstr.array().value(version).value(platform).value(device).value(channel).value("UDT_" + imei).value(lang).endArray();
		sendMessage(jstr.toString().getBytes(), CommandCodes.CMD_UDT, 0, callback);
	}
}
