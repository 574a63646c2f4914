/*
 * Forwards CMD_MSG array payloads to the dispatcher's data listener, passing the code, type and
 * array on unchanged.
 */
package com.ixnevan.transport;

import com.ixnevan.a.messaging.CommandCodes;
import com.ixnevan.a.payload.JsonArrayPayload;
import com.ixnevan.a.payload.JsonObjectPayload;

final class ErrorPushHandler implements PacketHandler {
    final PushDispatcher dispatcher;

    ErrorPushHandler(PushDispatcher pushDispatcher) {
        this.dispatcher = pushDispatcher;
    }

    @Override
    public final String getEventName() {
        return new String(CommandCodes.CMD_MSG);
    }

    @Override
    public final void handle(JsonArrayPayload data) {
        // Only type -1 is forwarded, and because type is a signed byte this matches a type byte of
        // 0xFF.
        if (data.type == -1) {
            this.dispatcher.dataListener.onData(data.code, data.type, data.array);
        }
    }

    @Override
    public final void handleNotification(JsonObjectPayload data) {
    }
}
