/*
 * Response handler with an on/off switch that ReadLoop reads when a reply for it arrives.
 */
package com.ixnevan.transport;

public abstract class PushGate implements ResponseHandler {
    public abstract boolean isEnabled();
}
