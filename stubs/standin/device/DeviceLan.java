/*
 * The LAN side of the device stand-in: the switches, sockets, curtains, IR repeaters ... of the LAN
 * ("core") kinds as the app's NetworkController reaches them over UDP, on 127.0.0.1 at the ports of
 * res/values/standin.xml: the devices' own port (frames broadcast on the LAN) and the server's
 * (frames for devices off the phone's LAN, in the server layout). The devices are those the cloud
 * stand-in keeps (CloudState, found by their 10-digit number), their state the same the MQTT side
 * (DeviceStandIn) keeps. Own code written from the app's side of the exchange.
 *
 * Frames (the check byte makes a frame's bytes add up to 0 mod 256; a frame that doesn't is dropped):
 *   LAN     0xAA len 0xA0 cmd check device(5) kind value ...          answer 0xAA len 0x0A cmd ...
 *   server  0xCC 0 device(5) phone(6) 0x2D 0xA0 cmd check device(5) kind value ... (33 or 45 bytes)
 *           answer 0xCC 0 phone(6) device(5) 0x2D 0x0A cmd check device(5) kind value
 *   0x20 sets the value (an IR repeater, kind 6: sends the key it learned), 0x21 presses gang 0..2
 *   (an IR repeater: learns the key); a switch answers 0x10 with its new value, a repeater echoes
 *   the command. 0x09 / 0x39 is a search: each device waiting to be added (owned by nobody)
 *   answers with the same command, its number, kind, value, lock and PAN id. The AP set-up frame
 *   (0xAA 100 0xA0 0x1C, SSID at 4..35, password from 36, no check byte) gives a waiting device the
 *   network to join (props "apSsid", "apPassword"); it answers 0x1C.
 * The frames of the app's own LAN layer (AppInitializer, L6Client: 0xAA len 0xA0 cmd ..., never 33
 * bytes long) go to DeviceLanCommands.
 * A device that is unknown or offline does not answer.
 */
package standin.device;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.cloud.CloudState;

public final class DeviceLan {

    /** The IR repeater of the LAN kinds. */
    private static final int IR_KIND = 6;

    private final CloudState state;
    private final DeviceLanCommands commands;
    private final int[] ports;
    private final List<DatagramSocket> sockets = new ArrayList<>();

    /** ports: the devices' own port and the server's. */
    public DeviceLan(CloudState state, int... ports) {
        this.state = state;
        this.commands = new DeviceLanCommands(state);
        this.ports = ports;
    }

    public synchronized void start() throws IOException {
        for (int port : ports) {
            final DatagramSocket socket = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"));
            sockets.add(socket);
            Thread t = new Thread(() -> receive(socket), "standin-lan-" + port);
            t.setDaemon(true);
            t.start();
        }
    }

    public synchronized void stop() {
        for (DatagramSocket s : sockets) s.close();
        sockets.clear();
    }

    private void receive(DatagramSocket socket) {
        byte[] buf = new byte[1024];
        while (!socket.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                socket.receive(p);
                for (byte[] a : answers(Arrays.copyOf(p.getData(), p.getLength()))) {
                    socket.send(new DatagramPacket(a, a.length, p.getSocketAddress()));
                }
            } catch (IOException | RuntimeException e) {
                if (!socket.isClosed()) e.printStackTrace();
            }
        }
    }

    /** The answers to a frame: none for a bad frame or an unknown or offline device. */
    private List<byte[]> answers(byte[] f) {
        List<byte[]> answers = new ArrayList<>();
        if (f.length == 100 && f[0] == (byte) 0xAA && f[1] == 100 && f[2] == (byte) 0xA0 && f[3] == 0x1C) {
            byte[] a = apSetup(f);
            if (a != null) answers.add(a);
            return answers;
        }
        int sum = 0;
        for (byte b : f) sum += b;
        if ((sum & 0xFF) != 0) {
            System.out.println("[device stand-in] LAN frame with a bad check byte dropped");
            return answers;
        }
        if (DeviceLanCommands.isCommand(f)) return commands.answers(f);
        boolean server = f.length >= 24 && f[0] == (byte) 0xCC && f[14] == (byte) 0xA0;
        if (!server && !(f.length >= 33 && f[0] == (byte) 0xAA && f[2] == (byte) 0xA0)) return answers;
        if (!server && (f[3] == 0x09 || f[3] == 0x39)) {
            synchronized (state) {
                for (JSONObject d : waiting()) answers.add(found(f, d));
            }
            return answers;
        }
        byte[] a = command(f, server);
        if (a != null) answers.add(a);
        return answers;
    }

    /** A command to one device (0x20 set / send a key, 0x21 press a gang / learn a key); null if it doesn't answer. */
    private byte[] command(byte[] f, boolean server) {
        int at = server ? 12 : 0; // the server layout carries the LAN fields 12 bytes later
        int cmd = f[3 + at];
        int value = f[11 + at] & 0xFF;
        String mac = hex(f, 5 + at, 5);
        int kind;
        int newValue;
        synchronized (state) {
            JSONObject d = state.device(mac);
            if (d == null || !state.isOnline(mac) || (cmd != 0x20 && cmd != 0x21)) return null;
            System.out.println("[device stand-in] " + mac + " <- LAN " + String.format("0x%02X", cmd) + " " + value);
            kind = d.getIntValue("switchKind");
            if (kind == IR_KIND && !irKey(state, mac, cmd == 0x21, value)) return null;
            newValue = kind == IR_KIND || cmd == 0x20 ? value : press(kind, d.getIntValue("switchValue"), value);
        }
        if (kind != IR_KIND) state.setValue(mac, newValue);
        byte[] a = reply(f, server, kind == IR_KIND ? cmd : 0x10);
        a[10 + at] = (byte) kind;
        a[11 + at] = (byte) newValue;
        return seal(a, 4 + at);
    }

    /** What pressing a gang (0 left, 1 middle, 2 right) does to a device's value. */
    private static int press(int kind, int value, int gang) {
        switch (kind) {
            case 5: // fan: the gang's speed, or off when it runs at that speed
                int speed = new int[]{30, 60, 100}[Math.min(gang, 2)];
                return (value & 0x7F) == speed ? 0 : speed;
            case 8: // curtain: open, stop, close
                return 1 << Math.min(gang, 2);
            case 19:
                return Math.min(gang, 2) + 1;
            case 2:
                return value ^ (gang == 2 ? 2 : 1);
            case 3:
                return value ^ (1 << Math.min(gang, 2));
            default:
                return value ^ 1;
        }
    }

    /**
     * An IR repeater learns a key (props "irLearned", the list its MQTT side and the cloud use) or
     * sends one it learned (props "irLastSent"); false for a key it never learned.
     */
    static boolean irKey(CloudState state, String mac, boolean learn, int key) {
        JSONObject props = state.props(mac);
        JSONArray learned = props.getJSONArray("irLearned");
        if (learned == null) {
            learned = new JSONArray();
            props.put("irLearned", learned);
        }
        if (learn) {
            if (!learned.contains(key)) learned.add(key);
            return true;
        }
        if (!learned.contains(key)) return false;
        props.put("irLastSent", key);
        return true;
    }

    /** A waiting device's answer to a search: its number, kind, value, lock and PAN id. */
    private static byte[] found(byte[] f, JSONObject d) {
        byte[] a = reply(f, false, f[3]);
        System.arraycopy(number(d), 0, a, 5, 5);
        a[10] = (byte) d.getIntValue("switchKind");
        a[11] = (byte) d.getIntValue("switchValue");
        a[12] = (byte) d.getIntValue("lockFlag");
        a[13] = (byte) d.getIntValue("switchValue");
        a[14] = (byte) (d.getIntValue("panId") >> 8);
        a[15] = (byte) d.getIntValue("panId");
        return seal(a, 4);
    }

    /** The AP set-up: the first waiting device takes the network to join and answers 0x1C. */
    private byte[] apSetup(byte[] f) {
        synchronized (state) {
            List<JSONObject> waiting = waiting();
            if (waiting.isEmpty()) return null;
            JSONObject d = waiting.get(0);
            JSONObject props = state.props(d.getString("switchMac"));
            props.put("apSsid", text(f, 4, 32));
            props.put("apPassword", text(f, 36, 64));
            byte[] a = new byte[100];
            a[0] = (byte) 0xAA;
            a[1] = 100;
            a[2] = 0x0A;
            a[3] = 0x1C;
            System.arraycopy(number(d), 0, a, 5, 5);
            a[10] = (byte) d.getIntValue("switchKind");
            return a;
        }
    }

    private List<JSONObject> waiting() {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject d : state.devices.values()) {
            String mac = d.getString("switchMac");
            if (d.getString("ownerUid") == null && mac.matches("[0-9A-F]{10}") && state.isOnline(mac)) list.add(d);
        }
        return list;
    }

    /** An answer in the request's layout: direction 0x0A, the command, the device number of the request. */
    private static byte[] reply(byte[] f, boolean server, int cmd) {
        if (!server) {
            byte[] a = new byte[33];
            a[0] = (byte) 0xAA;
            a[1] = 33;
            a[2] = 0x0A;
            a[3] = (byte) cmd;
            System.arraycopy(f, 5, a, 5, 5);
            return a;
        }
        byte[] a = new byte[45];
        a[0] = (byte) 0xCC;
        System.arraycopy(f, 7, a, 2, 6);  // the phone
        System.arraycopy(f, 2, a, 8, 5);  // the device, where the app reads it
        a[13] = 45;
        a[14] = 0x0A;
        a[15] = (byte) cmd;
        System.arraycopy(f, 2, a, 17, 5);
        return a;
    }

    /** Writes the check byte at its place. */
    static byte[] seal(byte[] a, int check) {
        int sum = 0;
        for (byte b : a) sum += b;
        a[check] = (byte) -sum;
        return a;
    }

    static String hex(byte[] f, int from, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i < from + n; i++) sb.append(String.format("%02X", f[i]));
        return sb.toString();
    }

    private static byte[] number(JSONObject d) {
        String mac = d.getString("switchMac");
        byte[] n = new byte[5];
        for (int i = 0; i < 5; i++) n[i] = (byte) Integer.parseInt(mac.substring(2 * i, 2 * i + 2), 16);
        return n;
    }

    private static String text(byte[] f, int from, int max) {
        int end = from;
        while (end < f.length && end < from + max && f[end] != 0) end++;
        return new String(f, from, end - from, StandardCharsets.UTF_8);
    }
}
