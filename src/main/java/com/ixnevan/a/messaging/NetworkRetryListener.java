/*
 * One-shot listener that holds a message which could not be sent while the transport was offline.
 * On the first NETWORK_NOTIFICATION it unregisters itself and, if the code is 3, builds the same
 * packet sendMessage would build and sends it.
 */
package com.ixnevan.a.messaging;

import com.ixnevan.transport.Packet;
import com.ixnevan.transport.ResponseHandler;
import com.ixnevan.transport.SocketTransport;

final class NetworkRetryListener implements DispatchListener {
	final byte[] type;
	final int code;
	final ResponseHandler callback;
	final byte[] payload;

	NetworkRetryListener(byte[] type, int code, ResponseHandler callback, byte[] payload) {
		this.type = type;
		this.code = code;
		this.callback = callback;
		this.payload = payload;
	}

	@Override
	public final void onEvent(String type, int code, String result) {
		if (type.equals("NETWORK_NOTIFICATION")) {
			// The listener removes itself before checking the code, so a notification with any
			// code other than 3 drops the queued message without sending it.
			EventDispatcher.getInstance().removeListener("NETWORK_NOTIFICATION", this);
			switch (code) {
			case 3: {
				Packet packet = new Packet((byte) 0, (byte) 1, this.type, (byte) (this.code & 0xFF), this.callback.hashCode(), payload);
				SocketTransport.getInstance().sendRequest(packet, callback);
				break;
			}
			}
		}
	}
}
