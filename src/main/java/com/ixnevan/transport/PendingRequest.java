/*
 * Pairs a reply handler with its send time; both fields are final, so an entry never changes once
 * made.
 */
package com.ixnevan.transport;

/**
 * A request waiting for its reply: the handler to call and the time it was sent.
 */
final class PendingRequest {
    final ResponseHandler handler;
    final long time;

    PendingRequest(ResponseHandler handler, long time) {
        this.handler = handler;
        this.time = time;
    }
}
