/*
 * Forwards CMD_INV array payloads to the dispatcher's data listener.
 */
package com.ixnevan.transport;

import com.ixnevan.a.messaging.CommandCodes;
import com.ixnevan.a.payload.JsonArrayPayload;
import com.ixnevan.a.payload.JsonObjectPayload;
import com.ixnevan.util.DebugFlags;

final class ForwardHandler implements PacketHandler {
    final PushDispatcher dispatcher;

    ForwardHandler(PushDispatcher pushDispatcher) {
        this.dispatcher = pushDispatcher;
    }

    @Override
    public final String getEventName() {
        return new String(CommandCodes.CMD_INV);
    }

    @Override
    public final void handle(JsonArrayPayload data) {
        // Both conditions must hold, so nothing is forwarded while DebugFlags.verboseEnabled is
        // true, and only type 2 passes while all other types are ignored.
        if (!DebugFlags.verboseEnabled && data.type == 2) {
            this.dispatcher.dataListener.onData(data.code, data.type, data.array);
        }
    }

    @Override
    public final void handleNotification(JsonObjectPayload data) {
    }
}
