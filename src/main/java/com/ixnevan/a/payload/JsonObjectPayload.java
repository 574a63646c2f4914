/*
 * Wraps a response packet whose data is a UTF-8 JSON object and gives typed access to its keys.
 * Each getter throws JSONException when the key is missing or has the wrong type, so check hasKey
 * first for optional fields.
 */
package com.ixnevan.a.payload;

import com.ixnevan.transport.Packet;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonObjectPayload extends Response {

	public JSONObject object = null;

	public JsonObjectPayload(Packet packet) throws JSONException {
		super(packet);
		String str = null;
		try {
			str = new String(packet.data, "UTF-8");
			// Malformed data throws from the constructor; only an unsupported encoding falls back
			// to an empty object.
			object = new JSONObject(str);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			object = new JSONObject("{}");
		}
	}

	/**
	 * A numeric string such as "5" is coerced to 5, but non-numeric text throws.
	 */
	public final int getInt(String key) throws JSONException {
		return object.getInt(key);
	}

	public final JSONArray getJsonArray(String key) throws JSONException {
		return object.getJSONArray(key);
	}

	public final String getString(String key) throws JSONException {
		return object.getString(key);
	}

	public final boolean hasKey(String key) {
		return object.has(key);
	}

	@Override
	public final String toString() {
		return object.toString();
	}
}
