/*
 * Handles array payloads that arrive with the CMD_GME code and branches on the payload's type
 * byte. PushDispatcher finds this handler through the string that getEventName returns and calls
 * handle for every JsonArrayPayload carrying that code.
 */
package com.ixnevan.transport;

import com.ixnevan.a.messaging.CommandCodes;
import com.ixnevan.a.payload.JsonArrayPayload;
import com.ixnevan.a.payload.JsonObjectPayload;
import com.ixnevan.util.DebugFlags;

import org.json.JSONArray;
import org.json.JSONException;

final class ActionHandler implements PacketHandler {
    final PushDispatcher dispatcher;

    ActionHandler(PushDispatcher pushDispatcher) {
        this.dispatcher = pushDispatcher;
    }

    @Override
    public final String getEventName() {
        return new String(CommandCodes.CMD_GME);
    }

    @Override
    public final void handle(JsonArrayPayload data) throws JSONException {
        // Types other than 0, 1 and 5 fall to default and are ignored.
        switch (data.type) {
            case 0:
                // Types 0 and 1 are acted on only while DebugFlags.verboseEnabled is false and a
                // state listener is set, while type 5 checks for the listener alone.
                if (!DebugFlags.verboseEnabled && this.dispatcher.stateListener != null) {
                    ConnectionListener listener = this.dispatcher.stateListener;
                    // Reading indices 0 and 1 throws JSONException if either is missing, and that
                    // exception propagates out through PushDispatcher.dispatch.
                    data.getString(0);
                    data.getString(1);
                }
                break;
            case 1:
                if (!DebugFlags.verboseEnabled && this.dispatcher.stateListener != null) {
                    ConnectionListener listener = this.dispatcher.stateListener;
                    JSONArray array = data.array;
                }
                break;
            case 5:
                if (this.dispatcher.stateListener != null) {
                    ConnectionListener listener = this.dispatcher.stateListener;
                    JSONArray array = data.array;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void handleNotification(JsonObjectPayload data) {
    }
}
