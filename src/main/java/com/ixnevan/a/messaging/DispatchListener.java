/*
 * Callback that EventDispatcher invokes with an event's type, numeric code and result text.
 */
package com.ixnevan.a.messaging;

public interface DispatchListener
{
	public void onEvent(String type, int code, String result);
}
