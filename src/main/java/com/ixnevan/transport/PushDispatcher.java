/*
 * Routes each decoded Response to a handler chosen by its command code and holds the listeners
 * that those handlers read. A single eagerly built instance registers all handlers in a table
 * keyed by their code string. dispatch then looks up the handler and calls handle or
 * handleNotification according to the payload type.
 */
package com.ixnevan.transport;

import com.ixnevan.a.messaging.CommandCodes;
import com.ixnevan.a.payload.JsonArrayPayload;
import com.ixnevan.a.payload.JsonObjectPayload;
import com.ixnevan.a.payload.Response;

import java.util.Hashtable;

import org.json.JSONException;

public final class PushDispatcher {
    /**
     * Built at class load, so every handler exists before the first call to getInstance.
     */
    private static PushDispatcher instance = new PushDispatcher();
    ServerEventListener pushListener = null;
    PhomListener phomListener = null;
    ConnectionListener stateListener = null;
    DataListener dataListener = null;
    Hashtable handlers;

    private PushDispatcher() {
        this.handlers = new Hashtable();
        // Each handler is keyed by its getEventName, and because Hashtable.put overwrites, a
        // repeated key would replace the earlier handler.
        for (PacketHandler next : new PacketHandler[]{new HandshakeHandler(this), new DataPushHandler(this), new ActionHandler(this), new EventForwardHandler(this), new ServerPushHandler(this), new SecondaryPushHandler(this), new TertiaryPushHandler(this), new ForwardHandler(this), new ErrorPushHandler(this), new PushBaiHandler(this), new LvlPushHandler(this), new PushBaiDataHandler(this)}) {
            this.handlers.put(next.getEventName(), next);
        }
    }

    /**
     * Compares the byte arrays element by element, and both arrays must be non-null.
     */
    private static boolean arrayEquals(byte[] bArr, byte[] bArr2) {
        if (bArr.length != bArr2.length) {
            return false;
        }
        for (int i = 0; i < bArr.length; i++) {
            if (bArr[i] != bArr2[i]) {
                return false;
            }
        }
        return true;
    }

    public static PushDispatcher getInstance() {
        return instance;
    }

    public final void dispatch(Response response) throws JSONException {
        // Six codes bypass the handler table and are checked against the push listener instead,
        // for array payloads only.
        boolean equals = arrayEquals(response.code, CommandCodes.CMD_PKR) || arrayEquals(response.code, CommandCodes.CMD_XTO) || arrayEquals(response.code, CommandCodes.CMD_LIE) || arrayEquals(response.code, CommandCodes.CMD_BCA) || arrayEquals(response.code, CommandCodes.CMD_CHG_ALT) || arrayEquals(response.code, CommandCodes.CMD_THR);
        if (!equals) {
            // The key is built with the platform default charset, the same way each getEventName
            // builds its string from the code bytes. An unknown code has no entry and is dropped
            // silently.
            PacketHandler packetHandler = (PacketHandler) this.handlers.get(new String(response.code));
            if (packetHandler != null) {
                // Payloads that are neither array nor object payloads are ignored.
                if (response instanceof JsonArrayPayload) {
                    packetHandler.handle((JsonArrayPayload) response);
                } else if (response instanceof JsonObjectPayload) {
                    packetHandler.handleNotification((JsonObjectPayload) response);
                }
            }
        } else if (this.pushListener != null && response instanceof JsonArrayPayload) {
            ServerEventListener listener = this.pushListener;
        }
    }

    public final void setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
    }

    public final void setStateListener(ConnectionListener connectionStateListener) {
        this.stateListener = connectionStateListener;
    }
}
