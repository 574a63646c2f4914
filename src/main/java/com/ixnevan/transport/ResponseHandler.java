/*
 * Callback pair for the reply to a request, where onResponse receives the decoded object payload
 * and onError receives an error message.
 */
package com.ixnevan.transport;

import com.ixnevan.a.payload.JsonObjectPayload;

import org.json.JSONException;

public interface ResponseHandler {
    void onError(String message);

    void onResponse(JsonObjectPayload payload) throws JSONException;
}
