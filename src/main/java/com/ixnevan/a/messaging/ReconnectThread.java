/*
 * Background thread that logs the pending command and then asks the shared socket transport to
 * open a connection. The command fields are used only for that log line.
 */
package com.ixnevan.a.messaging;

import com.ixnevan.transport.SocketTransport;
import com.ixnevan.util.Logger;

final class ReconnectThread extends Thread {
	final byte[] type;
	final int code;
	final byte[] payload;

	ReconnectThread(byte[] type, int code, byte[] payload) {
		this.type = type;
		this.code = code;
		this.payload = payload;
	}

	@Override
	public final void run() {
		Logger.logMessage("Session reconnect " + new String(type) + " " + code + " " + new String(payload));
		// The queued message is resent by NetworkRetryListener once the transport reports a
		// connection, not by this thread.
		SocketTransport.getInstance().openConnection(true);
	}
}
