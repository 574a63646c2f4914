/*
 * Marker interface with no methods, which PushDispatcher stores as pushListener for the push
 * handlers to check.
 */
package com.ixnevan.transport;

public interface ServerEventListener {
}
