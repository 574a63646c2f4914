/*
 * Marker interface with no methods, held by PushDispatcher as phomListener and checked by
 * ServerPushHandler.
 */
package com.ixnevan.transport;

public interface PhomListener {
}
