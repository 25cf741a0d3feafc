/*
 * Stand-in for the IP cameras the app talks to on the LAN (the camera maker's device protocol). One
 * TCP server on 127.0.0.1 plays every camera it keeps (Camera): the app's camera SDK classes (the
 * tree's com.ralnoto.sdk settings and recording search, and the stand-ins of the missing ones in
 * stubs/com/ralnoto) connect to the camera's address and port (8800), send one request and read the
 * answer. Own code written from those classes' request builders and answer parsers; ints and shorts
 * little-endian as com.ralnoto.sdk.tools.Functions writes them.
 *
 * Requests (first int = command):
 *   154  login (128 bytes: user 4, password 36, camera id 68) -> 32 bytes: 254, handle (or -1001
 *        unknown user, -1002 wrong password), version, kind, abilities, preset count, light.
 *   150  recording search (128 bytes: handle 4, type 9, date 10/12/14, start 16/18/20, end 36/38/40)
 *        -> headers (250, total, sent before, count) each followed by count records of 48 bytes.
 *   0x139/0x13A get/set recording settings, 0x141/0x142 get/set alarm schedule (256 bytes: id 4,
 *        1 at 8, handle 9, fields from 13) -> 0x19D (256) / 0x19E (32) / 0x1A5 (256) / 0x1A6 (32).
 *   0x7001..0x7007 network, Wi-Fi list, login change, clock, SD format, smart link (see
 *        com.ralnoto.sdk.tools.CameraLink) -> command + 0x100.
 *   "NVDEVSEARCH^100" text LAN search -> one "NVDEVRESULT^100^..." line per camera on the LAN.
 * Answers to a logged-in request carry 1001 at 4 when done; otherwise 1000 and an error at 8 (1013 =
 * the handle is not one this camera gave out).
 */
package standin.camera;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CameraStandIn {

    public static final String HOST = "127.0.0.1";
    static final int DONE = 1001;
    static final int REFUSED = 1000;

    private final int port;
    private ServerSocket server;
    private ExecutorService pool;
    private final SecureRandom random = new SecureRandom();

    /** Camera id -> camera. Guarded by this. */
    private final Map<Integer, Camera> cameras = new LinkedHashMap<>();
    /** Login handle -> camera id. Guarded by this. */
    private final Map<Integer, Integer> handles = new HashMap<>();
    /** Requests taken, newest last: "command@cameraId" (tests read them). */
    public final List<String> received = new CopyOnWriteArrayList<>();

    public CameraStandIn(int port) {
        this.port = port;
    }

    // ------------------------------------------------------------------ state

    /** Adds (or replaces) a camera on the LAN with this login. */
    public synchronized Camera add(int id, String user, String password) {
        Camera c = new Camera(id);
        c.user = user;
        c.password = password;
        cameras.put(id, c);
        return c;
    }

    /** Adds a new camera waiting for smart link (factory login admin / empty, not on the LAN yet). */
    public synchronized Camera addWaiting(int id) {
        Camera c = new Camera(id);
        c.online = false;
        c.waitingForConfig = true;
        c.wifiName = "";
        cameras.put(id, c);
        return c;
    }

    public synchronized Camera camera(int id) {
        return cameras.get(id);
    }

    public synchronized List<Camera> all() {
        return new ArrayList<>(cameras.values());
    }

    public synchronized void clear() {
        cameras.clear();
        handles.clear();
        received.clear();
    }

    // ------------------------------------------------------------------ server

    public synchronized void start() throws IOException {
        if (server != null) return;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(HOST), port));
        pool = Executors.newCachedThreadPool();
        final ServerSocket s = server;
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!s.isClosed()) {
                    try {
                        final Socket client = s.accept();
                        pool.execute(new Runnable() {
                            @Override
                            public void run() {
                                serve(client);
                            }
                        });
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "camera-stand-in");
        accept.setDaemon(true);
        accept.start();
    }

    public synchronized void stop() {
        try {
            if (server != null) server.close();
        } catch (IOException ignored) {
        }
        server = null;
        if (pool != null) pool.shutdownNow();
        pool = null;
    }

    public int port() {
        return port;
    }

    private void serve(Socket client) {
        try {
            client.setSoTimeout(5000);
            InputStream in = client.getInputStream();
            OutputStream out = client.getOutputStream();
            byte[] head = readFully(in, 4);
            if (head == null) return;
            byte[] answer;
            if (new String(head, StandardCharsets.US_ASCII).equals("NVDE")) {
                answer = search(readLine(in));
            } else {
                int command = Bytes.getInt(head, 0);
                int size = requestSize(command);
                if (size <= 0) return;
                byte[] rest = readFully(in, size - 4);
                if (rest == null) return;
                byte[] request = new byte[size];
                System.arraycopy(head, 0, request, 0, 4);
                System.arraycopy(rest, 0, request, 4, rest.length);
                answer = answer(command, request);
            }
            if (answer != null) {
                out.write(answer);
                out.flush();
            }
            // Give the app time to read before the connection goes.
            Thread.sleep(50);
        } catch (IOException | InterruptedException ignored) {
        } finally {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static int requestSize(int command) {
        switch (command) {
            case 154:
            case 150:
                return 128;
            case 0x139: case 0x13A: case 0x141: case 0x142:
            case 0x7001: case 0x7002: case 0x7003: case 0x7004: case 0x7005: case 0x7006: case 0x7007:
                return 256;
            default:
                return -1;
        }
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        int read = 0;
        while (read < n) {
            int r = in.read(b, read, n - read);
            if (r < 0) return null;
            read += r;
        }
        return b;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') line.write(c);
        return "NVDE" + new String(line.toByteArray(), StandardCharsets.US_ASCII);
    }

    // ------------------------------------------------------------------ answers

    private synchronized byte[] answer(int command, byte[] req) {
        if (command == 154) return login(req);
        if (command == 0x7007) return smartLink(req);
        if (command == 150) {
            Camera c = byHandle(Bytes.getInt(req, 4));
            received.add(command + "@" + (c == null ? 0 : c.id));
            return c == null ? searchHeader(0, 0, 0) : recordings(c, req);
        }
        int id = Bytes.getInt(req, 4);
        Camera c = cameras.get(id);
        received.add(command + "@" + id);
        // A camera that is unknown or off the LAN still has its TCP connection accepted here,
        // because one socket serves every camera; serve then writes nothing and closes it. A real
        // camera that is off the network cannot take the connection at all.
        if (c == null || !c.online) return null;
        Integer owner = handles.get(Bytes.getInt(req, 9));
        int answerCommand = answerCommand(command);
        int answerSize = (command == 0x13A || command == 0x142) ? 32 : (command == 0x7003 ? 16 + 24 * 40 : 256);
        if (owner == null || owner != id) {
            byte[] a = new byte[answerSize];
            Bytes.putInt(a, 0, answerCommand);
            Bytes.putInt(a, 4, REFUSED);
            Bytes.putInt(a, 8, 1013);
            return a;
        }
        byte[] a = new byte[answerSize];
        Bytes.putInt(a, 0, answerCommand);
        Bytes.putInt(a, 4, DONE);
        switch (command) {
            case 0x139: getRecording(c, a); break;
            case 0x13A: setRecording(c, req); break;
            case 0x141: getAlarm(c, a); break;
            case 0x142: setAlarm(c, req); break;
            case 0x7001: getNetwork(c, a); break;
            case 0x7002: setNetwork(c, req); break;
            case 0x7003: wifiList(c, a); break;
            case 0x7004:
                c.user = Bytes.getText(req, 13, 32);
                c.password = Bytes.getText(req, 45, 32);
                break;
            case 0x7005:
                c.time = Bytes.getText(req, 13, 32);
                c.timeZoneGiven = Bytes.getInt(req, 49) != 0;
                c.timeZoneHours = Bytes.getInt(req, 53);
                Bytes.putText(a, 12, 32, c.time);
                break;
            case 0x7006:
                c.recordings.clear();
                c.formatCount++;
                break;
            default:
                break;
        }
        return a;
    }

    private static int answerCommand(int command) {
        switch (command) {
            case 0x139: return 0x19D;
            case 0x13A: return 0x19E;
            case 0x141: return 0x1A5;
            case 0x142: return 0x1A6;
            default: return command + 0x100;
        }
    }

    private Camera byHandle(int handle) {
        Integer id = handles.get(handle);
        Camera c = id == null ? null : cameras.get(id);
        return c != null && c.online ? c : null;
    }

    private byte[] login(byte[] req) {
        int id = Bytes.getInt(req, 68);
        received.add("154@" + id);
        Camera c = cameras.get(id);
        if (c == null || !c.online) return null;
        byte[] a = new byte[32];
        Bytes.putInt(a, 0, 254);
        String user = Bytes.getText(req, 4, 32);
        String pwd = Bytes.getText(req, 36, 32);
        if (!user.equals(c.user)) {
            Bytes.putInt(a, 4, -1001);
        } else if (!pwd.equals(c.password == null ? "" : c.password)) {
            Bytes.putInt(a, 4, -1002);
        } else {
            int handle = 1 + random.nextInt(Integer.MAX_VALUE - 1);
            handles.put(handle, id);
            Bytes.putInt(a, 4, handle);
            Bytes.putInt(a, 8, c.version);
            Bytes.putInt(a, 12, c.camType);
            Bytes.putInt(a, 16, (c.audio ? 1 : 0) | (c.speak ? 2 : 0) | (c.ptz ? 4 : 0) | (c.presets ? 8 : 0)
                    | (c.reversed ? 16 : 0));
            Bytes.putInt(a, 20, c.presetCount);
            Bytes.putInt(a, 24, c.lightStatus);
        }
        return a;
    }

    private byte[] smartLink(byte[] req) {
        String ssid = Bytes.getText(req, 4, 32);
        String pwd = Bytes.getText(req, 36, 64);
        received.add("0x7007@" + ssid);
        int joined = 0;
        // Every camera waiting for smart link comes online at once with whatever SSID and password
        // the request carries, and several waiting cameras all take the same one. Nothing is
        // checked against a real network, so a wrong Wi-Fi password still succeeds here, where a
        // real camera given it would not join.
        for (Camera c : cameras.values()) {
            if (!c.waitingForConfig) continue;
            c.waitingForConfig = false;
            c.online = true;
            c.networkMode = 1002;
            c.wifiName = ssid;
            c.wifiPassword = pwd;
            joined++;
        }
        byte[] a = new byte[256];
        Bytes.putInt(a, 0, 0x7007 + 0x100);
        Bytes.putInt(a, 4, DONE);
        Bytes.putInt(a, 12, joined);
        return a;
    }

    private synchronized byte[] search(String line) {
        received.add("search");
        StringBuilder sb = new StringBuilder();
        if (line.startsWith("NVDEVSEARCH")) {
            for (Camera c : cameras.values()) {
                if (!c.online) continue;
                // user ^ password (never told) ^ address ^ mac ^ 4 fields ^ port ^ 2 fields ^ id
                sb.append("NVDEVRESULT^100^").append(c.user).append("^*^").append(HOST).append('^').append(c.mac)
                        .append("^*^*^*^").append(port).append("^*^*^").append(c.id).append('\n');
            }
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] searchHeader(int total, int before, int count) {
        byte[] h = new byte[16];
        Bytes.putInt(h, 0, 250);
        Bytes.putInt(h, 4, total);
        Bytes.putInt(h, 8, before);
        Bytes.putInt(h, 12, count);
        return h;
    }

    private byte[] recordings(Camera c, byte[] req) {
        int type = req[9];
        int year = Bytes.getShort(req, 10), month = Bytes.getShort(req, 12), day = Bytes.getShort(req, 14);
        int from = Bytes.getShort(req, 16) * 3600 + Bytes.getShort(req, 18) * 60 + Bytes.getShort(req, 20);
        int to = Bytes.getShort(req, 36) * 3600 + Bytes.getShort(req, 38) * 60 + Bytes.getShort(req, 40);
        List<Camera.Recording> found = new ArrayList<>();
        for (Camera.Recording r : c.recordings) {
            int start = r.hour * 3600 + r.minute * 60 + r.second;
            if (r.year == year && r.month == month && r.day == day && start >= from && start <= to
                    && (type == 0 || r.type == type)) {
                found.add(r);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (found.isEmpty()) {
            byte[] h = searchHeader(0, 0, 0);
            out.write(h, 0, h.length);
        }
        for (int sent = 0; sent < found.size(); ) {
            int n = Math.min(39, found.size() - sent);
            byte[] h = searchHeader(found.size(), sent, n);
            out.write(h, 0, h.length);
            for (int i = 0; i < n; i++) {
                Camera.Recording r = found.get(sent + i);
                byte[] rec = new byte[48];
                Bytes.putInt(rec, 0, r.fileId);
                Bytes.putInt(rec, 4, r.sizeBytes);
                Bytes.putText(rec, 8, 32, r.fileName);
                Bytes.putShort(rec, 40, r.hour);
                Bytes.putShort(rec, 42, r.minute);
                Bytes.putShort(rec, 44, r.second);
                Bytes.putShort(rec, 46, r.seconds);
                out.write(rec, 0, rec.length);
            }
            sent += n;
        }
        return out.toByteArray();
    }

    private static void getRecording(Camera c, byte[] a) {
        Bytes.putInt(a, 9, c.autoRecord ? 1100 : 1200);
        Bytes.putInt(a, 13, c.alarmRecord ? 1100 : 1200);
        Bytes.putInt(a, 17, c.fullRecordOp);
        Bytes.putInt(a, 21, c.diskSizeMb);
        Bytes.putInt(a, 25, c.freeMb());
        // 1080P, 720P, D1, VGA, CIF, QVGA, QCIF
        a[29] = 1; a[30] = 1; a[31] = 0; a[32] = 1; a[33] = 0; a[34] = 1; a[35] = 0;
        Bytes.putShort(a, 37, c.frameSize);
        Bytes.putShort(a, 39, c.recordAudio ? 1000 : 1001);
        Bytes.putShort(a, 41, c.autoRecord ? 1 : 0);
        a[43] = 0;
    }

    private static void setRecording(Camera c, byte[] req) {
        c.autoRecord = Bytes.getInt(req, 13) == 1100;
        c.alarmRecord = Bytes.getInt(req, 17) == 1100;
        c.fullRecordOp = Bytes.getInt(req, 21);
        c.frameSize = Bytes.getShort(req, 25);
        int audio = Bytes.getShort(req, 27);
        // the app sends 1 (on) / 0 (off); 1000 / 1001 as the camera reports it are taken too
        c.recordAudio = audio == 1 || audio == 1000;
    }

    private static int flag(boolean on) {
        return on ? 1000 : 1001;
    }

    private static void getAlarm(Camera c, byte[] a) {
        // the fields start one byte after the result code (at 9)
        Bytes.putInt(a, 9, flag(c.hasVoicePrompts));
        Bytes.putInt(a, 13, flag(c.voicePrompts));
        Bytes.putInt(a, 17, flag(c.alarmVoice));
        Bytes.putInt(a, 21, c.language);
        Bytes.putInt(a, 25, flag(c.hasExIO));
        Bytes.putInt(a, 29, c.ioMode);
        Bytes.putInt(a, 33, flag(c.hasAlarm));
        Bytes.putInt(a, 37, flag(c.mainAlarm));
        Bytes.putInt(a, 41, flag(c.motionAlarm));
        Bytes.putInt(a, 45, flag(c.pirAlarm));
        Bytes.putInt(a, 49, flag(c.smokeAlarm));
        a[53] = 1;
        a[54] = (byte) c.customTimeCount;
        int at = 55;
        for (int[] p : c.periods) {
            for (int v : p) a[at++] = (byte) v;
        }
        a[76] = (byte) c.alarmRows;
        a[77] = (byte) c.alarmColumns;
        for (int i = 0; i < c.alarmArea.size() && 78 + i < a.length; i++) a[78 + i] = (byte) (int) c.alarmArea.get(i);
    }

    private static void setAlarm(Camera c, byte[] req) {
        c.hasVoicePrompts = Bytes.getInt(req, 13) == 1000;
        if (c.hasVoicePrompts) {
            c.voicePrompts = Bytes.getInt(req, 17) == 1000;
            c.alarmVoice = Bytes.getInt(req, 21) == 1000;
            c.language = Bytes.getInt(req, 25);
        }
        c.hasExIO = Bytes.getInt(req, 29) == 1000;
        if (c.hasExIO) c.ioMode = Bytes.getInt(req, 33);
        c.hasAlarm = Bytes.getInt(req, 37) == 1000;
        if (c.hasAlarm) c.mainAlarm = Bytes.getInt(req, 41) == 1000;
        c.motionAlarm = Bytes.getInt(req, 45) == 1000;
        c.customTimeCount = req[58];
        int at = 59;
        for (int[] p : c.periods) {
            for (int i = 0; i < 7; i++) p[i] = req[at++];
        }
        int cells = c.alarmRows * c.alarmColumns;
        for (int i = 0; i < cells && i < c.alarmArea.size() && 80 + i < req.length; i++) c.alarmArea.set(i, (int) req[80 + i]);
    }

    private static void getNetwork(Camera c, byte[] a) {
        Bytes.putInt(a, 12, c.networkMode);
        Bytes.putInt(a, 16, c.wifiName.isEmpty() ? 0 : 1);
        Bytes.putText(a, 20, 32, c.apName);
        Bytes.putText(a, 52, 32, c.apPassword);
        Bytes.putText(a, 84, 32, c.wifiName);
        Bytes.putText(a, 116, 64, c.wifiPassword);
        Bytes.putInt(a, 180, c.version);
    }

    private static void setNetwork(Camera c, byte[] req) {
        int mode = Bytes.getInt(req, 13);
        c.networkMode = mode;
        if (mode == 1002) {
            c.wifiName = Bytes.getText(req, 17, 32);
            c.wifiPassword = Bytes.getText(req, 49, 64);
        }
    }

    private static void wifiList(Camera c, byte[] a) {
        int n = Math.min(24, c.visibleWifis.size());
        Bytes.putInt(a, 12, n);
        for (int i = 0; i < n; i++) {
            int at = 16 + i * 40;
            Bytes.putText(a, at, 32, c.visibleWifis.get(i));
            Bytes.putInt(a, at + 32, 80 - i * 10);
            Bytes.putInt(a, at + 36, 1);
        }
    }
}
