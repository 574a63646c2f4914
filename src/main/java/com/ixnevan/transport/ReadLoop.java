/*
 * Reads frames from the transport's input stream until connected turns false. Each frame is a
 * 5-byte header followed by a body that becomes a Packet. Replies with flag 0 are matched to
 * pendingRequests by senderId, and other packets are pushed onto incomingQueue for another thread.
 * Any read or parse failure calls handleDisconnect and ends the thread.
 */
package com.ixnevan.transport;

import com.ixnevan.util.DebugFlags;
import com.ixnevan.util.Logger;

import java.io.UnsupportedEncodingException;

final class ReadLoop extends Thread {
    final SocketTransport connection;

    ReadLoop(SocketTransport transport) {
        this.connection = transport;
    }

    @Override
    public final void run() {
        new ProcessThread(this.connection).start();
        Logger.logMessage(Thread.currentThread().getId() + " READING ");
        while (this.connection.connected) {
            Packet packet;
            try {
                // 5-byte header: flag, crypto and compression bits, then little-endian body length
                byte[] header = SocketTransport.readFully(this.connection.inputStream, 5);
                // For example, a first byte of 0x31 gives flag 1, crypto 1 and compressed 1, and
                // length bytes 10 00 00 00 give 16.
                byte flag = (byte) (header[0] & 15);
                byte crypto = (byte) ((header[0] & 255) >> 4 & 1);
                byte compressed = (byte) ((header[0] & 255) >> 5 & 1);
                int length = (header[4] & 255) << 24 | ((header[1] & 255) | (header[2] & 255) << 8 | (header[3] & 255) << 16);
                Logger.logMessage("length: " + length);
                packet = new Packet(flag, crypto, length);
                packet.compressed = compressed;
                // The whole body is read at the header's length before parse decrypts and
                // decompresses it.
                packet = Packet.parse(packet, SocketTransport.readFully(this.connection.inputStream, packet.length));
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logTagged("THREAD READ", Thread.currentThread().getId() + " exception");
                SocketTransport.handleDisconnect(this.connection);
                return;
            } catch (OutOfMemoryError e2) {
                Logger.logTagged("THREAD READ", Thread.currentThread().getId() + " out of memory");
                SocketTransport.handleDisconnect(this.connection);
                e2.printStackTrace();
                return;
            }
            // Every frame counts as activity, flag 2 frames included.
            this.connection.lastActivityTime = System.currentTimeMillis();
            // Flag 2 frames are neither logged nor queued.
            if (packet.flag != 2) {
                String str;
                if (DebugFlags.logToConsole) {
                    if (packet.flag == 0) {
                        str = "";
                    } else {
                        str = "(push) ";
                    }
                    try {
                        Logger.logTagged(str + new String(packet.code) + " " + packet.type, new String(packet.data, "UTF-8"));
                    } catch (UnsupportedEncodingException e3) {
                        e3.printStackTrace();
                    }
                }
                if (packet.flag == 0) {
                    // A reply whose senderId has no pending request is dropped.
                    PendingRequest pendingRequest = (PendingRequest) this.connection.pendingRequests.get(packet.senderId);
                    if (pendingRequest == null) {
                        continue;
                    }
                    // a disabled gate handles the reply directly instead of queueing it
                    if (pendingRequest.handler instanceof PushGate && !((PushGate) pendingRequest.handler).isEnabled()) {
                        SocketTransport.deliverResponse(this.connection, packet, pendingRequest);
                        continue;
                    }
                }
                // Adding the packet and calling notify while holding the queue's lock wakes one
                // thread waiting on it.
                synchronized (this.connection.incomingQueue) {
                    this.connection.incomingQueue.add(packet);
                    this.connection.incomingQueue.notify();
                }
            }
        }
        // Packets still queued when the loop ends are discarded.
        this.connection.incomingQueue.clear();
        Logger.logMessage(Thread.currentThread().getId() + " FINISH ");
    }
}
