/*
 * Keeps two MQTT client connections, one per configured broker host, that share one client id, one
 * message callback and one set of connect options. It also sends one-shot JSON control requests
 * over HTTP to a device on a local mesh. Each client has a topic array and a parallel all-zero QoS
 * array: the subscribe methods edit these arrays and subscribe at once only when the client is
 * connected, and the connect listeners subscribe the whole array after every successful connect.
 * Each public control method raises one pending-operation flag, starts a six-second timeout, then
 * either sends straight to the cached device address or goes through locateDevice, whose scanner
 * callback calls queryStatus to update the stored switch and replay the pending request. Control
 * results and incoming MQTT messages both reach the single MQTTMessageListener, results as a short
 * code string with a null payload, and bound components reach the instance through LocalBinder.
 */
package com.oblator.mqtt;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.oblator.data.SwitchDao;
import com.oblator.mqtt.http.MeshHttpClient;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.velmevan.demo.MYApplication;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import libs.espressif.net.EspHttpHeader;
import libs.espressif.net.EspHttpResponse;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONException;

public class MQTTService extends Service {
    private final String tag = "MQTTService";
    /**
     * onCreate replaces both hosts, userName and passWord from string resources before any client
     * is built, and connectClient reloads both hosts again, so these initial literals are not what
     * the clients use.
     */
    private String host0 = "tcp://203.0.113.10:80";

    private String host1 = "tcp://203.0.113.11:80";
    private String userName = "mqtt_user";
    private String passWord = "YOUR_MQTT_PASSWORD";
    private String topic0 = "/topic/qos3";
    /**
     * Subscription lists for client 0 and client 1. They stay null until a subscribe method fills
     * them, and each is kept the same length as subQos0 or subQos1.
     */
    private String[] topics0 = null;
    private String[] topics1 = null;

    /**
     * Slot 0 talks to host0 and slot 1 to host1. Each public method that takes an index clamps it
     * into 0..1 before indexing.
     */
    private volatile MqttAndroidClient[] asyncJobClients = null;

    /**
     * One options object shared by both clients and created at most once. It carries the broker
     * login loaded in onCreate.
     */
    private MqttConnectOptions connectOptions;
    /**
     * Replaced in onCreate by DeviceUtils.getAppUserId() before the clients are built, and both
     * clients use the same id.
     */
    private String clientId = "android1598";
    private boolean isRetry = false;

    private MQTTMessageListener messageListener;//消息监听

    /**
     * A single cached device address, not keyed by MAC, set only by the scanner callback in
     * locateDevice. While it is null every control call scans first; once it is set, every control
     * call sends to it directly whatever MAC it is given.
     */
    private String deviceip;

    private int devicePort;
    /**
     * Created lazily by locateDevice and reused afterwards. Its monitor also serializes the
     * device-info callbacks.
     */
    private MeshDeviceScanner connection;

    /**
     * contrlIp and contrlPort keep sendIp's arguments so queryStatus can replay sendMqttIp after a
     * scan. mac is the target of the current control call; every HTTP send reads it, and
     * queryStatus uses it to pick the matching node.
     */
    private String contrlIp;
    private String mac;

    private int contrlPort;

    /**
     * Pending-operation flags. Each public control method sets its own flag and clears the other
     * five, so at most one is true. A success path clears its own flag, the timeout clears all of
     * them, and a failed send rescans only while its flag is still set.
     */
    private boolean contrlPowerDoing = false;
    private boolean contrlModeDoing = false;
    private boolean contrlIpDoing = false;

    private boolean contrlOtaImplementDoing = false;
    private boolean contrlResetDoing = false;
    private boolean contrlHaMqttDoing = false;


    /**
     * Saved arguments of sendMode (mode, param) and sendPower (breakData), so queryStatus can
     * replay the request after a scan.
     */
    private byte mode;
    private byte param;
    private byte breakData;

    private Timer timer;

    /**
     * Cleared by locateDevice and set by the first usable device-info callback, so only that
     * callback runs queryStatus. Later callbacks just refresh the address.
     */
    private boolean isContrling = false;

    /**
     * Returns a new LocalBinder on each bind, and every one of them hands out this same service
     * instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    public final class LocalBinder extends Binder {
        public MQTTService getService() {
            return MQTTService.this;
        }
    }

    /**
     * Holds one listener at a time, replaced by each call. It receives MQTT messages from either
     * client and also control result codes. Every caller checks it for null, so passing null
     * silences both.
     */
    public final void setMessageListener(MQTTMessageListener messageListener) {
        this.messageListener = messageListener;
    }


    /**
     * Order matters here. Hosts, login and clientId must be loaded before initClients, because
     * each client takes its host and id at construction and the options copy the login when first
     * created. connectAll then starts both connects without waiting for them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        //域名地址
        host0 = getResources().getString(R.string.l8_host1);
        host1 = getResources().getString(R.string.l8_host2);

        userName = getResources().getString(R.string.l8_s_name);
        passWord = getResources().getString(R.string.l8_s_pwd);
        clientId = DeviceUtils.getAppUserId();
        new StringBuilder("getClientId:").append(clientId);
        DeviceUtils.init();
        initClients();
        connectAll();
    }

    /**
     * Builds both clients only when the array is missing, then refills any null slot with the host
     * for its position. Repeated calls therefore keep existing clients.
     */
    private void initClients() {
        DeviceUtils.init();
        if (asyncJobClients == null) {
            MqttAndroidClient client01 = null;
            MqttAndroidClient client02 = null;
            client01 = new MqttAndroidClient(this, host0, clientId);
            client02 = new MqttAndroidClient(this, host1, clientId);

            client01.setCallback(callback);
            client02.setCallback(callback);
            asyncJobClients = new MqttAndroidClient[]{client01, client02};
        }
        for (int i = 0; i < (asyncJobClients.length); i++) {
            if (asyncJobClients[i] == null) {
                asyncJobClients[i] = new MqttAndroidClient(this, i == 0 ? host0 : host1, clientId);
                asyncJobClients[i].setCallback(callback);
            }
        }
        if (connectOptions == null) {
            connectOptions = new MqttConnectOptions();
            // Clean session off makes the broker keep this client id's subscriptions between
            // connections. Automatic reconnect lets the client reconnect by itself after a
            // connection it held is lost.
            connectOptions.setCleanSession(false);
            //设置自动重连
            connectOptions.setAutomaticReconnect(true);
            connectOptions.setUserName(userName);
            connectOptions.setPassword(passWord.toCharArray());
        }
    }


    /**
     * Static, so it is shared across instances. While true, subscribeTopics replaces a client's
     * topic list instead of merging into it, and subscribeTopics sets it back to false at the end
     * of every call.
     */
    public static boolean subscribing = false;

    /**
     * 根据接口个数，建立好相应连接
     */
    private synchronized void connectAll() {
        // Synchronized with connectClient so two connect passes cannot interleave, and it returns
        // without trying when no network is active. A client already connected with the current
        // clientId is left alone; any other gets an asynchronous connect, and subscribing happens
        // later in connectListener0 or connectListener1. A connect that throws is printed and the
        // loop moves on to the next client.
        new StringBuilder("opt:").append(connectOptions);
        DeviceUtils.init();
        if (!isNetworkAvailable()) {
            DeviceUtils.init();
            return;
        }
        // Counts the position in the array so slot 0 gets connectListener0 and every later slot
        // gets connectListener1.
        int index = 0;
        for (MqttAndroidClient asyncJobClient : asyncJobClients) {
            if (asyncJobClient.isConnected() && (clientId).equals(asyncJobClient.getClientId())) {
                DeviceUtils.init();
            } else {
                DeviceUtils.init();
                try {
                    // connect returns at once. The token only tracks the attempt, and the outcome
                    // is delivered to the listener.
                    IMqttToken token = asyncJobClient.connect(connectOptions, null, index == 0 ? connectListener0 : connectListener1);
                    new StringBuilder("token connect:").append(token == null ? "null" : (token.isComplete() + ""));
                    DeviceUtils.init();
                    if (token != null && token.isComplete()) {
                        DeviceUtils.init();
                    }
                } catch (MqttException e) {
                    new StringBuilder("connect error:").append(e.getMessage());
                    DeviceUtils.init();
                    e.printStackTrace();
                }

            }
            index++;
        }
    }

    /**
     * Arguments of sendHaMqttServer, kept for replay by queryStatus. They are separate from
     * userName and passWord, which are the broker login of this service's own clients.
     */
    private String host;
    private int port;
    private String username;
    private String password;

    /**
     * Connects one client by slot index 0 or 1; callers pass it clamped or fixed. It reloads both
     * hosts from resources, builds the array or just the missing slot, creates the options if
     * absent, then applies the same skip-or-connect rule as connectAll. When the array was null,
     * both clients are created but only the given index is connected.
     */
    private synchronized void connectClient(int index) {
        host0 = getResources().getString(R.string.l8_host1);
        host1 = getResources().getString(R.string.l8_host2);
        if (asyncJobClients == null) {
            MqttAndroidClient client01 = null;
            MqttAndroidClient client02 = null;
            client01 = new MqttAndroidClient(this, host0, clientId);
            client02 = new MqttAndroidClient(this, host1, clientId);

            client01.setCallback(callback);
            client02.setCallback(callback);
            asyncJobClients = new MqttAndroidClient[]{client01, client02};
        } else {
            if (asyncJobClients[index] == null) {
                asyncJobClients[index] = new MqttAndroidClient(this, index == 0 ? host0 : host1, clientId);
                asyncJobClients[index].setCallback(callback);
            }
        }
        if (connectOptions == null) {
            connectOptions = new MqttConnectOptions();
            connectOptions.setCleanSession(false);
            //设置自动重连
            connectOptions.setAutomaticReconnect(true);
            connectOptions.setUserName(userName);
            connectOptions.setPassword(passWord.toCharArray());
        }
        if (!isNetworkAvailable()) {
            DeviceUtils.init();
            return;
        }
        if (asyncJobClients[index].isConnected() && (clientId).equals(asyncJobClients[index].getClientId())) {
            DeviceUtils.init();
        } else {
            DeviceUtils.init();
            try {
                IMqttToken token = asyncJobClients[index].connect(connectOptions, null, index == 0 ? connectListener0 : connectListener1);
                new StringBuilder("token connect:").append(token == null ? "null" : (token.isComplete() + ""));
                DeviceUtils.init();
                if (token != null && token.isComplete()) {
                    DeviceUtils.init();
                }
            } catch (MqttException e) {
                new StringBuilder("connect error:").append(e.getMessage());
                DeviceUtils.init();
                e.printStackTrace();
            }

        }
    }


    private IMqttActionListener connectListener0 = new IMqttActionListener() {
        // Runs after client 0 connects. If topics0 holds at least one topic, it sets a 100-message
        // in-memory buffer for publishes made while disconnected; because oldest messages are not
        // deleted, a full buffer refuses new publishes. It then subscribes every topic in topics0
        // at QoS 0. subQos0 is created only when null, and the subscribe methods keep it the same
        // length as topics0.
        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            DeviceUtils.init();


            try {
                if (topics0 != null && topics0.length > 0) {
                    DisconnectedBufferOptions bufferOptions = new DisconnectedBufferOptions();
                    bufferOptions.setBufferEnabled(true);
                    bufferOptions.setBufferSize(100);
                    bufferOptions.setPersistBuffer(false);
                    bufferOptions.setDeleteOldestMessages(false);

                    if (asyncJobClients[0] != null) {
                        asyncJobClients[0].setBufferOpts(bufferOptions);
                        DeviceUtils.init();

                        if (topics0 != null) {
                            if (subQos0 == null) {
                                subQos0 = new int[topics0.length];
                            }
                            asyncJobClients[0].subscribe(topics0, subQos0);
                        }
                    }

                }

            } catch (MqttException e) {
                new StringBuilder("onSuccess_subscrible:").append(e.getMessage());
                DeviceUtils.init();
                e.printStackTrace();
            }
        }

        // Only records the failure and schedules no retry. Another connect starts only through
        // connectAll or connectClient, for example from ensureConnected before a publish.
        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            new StringBuilder("连接失败，重连:").append(exception == null ? "null" : exception.getMessage());
            DeviceUtils.init();
        }
    };
    /**
     * Same as connectListener0, but for client 1 with topics1 and subQos1. These are the lists
     * that subscribeUid, subscribeUidTopics and the index-1 subscribe calls fill.
     */
    private IMqttActionListener connectListener1 = new IMqttActionListener() {
        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            DeviceUtils.init();

            try {
                if (topics1 != null && topics1.length > 0) {
                    DisconnectedBufferOptions bufferOptions = new DisconnectedBufferOptions();
                    bufferOptions.setBufferEnabled(true);
                    bufferOptions.setBufferSize(100);
                    bufferOptions.setPersistBuffer(false);
                    bufferOptions.setDeleteOldestMessages(false);

                    if (asyncJobClients[1] != null) {
                        asyncJobClients[1].setBufferOpts(bufferOptions);
                        DeviceUtils.init();
                        if (topics1 != null) {
                            if (subQos1 == null) {
                                subQos1 = new int[topics1.length];
                            }
                            asyncJobClients[1].subscribe(topics1, subQos1);
                        }
                    }

                }
            } catch (MqttException e) {
                new StringBuilder("onSuccess_subscrible:").append(e.getMessage());
                DeviceUtils.init();
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            new StringBuilder("连接失败，重连:").append(exception == null ? "null" : exception.getMessage());
            DeviceUtils.init();
        }
    };

    private final int defaultIndex = 0;

    /**
     * Called before each publish. If the array is missing, connectClient builds everything and
     * connects the slot. A disconnected client gets a new connect, and the calling thread then
     * sleeps 200 ms to give the asynchronous connect a head start. It does not wait for
     * completion, so the publish that follows can still find the client not connected; a connected
     * client returns at once.
     */
    private void ensureConnected(int clientIndex) {
        if (asyncJobClients == null) {
            connectClient(clientIndex);
            return;
        }


        if (!asyncJobClients[clientIndex].isConnected()) {
            connectClient(clientIndex);
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return;
        }
    }

    //发布
    public final IMqttDeliveryToken publishQos1(int index, byte[] code, String topic, IMqttActionListener listener) {
        // Publishes at QoS 1, not retained, through the clamped client index, so -3 becomes 0 and
        // 5 becomes 1. Returns the delivery token, or null when the slot is empty or publish
        // threw. The listener receives the asynchronous outcome.
        IMqttDeliveryToken token = null;
        if (index < 0) index = 0;
        else if (index > 1) index = 1;
        if (asyncJobClients[index] != null) {
            try {
                ensureConnected(index);
                new StringBuilder("publish12:").append(topic).append(",index:").append(index);
                DeviceUtils.init();
                //进行发布
                token = asyncJobClients[index].publish(topic, code, 1, false, null, listener);

            } catch (MqttException e) {
                new StringBuilder("publish_error:").append(e.getMessage());
                DeviceUtils.init();
                e.printStackTrace();
            }
        }
        return token;

    }

    //发布
    public final IMqttDeliveryToken publishQos0(int index, byte[] code, String topic, IMqttActionListener listener) {
        // Same as publishQos1 but at QoS 0, so the broker does not acknowledge delivery.
        IMqttDeliveryToken token = null;
        if (index < 0) index = 0;
        else if (index > 1) index = 1;
        if (asyncJobClients[index] != null) {
            try {
                ensureConnected(index);
                new StringBuilder("publish_qos0:").append(topic).append(",index:").append(index);
                DeviceUtils.init();
                //进行发布
                token = asyncJobClients[index].publish(topic, code, 0, false, null, listener);

            } catch (MqttException e) {
                new StringBuilder("publish_error:").append(e.getMessage());
                DeviceUtils.init();
                e.printStackTrace();
            }
        }

        return token;
    }

    /**
     * The timer of the control operation now pending. Each startTimeout replaces it, and the
     * success paths cancel it.
     */
    private Timer timeoutTimer;

    //6秒后超时：通知结果并清除所有控制标记
    private void startTimeout() {
        // Cancels any earlier timer first so a previous operation's timeout cannot fire against
        // the new one. The task runs on the timer's own thread, so the listener is called off the
        // main thread. It reports "2" when a reset is pending and "0" otherwise; for example,
        // resetDevice with no success within 6000 ms gives "2". It then clears every flag, so late
        // scan callbacks and failed sends find nothing to replay.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        timeoutTimer = new Timer();
        final Timer current = timeoutTimer;
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                // Cancels the captured timer rather than the field, because a later startTimeout
                // may already have pointed the field at another timer.
                current.cancel();
                String result = "0";
                if (contrlResetDoing) {
                    result = "2";
                }
                if (messageListener != null) {
                    messageListener.messageArrived(result, null);
                }
                contrlPowerDoing = false;
                contrlResetDoing = false;
                contrlIpDoing = false;

                contrlModeDoing = false;

                contrlOtaImplementDoing = false;

                contrlHaMqttDoing = false;

            }
        };
        timeoutTimer.schedule(tt, 6000);
    }

    /**
     * Sends {"ip":deviceip,"request":"set_status","characteristics":[{"value":status,"cid":0}]}
     * synchronously on the calling thread to deviceip:devicePort for the current mac. The byte
     * widens to int with its sign, so (byte)1 sends 1 and (byte)0x80 sends -128. Success needs
     * HTTP 200 plus status_msg "MDF_OK" and status_code 0; it cancels the timeout, clears the flag
     * and reports "1". Any other result, while the flag is still set, calls locateDevice, whose
     * scanner callback replays the request through queryStatus.
     */
    private void sendPowerStatus(byte status) {//ip, port为设备的ip地址(如192.168.5.203)和端口号(
        JSONObject control = new JSONObject();
        try {
            control.put("ip", deviceip);
            control.put("request", "set_status");
            JSONArray value = new JSONArray();
            JSONObject value1 = new JSONObject();
            value1.put("value", Integer.valueOf(status));
            value1.put("cid", Integer.valueOf(0));
            value.add(value1);
            control.put("characteristics", value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            byte[] bytesToSend = control.toJSONString().getBytes("UTF-8");
            EspHttpResponse result = MeshHttpClient.sendRequest("http", deviceip, devicePort, mac, bytesToSend, null, new EspHttpHeader("Connection", "close"));
            if (result != null && result.getCode() == 200) {
                org.json.JSONObject obj = null;
                try {
                    obj = result.getContentJSON();
                    if (obj != null) {
                        // A missing status_msg or status_code makes org.json throw JSONException.
                        // That is caught below and handled as a failed send.
                        String str = obj.getString("status_msg");
                        int status_code = obj.getInt("status_code");
                        if (str != null && str.equals("MDF_OK") && status_code == 0) {
                            if (timeoutTimer != null) {
                                timeoutTimer.cancel();
                            }
                            contrlPowerDoing = false;
                            if (messageListener != null) {
                                messageListener.messageArrived("1", null);
                            }
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // After a timeout has cleared the flag, a failed send stops here instead of starting
            // another scan.
            if (!contrlPowerDoing) {
                return;
            }
            locateDevice();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends {"request":"reset","delay":3}. Success here is status_code 0 alone, with no status_msg
     * check, and is reported as "3". A failure rescans only while contrlResetDoing is set.
     */
    private void sendResetRequest() {//ip, port为设备的ip地址(如192.168.5.203)和端口号(
        JSONObject control = new JSONObject();
        try {
            control.put("request", "reset");
            control.put("delay", Integer.valueOf(3));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            byte[] bytesToSend = control.toJSONString().getBytes("UTF-8");
            EspHttpResponse result = MeshHttpClient.sendRequest("http", deviceip, devicePort, mac, bytesToSend, null, new EspHttpHeader("Connection", "close"));
            if (result != null && result.getCode() == 200) {
                org.json.JSONObject obj = null;
                try {
                    obj = result.getContentJSON();
                    if (obj != null) {
                        int status_code = obj.getInt("status_code");
                        if (status_code == 0) {
                            if (timeoutTimer != null) {
                                timeoutTimer.cancel();
                            }
                            contrlResetDoing = false;
                            if (messageListener != null) {
                                messageListener.messageArrived("3", null);
                            }
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!contrlResetDoing) {
                return;
            }
            locateDevice();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the saved sendMode values as tzHour and tzMinute, each byte widened with its sign. For
     * example, mode 8 and param 30 give tzHour 8 and tzMinute 30, and (byte)-5 gives -5. Success
     * is status_code 0, reported as "1", and it clears contrlModeDoing, the flag sendMode sets.
     */
    private void sendTimeZone(int hour, int minute) {//ip, port为设备的ip地址(如192.168.5.203)和端口号(
        JSONObject control = new JSONObject();
        try {
            control.put("request", "set_timeZone");
            control.put("tzHour", Integer.valueOf(hour));
            control.put("tzMinute", Integer.valueOf(minute));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            byte[] bytesToSend = control.toJSONString().getBytes("UTF-8");
            EspHttpResponse result = MeshHttpClient.sendRequest("http", deviceip, devicePort, mac, bytesToSend, null, new EspHttpHeader("Connection", "close"));
            if (result != null && result.getCode() == 200) {
                org.json.JSONObject obj = null;
                try {
                    obj = result.getContentJSON();
                    if (obj != null) {
                        int status_code = obj.getInt("status_code");
                        if (status_code == 0) {
                            if (timeoutTimer != null) {
                                timeoutTimer.cancel();
                            }
                            contrlModeDoing = false;
                            if (messageListener != null) {
                                messageListener.messageArrived("1", null);
                            }
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!contrlModeDoing) {
                return;
            }
            locateDevice();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends {"request":"set_ota_implement","implement":1}. Success (status_code 0) clears
     * contrlOtaImplementDoing and reports "1"; a failure rescans only while that flag is set.
     */
    private void sendOtaImplement() {//ip, port为设备的ip地址(如192.168.5.203)和端口号(
        JSONObject control = new JSONObject();
        try {
            control.put("request", "set_ota_implement");
            control.put("implement", Integer.valueOf(1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            byte[] bytesToSend = control.toJSONString().getBytes("UTF-8");
            EspHttpResponse result = MeshHttpClient.sendRequest("http", deviceip, devicePort, mac, bytesToSend, null, new EspHttpHeader("Connection", "close"));
            if (result != null && result.getCode() == 200) {
                org.json.JSONObject obj = null;
                try {
                    obj = result.getContentJSON();
                    if (obj != null) {
                        int status_code = obj.getInt("status_code");
                        if (status_code == 0) {
                            if (timeoutTimer != null) {
                                timeoutTimer.cancel();
                            }
                            contrlOtaImplementDoing = false;
                            if (messageListener != null) {
                                messageListener.messageArrived("1", null);
                            }
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (!contrlOtaImplementDoing) {
                return;
            }
            locateDevice();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends {"request":"set_mqttIp","ip":ip,"port":port}. It passes the fixed "FFFFFFFFFFFF" value
     * where the other requests pass the stored mac. Any HTTP 200 counts as success without the
     * body being read.
     */
    private void sendMqttIp(String ip, int port) {//ip, port为设备的ip地址(如192.168.5.203)和端口号(
        JSONObject control = new JSONObject();
        try {
            control.put("request", "set_mqttIp");
            control.put("ip", ip);
            control.put("port", Integer.valueOf(port));
        } catch (Exception e) {
            e.printStackTrace();
        }
        new StringBuilder("control:").append(control.toJSONString()).append(",ip:").append(deviceip).append(",port:").append(devicePort);
        DeviceUtils.init();
        try {
            byte[] bytesToSend = control.toJSONString().getBytes("UTF-8");
            EspHttpResponse result = MeshHttpClient.sendRequest("http", deviceip, devicePort, "FFFFFFFFFFFF", bytesToSend, null, new EspHttpHeader("Connection", "close"));
            if (result != null && result.getCode() == 200) {
                if (timeoutTimer != null) {
                    timeoutTimer.cancel();
                }
                contrlIpDoing = false;
                if (messageListener != null) {
                    messageListener.messageArrived("1", null);
                }
                return;
            }
            if (!contrlIpDoing) {
                return;
            }
            locateDevice();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends host, port, username and password as a set_haMqtt request, with the same fixed
     * "FFFFFFFFFFFF" value as sendMqttIp. Any HTTP 200 counts as success and reports "1";
     * otherwise it rescans while contrlHaMqttDoing is set.
     */
    private void sendHaMqtt(String host, int port, String username, String pas) {//ip, port为设备的ip地址(如192.168.5.203)和端口号(
        JSONObject control = new JSONObject();
        try {
            control.put("request", "set_haMqtt");
            control.put("host", host);
            control.put("port", Integer.valueOf(port));
            control.put("username", username);
            control.put("password", pas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new StringBuilder("control:").append(control.toJSONString()).append(",ip:").append(deviceip).append(",port:").append(devicePort);
        DeviceUtils.init();
        try {
            byte[] bytesToSend = control.toJSONString().getBytes("UTF-8");
            EspHttpResponse result = MeshHttpClient.sendRequest("http", deviceip, devicePort, "FFFFFFFFFFFF", bytesToSend, null, new EspHttpHeader("Connection", "close"));
            if (result != null && result.getCode() == 200) {
                new StringBuilder("httpSetServer_resp:").append(result.getContentString());
                DeviceUtils.init();
                if (timeoutTimer != null) {
                    timeoutTimer.cancel();
                }
                contrlHaMqttDoing = false;
                if (messageListener != null) {
                    messageListener.messageArrived("1", null);
                }
                return;
            }
            if (!contrlHaMqttDoing) {
                return;
            }
            locateDevice();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets contrlPowerDoing, clears the rest and keeps status for replay. The timeout starts
     * before any network work, so the listener hears "0" after six seconds even while a send is
     * still blocking. mac is stored before the send because sendPowerStatus and the scan path read
     * the field. With no cached address, the request waits for locateDevice; otherwise it goes out
     * now on the calling thread.
     */
    public final void sendPower(String mac, byte status) {
        contrlPowerDoing = true;
        contrlResetDoing = false;
        contrlOtaImplementDoing = false;

        contrlModeDoing = false;
        contrlIpDoing = false;

        contrlHaMqttDoing = false;


        this.breakData = status;

        startTimeout();

        this.mac = mac;
        if (deviceip == null) {
            locateDevice();
        } else {
            sendPowerStatus(status);
        }
    }

    /**
     * Same flow as sendPower, but for the sendTimeZone request. mode and param are stored for
     * replay and sent as hour and minute.
     */
    public final void sendMode(String mac, byte mode, byte param) {
        contrlModeDoing = true;
        contrlPowerDoing = false;
        contrlResetDoing = false;
        contrlOtaImplementDoing = false;
        contrlIpDoing = false;

        contrlHaMqttDoing = false;


        this.mode = mode;
        this.param = param;
        startTimeout();

        this.mac = mac;
        if (deviceip == null) {
            locateDevice();
        } else {
            sendTimeZone(mode, param);
        }
    }

    /**
     * Same flow, for sendMqttIp. ip and port are kept in contrlIp and contrlPort so a scan can
     * replay them.
     */
    public final void sendIp(String mac, String ip, int port) {
        contrlIpDoing = true;
        contrlModeDoing = false;
        contrlPowerDoing = false;
        contrlResetDoing = false;
        contrlOtaImplementDoing = false;

        contrlHaMqttDoing = false;


        this.contrlIp = ip;
        this.contrlPort = port;
        startTimeout();

        this.mac = mac;
        if (deviceip == null) {
            locateDevice();
        } else {
            sendMqttIp(ip, port);
        }
    }

    /**
     * Same flow, for sendHaMqtt. The four server arguments are kept in host, port, username and
     * password for replay.
     */
    public final void sendHaMqttServer(String mac, String host, int port, String username, String pas) {
        contrlIpDoing = false;
        contrlModeDoing = false;
        contrlPowerDoing = false;
        contrlResetDoing = false;
        contrlOtaImplementDoing = false;

        contrlHaMqttDoing = true;


        this.host = host;
        this.port = port;
        this.username = username;
        this.password = pas;
        startTimeout();

        this.mac = mac;
        if (deviceip == null) {
            locateDevice();
        } else {
            sendHaMqtt(host, port, username, pas);
        }
    }


    /**
     * Same flow, for sendResetRequest, which needs no arguments beyond mac. Its timeout reports
     * "2" instead of "0".
     */
    public final void resetDevice(String mac) {
        contrlResetDoing = true;
        contrlModeDoing = false;
        contrlPowerDoing = false;
        contrlOtaImplementDoing = false;
        contrlIpDoing = false;

        contrlHaMqttDoing = false;


        startTimeout();
        this.mac = mac;
        if (deviceip == null) {
            locateDevice();
        } else {
            sendResetRequest();
        }
    }

    /**
     * Clears isContrling so the next usable device-info callback may act, creates the scanner
     * once, and installs a new callback object on each call. The callback holds the scanner's lock
     * and ignores a null or empty ip or a port of 0. It stores the address for all later control
     * calls, and only the first accepted callback after this call runs queryStatus for the stored
     * mac.
     */
    private void locateDevice() {
        isContrling = false;
        DeviceUtils.init();
        if (connection == null) {
            connection = new MeshDeviceScanner();
        }
        connection.setMessageListener(new MeshDeviceScanner.MessageListener() {
            @Override
            public void onDeviceInfo(String mac, String ip, int port) {
                synchronized (connection) {
                    if (ip == null || TextUtils.isEmpty(ip) || port == 0) {
                        return;
                    }
                    deviceip = ip;
                    devicePort = port;
                    if (isContrling == false) {
                        isContrling = true;
                    } else {
                        return;
                    }
                    queryStatus(new String[]{MQTTService.this.mac});
                }
            }
        });
    }

    /**
     * Sends {"request":"get_status","cids":[1]} with the mac count, and with the macs joined by
     * commas in the Mesh-Node-Mac header; for example, {"A","B"} gives "A,B". A null or empty
     * array returns null before any request. An empty body and the single-reply branch also return
     * null, and other replies return the raw response. Any parse or lookup error in the reply is
     * printed and ends reply processing.
     */
    private EspHttpResponse queryStatus(
            String[] macs) {
        if (macs == null || macs.length <= 0) {
            return null;
        }
        EspHttpResponse result = null;
        JSONObject control = new JSONObject();
        try {
            control.put("request", "get_status");
            JSONArray nodes = new JSONArray();
            nodes.add(Integer.valueOf(1));
            control.put("cids", nodes);
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();

        }
        try {
            // Appends a comma after every element but the last, so a single mac gives just that
            // mac.
            StringBuilder node = new StringBuilder();
            for (int i = 0; i < macs.length; i++) {
                if (i < (macs.length - 1)) {
                    node.append(macs[i]);
                    node.append(",");
                } else {
                    node.append(macs[i]);
                }
            }
            result = MeshHttpClient.sendRequest("http", deviceip, devicePort, control.toJSONString().getBytes("UTF8"), null, macs.length,
                    new EspHttpHeader("Mesh-Node-Mac", node.toString()));// header
            if (result == null) {
                return null;
            }
            try {
                String data = result.getContentString();
                if (TextUtils.isEmpty(data)) {
                    return null;
                }
                // A reply holding several embedded "HTTP/1.1 200 OK" status lines is split on that
                // text. Each piece holding a '{' is parsed from its first '{' to its end, and only
                // the first characteristics entry is read. The loop stops at the first piece whose
                // mac matches the stored one, ignoring case.
                if (data.contains("HTTP/1.1 200 OK")) {
                    String[] strings = data.split("HTTP/1.1 200 OK");
                    if (strings == null || strings.length <= 0) {
                        return result;
                    }
                    for (String str : strings) {
                        if (!str.contains("{")) {
                            continue;
                        }
                        JSONObject resource = (JSONObject) ((JSONArray) JSON.parseObject(str.substring(str.indexOf("{"), str.length())).get("characteristics")).get(0);
                        resource.getString("devTemperature");
                        resource.getString("devElecPower");
                        resource.getIntValue("cid");
                        int devType = resource.getIntValue("devType");
                        String mac = resource.getString("mac");
                        int value = resource.getIntValue("value");

                        DeviceUtils.init();
                        if (mac.equalsIgnoreCase(this.mac)) {
                            DeviceUtils.init();
                            // A devType read as a negative number is shifted into 0..255, so -16
                            // becomes 240.
                            if (devType < 0) {
                                devType += 256;
                            }
                            // The stored switch gets its kind and value only if SwitchDao already
                            // has it. The pending request is then replayed: at most one flag is
                            // set, so the chain picks that one. After a timeout none is set, so
                            // only the stored switch is updated.
                            if (SwitchDao.getInstance().hasSwitch(this.mac)) {
                                SwitchDao.getInstance().updateSwitchKind(this.mac, devType);
                                SwitchDao.getInstance().updateSwitchValue(this.mac, value);
                            }
                            //获取状态成功
                            if (contrlPowerDoing) {//处理开关请求

                                sendPowerStatus(breakData);
                            } else if (contrlResetDoing) {//处理重置请求
                                sendResetRequest();
                            } else if (contrlModeDoing) {//处理时区请求
                                sendTimeZone(mode, param);
                            } else if (contrlIpDoing) {
                                sendMqttIp(contrlIp, contrlPort);
                            } else if (contrlOtaImplementDoing) {
                                sendOtaImplement();
                            } else if (contrlHaMqttDoing) {
                                sendHaMqtt(host, port, username, password);
                            }
                            break;
                        }
                    }
                } else {
                    // A reply without the status-line text is treated as a single response. The
                    // JSON from the first '{' to the last '}' is parsed and handled like a
                    // matching piece above.
                    if (data.contains("{")) {

                        JSONObject resource = (JSONObject) ((JSONArray) JSON.parseObject(data.substring(data.indexOf("{"), data.lastIndexOf("}") + 1)).get("characteristics")).get(0);
                        resource.getString("devTemperature");
                        resource.getString("devElecPower");
                        resource.getIntValue("cid");
                        int devType = resource.getIntValue("devType");
                        String mac = resource.getString("mac");
                        int value = resource.getIntValue("value");

                        DeviceUtils.init();
                        if (mac.equalsIgnoreCase(this.mac)) {
                            DeviceUtils.init();
                            if (devType < 0) {
                                devType += 256;
                            }
                            if (SwitchDao.getInstance().hasSwitch(this.mac)) {
                                SwitchDao.getInstance().updateSwitchKind(this.mac, devType);
                                SwitchDao.getInstance().updateSwitchValue(this.mac, value);
                            }
                            //获取状态成功
                            if (contrlPowerDoing) {//处理开关请求

                                sendPowerStatus(breakData);
                            } else if (contrlResetDoing) {//处理重置请求
                                sendResetRequest();
                            } else if (contrlModeDoing) {//处理时区请求
                                sendTimeZone(mode, param);
                            } else if (contrlIpDoing) {
                                sendMqttIp(contrlIp, contrlPort);
                            } else if (contrlOtaImplementDoing) {
                                sendOtaImplement();
                            } else if (contrlHaMqttDoing) {
                                sendHaMqtt(host, port, username, password);
                            }
                        }
                    }
                    return null;
                }
            } catch (Exception e) {
                new StringBuilder("error4:").append(e.getMessage());
                DeviceUtils.init();
                e.printStackTrace();
            }
        } catch (UnsupportedEncodingException e) {
            new StringBuilder("error5:").append(e.getMessage());
            DeviceUtils.init();
            e.printStackTrace();
        }

        return result;
    }


    /**
     * 仅发送
     */
    public final void publishQos1Fire(int index, byte[] code1, String topic) {
        // Publishes at QoS 1 with no listener and no returned token. Unlike publishQos1, it also
        // checks the array itself. It returns quietly on a null topic, or when no network is
        // active, before trying to connect.
        if (index < 0) index = 0;
        else if (index > 1) index = 1;
        if (asyncJobClients != null && asyncJobClients[index] != null) {
            try {
                if (topic == null) return;
                if (!isNetworkAvailable()) return;
                ensureConnected(index);
                new StringBuilder("publish13:").append(topic);
                DeviceUtils.init();
                asyncJobClients[index].publish(topic, code1, 1, false);
            } catch (MqttException e) {
                new StringBuilder("publish_error:").append(e.getMessage());
                DeviceUtils.init();
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds "/"+uid+"/#" to client 1's list, so uid "u7" gives "/u7/#". A null or empty uid, or a
     * missing client array, returns at once, and a topic already in topics1 returns without
     * subscribing again. subQos1 is resized to match. The broker call happens now only if client 1
     * is connected; otherwise connectListener1 subscribes the whole list on the next successful
     * connect.
     */
    public final void subscribeUid(String uid) {
        if ((uid == null) || (uid.equals("")) || asyncJobClients == null) {
            DeviceUtils.init();
            return;
        }

        uid = "/" + uid + "/#";
        if (topics1 != null && topics1.length > 0) {
            for (String s : topics1) {
                if (uid.equals(s)) {
                    return;
                }
            }
            // Copies into an array one longer and puts the new topic last, keeping the earlier
            // order.
            topics1 = Arrays.copyOf(topics1, topics1.length + 1);
            topics1[topics1.length - 1] = uid;
        } else {
            topics1 = new String[]{uid};
        }
        subQos1 = new int[topics1.length];

        if (asyncJobClients[1].isConnected()) {
            try {
                DeviceUtils.init();
                asyncJobClients[1].subscribe(uid, 0);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        } else {
            DeviceUtils.init();
        }
    }

    /**
     * Turns each non-empty argument into "/"+arg+"/#" and subscribes client 1 to those not already
     * in topics1. The application's pendingValue is set to the non-empty arguments, each followed
     * by '-', even when nothing new is subscribed. For example, ("u1", "", "u2") gives "u1-u2-"
     * and the topics "/u1/#" and "/u2/#". topics1 becomes the old list followed by the new topics,
     * and only the new ones are sent to the broker, at QoS 0.
     */
    public final void subscribeUidTopics(String... args) {
        if ((args == null) || asyncJobClients == null) {
            DeviceUtils.init();
            return;
        }
        int l = args.length;
        if (l <= 0) {
            DeviceUtils.init();
            return;
        }
        List<String> uidList = new ArrayList<>();
        new StringBuilder("setSubUidTopics_uidList----:").append("" + uidList.size());
        DeviceUtils.init();
        List<String> subList = null;
        int subLen = this.topics1 == null ? 0 : this.topics1.length;
        if (subLen > 0) {
            subList = new ArrayList<>();
        }
        StringBuilder uid = new StringBuilder();
        MYApplication myApplication = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        for (int i = 0; i < args.length; i++) {
            if (TextUtils.isEmpty(args[i])) {
                continue;
            }
            uid.append(args[i]);
            uid.append("-");
            uidList.add("/" + args[i] + "/#");
        }

        // Each topic already in topics1 removes one matching entry from uidList, leaving only
        // topics not yet listed.
        if (this.topics1 != null && subLen > 0) {
            for (String t : this.topics1) {
                subList.add(t);
                if (uidList.contains(t)) {
                    uidList.remove(t);
                }
            }
        }
        myApplication.pendingValue = uid.toString();
        l = uidList.size();
        new StringBuilder("setSubUidTopics_uidList2----:").append(l);
        DeviceUtils.init();
        if (l > 0) {
            String[] subTopics1 = new String[l];
            int[] subTopicQos1 = new int[l];
            uidList.toArray(subTopics1);
            List<String> topicList = new ArrayList<String>();
            if (subList != null) {
                topicList.addAll(subList);
            }
            topicList.addAll(uidList);
            this.topics1 = new String[topicList.size()];
            topicList.toArray(this.topics1);
            this.subQos1 = new int[this.topics1.length];
            // When client 1 is not connected, the new topics are only recorded. connectListener1
            // subscribes them with the rest after the next successful connect.
            if (asyncJobClients[1].isConnected()) {
                try {
                    for (String t : subTopics1) {
                        new StringBuilder("setSUb----:").append(t);
                        DeviceUtils.init();
                    }
                    asyncJobClients[1].subscribe(subTopics1, subTopicQos1);
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            } else {
                DeviceUtils.init();
            }
        }
    }

    /**
     * Unsubscribes "/"+uid+"/#" on client 1 only. topics1 is not changed, so the topic stays in
     * the list that connectListener1 subscribes after the next successful connect. An empty uid
     * still goes through, giving "//#".
     */
    public final void unsubscribeUid(String uid) {
        if (asyncJobClients == null) {
            return;
        }
        if (uid == null) {
            DeviceUtils.init();
            return;
        }

        uid = "/" + uid + "/#";
        try {
            DeviceUtils.init();
            if (asyncJobClients[1] != null) {
                asyncJobClients[1].unsubscribe(uid);
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * QoS per topic, parallel to topics0 and topics1. Every writer fills them with zeros, so each
     * subscription is at QoS 0.
     */
    private int[] subQos0;

    private int[] subQos1;

    /**
     * Adds "oblator/a/MAC:"+mac+"/#" to the list of the clamped client index. If the topic is
     * already listed, it returns without touching the broker. Otherwise the topic goes at the end
     * of the list, the QoS array is rebuilt, and only the new topic is subscribed, and only while
     * that client is connected.
     */
    public final void setSubTopic(int index, String mac) {
        if (mac == null) {
            return;
        }
        new StringBuilder("setSubTopic2:").append(mac);
        DeviceUtils.init();

        if (index < 0) {
            index = 0;
        }
        if (index > 1) {
            index = 1;
        }
        String sub = "oblator/a/MAC:" + mac + "/#";
        String[] target = index == 0 ? topics0 : this.topics1;

        String[] subTopics = null;
        if (target != null && target.length > 0) {
            int arrLen = target.length;
            List<String> topicList = new ArrayList<>();
            for (int i = 0; i < arrLen; i++) {
                topicList.add(target[i]);
            }
            if (topicList.contains(sub)) return;
            topicList.add(sub);
            subTopics = new String[topicList.size()];
            topicList.toArray(subTopics);
        } else {
            subTopics = new String[]{sub};
        }

        int arrLen = subTopics.length;
        if (index == 0) {
            this.topics0 = subTopics;
            subQos0 = new int[arrLen];
            for (int i = 0; i < arrLen; i++) {
                subQos0[i] = 0;
            }
        } else {
            this.topics1 = subTopics;
            subQos1 = new int[arrLen];
            for (int i = 0; i < arrLen; i++) {
                subQos1[i] = 0;
            }
        }
        new StringBuilder("index:").append(index).append(",set_sub_topic:no").append(Arrays.toString(subTopics));
        DeviceUtils.init();
        if (asyncJobClients[index].isConnected()) {
            try {
                asyncJobClients[index].subscribe(sub, 0);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as setSubTopic, except when the topic is already listed. In that case the arrays are
     * still rebuilt with the same contents, and the subscribe call is sent again while the client
     * is connected.
     */
    public final void appendSubTopic(int index, String mac) {
        if (mac == null) {
            return;
        }
        new StringBuilder("setSubTopic3:").append(mac);
        DeviceUtils.init();

        if (index < 0) {
            index = 0;
        }
        if (index > 1) {
            index = 1;
        }
        String sub = "oblator/a/MAC:" + mac + "/#";
        String[] target = index == 0 ? topics0 : topics1;

        String[] subTopics = null;
        if (target != null && target.length > 0) {
            int arrLen = target.length;
            List<String> topicList = new ArrayList<>();
            for (int i = 0; i < arrLen; i++) {
                topicList.add(target[i]);
            }
            if (!topicList.contains(sub))
                topicList.add(sub);
            subTopics = new String[topicList.size()];
            topicList.toArray(subTopics);
        } else {
            subTopics = new String[]{sub};
        }

        int arrLen = subTopics.length;
        if (index == 0) {
            subQos0 = new int[arrLen];
            for (int i = 0; i < arrLen; i++) {
                subQos0[i] = 0;
            }
            this.topics0 = subTopics;
        } else {
            subQos1 = new int[arrLen];
            for (int i = 0; i < arrLen; i++) {
                subQos1[i] = 0;
            }
            this.topics1 = subTopics;
        }
        new StringBuilder("index:").append(index).append(",set_sub_topic:no").append(Arrays.toString(subTopics));
        DeviceUtils.init();
        if (asyncJobClients[index].isConnected()) {
            try {
                asyncJobClients[index].subscribe(sub, 0);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 为前两个客户端追加MAC订阅主题；subscribing为true或原列表为空时替换原有列表
     *
     * @param cMacLs 每个客户端对应的MAC列表
     */
    public final void subscribeTopics(List<String>[] cMacLs) {
        // Handles at most the first two lists: list 0 for client 0 and list 1 for client 1,
        // skipping null or empty ones. Each mac becomes "oblator/a/MAC:"+mac+"/#". When the client
        // already has topics and subscribing is false, new topics are appended; otherwise the list
        // is replaced outright. For example, if topics0 holds the topic for "c" and list 0 is
        // ["a","b"], merging gives c, a, b, but with subscribing true the result is just a, b.
        if (cMacLs != null && cMacLs.length > 0) {
            int cLsLen = cMacLs.length;
            String[] arr;
            for (int i = 0; i < cLsLen; i++) {
                if (i > 1) break;
                if (cMacLs[i] == null || cMacLs[i].size() <= 0) continue;
                arr = new String[cMacLs[i].size()];
                cMacLs[i].toArray(arr);
                DeviceUtils.init();
                if (arr.length <= 0) continue;
                String[] target = i == 0 ? this.topics0 : this.topics1;
                String[] subTopics = null;
                boolean isNew = false;
                if(target!=null&& target.length>0&&!subscribing) {
                    int arrLen = target.length;
                    List<String> topicList = new ArrayList<>();
                    for (int j = 0; j < arrLen; j++) {
                        topicList.add(target[j]);
                    }
                    int uLen = arr.length;
                    for (int j = 0; j < uLen; j++) {
                        String topic = "oblator/a/MAC:" + arr[j] + "/#";
                        if (!topicList.contains(topic)) {
                            topicList.add(topic);
                            isNew = true;
                        }
                    }
                    if(isNew) {
                        subTopics = new String[topicList.size()];
                        topicList.toArray(subTopics);
                    }
                }else{
                    List<String> topicList = new ArrayList<>();
                    int uLen = arr.length;
                    for (int j = 0; j < uLen; j++) {
                        String topic = "oblator/a/MAC:" + arr[j] + "/#";
                        topicList.add(topic);
                    }
                    subTopics = new String[topicList.size()];
                    topicList.toArray(subTopics);
                    isNew = true;
                }

                // When merging finds nothing new, subTopics stays null and this client is skipped,
                // so no broker call is made.
                if (!isNew) {
                    DeviceUtils.init();
                    continue;
                }
                DeviceUtils.init();
                int arrLen = subTopics.length;
                if (i == 0) {
                    this.subQos0 = new int[arrLen];
                    for (int j = 0; j < arrLen; j++) {
                        subQos0[j] = 0;
                    }
                    this.topics0 = subTopics;
                } else {
                    this.subQos1 = new int[arrLen];
                    for (int j = 0; j < arrLen; j++) {
                        subQos1[j] = 0;
                    }
                    this.topics1 = subTopics;
                }
                new StringBuilder("index:").append(i).append(",set_sub_topic:no").append(Arrays.toString(subTopics));
                DeviceUtils.init();
                // The whole resulting list, old and new, is sent in one subscribe call while the
                // client is connected. Topics dropped by a replace are not unsubscribed on the
                // broker.
                if (asyncJobClients[i].isConnected()) {
                    try {
                        asyncJobClients[i].subscribe(subTopics, i == 0 ? this.subQos0 : this.subQos1);
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Reset even when cMacLs is null or empty, so a set flag affects only the next call.
        subscribing=false;
    }

    /**
     * One callback is shared by both clients, so the listener can tell them apart only by topic.
     */
    private MqttCallback callback = new MqttCallback() {
        //连接失败
        @Override
        public void connectionLost(Throwable throwable) {
            // Records the loss only. Reconnecting is left to the automatic reconnect in
            // connectOptions, and with clean session off the broker keeps this client id's
            // subscriptions.
            new StringBuilder("失去连接，重连:").append(throwable == null ? "null" : throwable.getMessage());
            DeviceUtils.init();
        }

        // Passes the topic and raw payload bytes to the listener for each message from either
        // client, and drops a null message. The payload bytes tell these calls apart from control
        // result codes, which arrive with a null payload.
        @Override
        public void messageArrived(String topic, MqttMessage mqttMessage) throws Exception {
            if (mqttMessage == null) return;
            if (messageListener != null) {
                messageListener.messageArrived(topic, mqttMessage.getPayload());
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
        }
    };

    /**
     * True when there is an active network that the system reports as available; it does not test
     * whether a broker is reachable. connectAll, connectClient and publishQos1Fire call it before
     * any connect.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isAvailable()) {
            String name = activeNetInfo.getTypeName();
            new StringBuilder("MQTT当前网络名称:").append(name);
            DeviceUtils.init();
            return true;
        } else {
            DeviceUtils.init();
            return false;
        }
    }

    /**
     * Disconnects, closes and unregisters each of the two clients in separate try blocks, so a
     * failure in one step does not skip the other steps or the other client. Both timers are
     * cancelled afterwards.
     */
    @Override
    public void onDestroy() {
        stopSelf();
        for (int i = 0; i < 2; i++) {
            if (asyncJobClients[i] != null) {
                try {
                    asyncJobClients[i].disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    asyncJobClients[i].close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    asyncJobClients[i].unregisterResources();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }


}
