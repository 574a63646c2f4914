/*
 * Wraps a response packet whose data is a UTF-8 JSON array and exposes indexed string access.
 */
package com.ixnevan.a.payload;

import com.ixnevan.transport.Packet;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

public final class JsonArrayPayload extends Response {

	public JSONArray array = null;

	public JsonArrayPayload(Packet packet) throws JSONException {
		super(packet);
		String str = null;
		try {
			str = new String(packet.data, "UTF-8");
			// Malformed JSON throws JSONException out of the constructor; only an unsupported
			// encoding falls back to an empty array.
			array = new JSONArray(str);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			array = new JSONArray("[]");
		}
	}

	/**
	 * Throws JSONException when the index is out of range.
	 */
	public final String getString(int index) throws JSONException {
		return array.getString(index);
	}

	@Override
	public final String toString() {
		return array.toString();
	}
}
