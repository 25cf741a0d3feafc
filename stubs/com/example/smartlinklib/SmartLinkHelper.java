// Stand-in for the smart-link vendor library class com.example.smartlinklib.SmartLinkHelper (not
// served): sends the Wi-Fi name and password to modules waiting for configuration, as one UDP
// broadcast datagram "ssid\npassword" to port 49999 once a second for a minute, and reports each
// module answering "smart_config <MAC>". The broadcast address is the lan_broadcast_host setting.
package com.example.smartlinklib;

import android.content.Context;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;

public class SmartLinkHelper {
    private static final int PORT = 49999;
    private static SmartLinkHelper instance;

    public interface Callback {
        void onStart();

        void onResult(StringHolder result);

        void onStop();
    }

    private volatile Callback listener;
    private volatile boolean running;
    private final String broadcastHost;

    private SmartLinkHelper(Context context) {
        broadcastHost = context.getString(com.oblator.swit.oblator.R.string.lan_broadcast_host);
    }

    public static synchronized SmartLinkHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SmartLinkHelper(context);
        }
        return instance;
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    public void start(final String ssid, final String password) {
        if (running) {
            return;
        }
        running = true;
        new Thread(() -> {
            Callback l = listener;
            if (l != null) {
                l.onStart();
            }
            DatagramSocket socket = null;
            try {
                socket = new DatagramSocket();
                socket.setBroadcast(true);
                socket.setSoTimeout(1000);
                byte[] data = (ssid + "\n" + password).getBytes(Charset.forName("UTF-8"));
                InetAddress target = InetAddress.getByName(broadcastHost);
                byte[] buf = new byte[128];
                for (int i = 0; i < 60 && running; i++) {
                    socket.send(new DatagramPacket(data, data.length, target, PORT));
                    try {
                        DatagramPacket answer = new DatagramPacket(buf, buf.length);
                        socket.receive(answer);
                        String text = new String(answer.getData(), 0, answer.getLength(), Charset.forName("UTF-8")).trim();
                        if (text.startsWith("smart_config") && listener != null) {
                            String[] parts = text.split("\\s+");
                            listener.onResult(new StringHolder(parts.length > 1 ? parts[1] : "",
                                    answer.getAddress().getHostAddress()));
                        }
                    } catch (SocketTimeoutException ignored) {
                        // next round
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (socket != null) {
                    socket.close();
                }
                running = false;
                l = listener;
                if (l != null) {
                    l.onStop();
                }
            }
        }, "smartlink-helper").start();
    }

    public void stop() {
        running = false;
    }
}
