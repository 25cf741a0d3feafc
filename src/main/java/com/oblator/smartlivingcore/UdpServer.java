package com.oblator.smartlivingcore;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

/**
 * The app's one UDP socket for the LAN protocol: sends packets (broadcast allowed) and hands every
 * datagram received to the current listener, on its own receive thread.
 */
public final class UdpServer {

    /** Receives the datagrams. */
    public interface DataListener {
        void onData(byte[] data);
    }

    private static UdpServer instance;

    private DatagramSocket socket;
    private Thread receiver;
    private volatile DataListener listener;

    private UdpServer() {
    }

    public static synchronized UdpServer getInstance() {
        if (instance == null) {
            instance = new UdpServer();
        }
        return instance;
    }

    public void setListener(DataListener listener) {
        this.listener = listener;
    }

    /** Clears the listener if it is this one. */
    public void removeListener(DataListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    /** Sends one datagram from a background thread (network is not allowed on the main thread). */
    public void sendData(final byte[] data, final String ip, final int port) {
        if (data == null || ip == null) {
            return;
        }
        new Thread(() -> {
            try {
                DatagramSocket s = open();
                s.send(new DatagramPacket(data, data.length, InetAddress.getByName(ip), port));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, "udp-send").start();
    }

    private synchronized DatagramSocket open() throws Exception {
        if (socket == null || socket.isClosed()) {
            socket = new DatagramSocket();
            socket.setBroadcast(true);
            receiver = new Thread(this::receive, "udp-receive");
            receiver.setDaemon(true);
            receiver.start();
        }
        return socket;
    }

    private void receive() {
        byte[] buf = new byte[1024];
        DatagramSocket s = socket;
        while (s != null && !s.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                s.receive(packet);
                DataListener l = listener;
                if (l != null) {
                    l.onData(Arrays.copyOf(packet.getData(), packet.getLength()));
                }
            } catch (Exception e) {
                return;
            }
        }
    }
}
