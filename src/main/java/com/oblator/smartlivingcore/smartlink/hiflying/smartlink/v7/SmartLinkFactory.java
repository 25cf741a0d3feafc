/*
 * Builds a linker that broadcasts Wi-Fi credentials and reports each module that answers. start
 * opens a broadcast socket and hands it to a background thread running run. run repeats rounds of
 * guide packets and data packets, then waits briefly for one reply each round. It stops once the
 * minute passes or stop clears the shared volatile running flag. The socket is closed and onFinish
 * sent from that thread in every case, including failure.
 */
package com.oblator.smartlivingcore.smartlink.hiflying.smartlink.v7;

import android.content.Context;

import com.oblator.smartlivingcore.smartlink.hiflying.smartlink.SmartLinkListener;
import com.oblator.smartlivingcore.smartlink.hiflying.smartlink.SmartLinkedModule;
import com.oblator.smartlivingcore.smartlink.hiflying.smartlink.SmartLinker;
import com.oblator.utils.DeviceUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;

/**
 * Makes the v7 smart-link configurer: it broadcasts the Wi-Fi password and name as the lengths of
 * UDP datagrams (guide lengths 1399..1396, then per byte 100 + (index << 8 | byte), index modulo
 * 4) to port 49999 for up to a minute, and reports each module that answers "smart_config <MAC>"
 * on the same port.
 */
public final class SmartLinkFactory {
    private static final int PORT = 49999;
    private static final long DURATION_MS = 60000L;

    private SmartLinkFactory() {
    }

    public static SmartLinker create() {
        return new V7SmartLinker();
    }

    private static final class V7SmartLinker implements SmartLinker {
        private volatile boolean running;
        private volatile SmartLinkListener listener;

        @Override
        public void start(Context context, String password, String... ssids) throws SocketException {
            // A call made while a run is in progress returns at once, so only one sending thread
            // exists per linker.
            if (running) {
                return;
            }
            running = true;
            // Only the first SSID is sent; a null or empty array sends an empty name.
            final String ssid = ssids == null || ssids.length == 0 ? "" : ssids[0];
            final DatagramSocket socket;
            try {
                socket = new DatagramSocket();
                socket.setBroadcast(true);
            } catch (SocketException | RuntimeException e) {
                // Clearing the flag before rethrowing lets a later start try again.
                running = false;
                throw e;
            }
            new Thread(() -> run(socket, ssid, password == null ? "" : password), "smartlink-v7").start();
        }

        private void run(DatagramSocket socket, String ssid, String password) {
            // onStart goes to the listener set before this point; one set later only hears later
            // events.
            SmartLinkListener l = listener;
            if (l != null) {
                l.onStart();
            }
            Set<String> linked = new HashSet<>();
            try {
                // A 20 ms receive timeout keeps each round short, so data goes out again soon when
                // no module answers.
                socket.setSoTimeout(20);
                InetAddress target = InetAddress.getByName(DeviceUtils.BROADCAST_IP);
                // Password comes first, then a newline, then the SSID: password "ab" and SSID "x"
                // give the four bytes a, b, newline, x.
                byte[] data = (password + "\n" + ssid).getBytes(Charset.forName("UTF-8"));
                long end = System.currentTimeMillis() + DURATION_MS;
                byte[] buf = new byte[128];
                while (running && System.currentTimeMillis() < end) {
                    for (int guide = 1399; guide >= 1396; guide--) {
                        socket.send(new DatagramPacket(new byte[guide], guide, target, PORT));
                    }
                    for (int i = 0; i < data.length && running; i++) {
                        // Example: index 5 holding 'a' (97) gives 100 + ((1 << 8) | 97) = 453; the
                        // largest possible length is 100 + 1023 = 1123, below every guide length.
                        int length = 100 + (((i & 0x03) << 8) | (data[i] & 0xFF));
                        socket.send(new DatagramPacket(new byte[length], length, target, PORT));
                    }
                    try {
                        DatagramPacket answer = new DatagramPacket(buf, buf.length);
                        socket.receive(answer);
                        String text = new String(answer.getData(), 0, answer.getLength(), Charset.forName("UTF-8")).trim();
                        if (text.startsWith("smart_config")) {
                            String[] parts = text.split("\\s+");
                            String mac = parts.length > 1 ? parts[1] : "";
                            // The set reports each MAC once; a reply without a MAC counts as the
                            // empty MAC.
                            if (linked.add(mac) && listener != null) {
                                SmartLinkedModule module = new SmartLinkedModule();
                                module.setMac(mac);
                                module.setModuleIP(answer.getAddress().getHostAddress());
                                listener.onLinked(module);
                            }
                        }
                    } catch (SocketTimeoutException ignored) {
                        // keep sending
                    }
                }
            } catch (Exception e) {
                // Any send or lookup failure ends the run, and the finally block still runs.
                e.printStackTrace();
            } finally {
                // Whether the minute ran out, stop was called or sending failed, the socket
                // closes, running clears and onFinish is sent.
                socket.close();
                running = false;
                l = listener;
                if (l != null) {
                    l.onFinish();
                }
            }
        }

        @Override
        public boolean isRunning() {
            return running;
        }

        @Override
        public void setListener(SmartLinkListener listener) {
            this.listener = listener;
        }

        @Override
        public void stop() {
            // Only the flag is cleared; the thread sees it at its next check, so onFinish arrives
            // later from that thread.
            running = false;
        }
    }
}
