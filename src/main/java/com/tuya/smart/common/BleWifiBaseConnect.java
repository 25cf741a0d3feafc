/*
 * Drives a Bluetooth LE link to one device through GATT connect, notification setup, key fetch and
 * authentication, and reports the outcome to queued ConnectCallback listeners. connectDevice2
 * queues the caller and starts connectToGatt. Each asynchronous step posts a message code to a
 * main-looper handler, and handleMessage either runs the next step or takes a failure path.
 * Notified bytes go through a PacketParser: device-info and pair replies are handled here, and
 * every other reply is passed to the subclass through onResponseParsed. Outgoing commands are
 * queued on a BleWriteWorker that is released by write responses, keys are derived from the shared
 * PairBean, and connectStatus blocks repeated connects and late server replies.
 */
package com.tuya.smart.common;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tuya.sdk.ble.core.connect.bean.AuthKeyBean;
import com.tuya.sdk.ble.core.connect.bean.PairBean;
import com.tuya.sdk.ble.core.packet.bean.DeviceInfoRep;
import com.tuya.sdk.ble.core.packet.bean.PairRep;
import com.tuya.sdk.ble.core.packet.bean.Ret;
import com.tuya.sdk.ble.core.sender.XRequest;
import com.tuya.sdk.blelib.connect.listener.BleConnectStatusListener;
import com.tuya.sdk.blelib.connect.options.BleConnectOptions;
import com.tuya.sdk.blelib.connect.response.BleConnectResponse;
import com.tuya.sdk.blelib.connect.response.BleNotifyResponse;
import com.tuya.sdk.blelib.connect.response.BleWriteResponse;
import com.tuya.sdk.blelib.model.BleGattCharacter;
import com.tuya.sdk.blelib.model.BleGattProfile;
import com.tuya.sdk.blelib.model.BleGattService;
import com.tuya.smart.android.ble.api.ConfigErrorBean;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public abstract class BleWifiBaseConnect implements Handler.Callback, BleController, BleWriteCallback {

    private static final String TAG = "tyble_V2WIFIBaseConnect";


    /**
     * Values held in connectStatus. DISCONNECTED is only the starting value. CONFIG_ING is set
     * while a connect runs, CONNECTED after notifyConnectSuccess, and ERROR after a failure, a
     * drop of a connected link, resetConnection or close.
     */
    private static final int STATUS_DISCONNECTED = 0;
    private static final int STATUS_CONFIG_ING = 1;
    private static final int STATUS_CONNECTED = 2;
    private static final int STATUS_ERROR = 3;

    /**
     * Callers waiting on the current connect. A callback already in the list is not added twice,
     * and the list is emptied after each success or failure notice, so each registration hears at
     * most one outcome.
     */
    private final List<ConnectCallback> connectCallbacks = new CopyOnWriteArrayList<>();

    public interface ConnectCallback {
        public void onConnectSuccess();

        public void onConnectFailed(String code, String msg);
    }

    /**
     * Built on the main looper with this instance as its callback, so every step posted here runs
     * in handleMessage on the main thread.
     */
    protected SafeHandler handler = new SafeHandler(Looper.getMainLooper(), this);

    /**
     * Time in milliseconds of the latest connect start, GATT connect answer or success notice.
     */
    long connectTime = 0;
    /**
     * Filled only when the server answers the key fetch with DEVICE_ALREADY_BIND, and reset to
     * null at the start of each unpaired key fetch.
     */
    ConfigErrorBean configError = null;
    /**
     * True from the GATT connect call until its answer. While it is set, a disconnect event posts
     * no 208, so the connect's own answer decides the outcome.
     */
    private boolean connecting = false;

    private AtomicInteger connectStatus = new AtomicInteger(STATUS_DISCONNECTED);

    private final BleConnectStatusListener connectStatusListener = new BleConnectStatusListener() {
        @Override
        public void onConnectStatusChanged(String mac, int status) {
            log("onConnectStatusChanged mac " + mac + " mStatus " + status + ", mStatus = " + connectStatus.get() + ", this " + this);
            // 32: device disconnected
            if (status == 32) {
                // Only a link that had reached STATUS_CONNECTED is marked STATUS_ERROR and handed
                // to onDeviceReady. A drop during setup skips this.
                if (connectStatus.get() == STATUS_CONNECTED) {
                    connectStatus.set(STATUS_ERROR);
                    onDeviceReady();
                }
                // Outside a connect attempt, the drop fails any waiting callbacks through 208.
                if (!connecting) {
                    handler.sendEmptyMessage(208);
                }
            }
        }

    };

    /**
     * onNotify sends every notified value to the parser. onResponse reports whether enabling
     * notifications worked, which leads either to the key fetch (204) or to a failure (203).
     */
    private BleNotifyResponse notifyResponse = new BleNotifyResponse() {
        @Override
        public void onNotify(UUID service, UUID character, byte[] value) {
            onDataReceived(value);
        }

        @Override
        public void onResponse(int code) {
            if (code == 0) {
                handler.sendEmptyMessage(204);
            } else {
                handler.sendEmptyMessage(203);
            }
        }
    };

    BleConfigBusiness business = new BleConfigBusiness();
    /**
     * Outgoing request queue, started in the constructor. Each write response releases it through
     * interruptWrite.
     */
    private BleWriteWorker requestSender = new BleWriteWorker(this);
    private PacketParser packetParser;


    private void onDataReceived(byte[] data) {
        log("received: " + HexUtils.toHexString(data));
        // A null result from the parser is ignored, so partial or unusable input changes nothing.
        Ret ret = packetParser.parse(data);
        if (ret != null) {
            log("[parsed] " + ret);
            dealWithResponse(ret);
        }
    }


    /**
     * Routes by Ret.code: 0 is the device-info reply, 1 is the pair reply, and every other code
     * goes to the subclass.
     */
    private void dealWithResponse(Ret ret) {
        if (ret.code == 0) {
            // A failed device-info reply, or one of another type, ends the connect with 101.
            if (!(ret.reps.success()) || !(ret.reps instanceof DeviceInfoRep)) {
                handler.sendEmptyMessage(101);
                return;
            }

            DeviceInfoRep reps = (DeviceInfoRep) ret.reps;

            // These device values feed key derivation. srand and authKey are needed by
            // getDeviceAuthSecretKey and getLoginKeyRandSecretKey, and newAuthKey chooses which
            // base key the former digests.
            pairBean.dv = reps.deviceVersion;
            pairBean.pv = reps.protocolVersion;
            pairBean.srand = reps.srand;
            pairBean.authKey = reps.authKey;
            pairBean.oldDevId = reps.devId;
            pairBean.newAuthKey = reps.newAuthKey;
            if (pairBean.isNoConfig()) {
                handler.sendEmptyMessage(117);
            } else {
                handler.sendEmptyMessage(117);
            }
        } else if (ret.code == 1) {
            // A pair response that fails to parse fails the waiting callbacks like a bind failure.
            if (!(ret.reps.success())) {
                L.e(TAG, "dealWithResponse:FUN_SENDER_PAIR parse error " + ret);
                handler.sendEmptyMessage(107);
                return;
            }
            // A successful reply that is not a PairRep posts nothing, so the connect keeps
            // waiting.
            if (ret.reps instanceof PairRep) {
                if (!((PairRep) ret.reps).bindStatus) {
                    L.e(TAG, "dealWithResponse:FUN_SENDER_PAIR bind fail");
                    handler.sendEmptyMessage(107);
                    return;
                }
                L.d(TAG, "dealWithResponse:FUN_SENDER_PAIR  bind success");
                // isPaired is set before 108 is posted, so it is already true when the callbacks
                // hear of success.
                pairBean.isPaired = true;
                handler.sendEmptyMessage(108);
            }
        } else {
            onResponseParsed(ret);
        }
    }

    /**
     * Receives every parsed reply whose code is neither 0 nor 1.
     */
    abstract void onResponseParsed(Ret ret);


    /**
     * Shared per-device state: identity from setDeviceInfo, values from the device-info reply, the
     * server key and the pairing flag. All key builders read it.
     */
    PairBean pairBean;


    /**
     * Starts the write worker at construction, so requests can be queued as soon as the link is
     * up. The parser is given this instance.
     */
    BleWifiBaseConnect() {
        requestSender.start();
        pairBean = new PairBean();
        packetParser = new PacketParser(this);
    }


    /**
     * Must run before connectDevice2, because an empty address makes the connect fail at once with
     * 200. An empty devId marks the device as unpaired. The disconnect listener is registered for
     * this address and stays until close().
     */
    public void setDeviceInfo(
            String address,
            int deviceType,
            String loginKey,
            String devId,
            String uuid,
            String productId,
            String devName,
            Map<String, Object> params) {
        pairBean.address = address;
        pairBean.deviceType = deviceType;
        pairBean.loginKey = loginKey;
        pairBean.devId = devId;
        pairBean.isPaired = !TextUtils.isEmpty(pairBean.devId);
        pairBean.uuid = uuid;
        pairBean.productId = productId;
        pairBean.devName = devName;
        pairBean.params = params;
        BleGattManager.getInstance().getBleClient().registerConnectStatusListener(pairBean.address, connectStatusListener);
    }

    /**
     * Drops the waiting callers without telling them of any outcome.
     */
    public void clearCallbacks() {
        connectCallbacks.clear();
    }

    /**
     * Called in this class only when a link that reached STATUS_CONNECTED drops.
     */
    abstract void onDeviceReady();


    /**
     * The callback is queued before any check, so even the empty-address failure reaches it
     * through 200. A call made while a connect runs only joins the queue and shares that outcome.
     * If this class and the BLE client both see a link, callers are told of success at once;
     * otherwise a new GATT connect starts.
     */
    void connectDevice2(ConnectCallback callback) {
        log("connectDevicePhy() called " + this + ",address = " + pairBean.address + ",callbacks size = " + connectCallbacks.size());
        if (!connectCallbacks.contains(callback)) {
            connectCallbacks.add(callback);
        }

        if (TextUtils.isEmpty(pairBean.address)) {
            handler.sendEmptyMessage(200);
            return;
        }

        if (connectStatus.get() == STATUS_CONFIG_ING) {
            log("connectDevice: already for STATUS_CONFIG_ING");
            return;
        }

        if (connectStatus.get() == STATUS_CONNECTED && isConnected()) {
            notifyConnectSuccess();
        } else {
            connectToGatt();
        }

    }

    private void connectToGatt() {
        log("connectToGatt: ");
        connectStatus.set(STATUS_CONFIG_ING);
        connecting = true;
        connectTime = System.currentTimeMillis();

        // Up to 3 connect retries with a 10 s timeout, and 3 service discovery retries with a 3 s
        // timeout.
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(3)
                .setConnectTimeout(10000)
                .setServiceDiscoverRetry(3)
                .setServiceDiscoverTimeout(3000)
                .build();
        BleGattManager.getInstance().getBleClient().connect(pairBean.address, options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                L.d(TAG, "connect onResponse code " + code);
                // The write worker is reset on every connect answer, whether or not a profile came
                // back.
                requestSender.resetLevel();
                connectTime = System.currentTimeMillis();
                connecting = false;
                // Without a profile the connect fails with 200; otherwise the discovered services
                // are checked.
                if (data == null) {
                    handler.sendEmptyMessage(200);
                } else {
                    initRemoteDeviceData(data.getServices());
                }
            }
        });
    }

    /**
     * Scans every characteristic of every service, setting bit 0 for the notify characteristic and
     * bit 1 for the write characteristic, whatever service holds them. For example, notify alone
     * gives 1, which fails the mask test against 3 and posts 201, while both give 3.
     */
    private void initRemoteDeviceData(List<BleGattService> services) {

        int serviceCount = 0;
        for (BleGattService service : services) {
            for (BleGattCharacter c : service.getCharacters()) {
                if (c.getUuid().equals(BleUuids.NOTIFY_CHARACTER)) {
                    serviceCount |= (1);
                } else if (c.getUuid().equals(BleUuids.WRITE_CHARACTER)) {
                    serviceCount |= (1 << 1);
                }
            }
        }

        // both the notify and the write characteristic must be present
        if ((serviceCount & (1 | (1 << 1))) == (1 | (1 << 1))) {
            L.d(TAG, "initRemoteDeviceData ... send CONNECT_DISCOVER_SERVICE");
            // Notification setup (202) runs 200 ms later, not at once.
            handler.sendEmptyMessageDelayed(202, 200);
        } else {
            L.d(TAG, "initRemoteDeviceData ... data error.");
            handler.sendEmptyMessage(201);
        }
    }

    /**
     * Subscribes to the notify characteristic; the result arrives in notifyResponse.onResponse.
     */
    private void enableNotify() {
        BleGattManager.getInstance().getBleClient().notify(pairBean.address, BleUuids.NOTIFY_SERVICE, BleUuids.NOTIFY_CHARACTER, notifyResponse);
    }

    /**
     * Steps the connect sequence: 202 enables notifications, 204 fetches keys, 117 sends the auth
     * command and 108 reports success. Codes 101, 107, 110, 114, 200, 201, 203 and 207 disconnect
     * and fail the callbacks. Code 208 only fails them, because the link has already dropped. The
     * method returns false for every code.
     */
    @Override
    public boolean handleMessage(Message msg) {
        log("handleMessage:base msg.what = " + msg.what + ", codeMsg = " + BleResultCode.describe(msg.what));
        switch (msg.what) {
            case 108: {
                // bind success
                notifyConnectSuccess();
                break;
            }
            case 101:
            case 107:
            case 110:
            case 114:
            case 207: {
                onConnectError(msg.what);
                break;
            }
            case 200: {
                // no address or no GATT profile
                onConnectError(msg.what);
                break;
            }
            case 201: {
                // required characteristics missing
                onConnectError(msg.what);
                break;
            }
            case 202: {
                enableNotify();
                break;
            }
            case 203: {
                // enabling notifications failed
                onConnectError(msg.what);
                break;
            }
            case 204: {
                fetchAuthKey();
                break;
            }
            case 117: {
                sendAuthCommand();
                break;
            }
            case 208: {
                // device disconnected
                notifyConnectError(msg.what);
                break;
            }
            default:
                break;
        }
        return false;
    }


    /**
     * Sets STATUS_CONNECTED before calling back, so later connectDevice2 calls are answered
     * without a new GATT connect while the client still reports a link. The callbacks run over a
     * copy of the list.
     */
    private void notifyConnectSuccess() {
        log("notifyConnectSuccess , connectCallbacks size = " + connectCallbacks.size());
        connectTime = System.currentTimeMillis();
        connectStatus.set(STATUS_CONNECTED);
        synchronized (connectCallbacks) {
            List<ConnectCallback> callbacks = new ArrayList<>(connectCallbacks);
            for (ConnectCallback callback : callbacks) {
                callback.onConnectSuccess();
            }
            callbacks.clear();
            connectCallbacks.clear();
        }
    }


    private void onConnectError(int code) {
        L.d(TAG, "onConnectError() called with: code = [" + code + "], disconnect address = " + pairBean.address);
        BleGattManager.getInstance().getBleClient().disconnect(pairBean.address);
        notifyConnectError(code);
    }

    /**
     * Fails every waiting callback with the code string and hint text from BleResultCode, then
     * empties the list. STATUS_ERROR makes the next connectDevice2 open a new GATT connect.
     */
    private void notifyConnectError(int code) {
        log("notifyConnectError() called with: code = [" + code + "], msg = [" + BleResultCode.describe(code) + "], disconnect address = " + pairBean.address);
        connectStatus.set(STATUS_ERROR);
        synchronized (connectCallbacks) {
            List<ConnectCallback> callbacks = new ArrayList<>(connectCallbacks);
            for (ConnectCallback callback : callbacks) {
                callback.onConnectFailed(BleResultCode.toCodeString(code), BleResultCode.describeWithHint(code));
            }
            callbacks.clear();
            connectCallbacks.clear();
        }
    }

    /**
     * Asks the BLE client for its own status for this address and compares it with 2;
     * connectStatus plays no part.
     */
    boolean isConnected() {
        return BleGattManager.getInstance().getBleClient().getConnectStatus(pairBean.address) == 2;
    }

    /**
     * Only logs the link state.
     */
    @Override
    public void checkStateLock() {
        L.d(TAG, "checkStateLock: isConnected = " + isConnected());
    }


    /**
     * Returns false without writing if the address or a UUID is missing or the link is down.
     * Otherwise it returns true once the write is handed to the client, and the worker later
     * learns through interruptWrite whether the result code was 0.
     */
    @Override
    public boolean writeFrame(UUID service, UUID character, final byte[] frame) {
        if (TextUtils.isEmpty(pairBean.address) || service == null || character == null) {
            return false;
        }

        if (!isConnected()) return false;
        BleGattManager.getInstance().getBleClient().write(pairBean.address, service, character, frame, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                log("writeFrame frame =[" + HexUtils.toHexString(frame) + "] response code = " + code);
                requestSender.interruptWrite(code == 0);
            }
        });
        return true;

    }

    @Override
    public boolean writeFrameNoResponse(UUID service, UUID character, final byte[] frame) {
        L.v(TAG, "writeFrame frame =[" + HexUtils.toHexString(frame) + "],character = " + character);
        if (TextUtils.isEmpty(pairBean.address) || service == null || character == null) {
            return false;
        }

        if (!isConnected()) return false;
        BleGattManager.getInstance().getBleClient().writeNoRsp(pairBean.address, service, character, frame, new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                L.i(TAG, "onResponse: code = " + code);
                requestSender.interruptWrite(code == 0);
            }
        });
        return true;
    }


    /**
     * Each message goes both to L, wrapped as Log[...], and to BleLog under the device address.
     */
    void log(String msg) {
        String log = "Log[" + msg + "]";
        L.i(TAG, log);
        BleLog.INSTANCE.log(pairBean.address, msg);
    }

    /**
     * Maps command numbers 1 to 5 to the five key builders below. Any other number yields null,
     * while each builder returns an empty array when its inputs are missing.
     */
    @Override
    public byte[] getSecretKey(int command) {
        if (command == 1) {
            return getServerAuthSecretKey();
        } else if (command == 2) {
            return getDeviceAuthSecretKey();
        } else if (command == 3) {
            return getEmptySecretKey();
        } else if (command == 4) {
            return getLoginKeySecretKey();
        } else if (command == 5) {
            return getLoginKeyRandSecretKey();
        }
        return null;
    }

    /**
     * The server-issued key, hex-decoded. It is empty before a fetch or after a failed fetch has
     * cleared it.
     */
    private byte[] getServerAuthSecretKey() {
        log("getSecretKey1() called");
        if (!TextUtils.isEmpty(pairBean.serverAuthKey)) {
            return HexUtils.hexToBytes(pairBean.serverAuthKey);
        }
        return new byte[0];
    }

    /**
     * Digest of a base key followed by srand. The base key is the server key when the device
     * reported newAuthKey, else the digest of authKey's bytes. The result is empty until a
     * device-info reply has set both srand and authKey.
     */
    private byte[] getDeviceAuthSecretKey() {
        log("getSecretKey2() called");
        if (pairBean.srand != null && pairBean.authKey != null) {
            byte[] md5key = pairBean.newAuthKey ? getServerAuthSecretKey() : BleRequestEncoder.digest(pairBean.authKey.getBytes());
            byte[] key = ByteUtils.concat(md5key, pairBean.srand);
            return BleRequestEncoder.digest(key);
        }
        return new byte[0];
    }

    /**
     * Command 3 carries no key.
     */
    private byte[] getEmptySecretKey() {
        log("[secretKey]getSecretKey3");
        return new byte[]{};
    }

    /**
     * Digest of the login key bytes, or empty if no login key was set.
     */
    private byte[] getLoginKeySecretKey() {
        log("[secretKey]getSecretKey4");
        if (TextUtils.isEmpty(pairBean.loginKey)) return new byte[0];
        return BleRequestEncoder.digest(ByteConverter.toBytes(pairBean.loginKey));
    }

    /**
     * Digest of the login key bytes followed by srand, so it depends on the random value from the
     * latest device-info reply. It is empty unless both are present.
     */
    private byte[] getLoginKeyRandSecretKey() {
        log("[secretKey]getSecretKey5");
        if (TextUtils.isEmpty(pairBean.loginKey) || pairBean.srand == null) {
            return new byte[0];
        }
        byte[] loginKeyRaw = ByteConverter.toBytes(pairBean.loginKey);
        byte[] key = ByteUtils.concat(loginKeyRaw, pairBean.srand);
        return BleRequestEncoder.digest(key);
    }

    // The key of commands on an open link: the device auth key while pairing, else the session key.
    byte[] getCurrentSecretKey() {
        return getSecretKey(pairBean.isNoConfig() ? 2 : 5);
    }

    /**
     * Runs once notifications are on. When isNoConfig is true, the server is asked for the auth
     * key by uuid, and a success sends command 1 keyed with the server key, with the hex-decoded
     * random value as IV. Otherwise command 4, keyed with the login key digest, is sent at once.
     */
    private void fetchAuthKey() {
        if (pairBean.isNoConfig()) {
            // Cleared so a DEVICE_ALREADY_BIND from an earlier attempt does not carry over.
            configError = null;
            business.getAuthKey(pairBean.uuid, new Business.ResultListener<AuthKeyBean>() {
                @Override
                public void onFailure(BusinessResponse businessResponse, AuthKeyBean s, String s2) {
                    onAuthKeyFailure(businessResponse, s, s2);
                }

                @Override
                public void onSuccess(BusinessResponse businessResponse, AuthKeyBean s, String s2) {
                    onAuthKeySuccess(businessResponse, s, s2);
                }

                public void onAuthKeyFailure(BusinessResponse businessResponse, AuthKeyBean codeBean, String s) {
                    log("[getAuthKey]onFailure() called with: businessResponse = [" + businessResponse.getErrorCode() + "], s = [" + businessResponse.getErrorMsg() + "]");
                    // A failure that arrives after close() or resetConnection() set STATUS_ERROR
                    // is ignored.
                    if (connectStatus.get() != STATUS_CONFIG_ING) {
                        return;
                    }
                    // Cleared so getServerAuthSecretKey returns empty, and the connect then fails
                    // with 110.
                    pairBean.serverAuthKey = "";
                    handler.sendEmptyMessage(110);
                }

                public void onAuthKeySuccess(BusinessResponse businessResponse, AuthKeyBean authKeyBean, String localKey) {
                    log("onSuccess() called with: businessResponse = [" + businessResponse + "], s = [" + authKeyBean + "], s2 = [" + localKey + "]");
                    if (connectStatus.get() != STATUS_CONFIG_ING) {
                        return;
                    }
                    // The server reports the device as already bound: its details are kept in
                    // configError and the connect fails with 114.
                    if (TextUtils.equals(authKeyBean.getErrorCode(), "DEVICE_ALREADY_BIND")) {
                        configError = new ConfigErrorBean();
                        configError.devId = authKeyBean.getDevId();
                        configError.errorCode = authKeyBean.getErrorCode();
                        configError.errorMsg = authKeyBean.getErrorMsg();
                        configError.iconUrl = authKeyBean.getIconUrl();
                        configError.name = authKeyBean.getName();
                        handler.sendEmptyMessage(114);
                    } else {
                        // Stored in pairBean first, because the key for the command below and the
                        // later device auth key are both read from there.
                        pairBean.serverAuthKey = authKeyBean.encryptedAuthKey;
                        sendCommand(getServerAuthSecretKey(), HexUtils.hexToBytes(authKeyBean.random), 1);
                    }
                }
            });
        } else {
            sendCommand(getLoginKeySecretKey(), null, 4);
        }

    }

    /**
     * Builds a command with no payload. Its callback only logs, so the connect moves on only when
     * the device's notified reply reaches dealWithResponse.
     */
    private void sendCommand(byte[] key, byte[] iv, int command) {
        XRequest request = new BleCommand.Builder()
                .setType(0)
                .setVersion(0)
                .setData(new byte[0])
                .setDataLength(0)
                .setKey(key)
                .setIv(iv)
                .setCode(command)
                .setCallback(new BleCommandCallback() {
                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                    }
                })
                .build();
        sendRequest(request);
    }

    /**
     * The payload is uuid bytes, then login key bytes, then devId bytes. When isNoConfig is true,
     * 6 and 22 zero bytes take the place of key and devId, and the command is 2 with the device
     * auth key. Otherwise the real values are sent as command 5 with the login key plus srand key.
     */
    private void sendAuthCommand() {
        byte[] uuidBytes;
        if (pairBean.uuid.length() == 20) {
            // 20-character uuids are packed and padded with 0xff up to 16 bytes
            uuidBytes = UuidUtils.toBytes(pairBean.uuid);
            // For example, if toBytes packs the 20 characters into 10 bytes, 6 bytes of 0xff are
            // appended. A result of 16 bytes or more is left as it is.
            int len = 16 - uuidBytes.length;
            if (len > 0) {
                byte[] appendByte = new byte[len];
                Arrays.fill(appendByte, (byte) 0xff);
                uuidBytes = ByteUtils.concat(uuidBytes, appendByte);
            }
        } else {
            uuidBytes = ByteConverter.toBytes(pairBean.uuid);
        }

        byte[] loginKeyBytes = null;
        byte[] devIdBytes = null;
        if (pairBean.isNoConfig()) {
            loginKeyBytes = new byte[6];
            devIdBytes = new byte[22];
            Arrays.fill(loginKeyBytes, (byte) 0x00);
            Arrays.fill(devIdBytes, (byte) 0x00);
        } else {
            loginKeyBytes = ByteConverter.toBytes(pairBean.loginKey);
            devIdBytes = ByteConverter.toBytes(pairBean.devId);
        }

        List<byte[]> list = new ArrayList<>();
        list.add(uuidBytes);
        list.add(loginKeyBytes);
        list.add(devIdBytes);
        byte[] data = ByteUtils.concat(list);
        if (data == null) return;

        XRequest request = null;
        if (pairBean.isNoConfig()) {
            request = new BleCommand.Builder()
                    .setType(0)
                    .setVersion(1)
                    .setData(data)
                    .setDataLength(data.length)
                    .setKey(getDeviceAuthSecretKey())
                    .setCode(2)
                    .setCallback(new BleCommandCallback() {
                        @Override
                        public void onError(Exception e) {
                            L.e(TAG, "onError: " + e.getMessage());
                        }

                        @Override
                        public void onSuccess() {
                            L.d(TAG, "onCommandSuccess() called");
                        }
                    })
                    .build();
        } else {
            request = new BleCommand.Builder()
                    .setType(0)
                    .setVersion(1)
                    .setData(data)
                    .setDataLength(data.length)
                    .setKey(getLoginKeyRandSecretKey())
                    .setCode(5)
                    .setCallback(new BleCommandCallback() {
                        @Override
                        public void onError(Exception e) {
                            L.e(TAG, "onError: " + e.getMessage());
                        }

                        @Override
                        public void onSuccess() {
                            L.d(TAG, "onCommandSuccess() called");
                        }
                    })
                    .build();
        }
        sendRequest(request);
    }

    /**
     * Marks STATUS_ERROR, so late server replies are ignored. It drops every pending handler
     * message, including a delayed 202, and disconnects, but unlike close() it keeps the
     * disconnect listener registered.
     */
    void resetConnection() {
        connectStatus.set(STATUS_ERROR);
        handler.removeCallbacksAndMessages(null);
        BleGattManager.getInstance().getBleClient().disconnect(pairBean.address);
    }

    /**
     * Does the same as resetConnection and also unregisters the disconnect listener, so no later
     * drop of this address posts 208.
     */
    void close() {
        connectStatus.set(STATUS_ERROR);
        handler.removeCallbacksAndMessages(null);
        BleGattManager.getInstance().getBleClient().disconnect(pairBean.address);
        BleGattManager.getInstance().getBleClient().unregisterConnectStatusListener(pairBean.address, connectStatusListener);
    }

    /**
     * A request with no service UUID is sent to the write service and write characteristic before
     * it joins the worker's queue.
     */
    void sendRequest(XRequest request) {
        if (request.getServiceUuid() == null) {
            request.setServiceUuid(BleUuids.WRITE_SERVICE);
            request.setCharacteristicUuid(BleUuids.WRITE_CHARACTER);
        }
        requestSender.addRequest(request);
    }


}
