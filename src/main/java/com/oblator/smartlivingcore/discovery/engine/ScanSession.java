package com.oblator.smartlivingcore.discovery.engine;

import android.content.Context;

import com.oblator.smartlivingcore.discovery.Host;
import com.oblator.smartlivingcore.discovery.HostEntry;
import com.oblator.smartlivingcore.discovery.ScanListener;
import com.oblator.smartlivingcore.util.CipherHelper;
import com.oblator.utils.DeviceUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One SmartConfig search: the Wi-Fi name, BSSID and password are sent to unconfigured devices as
 * the lengths of broadcast UDP datagrams (a device in sniffing mode can read lengths without
 * joining the network), over and over, while the devices that joined answer on the listen port
 * with their MAC and IP address. getDevices blocks until enough devices answered or time is up.
 *
 * <p>Encoding: a frame is the guide lengths 515, 514, 513, 512, then per byte of
 * "ssid \0 password \0 bssid" two datagrams of length 40 + (index << 4 | high nibble) and
 * 40 + 256 + (index << 4 | low nibble) (index modulo 16).
 */
public final class ScanSession {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final String ssid;
    private final String bssid;
    private final String password;
    private final ScanCache cache;
    private final List<ScanListener> listeners = new ArrayList<>();
    private volatile boolean stopped;

    public ScanSession(String ssid, String bssid, String password, CipherHelper cipherHelper,
                       Context context, ScanCache cache, boolean ssidHidden) {
        this.ssid = ssid == null ? "" : ssid;
        this.bssid = bssid == null ? "" : bssid;
        this.password = password == null ? "" : password;
        this.cache = cache == null ? new ScanCache() : cache;
    }

    public void addListener(ScanListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void stop() {
        stopped = true;
    }

    /** Runs the search until maxDevices answered, time is up or stop is called. */
    public List<Host> getDevices(int maxDevices) {
        Map<String, Host> found = new LinkedHashMap<>();
        DatagramSocket sender = null;
        DatagramSocket answers = null;
        try {
            sender = new DatagramSocket();
            sender.setBroadcast(true);
            answers = new DatagramSocket(cache.listenPort);
            answers.setSoTimeout(50);
            InetAddress target = InetAddress.getByName(DeviceUtils.BROADCAST_IP);
            int[] lengths = frame();
            long end = System.currentTimeMillis() + cache.timeoutMs;
            byte[] buf = new byte[64];
            while (!stopped && System.currentTimeMillis() < end && found.size() < maxDevices) {
                for (int length : lengths) {
                    if (stopped) {
                        break;
                    }
                    sender.send(new DatagramPacket(new byte[length], length, target, cache.targetPort));
                    Thread.sleep(cache.intervalMs);
                }
                try {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    answers.receive(p);
                    if (p.getLength() >= cache.answerLength) {
                        byte[] d = p.getData();
                        String mac = DeviceUtils.bytesToHex(new byte[]{d[1], d[2], d[3], d[4], d[5], d[6]}, 6);
                        InetAddress ip = InetAddress.getByAddress(new byte[]{d[7], d[8], d[9], d[10]});
                        if (!found.containsKey(mac)) {
                            HostEntry entry = new HostEntry(true, mac, ip);
                            entry.setReachable(true);
                            found.put(mac, entry);
                        }
                    }
                } catch (SocketTimeoutException ignored) {
                    // no answer in this round
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sender != null) {
                sender.close();
            }
            if (answers != null) {
                answers.close();
            }
        }
        List<Host> result = new ArrayList<>(found.values());
        if (result.isEmpty()) {
            result.add(new HostEntry(false, null, null));
        }
        return result;
    }

    private int[] frame() {
        byte[] s = ssid.getBytes(UTF8);
        byte[] p = password.getBytes(UTF8);
        byte[] b = bssid.getBytes(UTF8);
        byte[] data = new byte[s.length + 1 + p.length + 1 + b.length];
        System.arraycopy(s, 0, data, 0, s.length);
        System.arraycopy(p, 0, data, s.length + 1, p.length);
        System.arraycopy(b, 0, data, s.length + 1 + p.length + 1, b.length);
        int[] lengths = new int[4 + data.length * 2];
        lengths[0] = 515;
        lengths[1] = 514;
        lengths[2] = 513;
        lengths[3] = 512;
        for (int i = 0; i < data.length; i++) {
            int index = (i & 0x0F) << 4;
            lengths[4 + 2 * i] = 40 + (index | ((data[i] >> 4) & 0x0F));
            lengths[5 + 2 * i] = 40 + 256 + (index | (data[i] & 0x0F));
        }
        return lengths;
    }
}
