/*
 * Runs the writer side of a connection: it takes packets from the transport's sendQueue in order
 * and writes each as a framed message to the socket output stream. When a wait ends with nothing
 * queued, it sends the shared heartbeat packet instead. Callers add to sendQueue and notify under
 * its lock, and teardown notifies it so the loop test sees that connected is false. A failed write
 * or a stale lastActivityTime ends the thread through SocketTransport.handleDisconnect.
 */
package com.ixnevan.transport;

import com.ixnevan.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

final class SendThread extends Thread {
    final SocketTransport transport;

    SendThread(final SocketTransport transport) {
        this.transport = transport;
    }

    @Override
    public final void run() {
        OutputStream socketOut;
        Logger.logMessage(Thread.currentThread().getId() + "sending wait ");
        // Starts the 40 s clock at thread start; the check below measures from whatever was last
        // written to this field.
        this.transport.lastActivityTime = System.currentTimeMillis();
        while (this.transport.connected) {
            Packet packet;
            synchronized (this.transport.sendQueue) {
                if (this.transport.sendQueue.isEmpty()) {
                    try {
                        // Waits at most waitTimeout (30 s), so with nothing queued a heartbeat
                        // goes out about that often.
                        this.transport.sendQueue.wait(this.transport.waitTimeout);
                    } catch (InterruptedException interruptedException) {
                        interruptedException.printStackTrace();
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
                // More than 40 s since lastActivityTime counts as a dead link. The thread runs
                // handleDisconnect's teardown, re-entering the sendQueue lock it holds, then ends.
                if (System.currentTimeMillis() - this.transport.lastActivityTime > 40000) {
                    SocketTransport.handleDisconnect(this.transport);
                    return;
                } else if (this.transport.sendQueue.isEmpty()) {
                    // Nothing queued: send the keep-alive packet instead.
                    this.transport.lastHeartbeatTime = System.currentTimeMillis();
                    packet = this.transport.heartbeatPacket;
                } else {
                    // Taking the head under the lock keeps packets in the order they were queued.
                    packet = (Packet) this.transport.sendQueue.elementAt(0);
                    this.transport.sendQueue.removeElementAt(0);
                }
            }
            try {
                // If closeConnection has already set outputStream to null, the packet taken above
                // is not written.
                if (this.transport.outputStream != null) {
                    socketOut = this.transport.outputStream;
                    // Header byte (crypto in the high nibble, flag in the low one), little-endian length, then the body.
                    ByteArrayOutputStream frame = new ByteArrayOutputStream();
                    // Only the low four bits of each field survive; for crypto 2 and flag 1 the
                    // byte is 32 | 1 = 33.
                    frame.write(packet.crypto << 4 & 240 | packet.flag & 15);
                    // Example: a length of 300 goes out as 44, 1, 0, 0.
                    frame.write(packet.length & 255);
                    frame.write((packet.length >>> 8) & 255);
                    frame.write((packet.length >>> 16) & 255);
                    frame.write((packet.length >>> 24) & 255);
                    frame.write(packet.data);
                    // Building the frame first lets the header and body go out in a single write
                    // call.
                    socketOut.write(frame.toByteArray());
                    this.transport.outputStream.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logTagged("THREAD SEND", "" + Thread.currentThread().getId());
                SocketTransport.handleDisconnect(this.transport);
                return;
            }
        }
        Logger.logMessage(Thread.currentThread().getId() + " FINISH ");
    }
}
