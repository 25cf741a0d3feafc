package com.oblator.mqtt.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.oblator.data.SwitchDao;
import com.oblator.model.MutulInfo;
import com.oblator.model.RSSwitchInfo;
import com.oblator.model.SceneDetail;
import com.oblator.model.Switch;
import com.oblator.module.common.NoticeActivity;
import com.oblator.mqtt.MQTTMessageListener;
import com.oblator.mqtt.MQTTService;
import com.oblator.mqtt.MQTTServiceConnection;
import com.oblator.utils.HashUtil;
import com.oblator.utils.HexCodec;
import com.velmevan.demo.MYApplication;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The screens' MQTT helper: binds to MQTTService (through MQTTServiceConnection), publishes device
 * commands on the broker the device's host uses, and turns the device replies into the callbacks
 * each screen listens to.
 *
 * <p>Topics. The app publishes on {@code oblator/a/MAC:<HOST>/<cmd>/opSet} (a setting) or
 * {@code .../<cmd>/opGet} (a query), where HOST is the device's host id (its own MAC when it has
 * no host) in upper case; MQTTService subscribes {@code oblator/a/MAC:<HOST>/#}, so its own
 * requests come back and are ignored. A device answers on {@code .../<cmd>/opAck} and reports state
 * on {@code .../cmdState/report}. The broker (MQTTService client 0 or 1) is the device's panId.
 *
 * <p>Payloads are UTF-8 JSON. Request: {@code {"seq":n,"mac":"<device MAC>", ...command fields}};
 * byte payloads travel as upper-case hex in "data". Reply: {@code {"seq":n,"mac":..,"ret":0}} (ret
 * not 0 = refused) with, as the command needs: "value", "unit", "what", "code", "data" (hex),
 * "data0".."data3", "info" (object). A report: {@code {"mac":..,"kind":..,"value":..,
 * "data":[d0,d1,d2,d3]}}; it is rebroadcast as "device_state_action" and handed to the listener's
 * onMessageReceived as an RSSwitchInfo. A request unanswered after {@link #TIMEOUT_MS} ends in
 * onTimeout(mac).
 */
public class MqttUtils implements MQTTMessageListener, MQTTServiceConnection.ConnectionCallback {

    /** What a screen hears about its requests. All methods are optional. */
    public interface MqttStateListener {
        /** A setting was applied; the object is the MAC, a Message or a code, as the command says. */
        default void onAck(Object result) {
        }

        /** The device refused a setting. */
        default void onFailure(Object result) {
        }

        /** A query result for the device with that MAC. */
        default void onTopicResult(String mac, Object result) {
        }

        /** No answer in time from the device with that MAC. */
        default void onTimeout(String mac) {
        }

        /** The MQTT service is bound and ready. */
        default void onConnected() {
        }

        default void onEvent(String key, Object value) {
        }

        /** A state report of one device (an RSSwitchInfo). */
        default void onMessageReceived(String mac, Object state) {
        }
    }

    /** The device-settings screen's callbacks: success, failure and timeout under its own names. */
    public interface Callback extends MqttStateListener {
        void onMqttSuccess(Object result);

        void onMqttFailure(Object result);

        void onMqttTimeout(String mac);

        @Override
        default void onAck(Object result) {
            onMqttSuccess(result);
        }

        @Override
        default void onFailure(Object result) {
            onMqttFailure(result);
        }

        @Override
        default void onTimeout(String mac) {
            onMqttTimeout(mac);
        }
    }

    /** Results of the solar linkage lists. */
    public interface MqttResultListener {
        /** A list was stored (Message arg1 12, obj MAC) or read (Message arg1 13, obj the MAC list). */
        void onConfirm(Object result);

        /** The device refused the list. */
        void onFinished();

        void onTimeout(String mac);
    }

    public static final long TIMEOUT_MS = 8000L;

    private static final String TOPIC_PREFIX = "oblator/a/MAC:";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final AtomicInteger SEQ = new AtomicInteger(1);

    // How a reply is handed to the listener.
    private static final int ACK_MAC = 0;      // onAck(mac) / onFailure(mac)
    private static final int ACK_MESSAGE = 1;  // onAck(Message arg1=code, what, obj=mac)
    private static final int ACK_CODE = 2;     // onAck(Integer okCode) / onFailure(Integer failCode)
    private static final int ACK_SYNC = 3;     // onAck(L8SyncData) from the reply values
    private static final int RESULT_BYTES = 4; // onTopicResult(mac, Message arg1=code, obj=bytes)
    private static final int RESULT_VALUE = 5; // onTopicResult(mac, Message arg1=value, arg2=unit)
    private static final int RESULT_STATUS = 6; // onTopicResult(mac, RSSwitchInfo [+ bytes])
    private static final int RESULT_MUTUAL = 7; // onTopicResult(host, Message obj=MutulInfo)
    private static final int RESULT_LIST = 8;  // MqttResultListener
    private static final int ACK_CONTROL = 9;  // L8SyncData when the reply has sync data, else Message
    private static final int ACK_AUTOMATION = 10; // Message what=1, arg1=state
    private static final int ACK_UPGRADE_INFO = 11; // Message what=1001, obj=info JSONObject
    private static final int ACK_HOST_SERVER = 12; // Message what=1, obj="/cmdServerChg/overall"
    private static final int ACK_KEEP_QUERY = 13; // Integer 1007 (kept) / 1008 (not kept), 1010 failed
    private static final int LAN = 14;         // MQTTService LAN request: topics "0".."3"
    private static final int ACK_SENT = 15;    // onAck(Message arg1=code, arg2=okCode: the value sent, obj=mac)

    private static final class Pending {
        final int seq;
        final String mac;
        final String cmd;
        final int style;
        final int code;
        final int okCode;
        final int failCode;
        Runnable timeout;

        Pending(int seq, String mac, String cmd, int style, int code, int okCode, int failCode) {
            this.seq = seq;
            this.mac = mac;
            this.cmd = cmd;
            this.style = style;
            this.code = code;
            this.okCode = okCode;
            this.failCode = failCode;
        }
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MQTTServiceConnection connection = new MQTTServiceConnection();
    private final Map<Integer, Pending> pending = new LinkedHashMap<>();
    private final List<Runnable> waiting = new ArrayList<>();
    private MqttStateListener stateListener;
    private MqttResultListener resultListener;
    private boolean bound;
    private Runnable batchTimeout;

    public MqttUtils(Activity activity) {
        this.context = activity.getApplicationContext();
        connection.setConnectionCallback(this);
    }

    public void setStateListener(MqttStateListener listener) {
        this.stateListener = listener;
    }

    public void setResultListener(MqttResultListener listener) {
        this.resultListener = listener;
    }

    // ------------------------------------------------------------------ connection

    /** Binds to MQTTService (starting it when needed) and makes this helper its message receiver. */
    public void connect() {
        connection.setMessageListener(this);
        if (!bound) {
            Intent intent = new Intent(context, MQTTService.class);
            context.startService(intent);
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    /** The screen came back to the front: its helper receives the service's messages again. */
    public void rebindReceiver() {
        connect();
    }

    /** Unbinds from the service; requests still waiting are dropped. */
    public void disconnect() {
        cancelAll();
        if (bound) {
            try {
                context.unbindService(connection);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            bound = false;
        }
    }

    public void destroy() {
        disconnect();
        stateListener = null;
        resultListener = null;
    }

    @Override
    public void onConnected() {
        List<Runnable> todo;
        synchronized (waiting) {
            todo = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable r : todo) {
            r.run();
        }
        handler.post(() -> {
            if (stateListener != null) {
                stateListener.onConnected();
            }
        });
    }

    /** Runs the work now when the service is bound, else once it is. */
    private void withService(Runnable work) {
        if (connection.getService() != null) {
            work.run();
            return;
        }
        synchronized (waiting) {
            waiting.add(work);
        }
        connect();
    }

    // ------------------------------------------------------------------ subscriptions

    /** Subscribes the host lists, one list per broker. */
    public void sendSwitchLists(List[] hostLists) {
        final List<String>[] lists = (List<String>[]) hostLists;
        withService(() -> connection.getService().subscribeTopics(lists));
    }

    /** Subscribes the account topic of one user. */
    public void sendCommand(String uid) {
        withService(() -> connection.getService().subscribeUid(uid));
    }

    /** Subscribes the account topics of several users (the user and the family admins). */
    public void sendCommands(String... uids) {
        withService(() -> connection.getService().subscribeUidTopics(uids));
    }

    /** Subscribes one host on the given broker. */
    public void sendTopicOnServer(int panId, String hostId) {
        if (TextUtils.isEmpty(hostId)) {
            return;
        }
        withService(() -> connection.getService().setSubTopic(panId, hostId.toUpperCase()));
    }

    /** Adds one host to the given broker's subscriptions. */
    public void subscribeTopicOnServer(int panId, String hostId) {
        if (TextUtils.isEmpty(hostId)) {
            return;
        }
        withService(() -> connection.getService().appendSubTopic(panId, hostId.toUpperCase()));
    }

    /** Asks every host of a broker for the state of its devices (answered with state reports). */
    public void sendSceneCommand(int serverIndex, String... hostIds) {
        if (hostIds == null) {
            return;
        }
        for (String host : hostIds) {
            if (!TextUtils.isEmpty(host)) {
                publish(serverIndex, host, "cmdState", "opGet", request(host));
            }
        }
    }

    // ------------------------------------------------------------------ control

    /** Switches a device: the reply's sync data (IR learning) or a Message (arg1 16) is acked. */
    public void sendSwitchControl(Switch device, int value) {
        JSONObject req = request(device.getSwtichMac());
        req.put("value", value);
        track(device, "cmdControl", "opSet", req, ACK_CONTROL, 16, 0, 0);
    }

    /** Switches a device and expects no answer. */
    public void sendControlNoReply(Switch device, int value) {
        JSONObject req = request(device.getSwtichMac());
        req.put("value", value);
        publish(device, "cmdControl", "opSet", req);
    }

    /** Switches a device through the LAN mesh (no account): MQTTService answers "1" or "0". */
    public void sendLocal(Switch device, byte command) {
        final String mac = device.getSwtichMac();
        final int key = -SEQ.getAndIncrement();
        Pending p = new Pending(key, mac, "lan", LAN, 0, 0, 0);
        synchronized (pending) {
            pending.put(key, p);
        }
        withService(() -> connection.getService().sendPower(mac, command));
    }

    public void sendRemote(Switch device, byte command) {
        JSONObject req = request(device.getSwtichMac());
        req.put("value", command);
        track(device, "cmdControl", "opSet", req, ACK_MESSAGE, 16, 0, 0);
    }

    public void sendRemoteWithValue(Switch device, byte command, int value) {
        JSONObject req = request(device.getSwtichMac());
        req.put("value", command);
        req.put("param", value);
        track(device, "cmdControl", "opSet", req, ACK_MESSAGE, 16, 0, 0);
    }

    /** Runs a scene: each device gets its stored value; each answer reaches onAck as a Message with arg1 12. */
    public void sendSceneDetails(List<SceneDetail> details) {
        if (details == null) {
            return;
        }
        for (SceneDetail detail : details) {
            if (detail == null || TextUtils.isEmpty(detail.getSwitchMac())) {
                continue;
            }
            JSONObject req = request(detail.getSwitchMac());
            req.put("value", detail.getSwitchValue());
            Switch device = SwitchDao.getInstance().getSwitchByMac(detail.getSwitchMac());
            if (device != null) {
                track(device, "cmdControl", "opSet", req, ACK_MESSAGE, 12, 0, 0);
            } else {
                track(0, detail.getSwitchMac(), detail.getSwitchMac(), "cmdControl", "opSet", req, ACK_MESSAGE, 12, 0, 0);
            }
        }
    }

    /** Sends a byte command to a host (automation data); the host's answer reaches onAck as Message what 1, arg1 state. */
    public void sendBytes(byte[] data, String hostId) {
        JSONObject req = request(hostId);
        req.put("data", HashUtil.encode(data));
        track(-1, hostId, hostId, "cmdAutomation", "opSet", req, ACK_AUTOMATION, 1, 0, 0);
    }

    /** Publishes raw bytes on a topic the caller built. */
    public void publishCommand(int serverIndex, String topic, byte[] data, String hostId) {
        withService(() -> connection.getService().publishQos1(serverIndex, data, topic, null));
    }

    // Commands of the device menu: acked with the device's new state (L8SyncData).

    public void sendCommand(Switch device, byte command) {
        JSONObject req = request(device.getSwtichMac());
        req.put("value", command);
        track(device, "cmdControl", "opSet", req, ACK_SYNC, 16, 0, 0);
    }

    public void sendCommandValue(Switch device, int value) {
        JSONObject req = request(device.getSwtichMac());
        req.put("value", value);
        track(device, "cmdControl", "opSet", req, ACK_SYNC, 16, 0, 0);
    }

    public void sendCommandWithFlag(Switch device, byte command, int flag) {
        JSONObject req = request(device.getSwtichMac());
        req.put("value", command);
        req.put("flag", flag);
        track(device, "cmdControl", "opSet", req, ACK_SYNC, 16, 0, 0);
    }

    public void sendCommandPair(Switch device, int first, int second) {
        JSONObject req = request(device.getSwtichMac());
        req.put("value", first);
        req.put("param", second);
        track(device, "cmdControl", "opSet", req, ACK_SYNC, 16, 0, 0);
    }

    /** Settings frame of a solar controller (firmware 10043 on): acked with the MAC. */
    public void sendRawCommand(Switch device, byte[] payload) {
        JSONObject req = request(device.getSwtichMac());
        req.put("data", HashUtil.encode(payload));
        track(device, "cmdParam", "opSet", req, ACK_MAC, 10, 0, 0);
    }

    /** Timer, green and night flags of a solar controller (older firmware): acked with Message arg1 20. */
    public void sendTimerConfig(Switch device, int timerFlag, int greenMode, int nightMode) {
        JSONObject req = request(device.getSwtichMac());
        req.put("timerFlag", timerFlag);
        req.put("greenMode", greenMode);
        req.put("nightMode", nightMode);
        track(device, "cmdParam", "opSet", req, ACK_SENT, 20, 0, 0);
    }

    /** Countdown in seconds: acked with Message arg1 20, arg2 the seconds. */
    public void sendTimer(Switch device, int seconds) {
        JSONObject req = request(device.getSwtichMac());
        req.put("value", seconds);
        track(device, "cmdCountdown", "opSet", req, ACK_SENT, 20, seconds, 0);
    }

    /** Asks a device for its state: answered with an RSSwitchInfo (and its raw data, if any). */
    public void queryStatus(Switch device) {
        track(device, "cmdState", "opGet", request(device.getSwtichMac()), RESULT_STATUS, 1, 0, 0);
    }

    // ------------------------------------------------------------------ timers and modes

    public void setTimer(Switch device, byte[] timers) {
        JSONObject req = request(device.getSwtichMac());
        req.put("data", HashUtil.encode(timers));
        track(device, "cmdTimer", "opSet", req, ACK_MAC, 5, 0, 0);
    }

    /** Answered with Message arg1 25, obj the timer bytes. */
    public void queryTimer(Switch device) {
        track(device, "cmdTimer", "opGet", request(device.getSwtichMac()), RESULT_BYTES, 25, 0, 0);
    }

    public void sendTimerDelay(Switch device, int seconds, byte state) {
        JSONObject req = request(device.getSwtichMac());
        req.put("value", seconds);
        req.put("state", state);
        track(device, "cmdDelay", "opSet", req, ACK_MAC, 3, 0, 0);
    }

    /** Answered with Message arg1 the delay in seconds, arg2 its unit. */
    public void queryDelayTimer(Switch device) {
        track(device, "cmdDelay", "opGet", request(device.getSwtichMac()), RESULT_VALUE, 3, 0, 0);
    }

    public void sendTimerGreenMode(Switch device, int state) {
        JSONObject req = request(device.getSwtichMac());
        req.put("value", state);
        track(device, "cmdGreenMode", "opSet", req, ACK_MAC, 4, 0, 0);
    }

    /** Answered with Message arg1 the green-mode time, arg2 its unit. */
    public void queryGreenMode(Switch device) {
        track(device, "cmdGreenMode", "opGet", request(device.getSwtichMac()), RESULT_VALUE, 4, 0, 0);
    }

    public void sendTimerNightMode(Switch device, byte[] command) {
        JSONObject req = request(device.getSwtichMac());
        req.put("data", HashUtil.encode(command));
        track(device, "cmdNightMode", "opSet", req, ACK_MAC, 20, 0, 0);
    }

    /** Answered with Message arg1 20, obj the 6 night-mode bytes. */
    public void queryNightMode(Switch device) {
        track(device, "cmdNightMode", "opGet", request(device.getSwtichMac()), RESULT_BYTES, 20, 0, 0);
    }

    // ------------------------------------------------------------------ device settings

    public void updateSwitch(Switch device) {
        JSONObject req = request(device.getSwtichMac());
        req.put("kind", device.getSwtichKind());
        req.put("names", names(device));
        req.put("images", images(device));
        track(device, "cmdSwitchInfo", "opSet", req, ACK_MAC, 9, 0, 0);
    }

    public void sendButtonNames(Switch device) {
        JSONObject req = request(device.getSwtichMac());
        req.put("names", names(device));
        track(device, "cmdButtonName", "opSet", req, ACK_MAC, 9, 0, 0);
    }

    public void sendButtonIcons(Switch device) {
        JSONObject req = request(device.getSwtichMac());
        req.put("images", images(device));
        track(device, "cmdButtonIcon", "opSet", req, ACK_MAC, 9, 0, 0);
    }

    /** Binds a scene to a scene-switch button: acked with Message arg1 12. */
    public void sendScenario(String sceneName, Switch device, int index) {
        JSONObject req = request(device.getSwtichMac());
        req.put("name", sceneName);
        req.put("index", index);
        track(device, "cmdScenario", "opSet", req, ACK_MESSAGE, 12, 0, 0);
    }

    /** Makes a button of a scene switch a scene key: acked with Message arg1 12. */
    public void sendScenarioSet(int index, Switch device) {
        JSONObject req = request(device.getSwtichMac());
        req.put("index", index);
        req.put("scene", 1);
        track(device, "cmdScenario", "opSet", req, ACK_MESSAGE, 12, 0, 0);
    }

    public void sendExtParamKind(Switch device, int value) {
        JSONObject req = request(device.getSwtichMac());
        req.put("value", value);
        track(device, "cmdExtParam", "opSet", req, ACK_MESSAGE, 1, 0, 0);
    }

    public void setTimeZone(Switch device, byte hour, byte minute) {
        JSONObject req = request(device.getSwtichMac());
        req.put("tzHour", hour);
        req.put("tzMinute", minute);
        track(device, "cmdTimeZone", "opSet", req, ACK_MESSAGE, 1, 0, 0);
    }

    public void setUiStyle(Switch device, boolean enable, int index) {
        JSONObject req = request(device.getSwtichMac());
        req.put("enable", enable ? 1 : 0);
        req.put("index", index);
        track(device, "cmdUiStyle", "opSet", req, ACK_MESSAGE, 1, 0, 0);
    }

    public void setUiBackground(Switch device, boolean enable, int index) {
        JSONObject req = request(device.getSwtichMac());
        req.put("enable", enable ? 1 : 0);
        req.put("index", index);
        track(device, "cmdUiBackground", "opSet", req, ACK_MESSAGE, 1, 0, 0);
    }

    /** Keeps (or not) the switch state over a power cut: acked with 1005, refused with 1006. */
    public void setKeepState(Switch device, boolean keep) {
        JSONObject req = request(device.getSwtichMac());
        req.put("value", keep ? 1 : 0);
        track(device, "cmdKeepState", "opSet", req, ACK_CODE, 0, 1005, 1006);
    }

    /** Answered with 1007 (kept) or 1008 (not kept); 1010 when refused. */
    public void queryKeepState(Switch device) {
        track(device, "cmdKeepState", "opGet", request(device.getSwtichMac()), ACK_KEEP_QUERY, 0, 0, 1010);
    }

    public void setLock(Switch device, int lock, boolean all) {
        JSONObject req = request(device.getSwtichMac());
        req.put("value", lock);
        req.put("all", all ? 1 : 0);
        track(device, "cmdLock", "opSet", req, ACK_MAC, 2, 0, 0);
    }

    /** Points a device at another cloud server: acked with Message arg1 16. */
    public void changeServer(Switch device, String host, int port) {
        JSONObject req = request(device.getSwtichMac());
        req.put("host", host);
        req.put("port", port);
        track(device, "cmdServer", "opSet", req, ACK_MESSAGE, 16, 0, 0);
    }

    /** Moves a whole host (and its devices) to broker serverIndex. */
    public void changeHostServer(int panId, int serverIndex, int port, String hostId) {
        JSONObject req = request(hostId);
        req.put("server", serverIndex);
        req.put("port", port);
        track(panId, hostId, hostId, "cmdServerChg", "opSet", req, ACK_HOST_SERVER, 16, 0, 0);
    }

    /** Points a device at the user's own MQTT server: acked with Message arg1 16. */
    public void sendLocalPush(Switch device, String host, int port, String userName, String password) {
        JSONObject req = request(device.getSwtichMac());
        req.put("host", host);
        req.put("port", port);
        req.put("username", userName);
        req.put("password", password);
        track(device, "cmdHaMqtt", "opSet", req, ACK_MESSAGE, 16, 0, 0);
    }

    /** Factory reset: acked with Message arg1 34. */
    public void resetDevice(Switch device) {
        track(device, "cmdReset", "opSet", request(device.getSwtichMac()), ACK_MESSAGE, 34, 0, 0);
    }

    /** Asks the device for its firmware versions: acked with Message what 1001, obj the info. */
    public void checkUpgrade(Switch device) {
        track(device, "cmdUpgrade", "opGet", request(device.getSwtichMac()), ACK_UPGRADE_INFO, 1001, 0, 0);
    }

    /** Starts the firmware upgrade: acked with 1003. */
    public void executeUpgrade(Switch device) {
        track(device, "cmdUpgrade", "opSet", request(device.getSwtichMac()), ACK_CODE, 0, 1003, 0);
    }

    // ------------------------------------------------------------------ RGB lamps

    public void sendRgbLampBelt(Switch device, int mode, byte[] data) {
        JSONObject req = request(device.getSwtichMac());
        req.put("mode", mode);
        req.put("data", HashUtil.encode(data));
        track(device, "cmdRgb", "opSet", req, ACK_MAC, 7, 0, 0);
    }

    /** Answered with Message obj the lamp's state bytes. */
    public void queryRgbLamp(Switch device) {
        track(device, "cmdRgb", "opGet", request(device.getSwtichMac()), RESULT_BYTES, 7, 0, 0);
    }

    // ------------------------------------------------------------------ host features

    /** Stores an automation on its host: acked with Message what 1, arg1 the host's state. */
    public void sendAutomation(byte[] data, String hostId) {
        JSONObject req = request(hostId);
        req.put("data", HashUtil.encode(data));
        track(-1, hostId, hostId, "cmdAutomation", "opSet", req, ACK_AUTOMATION, 1, 0, 0);
    }

    /** Stores mutual-group data on a host: acked with the host id. */
    public void sendMutualSet(byte[] data, String hostId) {
        JSONObject req = request(hostId);
        req.put("data", HashUtil.encode(data));
        track(-1, hostId, hostId, "cmdMutual", "opSet", req, ACK_MAC, 15, 0, 0);
    }

    /** Asks a host for one mutual group; answers arrive until resetTimeout's window ends. */
    public void queryMutuals(String hostId, int id) {
        JSONObject req = request(hostId);
        req.put("id", id);
        int seq = req.getIntValue("seq");
        Pending p = new Pending(seq, hostId, "cmdMutual", RESULT_MUTUAL, 17, 0, 0);
        synchronized (pending) {
            pending.put(seq, p);
        }
        publish(-1, hostId, "cmdMutual", "opGet", req);
    }

    /** Starts the answer window of the mutual-group queries sent so far. */
    public void resetTimeout() {
        if (batchTimeout != null) {
            handler.removeCallbacks(batchTimeout);
        }
        batchTimeout = () -> {
            synchronized (pending) {
                Iterator<Pending> it = pending.values().iterator();
                while (it.hasNext()) {
                    if (it.next().style == RESULT_MUTUAL) {
                        it.remove();
                    }
                }
            }
            if (stateListener != null) {
                stateListener.onTimeout("cmdMutual");
            }
        };
        handler.postDelayed(batchTimeout, TIMEOUT_MS);
    }

    /** Stores the devices a solar host switches: answered to the result listener. */
    public void sendDeviceList(Switch device, List<String> macs) {
        JSONObject req = request(device.getSwtichMac());
        req.put("macs", new JSONArray(new ArrayList<Object>(macs)));
        track(device, "cmdSolarList", "opSet", req, RESULT_LIST, 12, 0, 0);
    }

    public void sendDeviceListMultiStage(Switch device, int stage, ArrayList<String> macs) {
        JSONObject req = request(device.getSwtichMac());
        req.put("stage", stage);
        req.put("macs", new JSONArray(new ArrayList<Object>(macs)));
        track(device, "cmdSolarList", "opSet", req, RESULT_LIST, 12, 0, 0);
    }

    public void queryDeviceList(Switch device) {
        track(device, "cmdSolarList", "opGet", request(device.getSwtichMac()), RESULT_LIST, 13, 0, 0);
    }

    public void queryDeviceListMultiStage(Switch device) {
        JSONObject req = request(device.getSwtichMac());
        req.put("stage", -1);
        track(device, "cmdSolarList", "opGet", req, RESULT_LIST, 13, 0, 0);
    }

    // ------------------------------------------------------------------ sending

    private static JSONObject request(String mac) {
        JSONObject req = new JSONObject();
        req.put("seq", SEQ.getAndIncrement());
        req.put("mac", mac == null ? null : mac.toUpperCase());
        return req;
    }

    private static JSONArray names(Switch device) {
        JSONArray names = new JSONArray();
        names.add(device.getSwitchName1());
        names.add(device.getSwitchName2());
        names.add(device.getSwitchName3());
        return names;
    }

    private static JSONArray images(Switch device) {
        JSONArray images = new JSONArray();
        images.add(device.getImageId1());
        images.add(device.getImageId2());
        images.add(device.getImageId3());
        return images;
    }

    private static String hostOf(Switch device) {
        String host = device.getHostId();
        return TextUtils.isEmpty(host) ? device.getSwtichMac() : host;
    }

    private void track(Switch device, String cmd, String op, JSONObject req, int style, int code, int okCode, int failCode) {
        track(device.getPanId(), hostOf(device), device.getSwtichMac(), cmd, op, req, style, code, okCode, failCode);
    }

    private void track(int serverIndex, String host, String mac, String cmd, String op, JSONObject req,
                       int style, int code, int okCode, int failCode) {
        final int seq = req.getIntValue("seq");
        final Pending p = new Pending(seq, mac, cmd, style, code, okCode, failCode);
        p.timeout = () -> {
            synchronized (pending) {
                if (pending.remove(seq) == null) {
                    return;
                }
            }
            if (style == RESULT_LIST) {
                if (resultListener != null) {
                    resultListener.onTimeout(mac);
                }
            } else if (stateListener != null) {
                stateListener.onTimeout(mac);
            }
        };
        synchronized (pending) {
            pending.put(seq, p);
        }
        handler.postDelayed(p.timeout, TIMEOUT_MS);
        publish(serverIndex, host, cmd, op, req);
    }

    private void publish(Switch device, String cmd, String op, JSONObject req) {
        publish(device.getPanId(), hostOf(device), cmd, op, req);
    }

    private void publish(int serverIndex, String host, String cmd, String op, JSONObject req) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        final String topic = TOPIC_PREFIX + host.toUpperCase() + "/" + cmd + "/" + op;
        final byte[] payload = req.toJSONString().getBytes(UTF8);
        final int index = serverIndex < 0 ? 0 : serverIndex;
        withService(() -> connection.getService().publishQos1(index, payload, topic, null));
    }

    private void cancelAll() {
        synchronized (pending) {
            for (Pending p : pending.values()) {
                if (p.timeout != null) {
                    handler.removeCallbacks(p.timeout);
                }
            }
            pending.clear();
        }
        if (batchTimeout != null) {
            handler.removeCallbacks(batchTimeout);
            batchTimeout = null;
        }
    }

    // ------------------------------------------------------------------ receiving

    @Override
    public void messageArrived(final String topic, final byte[] message) {
        handler.post(() -> handleMessage(topic, message));
    }

    private void handleMessage(String topic, byte[] message) {
        if (topic == null) {
            return;
        }
        if (message == null) {
            handleLanResult(topic);
            return;
        }
        if (topic.endsWith("/opSet") || topic.endsWith("/opGet")) {
            return; // our own request
        }
        JSONObject reply;
        try {
            reply = JSON.parseObject(new String(message, UTF8));
        } catch (Exception e) {
            return;
        }
        if (reply == null) {
            return;
        }
        if (topic.endsWith("/report")) {
            handleReport(reply);
            return;
        }
        if (topic.startsWith("/")) { // an account topic "/<uid>/...": a notice for that account only
            if (!topic.startsWith("/" + ((MYApplication) context).getUserUid() + "/")) {
                return;
            }
            context.startActivity(new Intent(context, NoticeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("type", reply.getIntValue("type")).putExtra("name", reply.getString("name"))
                    .putExtra("uid", reply.getString("uid")).putExtra("device_id", reply.getString("device_id"))
                    .putExtra("topic", topic));
            return;
        }
        Pending p = null;
        synchronized (pending) {
            if (reply.containsKey("seq")) {
                p = pending.get(reply.getIntValue("seq"));
            }
            if (p == null) {
                String mac = reply.getString("mac");
                for (Pending candidate : pending.values()) {
                    if (candidate.mac != null && candidate.mac.equalsIgnoreCase(mac) && topic.contains("/" + candidate.cmd + "/")) {
                        p = candidate;
                        break;
                    }
                }
            }
            if (p != null && p.style != RESULT_MUTUAL) {
                pending.remove(p.seq);
            }
        }
        if (p == null) {
            return;
        }
        if (p.timeout != null) {
            handler.removeCallbacks(p.timeout);
        }
        deliver(p, reply);
    }

    private void handleLanResult(String result) {
        Pending p = null;
        synchronized (pending) {
            Iterator<Pending> it = pending.values().iterator();
            while (it.hasNext()) {
                Pending candidate = it.next();
                if (candidate.style == LAN) {
                    p = candidate;
                    it.remove();
                    break;
                }
            }
        }
        if (p == null || stateListener == null) {
            return;
        }
        if ("1".equals(result) || "3".equals(result)) {
            stateListener.onAck(p.mac);
        } else {
            stateListener.onTimeout(p.mac);
        }
    }

    private void deliver(Pending p, JSONObject r) {
        boolean ok = r.getIntValue("ret") == 0;
        String mac = p.mac;
        if (p.style == RESULT_LIST) {
            if (resultListener == null) {
                return;
            }
            if (!ok) {
                resultListener.onFinished();
                return;
            }
            Message msg = new Message();
            msg.arg1 = p.code;
            if (p.code == 13) {
                JSONArray macs = r.getJSONArray("macs");
                msg.obj = macs == null ? new ArrayList<String>() : macs.toJavaList(String.class);
            } else {
                msg.obj = mac;
            }
            resultListener.onConfirm(msg);
            return;
        }
        MqttStateListener l = stateListener;
        if (l == null) {
            return;
        }
        switch (p.style) {
            case ACK_MAC:
                if (ok) {
                    l.onAck(mac);
                } else {
                    l.onFailure(mac);
                }
                break;
            case ACK_MESSAGE:
                if (ok) {
                    l.onAck(message(r.getIntValue("what"), r.containsKey("code") ? r.getIntValue("code") : p.code, r.getIntValue("value"), mac));
                } else {
                    l.onFailure(message(0, p.code, 0, mac));
                }
                break;
            case ACK_CODE:
                if (ok) {
                    l.onAck(Integer.valueOf(p.okCode));
                } else if (p.failCode != 0) {
                    l.onFailure(Integer.valueOf(p.failCode));
                } else {
                    l.onFailure(mac);
                }
                break;
            case ACK_KEEP_QUERY:
                if (ok) {
                    l.onAck(Integer.valueOf(r.getIntValue("value") != 0 ? 1007 : 1008));
                } else {
                    l.onFailure(Integer.valueOf(p.failCode));
                }
                break;
            case ACK_SENT:
                if (ok) {
                    l.onAck(message(0, p.code, p.okCode, mac));
                } else {
                    l.onFailure(message(0, p.code, 0, mac));
                }
                break;
            case ACK_SYNC:
                if (ok) {
                    l.onAck(syncData(mac, r));
                } else {
                    l.onFailure(message(0, p.code, 0, mac));
                }
                break;
            case ACK_CONTROL:
                if (!ok) {
                    l.onFailure(message(0, p.code, 0, mac));
                } else if (r.containsKey("data0")) {
                    l.onAck(syncData(mac, r));
                } else {
                    l.onAck(message(r.getIntValue("what"), r.containsKey("code") ? r.getIntValue("code") : p.code, r.getIntValue("value"), mac));
                }
                break;
            case ACK_AUTOMATION:
                if (ok) {
                    l.onAck(message(1, r.getIntValue("value"), 0, mac));
                } else {
                    l.onFailure(mac);
                }
                break;
            case ACK_UPGRADE_INFO:
                if (ok) {
                    l.onAck(message(1001, 0, 0, r.getJSONObject("info")));
                } else {
                    l.onFailure(mac);
                }
                break;
            case ACK_HOST_SERVER:
                if (ok) {
                    l.onAck(message(1, 0, 0, "/cmdServerChg/overall"));
                } else {
                    l.onFailure(message(0, p.code, 0, mac));
                }
                break;
            case RESULT_BYTES:
                if (ok) {
                    l.onTopicResult(mac, message(0, p.code, 0, bytes(r)));
                } else {
                    l.onFailure(mac);
                }
                break;
            case RESULT_VALUE:
                if (ok) {
                    l.onTopicResult(mac, message(0, r.getIntValue("value"), r.getIntValue("unit"), mac));
                } else {
                    l.onFailure(mac);
                }
                break;
            case RESULT_STATUS:
                if (ok) {
                    RSSwitchInfo info = switchInfo(mac, r);
                    l.onTopicResult(mac, info);
                    byte[] data = bytes(r);
                    if (data != null) {
                        l.onTopicResult(mac, data);
                    }
                } else {
                    l.onFailure(mac);
                }
                break;
            case RESULT_MUTUAL:
                JSONObject info = r.getJSONObject("info");
                if (ok && info != null) {
                    l.onTopicResult(mac, message(0, p.code, 0, info.toJavaObject(MutulInfo.class)));
                }
                break;
            default:
                break;
        }
    }

    /** A state report: rebroadcast as "device_state_action" and handed to the listener. */
    private void handleReport(JSONObject r) {
        String mac = r.getString("mac");
        if (mac == null) {
            return;
        }
        int[] data = new int[4];
        JSONArray arr = r.getJSONArray("data");
        for (int i = 0; arr != null && i < 4 && i < arr.size(); i++) {
            data[i] = arr.getIntValue(i);
        }
        Intent intent = new Intent("device_state_action");
        intent.putExtra("id", mac);
        intent.putExtra("value", r.getIntValue("value"));
        intent.putExtra("data0", data[0]);
        intent.putExtra("data1", data[1]);
        intent.putExtra("data2", data[2]);
        intent.putExtra("data3", data[3]);
        context.sendBroadcast(intent);
        if (stateListener != null) {
            stateListener.onMessageReceived(mac, switchInfo(mac, r));
        }
    }

    private static RSSwitchInfo switchInfo(String mac, JSONObject r) {
        RSSwitchInfo info = new RSSwitchInfo();
        info.setSwitchMac(mac);
        info.setSwitchKind(r.getIntValue("kind"));
        info.setSwitchValue(r.getIntValue("value"));
        info.setHostId(r.getString("hostId"));
        info.setPanId(r.getIntValue("panId"));
        info.setLockFlag(r.getIntValue("lockFlag"));
        info.setTimerFlag(r.getIntValue("timerFlag"));
        info.setNightMode(r.getIntValue("nightMode"));
        info.setGreenMode(r.getIntValue("greenMode"));
        info.setIsOnLine(1);
        return info;
    }

    private static com.oblator.model.L8SyncData syncData(String mac, JSONObject r) {
        return new com.oblator.model.L8SyncData(mac, r.getIntValue("value"), r.getIntValue("data0"),
                r.getIntValue("data1"), r.getIntValue("data2"), r.getIntValue("data3"));
    }

    private static byte[] bytes(JSONObject r) {
        String hex = r.getString("data");
        return hex == null ? null : HexCodec.decode(hex);
    }

    private static Message message(int what, int arg1, int arg2, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        return msg;
    }
}
