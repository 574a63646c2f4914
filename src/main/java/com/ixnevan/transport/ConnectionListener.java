/*
 * Marker interface with no methods, which PushDispatcher holds as its stateListener once
 * setStateListener is called.
 */
package com.ixnevan.transport;

public interface ConnectionListener {
}
