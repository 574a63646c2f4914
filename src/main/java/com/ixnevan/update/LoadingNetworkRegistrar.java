/*
 * Registers the loading activity for NETWORK_NOTIFICATION events, then gives the shared socket
 * transport the application and context and opens the connection.
 */
package com.ixnevan.update;

import com.ixnevan.transport.SocketTransport;
import com.ixnevan.a.messaging.EventDispatcher;

final class LoadingNetworkRegistrar implements Runnable {
	
	private final LoadingActivity activity;
	
	private final boolean reconnect = false;

	LoadingNetworkRegistrar(LoadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		
		// Add listener for dispatches.
		EventDispatcher.getInstance().addListener("NETWORK_NOTIFICATION", activity);
		
		// The listener is added before the connection opens, so events raised while connecting are
		// not missed.
		SocketTransport.getInstance().setApplication(activity.app);
		SocketTransport.getInstance().setContext(activity.getApplicationContext());
		// reconnect is a constant false, so openConnection always receives false here.
		SocketTransport.getInstance().openConnection(reconnect);
	}
}
