/*
 * Contract for PushDispatcher's handlers: getEventName supplies the table key, and dispatch calls
 * handle for array payloads or handleNotification for object payloads.
 */
package com.ixnevan.transport;

import com.ixnevan.a.payload.JsonArrayPayload;
import com.ixnevan.a.payload.JsonObjectPayload;

import org.json.JSONException;

interface PacketHandler {
    String getEventName();

    void handle(JsonArrayPayload jsonArrayPayload) throws JSONException;

    void handleNotification(JsonObjectPayload jsonObjectPayload);
}
