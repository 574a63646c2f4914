/*
 * Forwards every CMD_LGI array payload to the dispatcher's data listener, whatever its type.
 */
package com.ixnevan.transport;

import com.ixnevan.a.messaging.CommandCodes;
import com.ixnevan.a.payload.JsonArrayPayload;
import com.ixnevan.a.payload.JsonObjectPayload;

final class EventForwardHandler implements PacketHandler {
    final PushDispatcher dispatcher;

    EventForwardHandler(PushDispatcher pushDispatcher) {
        this.dispatcher = pushDispatcher;
    }

    @Override
    public final String getEventName() {
        return new String(CommandCodes.CMD_LGI);
    }

    @Override
    public final void handle(JsonArrayPayload data) {
        // When the data listener is null the payload is dropped without logging, and object
        // payloads with this code go to the empty handleNotification.
        if (this.dispatcher.dataListener != null) {
            this.dispatcher.dataListener.onData(data.code, data.type, data.array);
        }
    }

    @Override
    public final void handleNotification(JsonObjectPayload data) {
    }
}
