/*
 * Answers an incoming CMD_CRT array payload by sending a CMD_CRT request back through
 * SocketTransport, with a new HandshakeCallback receiving the reply.
 */
package com.ixnevan.transport;

import com.ixnevan.a.messaging.CommandCodes;
import com.ixnevan.a.payload.JsonArrayPayload;
import com.ixnevan.a.payload.JsonObjectPayload;
import com.ixnevan.crypto.SbCrypto;

import org.json.JSONException;
import org.json.JSONStringer;

final class HandshakeHandler implements PacketHandler {
    final PushDispatcher dispatcher;

    HandshakeHandler(PushDispatcher pushDispatcher) {
        this.dispatcher = pushDispatcher;
    }

    @Override
    public final String getEventName() {
        return new String(CommandCodes.CMD_CRT);
    }

    @Override
    public final void handle(JsonArrayPayload data) throws JSONException {
        // The strings at indices 0 and 1 go to SbCrypto.encryptKey, and its result is wrapped as a
        // one-element JSON array and turned into bytes using the platform default charset.
        byte[] bytes = new JSONStringer().array().value(SbCrypto.encryptKey(data.getString(0), data.getString(1))).endArray().toString().getBytes();
        HandshakeCallback handshakeCallback = new HandshakeCallback(this);
        // The callback's hashCode becomes the packet's senderId, which is the key ReadLoop looks
        // up in pendingRequests to match a reply. Setting crypto to 0 skips the Packet
        // constructor's xorEncrypt step.
        SocketTransport.getInstance().sendRequest(new Packet((byte) 0, (byte) 0, CommandCodes.CMD_CRT, (byte) 1, handshakeCallback.hashCode(), bytes), handshakeCallback);
    }

    @Override
    public final void handleNotification(JsonObjectPayload data) {
    }
}
