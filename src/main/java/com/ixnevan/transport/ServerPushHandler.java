/*
 * Handles CMD_PHM array payloads against the dispatcher's phom listener and logs when that
 * listener is null, while object payloads are ignored.
 */
package com.ixnevan.transport;

import com.ixnevan.a.messaging.CommandCodes;
import com.ixnevan.a.payload.JsonArrayPayload;
import com.ixnevan.a.payload.JsonObjectPayload;
import com.ixnevan.util.Logger;

class ServerPushHandler implements PacketHandler {
    final PushDispatcher dispatcher;

    ServerPushHandler(PushDispatcher pushDispatcher) {
        this.dispatcher = pushDispatcher;
    }

    @Override
    public String getEventName() {
        return new String(CommandCodes.CMD_PHM);
    }

    @Override
    public final void handle(JsonArrayPayload data) {
        if (this.dispatcher.phomListener != null) {
            PhomListener listener = this.dispatcher.phomListener;
            byte[] code = data.code;
            byte type = data.type;
        } else {
            Logger.logTagged("ServerPush", "phomListener is Null");
        }
    }

    @Override
    public final void handleNotification(JsonObjectPayload data) {
    }
}
