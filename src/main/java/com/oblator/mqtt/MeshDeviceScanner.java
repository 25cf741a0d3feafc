package com.oblator.mqtt;

import com.oblator.utils.DeviceUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds ESP-Mesh devices on the LAN: broadcasts the discovery datagram to UDP port 1025 (at
 * DeviceUtils.BROADCAST_IP) a few times and reports each answer ("... <mac> http <port>") to the
 * listener, once per device. Runs on its own thread.
 */
public class MeshDeviceScanner {
    public static final int DISCOVERY_PORT = 1025;
    private static final String DISCOVERY_MESSAGE = "Are You Espressif IOT Smart Device?";
    private static final Pattern MAC = Pattern.compile("\\b([0-9a-fA-F]{12})\\b");
    private static final Pattern PORT = Pattern.compile("\\bhttps?\\s+(\\d+)");
    private static final int ROUNDS = 3;
    private static final int ROUND_MS = 1000;

    /** What a device answered: either as parsed info or as the raw text. */
    public interface MessageListener {
        default void onDeviceInfo(String mac, String ip, int port) {
        }

        /** source = the device's address, message = its answer, code = 1 for an answer. */
        default void onMessageReceived(String source, String message, int code) {
        }
    }

    private volatile MessageListener listener;
    private Thread worker;

    /** Sets who hears the answers and starts a search. */
    public void setMessageListener(MessageListener listener) {
        connect(listener);
    }

    /** Starts a search whose answers go to the listener. */
    public synchronized void connect(MessageListener listener) {
        this.listener = listener;
        if (worker != null && worker.isAlive()) {
            return;
        }
        worker = new Thread(this::search, "mesh-discovery");
        worker.start();
    }

    private void search() {
        Set<String> seen = new HashSet<>();
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setBroadcast(true);
            socket.setSoTimeout(ROUND_MS);
            byte[] question = DISCOVERY_MESSAGE.getBytes(Charset.forName("UTF-8"));
            InetAddress target = InetAddress.getByName(DeviceUtils.BROADCAST_IP);
            byte[] buf = new byte[512];
            for (int round = 0; round < ROUNDS; round++) {
                socket.send(new DatagramPacket(question, question.length, target, DISCOVERY_PORT));
                long end = System.currentTimeMillis() + ROUND_MS;
                while (System.currentTimeMillis() < end) {
                    DatagramPacket answer = new DatagramPacket(buf, buf.length);
                    try {
                        socket.receive(answer);
                    } catch (SocketTimeoutException e) {
                        break;
                    }
                    String text = new String(answer.getData(), 0, answer.getLength(), Charset.forName("UTF-8")).trim();
                    String ip = answer.getAddress().getHostAddress();
                    report(seen, text, ip);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    private void report(Set<String> seen, String text, String ip) {
        MessageListener l = listener;
        if (l == null || text.isEmpty() || DISCOVERY_MESSAGE.equals(text)) {
            return;
        }
        Matcher mac = MAC.matcher(text);
        if (!mac.find()) {
            return;
        }
        String deviceMac = mac.group(1).toUpperCase();
        if (!seen.add(deviceMac)) {
            return;
        }
        Matcher port = PORT.matcher(text);
        int httpPort = port.find() ? Integer.parseInt(port.group(1)) : 80;
        l.onDeviceInfo(deviceMac, ip, httpPort);
        l.onMessageReceived(ip, text, 1);
    }
}
