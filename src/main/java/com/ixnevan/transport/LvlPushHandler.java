/*
 * Handles the CMD_LVL code only as an object payload, so array payloads with this code reach the
 * empty handle and are ignored.
 */
package com.ixnevan.transport;

import com.ixnevan.a.messaging.CommandCodes;
import com.ixnevan.a.payload.JsonArrayPayload;
import com.ixnevan.a.payload.JsonObjectPayload;
import com.ixnevan.util.Logger;

final class LvlPushHandler implements PacketHandler {
    final PushDispatcher dispatcher;

    LvlPushHandler(PushDispatcher pushDispatcher) {
        this.dispatcher = pushDispatcher;
    }

    @Override
    public final String getEventName() {
        return new String(CommandCodes.CMD_LVL);
    }

    @Override
    public final void handle(JsonArrayPayload data) {
    }

    @Override
    public final void handleNotification(JsonObjectPayload data) {
        // When a push listener is set, its hashCode is logged and the method returns early;
        // otherwise the method logs that the listener is null.
        if (this.dispatcher.pushListener != null) {
            Logger.logMessage("LVLPush: " + this.dispatcher.pushListener.hashCode());
            ServerEventListener listener = this.dispatcher.pushListener;
            return;
        }
        Logger.logMessage("PUSH BAI TO LISTENER IS NULL");
    }
}
