/*
 * Handles the CMD_UDT code only as an object payload, so array payloads with this code are ignored
 * by the empty handle.
 */
package com.ixnevan.transport;

import com.ixnevan.a.messaging.CommandCodes;
import com.ixnevan.a.payload.JsonArrayPayload;
import com.ixnevan.a.payload.JsonObjectPayload;
import com.ixnevan.util.Logger;

import org.json.JSONObject;

final class PushBaiDataHandler implements PacketHandler {
    final PushDispatcher dispatcher;

    PushBaiDataHandler(PushDispatcher pushDispatcher) {
        this.dispatcher = pushDispatcher;
    }

    @Override
    public final String getEventName() {
        return new String(CommandCodes.CMD_UDT);
    }

    @Override
    public final void handle(JsonArrayPayload data) {
    }

    @Override
    public final void handleNotification(JsonObjectPayload data) {
        // Acts only when the dispatcher's data listener is set, and otherwise logs that the
        // listener is null.
        if (this.dispatcher.dataListener != null) {
            DataListener listener = this.dispatcher.dataListener;
            byte[] code = data.code;
            byte type = data.type;
            JSONObject json = data.object;
        } else {
            Logger.logMessage("pushBaiToListener is null");
        }
    }
}
