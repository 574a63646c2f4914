/*
 * Response callback for the CMD_CRT request that HandshakeHandler sends. A reply becomes a
 * NETWORK_NOTIFICATION event with an empty message sent through EventDispatcher, and an error is
 * ignored.
 */
package com.ixnevan.transport;

import com.ixnevan.a.messaging.EventDispatcher;
import com.ixnevan.a.payload.JsonObjectPayload;

final class HandshakeCallback implements ResponseHandler {
    final HandshakeHandler handler;

    HandshakeCallback(HandshakeHandler handshakeHandler) {
        this.handler = handshakeHandler;
    }

    @Override
    public final void onResponse(JsonObjectPayload data) {
        EventDispatcher.getInstance().dispatchSimple("NETWORK_NOTIFICATION", "");
    }

    @Override
    public final void onError(String error) {
    }
}
