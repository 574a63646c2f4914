/*
 * Handles the CMD_TSA code only as an object payload and checks the dispatcher's push listener, so
 * array payloads with this code go to the empty handle and are ignored.
 */
package com.ixnevan.transport;

import com.ixnevan.a.messaging.CommandCodes;
import com.ixnevan.a.payload.JsonArrayPayload;
import com.ixnevan.a.payload.JsonObjectPayload;
import com.ixnevan.util.Logger;

final class PushBaiHandler implements PacketHandler {
    final PushDispatcher dispatcher;

    PushBaiHandler(PushDispatcher pushDispatcher) {
        this.dispatcher = pushDispatcher;
    }

    @Override
    public final String getEventName() {
        return new String(CommandCodes.CMD_TSA);
    }

    @Override
    public final void handle(JsonArrayPayload data) {
    }

    @Override
    public final void handleNotification(JsonObjectPayload data) {
        // A missing push listener is only logged, and nothing is thrown.
        if (this.dispatcher.pushListener != null) {
            ServerEventListener listener = this.dispatcher.pushListener;
        } else {
            Logger.logMessage("pushBaiToListener is null");
        }
    }
}
