/*
 * Listens for NETWORK_NOTIFICATION events with id 0 and, once it has reacted, unregisters itself
 * from EventDispatcher so it handles that event only once.
 */
package com.ixnevan.transport;

import com.ixnevan.a.messaging.DispatchListener;
import com.ixnevan.a.messaging.EventDispatcher;
import com.vaud40.R;

final class NetworkEventRelay implements DispatchListener {
    final SocketTransport connection;

    NetworkEventRelay(SocketTransport transport) {
        this.connection = transport;
    }

    @Override
    public final void onEvent(String eventCode, int eventId, String message) {
        if (eventCode.equals("NETWORK_NOTIFICATION") && eventId == 0) {
            // When the transport has no app, the relay answers with event id 4 and returns before
            // removeListener runs, so it stays registered and also reacts to the next id 0 event.
            if (this.connection.app == null) {
                EventDispatcher.getInstance().dispatch("NETWORK_NOTIFICATION", 4, "");
                return;
            }
            if (this.connection.app.getSession().length() > 0) {
                this.connection.context.getString(R.string.platform);
                new NetworkReplyHandler(this);
            }
            EventDispatcher.getInstance().removeListener("NETWORK_NOTIFICATION", this);
        }
    }
}
