/*
 * Entry point of the stand-ins for what the app talks to outside the phone: the vendor cloud
 * (HTTP, standin.cloud.CloudServer), its two MQTT servers (moquette, standin.broker.Broker) and the
 * devices (standin.device.DeviceStandIn), all on 127.0.0.1 and sharing one CloudState; and the IP
 * cameras (standin.camera.CameraStandIn, own state, their alarms served by the cloud's /GetAlarmMsg/).
 * The app is pointed here by R.string.server_host (127.0.0.1:HTTP_PORT) and R.string.l8_host1 /
 * l8_host2 (tcp://127.0.0.1:MQTT_PORT / MQTT_PORT2), user/password R.string.l8_s_name / l8_s_pwd.
 * The devices' LAN side (standin.device.DeviceLan, UDP LAN_PORT and LAN_SERVER_PORT) is reached through
 * R.string.lan_broadcast_host / lan_server_host (127.0.0.1) and R.integer.lan_local_port / lan_remote_port.
 * Runs and tests call start() in-process; main() runs them as a program.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import standin.blufi.BlufiDeviceStandIn;
import standin.broker.Broker;
import standin.camera.CameraAlarms;
import standin.camera.CameraStandIn;
import standin.cloud.CloudServer;
import standin.cloud.CloudState;
import standin.device.DeviceLan;
import standin.device.DeviceStandIn;

public final class StandIns {

    /** The ports, the one place they are chosen (must match res/values/standin.xml and strings.xml). */
    public static final int HTTP_PORT = 18080;
    public static final int MQTT_PORT = 11883;
    public static final int MQTT_PORT2 = 11884;
    /** UDP: the LAN devices' own port and the server's that takes frames for devices off the phone's LAN. */
    public static final int LAN_PORT = 18866;
    public static final int LAN_SERVER_PORT = 18867;
    /** The port the app's camera code dials on a camera's address (8800, fixed in the app's camera screens). */
    public static final int CAMERA_PORT = 8800;
    /** The MQTT user the app logs in with (R.string.l8_s_name / l8_s_pwd). */
    public static final String MQTT_USER = "standin";
    public static final String MQTT_PASSWORD = "standin";
    private static final String DEVICE_USER = "standin-devices";
    private static final String DEVICE_PASSWORD = "standin-devices";

    private static CloudState state;
    private static CloudServer cloud;
    private static Broker[] brokers;
    private static DeviceStandIn devices;
    private static DeviceLan lan;
    private static CameraStandIn cameras;

    private StandIns() {
    }

    /** Starts everything (again after stop(), with empty state). Returns at once if already running. */
    public static synchronized void start() throws IOException {
        if (cloud != null) return;
        try {
            state = new CloudState();
            cloud = new CloudServer(state, HTTP_PORT);
            cloud.start();
            brokers = new Broker[]{new Broker(MQTT_PORT), new Broker(MQTT_PORT2)};
            for (Broker b : brokers) {
                b.allow(MQTT_USER, MQTT_PASSWORD).allow(DEVICE_USER, DEVICE_PASSWORD).start();
            }
            // the cloud's notices to an account: the app subscribes its topics "/<uid>/#" on its second MQTT server
            final Broker accounts = brokers[1];
            state.setNoticeListener((uid, notice) -> accounts.publish("/" + uid + "/notice", notice.toJSONString()));
            devices = new DeviceStandIn(state, DEVICE_USER, DEVICE_PASSWORD,
                    "tcp://127.0.0.1:" + MQTT_PORT, "tcp://127.0.0.1:" + MQTT_PORT2);
            devices.start();
            lan = new DeviceLan(state, LAN_PORT, LAN_SERVER_PORT);
            lan.start();
            cameras = new CameraStandIn(CAMERA_PORT);
            cameras.start();
            cloud.setCameraAlarms(new CameraAlarms(cameras));
        } catch (Exception e) {
            stop();
            throw e instanceof IOException ? (IOException) e : new IOException("stand-ins did not start", e);
        }
    }

    public static synchronized void stop() {
        if (cameras != null) cameras.stop();
        cameras = null;
        if (devices != null) devices.stop();
        if (lan != null) lan.stop();
        lan = null;
        if (brokers != null) for (Broker b : brokers) b.stop();
        if (cloud != null) cloud.stop();
        devices = null;
        brokers = null;
        cloud = null;
    }

    /** Starts the stand-ins if needed and empties their state (for a test that wants a fresh cloud). */
    public static synchronized CloudState reset() throws IOException {
        start();
        state.clear();
        if (devices != null) devices.received.clear();
        if (cameras != null) cameras.clear();
        return state;
    }

    public static synchronized boolean running() {
        return cloud != null;
    }

    /** The shared state (accounts, devices ...); null before start(). */
    public static synchronized CloudState state() {
        return state;
    }

    public static synchronized DeviceStandIn devices() {
        return devices;
    }

    /** The cameras (on 127.0.0.1:CAMERA_PORT); null before start(). */
    public static synchronized CameraStandIn cameras() {
        return cameras;
    }

    public static String where() {
        return "cloud http://127.0.0.1:" + HTTP_PORT + "/myApp/ , MQTT tcp://127.0.0.1:" + MQTT_PORT
                + " and tcp://127.0.0.1:" + MQTT_PORT2 + " (user " + MQTT_USER + "), devices under oblator/a/MAC:<MAC>/"
                + ", LAN devices udp://127.0.0.1:" + LAN_PORT + " and :" + LAN_SERVER_PORT
                + ", cameras tcp://127.0.0.1:" + CAMERA_PORT;
    }

    // ------------------------------------------------------------------ seeding for tests

    /**
     * Adds an account. login is its user name, or an e-mail, or a phone "+area-number";
     * encodedPass is the password as the app sends it (PasswordEncoder.encode of what is typed).
     * Returns the account's uid.
     */
    public static String addAccount(String login, String encodedPass) {
        CloudState s = state();
        synchronized (s) {
            String email = CloudState.isEmail(login) ? login : null;
            String phone = login.startsWith("+") ? CloudState.normPhone(login, null) : null;
            return s.addAccount(login, encodedPass, email, phone, phone == null ? null : phone.substring(1, phone.indexOf('-'))).uid;
        }
    }

    /**
     * Adds (or updates) a device owned by ownerUid, online, switched off, in the "Device" room.
     * ownerUid null: a device that is on line but not added by anybody yet (the first user whose app
     * syncs it with update_insert_device gets it); one with a LAN number answers the LAN search.
     */
    public static JSONObject addDevice(String ownerUid, String mac, int kind, String name) {
        CloudState s = state();
        JSONObject f = new JSONObject(true);
        f.put("switchMac", mac);
        f.put("switchKind", kind);
        f.put("switchName1", name);
        synchronized (s) {
            return s.putDevice(ownerUid, f);
        }
    }

    /**
     * Powers on a switch waiting to be provisioned over Bluetooth (BluFi): it advertises "LB8_" + mac
     * to the phone's scans until provisioned. Runs under Robolectric (the phone's Bluetooth).
     */
    public static BlufiDeviceStandIn addBlufiDevice(String mac, int kind) {
        return new BlufiDeviceStandIn(mac, kind).start();
    }

    /** Takes a device off line (it stops answering) or back on. */
    public static void setOnline(String mac, boolean online) {
        CloudState s = state();
        synchronized (s) {
            s.props(mac).put("offline", !online);
        }
    }

    /** The switch value a device has now (-1 if there is no such device). */
    public static int deviceValue(String mac) {
        CloudState s = state();
        synchronized (s) {
            JSONObject d = s.device(mac);
            return d == null ? -1 : d.getIntValue("switchValue");
        }
    }

    /** The last verification code "mailed" to an address, or null. */
    public static String lastMailCode(String email) {
        CloudState s = state();
        synchronized (s) {
            return s.emailCodes.get(email.toLowerCase());
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-ins running: " + where());
        System.out.println("Stop with Ctrl-C.");
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                stop();
            }
        }));
        Thread.currentThread().join();
    }
}
