/*
 * Packs a cell's mcc, mnc, lac and cell id strings into a JSON object and sends it as a CRT
 * command with sub-code 3 through the inherited sendMessage.
 */
package com.ixnevan.a.messaging;

import com.ixnevan.transport.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public final class CellInfoSender extends DeviceInfoSender {

	public static void sendCellInfo(ResponseHandler callback, String mcc, String mnc, String lac, String cellId) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("mcc", mcc);
			obj.put("mnc", mnc);
			obj.put("lac", lac);
			obj.put("cellid", cellId);

			sendMessage(obj.toString().getBytes(), CommandCodes.CMD_CRT, 3, callback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
