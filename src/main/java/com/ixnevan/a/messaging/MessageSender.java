/*
 * Sends a command packet over the shared socket transport when it is connected. Otherwise it
 * queues the message as a one-shot listener on NETWORK_NOTIFICATION and starts a reconnect thread,
 * unless a connection attempt is already in progress.
 */
package com.ixnevan.a.messaging;

import com.ixnevan.transport.Packet;
import com.ixnevan.transport.ResponseHandler;
import com.ixnevan.transport.SocketTransport;
import com.ixnevan.util.Logger;

public class MessageSender {
	protected static String sendMessage(byte[] message, byte[] commandCode, int subCode, ResponseHandler callback) {
		// A null message is sent as an empty JSON array.
		if (message == null)
			message = "[]".getBytes();

		if (SocketTransport.getInstance().isConnected()) {
			Logger.logTagged("Session", new String(commandCode) + " " + subCode + " " + new String(message));
			// The sub-code keeps only its low byte, so 3 stays 3 but 300 becomes 44. The
			// callback's hashCode is used in the packet, so the callback must not be null.
			Packet packet = new Packet((byte) 0, (byte) 1, commandCode, (byte) (subCode & 0xFF), callback.hashCode(),
					message);
			SocketTransport.getInstance().sendRequest(packet, callback);

		} else {
			// resend once the network notification reports a connection
			EventDispatcher.getInstance().addListener("NETWORK_NOTIFICATION",
					new NetworkRetryListener(commandCode, subCode, callback, message));
			// When a connection attempt is already running, only the retry listener is added, so
			// at most one new reconnect thread is started per call.
			if (SocketTransport.getInstance().connecting)
				return "";
			
			ReconnectThread t = new ReconnectThread(commandCode, subCode, message);
			t.start();
		}
		return "" + commandCode + subCode;
	}

}
