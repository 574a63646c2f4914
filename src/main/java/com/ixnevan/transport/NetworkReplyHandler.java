/*
 * Callback that turns a reply into NETWORK_NOTIFICATION events, sending id 3 with text built from
 * the reply, or id 4 after clearing the session on error.
 */
package com.ixnevan.transport;

import com.ixnevan.a.messaging.EventDispatcher;
import com.ixnevan.a.payload.JsonObjectPayload;

import org.json.JSONArray;
import org.json.JSONException;

final class NetworkReplyHandler implements ResponseHandler {
    final NetworkEventRelay parent;

    NetworkReplyHandler(NetworkEventRelay networkEventRelay) {
        this.parent = networkEventRelay;
    }

    @Override
    public final void onResponse(JsonObjectPayload responseNotification) throws JSONException {
        JSONArray arrayData = responseNotification.getJsonArray("ok");
        // Joins elements 2 and 5 of the "ok" array with "@@", so "abc" and "xyz" give "abc@@xyz".
        // If either element is JSON null, the text becomes just "@@".
        String format = new StringBuilder().append(arrayData.getString(2)).append("@@").append(arrayData.getString(5)).toString();
        if (arrayData.isNull(2) || arrayData.isNull(5)) {
            format = "@@";
        }
        EventDispatcher.getInstance().dispatch("NETWORK_NOTIFICATION", 3, format);
    }

    @Override
    public final void onError(String errorMessage) {
        // Clears the session on the transport's app before sending id 4, the same id that
        // NetworkEventRelay sends when there is no app.
        this.parent.connection.app.setSession("");
        EventDispatcher.getInstance().dispatch("NETWORK_NOTIFICATION", 4, "");
    }
}
