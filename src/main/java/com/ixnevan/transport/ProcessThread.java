/*
 * Runs on its own thread, taking packets from the transport's incomingQueue and passing each to
 * handlePacket while connected stays true; when the queue is empty it sleeps on the queue's
 * monitor.
 */
package com.ixnevan.transport;

import com.ixnevan.util.Logger;

final class ProcessThread extends Thread {
    final SocketTransport transport;

    ProcessThread(final SocketTransport transport) {
        this.transport = transport;
    }

    @Override
    public final void run() {
        Logger.logMessage(Thread.currentThread().getId() + " PROCESS ");
        while (this.transport.connected) {
            synchronized (this.transport.incomingQueue) {
                if (this.transport.incomingQueue.isEmpty()) {
                    try {
                        this.transport.incomingQueue.wait();
                    } catch (InterruptedException interruptedException) {
                        interruptedException.printStackTrace();
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
                // Teardown clears the queue before notifying, so a wake-up from it finds the queue
                // empty. poll then returns null and the loop rechecks connected.
                Packet packet = (Packet) this.transport.incomingQueue.poll();
                if (packet == null) {
                    continue;
                }
                this.transport.handlePacket(packet);
            }
        }
        Logger.logMessage(Thread.currentThread().getId() + " FINISH ");
    }
}
