/*
 * Handles array payloads that arrive with the CMD_SBI code and checks them against the
 * dispatcher's shared push listener. Nothing happens unless PushDispatcher.pushListener is set,
 * and then the payload's type byte selects one of four cases.
 */
package com.ixnevan.transport;

import com.ixnevan.a.messaging.CommandCodes;
import com.ixnevan.a.payload.JsonArrayPayload;
import com.ixnevan.a.payload.JsonObjectPayload;

import org.json.JSONArray;
import org.json.JSONException;

final class DataPushHandler implements PacketHandler {
    final PushDispatcher dispatcher;

    DataPushHandler(PushDispatcher pushDispatcher) {
        this.dispatcher = pushDispatcher;
    }

    @Override
    public final String getEventName() {
        return new String(CommandCodes.CMD_SBI);
    }

    @Override
    public final void handle(JsonArrayPayload data) throws JSONException {
        if (this.dispatcher.pushListener == null) {
            byte type = data.type;
        } else {
            // Only types 2, 3, 4 and 7 are recognised, and any other type is ignored.
            switch (data.type) {
                case 2: {
                    ServerEventListener listener = this.dispatcher.pushListener;
                    JSONArray array = data.array;
                    break;
                }
                case 3: {
                    ServerEventListener listener = this.dispatcher.pushListener;
                    // Type 3 needs a string at index 0 and a value readable as an int at index 1,
                    // otherwise getString or getInt throws JSONException to the caller.
                    data.getString(0);
                    data.array.getInt(1);
                    break;
                }
                case 4: {
                    ServerEventListener listener = this.dispatcher.pushListener;
                    JSONArray array = data.array;
                    break;
                }
                case 7: {
                    ServerEventListener listener = this.dispatcher.pushListener;
                    JSONArray array = data.array;
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public final void handleNotification(JsonObjectPayload data) {
    }
}
