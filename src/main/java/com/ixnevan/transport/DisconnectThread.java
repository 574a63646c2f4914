/*
 * Thread that logs a disconnect and then calls openConnection(true) on the transport, so that work
 * runs off the thread that starts it.
 */
package com.ixnevan.transport;

import com.ixnevan.util.Logger;

final class DisconnectThread extends Thread {
    final SocketTransport connection;

    DisconnectThread(SocketTransport transport) {
        this.connection = transport;
    }

    @Override
    public final void run() {
        Logger.logTagged("Transport", "disconnect");
        this.connection.openConnection(true);
    }
}
