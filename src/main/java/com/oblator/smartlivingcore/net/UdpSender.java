/*
 * Sends a slice of byte arrays as UDP datagrams over one socket opened at construction, pausing
 * delay milliseconds after each. stop() from another thread ends the loop through the volatile
 * stopped flag, which is never cleared, so later sendPackets calls send nothing and close the
 * socket.
 */
package com.oblator.smartlivingcore.net;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public final class UdpSender {

    private DatagramSocket socket;
    private volatile boolean stopped;
    private volatile boolean closed;

    public UdpSender() {
        try {
            this.socket = new DatagramSocket();
            this.stopped = false;
            this.closed = false;
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void finalize() throws Throwable {
        close();
        super.finalize();
    }

    public final void stop() {
        stopped = true;
    }

    /**
     * Closes at most once, even if finalize and sendPackets both reach it.
     */
    private synchronized void close() {
        if (!closed) {
            socket.close();
            closed = true;
        }
    }

    public final void sendPackets(byte[][] datas, int offset, int count, final String ip, final int port,
                                  final long delay) {
        if (datas != null && datas.length > 0) {
            // Example: offset 2, count 3 sends entries 2, 3 and 4.
            int max = offset + count;
            for (int i = offset; !stopped && i < max; i++) {
                if (datas[i].length == 0) {
                    continue;
                }
                try {
                    DatagramPacket datagramPacket =
                            new DatagramPacket(datas[i], datas[i].length, InetAddress.getByName(ip), port);
                    socket.send(datagramPacket);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    stopped = true;
                    break;
                } catch (IOException ignored) {
                }
                // Empty entries skip this pause; failed sends, whose IOException is ignored, still
                // take it.
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    stopped = true;
                    break;
                }
            }
            // A run that ends without stop, an unknown host or an interrupt keeps the socket open.
            if (stopped) {
                close();
            }
        }
    }
}
