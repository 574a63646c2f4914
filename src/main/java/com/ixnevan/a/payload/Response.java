/*
 * Keeps the packet fields a payload shares; the constructor copies the packet's command array
 * reference and type byte.
 */
package com.ixnevan.a.payload;

import com.ixnevan.transport.Packet;

/**
 * Base of the payloads: the command bytes and the sub-code of the packet they were read from.
 */
public class Response {

	public byte[] code = null;

	public byte type = 0;

	public Response(Packet packet) {
		// The array is shared, not copied, so later changes to packet.code show here too.
		code = packet.code;
		type = packet.type;
	}
}
