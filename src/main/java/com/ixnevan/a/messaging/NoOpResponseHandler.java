/*
 * ResponseHandler that ignores both errors and responses, used when the caller does not need the
 * server's reply.
 */
package com.ixnevan.a.messaging;

import com.ixnevan.transport.ResponseHandler;
import com.ixnevan.a.payload.JsonObjectPayload;

final class NoOpResponseHandler implements ResponseHandler
{
	@Override
	public final void onError(String text)
	{
	}

	@Override
	public final void onResponse(JsonObjectPayload response)
	{
	}
}
