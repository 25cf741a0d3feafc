/*
 * A singleton that connects the app-facing hardware API to the local-network layer. Outgoing data
 * points are encoded by a request builder and sent through LanManager, and LanManager reports
 * gateway lists, device updates, LAN events and device responses back to this object, which is its
 * listener. Incoming frames are routed by type, decrypted with a device's local key when the
 * protocol version calls for it, and passed to one DpCallback or RawCallback, or fanned out to the
 * find and status callback lists. init must run before any events arrive, and destroy undoes it.
 * Sends, received frames and LAN events are also logged when the hardware log switch is on.
 */
package com.tuya.smart.common;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.tuya.sdk.hardware.bean.HResponse;
import com.tuya.sdk.hardware.enums.FrameTypeEnum;
import com.tuya.sdk.hardwareprotocol.bean.HDpResponse;
import com.tuya.sdk.hardwareprotocol.bean.HRequest;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.common.utils.TuyaUtil;
import com.tuya.smart.android.device.TuyaNetworkApi;
import com.tuya.smart.android.hardware.bean.HgwBean;
import com.tuya.smart.android.network.TuyaSmartNetWork;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITemporaryCallBack;
import com.tuya.smart.sdk.constant.ServiceNotification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class HardwareManager implements DevResponseListener,
        DevUpdateListener,
        FindListener,
        LanEventListener,
        DevStatusListener,
        HardwareApi {

    private static final String TAG = "TuyaHardwareManager";

    /**
     * Business key for the main hardware log stream; reportLog compares bizKey against it to
     * choose batched temporary-event logging over a plain logEvent call.
     */
    public static final String BIZ_KEY = "567a5a39550a619d0014fbc862d93f74";

    /**
     * Each of these single-slot callbacks is replaced by its setter and read without locking; each
     * use checks it for null first.
     */
    private DpCallback dpCallback;
    private DeviceUpdateCallback deviceUpdateCallback;
    private RawCallback rawCallback;

    /**
     * Stops registerDeviceListeners from adding this object to LanManager a second time on
     * repeated init calls. volatile makes a write on one thread visible to the others, and
     * releaseInternal resets it to false.
     */
    private volatile boolean registered = false;

    /**
     * Private, so Holder.INSTANCE is the only instance.
     */
    private HardwareManager() {

    }

    /**
     * Holder idiom: the JVM creates INSTANCE when Holder is first initialised, which is the first
     * getInstance call, and runs that initialisation once even with concurrent callers.
     */
    static class Holder {
        private static final HardwareManager INSTANCE = new HardwareManager();

        private Holder() {
        }
    }

    public static HardwareApi getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void sendRequest(final RequestParams params, final IResultCallback callback) {
        // Every field of params is copied into the builder, and the protocol encoding happens in
        // the built request. Only a successful build leads to a local send; a build error goes
        // straight to callback.
        new RequestBuilder().setDps(params.getDps())
                .setDevId(params.getDevId())
                .setType(params.getType())
                .setLocalKey(params.getLocalKey())
                .setGwId(params.getGwId())
                .setVersion(params.getVersion())
                .setSeq(params.getSeq())
                .setCid(params.getCid())
                .setMbId(params.getMbId())
                .build()
                .execute(new RequestCallback<HRequest>() {
                    @Override
                    public void onError(String code, String error) {
                        if (callback != null) {
                            callback.onError(code, error);
                        }
                    }

                    @Override
                    public void onSuccess(HRequest bean) {
                        // The payload is turned into a String only when logging is on, so that
                        // copy is skipped otherwise.
                        if (L.getLogStatus()) {
                            L.d(TAG, new String(bean.getData()));
                        }
                        L.i(TAG, "local control send");
                        sendLocalCommand(params.getDevId(), params.getType(), bean.getData(), callback);
                        // The write is logged as soon as the command is handed to
                        // sendLocalCommand, whatever result later reaches callback.
                        reportWrite(params.getDevId(), params.getType(), params.getVersion());
                    }
                });
    }

    @Deprecated
    @Override
    public void sendDeprecatedRequest(final DeprecatedRequestParams params, final IResultCallback callback) {
        // WriteMapNullValue keeps entries whose value is null, writing them as key:null instead of
        // dropping them from the JSON.
        String content = JSONObject.toJSONString(params.getDps(), SerializerFeature.WriteMapNullValue);
        L.d(TAG, content);
        byte[] data;
        // only protocol 3.3 (not 3.4 or newer) encrypts the payload here
        if (!TuyaUtil.checkHgwVersion(params.getVersion(), 3.4f)
                && TuyaUtil.checkHgwVersion(params.getVersion(), 3.3f)) {
            data = TuyaNetworkApi.encryptAesData(content, params.getLocalKey());
        } else {
            data = content.getBytes();
        }
        // The bytes are already final at this point, so LegacyRequestBuilder gets them as they
        // are, together with only devId and type.
        new LegacyRequestBuilder().setData(data)
                .setDevId(params.getDevId())
                .setType(params.getType())
                .build()
                .execute(new RequestCallback<HRequest>() {
                    @Override
                    public void onError(String code, String error) {
                        L.w(TAG, "local normal control error " + code + ":" + error);
                        if (callback != null) {
                            callback.onError(code, error);
                        }
                    }

                    @Override
                    public void onSuccess(HRequest bean) {
                        L.i(TAG, "local control normal send");
                        sendLocalCommand(params.getDevId(), params.getType(), bean.getData(), callback);
                        reportWrite(params.getDevId(), params.getType(), params.getVersion());
                    }
                });
    }

    @Override
    public void init(Context context) {
        startService(context);
    }

    /**
     * Sets the service notification, starts LanManager with the context, and then subscribes this
     * object to LanManager's events.
     */
    private void startService(Context context) {
        // notification
        NotificationManager.getInstance().setNotification(
                ServiceNotification.getInstance().getNotificationId(),
                ServiceNotification.getInstance().getNotification());
        LanManager.getInstance().start(context);
        registerDeviceListeners();
    }

    /**
     * Each cast selects the add method for one listener role, and this object plays all five
     * roles.
     */
    private void registerDeviceListeners() {
        if (registered) {
            return;
        }
        LanManager.getInstance().addFindListener((FindListener) this);
        LanManager.getInstance().addLanEventListener((LanEventListener) this);
        LanManager.getInstance().addDevUpdateListener((DevUpdateListener) this);
        LanManager.getInstance().addDevStatusListener((DevStatusListener) this);
        LanManager.getInstance().addDevResponseListener((DevResponseListener) this);
        registered = true;
    }


    @Override
    public void sendLocalCommand(String devId, int type, byte[] data, final IResultCallback callback) {
        LanManager.getInstance().sendCommand(devId, type, data, new LocalControlCallback() {
            @Override
            public void onError(String errorCode, String errorMsg) {
                L.w(TAG, "local control error " + errorCode + ":" + errorMsg);
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess() {
                L.i(TAG, "local control success");
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    @Override
    public void removeDevice(String devIdOrMac) {
        // A null or empty id is logged and ignored instead of being passed to LanManager.
        if (TextUtils.isEmpty(devIdOrMac)) {
            L.e(TAG, "devId: ==null");
            return;
        }
        LanManager.getInstance().removeDevice(devIdOrMac);
    }

    @Override
    public HgwBean getGateway(String devId) {
        // A single lookup goes to GatewayCache, which saveGateway writes, while getGateways asks
        // LanManager for the whole list.
        return GatewayCache.getInstance().getGateway(devId);
    }

    @Override
    public List<HgwBean> getGateways() {
        return LanManager.getInstance().getGateways();
    }

    @Override
    public void addGateway(HgwBean gwBean) {
        LanManager.getInstance().addGateway(gwBean);
    }

    @Override
    public void updateGatewayKey(HgwBean gwBean, String key) {
        LanManager.getInstance().updateGatewayKey(gwBean, key);
    }

    @Override
    public void releaseDevice(String devId) {
        LanManager.getInstance().releaseDevice(devId);
    }

    @Override
    public void setDpCallback(DpCallback dpCallback) {
        this.dpCallback = dpCallback;
    }

    @Override
    public void setDeviceUpdateCallback(DeviceUpdateCallback callback) {
        this.deviceUpdateCallback = callback;
    }

    @Override
    public void setRawCallback(RawCallback rawCallback) {
        this.rawCallback = rawCallback;
    }

    /**
     * Find callbacks. The fair lock (true) serves waiting threads in arrival order, and onFind
     * iterates under the read lock, so add and remove wait until a running notification finishes.
     */
    private List<FindCallback> findCallbacks = new ArrayList<>();
    private ReentrantReadWriteLock findLock = new ReentrantReadWriteLock(true);

    @Override
    public void addFindCallback(FindCallback callback) {
        // Null and already-present callbacks are ignored, so each callback is stored at most once.
        if (callback != null && !findCallbacks.contains(callback)) {
            try {
                findLock.writeLock().lock();
                findCallbacks.add(callback);
            } finally {
                findLock.writeLock().unlock();
            }
        }
    }

    @Override
    public void removeFindCallback(FindCallback callback) {
        // Removing a null or unregistered callback does nothing.
        if (callback != null && findCallbacks.contains(callback)) {
            try {
                findLock.writeLock().lock();
                findCallbacks.remove(callback);
            } finally {
                findLock.writeLock().unlock();
            }
        }
    }

    /**
     * Handles STATUS frames. With no DpCallback set, the frame is dropped before parsing.
     * Otherwise DpQueryBuilder parses it, and each result is routed to the main-device, sub-device
     * or mb update method.
     */
    private void handleStatus(final HResponse response) {
        if (dpCallback == null) {
            return;
        }
        // Copied into a final local so the anonymous filter and parser callbacks keep using this
        // one callback for the whole parse, even if setDpCallback or destroy changes the field
        // meanwhile.
        final DpCallback callback = dpCallback;
        // A non-zero response code is reported as error 11005 for the device, and the frame is not
        // parsed.
        if (response.getCode() != 0) {
            callback.onError(response.getDevId(), "11005",
                    "hResponse return code != 0");
            return;
        }
        // The parser gets the raw bytes, the response's version and the device's local key from
        // the callback, and its DP filter passes both checks to the same callback.
        DpQueryBuilder dpQueryBuilder = new DpQueryBuilder().setData(response.getDataBinary())
                .setDevId(response.getDevId())
                .setVersion(response.getVersion())
                .setLocalKey(callback.getLocalKey(response.getDevId()))
                .setDpFilter(new DpFilter() {
                    @Override
                    public boolean filterDpValue(String devId, int dpId, int value) {
                        return callback.filterDpValue(devId, dpId, value);
                    }

                    @Override
                    public boolean filterDp(String devId, int dpId) {
                        return callback.filterDp( devId, dpId);
                    }
                });

        dpQueryBuilder.build().parse(new DpResponseCallback() {
            @Override
            public void onResponse(HDpResponse hDpResponse) {

                // ctype 2 is handled first: a non-empty mbid goes to onMbDpUpdate, and an empty
                // mbid drops the result. Otherwise a cid that is non-empty and differs from devId
                // marks a sub-device. For example, devId "gw1", cid "s1", ctype 1 gives
                // onSubDeviceDpUpdate("gw1", "s1", 1, dps), while cid "gw1" or an empty cid gives
                // onDpUpdate.
                if (hDpResponse.getCtype() == 2) {
                    String mbid = hDpResponse.getMbid();
                    if (!TextUtils.isEmpty(mbid)) {
                        callback.onMbDpUpdate(response.getDevId(), mbid, hDpResponse.getDps());
                    }
                } else if(!TextUtils.equals(hDpResponse.getCid(), response.getDevId())
                        && !TextUtils.isEmpty(hDpResponse.getCid())) {
                    callback.onSubDeviceDpUpdate(response.getDevId(), hDpResponse.getCid(), hDpResponse.getCtype(), hDpResponse.getDps());
                } else {
                    callback.onDpUpdate(response.getDevId(), hDpResponse.getDps());
                }
            }

            @Override
            public void onDpValue(String devId, int dpId, JSONObject dpValue) {
                callback.onDpValue(devId, dpId, dpValue);
            }

            @Override
            public void onError(String code, String error) {
                // Parse errors carry the devId of the outer response, not one taken from the
                // parsed data.
                callback.onError(response.getDevId(), code, error);
            }
        });
    }

    @Override
    public void saveGateway(String devId, HgwBean gwBean) {
        GatewayCache.getInstance().saveGateway(devId, gwBean);
    }

    @Override
    public void removeGatewayCache(String gwId) {
        GatewayCache.getInstance().removeGateway(gwId);
    }

    /**
     * Status callbacks use the same rules as the find callbacks: no null or duplicate entries,
     * writes under the write lock, and notification under the read lock.
     */
    private List<DevStatusCallback> devCallbacks = new ArrayList<>();
    private ReentrantReadWriteLock devLock = new ReentrantReadWriteLock(true);

    @Override
    public void addDevCallback(DevStatusCallback devStatusCallback) {
        if (devStatusCallback != null && !devCallbacks.contains(devStatusCallback)) {
            try {
                devLock.writeLock().lock();
                devCallbacks.add(devStatusCallback);
            } finally {
                devLock.writeLock().unlock();
            }
        }
    }

    @Override
    public void removeDevCallback(DevStatusCallback devStatusCallback) {
        if (devStatusCallback != null && devCallbacks.contains(devStatusCallback)) {
            try {
                devLock.writeLock().lock();
                devCallbacks.remove(devStatusCallback);
            } finally {
                devLock.writeLock().unlock();
            }
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public void destroy(Context context) {
        // Full teardown. release and pause only act on LanManager, while this also clears caches,
        // listeners and callbacks.
        releaseInternal(context);
    }

    @Override
    public void release(Context context) {
        // Only LanManager is released. Listeners, callbacks and the registered flag stay as they
        // are, so a later init skips re-registering.
        LanManager.getInstance().release(context);
    }

    @Override
    public void pause(Context context) {
        // Stops LanManager without touching callbacks or listener registration.
        LanManager.getInstance().stop(context);
    }

    /**
     * Clears the gateway cache, stops LanManager, unsubscribes the find, update and status
     * listeners, and empties both callback lists and the dp and raw callback slots.
     */
    private void releaseInternal(Context context) {
        GatewayCache.getInstance().clear();
        LanManager.getInstance().stop(context);
        LanManager.getInstance().removeFindListener((FindListener) this);
        LanManager.getInstance().removeDevUpdateListener((DevUpdateListener) this);
        LanManager.getInstance().removeDevStatusListener((DevStatusListener) this);
        // Reset so that a later init registers the listeners again.
        registered = false;
        // When a list is already empty, taking the lock and clearing are skipped.
        if (!findCallbacks.isEmpty()) {
            try {
                findLock.writeLock().lock();
                findCallbacks.clear();
            } finally {
                findLock.writeLock().unlock();
            }
        }
        if (!devCallbacks.isEmpty()) {
            try {
                devLock.writeLock().lock();
                devCallbacks.clear();
            } finally {
                devLock.writeLock().unlock();
            }
        }
        // deviceUpdateCallback is not cleared here and stays set.
        dpCallback = null;
        rawCallback = null;
    }

    @Override
    public void onDevResponse(final HResponse response) {
        try {
            final FrameTypeEnum frameType = FrameTypeEnum.to(response.getType());
            // Every frame except heartbeats goes to the log service. A frame with no known type
            // (frameType null) is logged here but skips the switch.
            if (frameType != FrameTypeEnum.HEART_BEAT) {
                reportLanMessage(response);
            }
            if (frameType != null) {
                switch (frameType) {
                    case HEART_BEAT:
                        break;
                    case STATUS:
                        handleStatus(response);
                        break;
                    case DP_QUERY:
                    case DP_QUERY_NEW:
                        // A failed query is reported as error 11005 and is not decoded.
                        if (response.getCode() != 0) {
                            if (dpCallback != null) {
                                dpCallback.onError(response.getDevId(),
                                        "11005", "hResponse return code != 0");
                            }
                            break;
                        }
                        if (dpCallback != null) {
                            // The version used to choose decoding comes from dpCallback for this
                            // device, not from the response.
                            String version = dpCallback.getVersion(response.getDevId());
                            // The checks run from 3.4 down to 3.3 as else-if branches, so a
                            // version that passes the 3.4 check is parsed as plain JSON and never
                            // reaches the AES branch.
                            if (TuyaUtil.checkHgwVersion(version, 3.4f)) {
                                // Only DP_QUERY_NEW may carry a sub-device cid here; a plain
                                // DP_QUERY result always goes to onDpUpdate for the device itself.
                                if (frameType == FrameTypeEnum.DP_QUERY_NEW) {
                                    HDpResponse hDpResponse = JSONObject.parseObject(response.getDataBinary(), HDpResponse.class);
                                    if (hDpResponse != null) {
                                        if (!TextUtils.equals(hDpResponse.getCid(), response.getDevId())
                                                && !TextUtils.isEmpty(hDpResponse.getCid())) {
                                            L.d(TAG, "code: " + response.getCode() + ": " + hDpResponse.getDps());
                                            dpCallback.onSubDeviceDpUpdate(response.getDevId(), hDpResponse.getCid(), hDpResponse.getCtype(), hDpResponse.getDps());
                                        } else {
                                            L.d(TAG, "code: " + response.getCode() + ": " + hDpResponse.getDps());
                                            dpCallback.onDpUpdate(response.getDevId(), hDpResponse.getDps());
                                        }
                                    }
                                } else {
                                    HDpResponse hDpResponse = JSONObject.parseObject(response.getDataBinary(), HDpResponse.class);
                                    if (hDpResponse != null) {
                                        L.d(TAG, "code: " + response.getCode() + ": " + hDpResponse.getDps());
                                        dpCallback.onDpUpdate(response.getDevId(), hDpResponse.getDps());
                                    }
                                }
                            } else if (TuyaUtil.checkHgwVersion(version, 3.3f)) {
                                // For this version range the payload is AES data that must be
                                // decrypted with the device's local key before it can be parsed as
                                // JSON.
                                String lKey = dpCallback.getLocalKey(response.getDevId());
                                byte[] resultData = TuyaNetworkApi.parseAesData(response.getDataBinary(), lKey);
                                if (frameType == FrameTypeEnum.DP_QUERY_NEW) {
                                    HDpResponse hDpResponse = JSONObject.parseObject(resultData, HDpResponse.class);
                                    if (hDpResponse != null) {
                                        if (!TextUtils.equals(hDpResponse.getCid(), response.getDevId())
                                                && !TextUtils.isEmpty(hDpResponse.getCid())) {
                                            L.d(TAG, "code: " + response.getCode() + ": " + hDpResponse.getDps());
                                            dpCallback.onSubDeviceDpUpdate(response.getDevId(), hDpResponse.getCid(), hDpResponse.getCtype(), hDpResponse.getDps());
                                        } else {
                                            L.d(TAG, "code: " + response.getCode() + ": " + hDpResponse.getDps());
                                            dpCallback.onDpUpdate(response.getDevId(), hDpResponse.getDps());
                                        }
                                    }
                                } else {
                                    HDpResponse hDpResponse = JSONObject.parseObject(resultData, HDpResponse.class);
                                    if (hDpResponse != null) {
                                        L.d(TAG, "code: " + response.getCode() + ": " + hDpResponse.getDps());
                                        dpCallback.onDpUpdate(response.getDevId(), hDpResponse.getDps());
                                    }
                                }
                            } else {
                                // For versions that pass neither check, the payload is parsed as
                                // plain JSON, and both query frame types are split on cid into
                                // sub-device or main-device updates.
                                HDpResponse hDpResponse = JSONObject.parseObject(response.getDataBinary(), HDpResponse.class);
                                if (hDpResponse != null) {
                                    L.d(TAG, "code: " + response.getCode() + ": " + hDpResponse.getDps());
                                    if (!TextUtils.equals(hDpResponse.getCid(), response.getDevId())
                                            && !TextUtils.isEmpty(hDpResponse.getCid())) {
                                        dpCallback.onSubDeviceDpUpdate(response.getDevId(), hDpResponse.getCid(), hDpResponse.getCtype(), hDpResponse.getDps());
                                    } else {
                                        dpCallback.onDpUpdate(response.getDevId(), hDpResponse.getDps());
                                    }
                                }
                            }
                        }
                        break;
                    default:
                        // Any other frame type goes to rawCallback. Here the version comes from
                        // the response itself, and from 3.3 up the payload is decrypted with the
                        // key obtained from dpCallback. The success flag is code == 0, so code 1
                        // is delivered as false.
                        if (rawCallback != null) {
                            if (TuyaUtil.checkHgwVersion(response.getVersion(), 3.3f)) {
                                String lKey = dpCallback.getLocalKey(response.getDevId());
                                byte[] resultData = TuyaNetworkApi.parseAesData(response.getDataBinary(), lKey);
                                rawCallback.onRawData(response.getDevId(), response.getType(), response.getCode() == 0, resultData);
                            } else {
                                rawCallback.onRawData(response.getDevId(), response.getType(), response.getCode() == 0, response.getDataBinary());
                            }
                        }
                        break;
                }
            }
        } catch (Exception e) {
            // Every exception, including those thrown by callbacks, is caught and printed, so none
            // reaches the caller of onDevResponse.
            e.printStackTrace();
        }
    }

    @Override
    public void onDevUpdate(HgwBean bean, boolean success) {
        // Forwarded only if a DeviceUpdateCallback has been set; otherwise the update is dropped.
        if (deviceUpdateCallback != null) {
            deviceUpdateCallback.onDeviceUpdate(bean, success);
        }
    }

    @Override
    public void onFind(List<HgwBean> bean) {
        // Callbacks run while the read lock is held. A callback must not call addFindCallback or
        // removeFindCallback for a registered or new callback from inside onFind on the same
        // thread, because that thread cannot take the write lock while it holds the read lock.
        if (!findCallbacks.isEmpty()) {
            try {
                findLock.readLock().lock();
                for (FindCallback callback : findCallbacks) {
                    callback.onFind(bean);
                }
            } finally {
                findLock.readLock().unlock();
            }
        }
    }

    @Override
    public void clearGatewayCache() {
        GatewayCache.getInstance().clear();
    }

    @Override
    public void notifyDevRemoved(String devId) {
        // Notifies every registered status callback under the read lock, with the same re-entry
        // rule as onFind.
        if (!devCallbacks.isEmpty()) {
            try {
                devLock.readLock().lock();
                for (DevStatusCallback callback : devCallbacks) {
                    callback.onDevRemoved(devId);
                }
            } finally {
                devLock.readLock().unlock();
            }
        }
    }


    private void reportLanMessage(HResponse response) {
        // Builds a read record of type 4 holding one readModels entry and sends it to the log
        // service, if one is available from ServiceLocator.
        LogService logService = ServiceLocator.getService(LogService.class);
        if (logService != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("devId", response.getDevId());
            map.put("type", 4);
            map.put("time", System.currentTimeMillis());

            HashMap<String, Object> readMsg = new HashMap<>();
            List<Object> readModels = new ArrayList<>();
            readMsg.put("type", response.getType());
            readMsg.put("code", response.getCode());
            // The frame's sequence number is stored as "index" and its protocol version as "lpv".
            readMsg.put("index", response.getSeq());
            readMsg.put("lpv", response.getVersion());
            readModels.add(readMsg);
            map.put("readModels", readModels);
            reportLog(logService, map, BIZ_KEY);
        }
        // This info line is written even when no LogService is available.
        L.i(TAG, "lan control message received. devId: " + response.getDevId());
    }

    private void reportLog(LogService LogService, HashMap<String, Object> map, String bizKey) {
        // Nothing is sent when the hardware log switch is off.
        if (TuyaSmartNetWork.getHardwareLogSwitch()) {
            if (BIZ_KEY.equals(bizKey)) {
                // Events under BIZ_KEY are logged as temporary "hardware_log" events with the
                // value 20, together with a handler for the collected list.
                LogService.logTemporaryEvent(bizKey, "hardware_log", map, 20, new ITemporaryCallBack() {
                    @Override
                    public List<Map<String, Object>> onHandler(String eventKey, String eventName, List<Map<String, Object>> list) {
                        List<Map<String, Object>> data = new ArrayList<>();
                        Map<String, Object> item = new HashMap<>();
                        item.put("data", list);
                        data.add(item);
                        return data;
                    }
                });
            } else {
                // Any other key is logged directly as one event.
                LogService.logEvent(bizKey, map);
            }
        }
    }

    private void reportWrite(String devId, int dpType, String version) {
        // Records a write of type 3, holding the dp type and protocol version, for the device.
        LogService logService = ServiceLocator.getService(LogService.class);
        if (logService != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("devId", devId);
            map.put("type", 3);
            map.put("time", System.currentTimeMillis());

            HashMap<String, Object> writeMsg = new HashMap<>();
            // The nested map is stored before it is filled; this works because map holds a
            // reference to writeMsg, so the later puts still show up.
            map.put("writeModel", writeMsg);
            writeMsg.put("type", dpType);
            writeMsg.put("lpv", version);
            reportLog(logService, map, BIZ_KEY);
        }
    }

    @Override
    public void onLanEvent(int eventType, String devId, int code, int code2) {
        // Events 11 and 9 are also sent as separate records under their own keys: 11 stores code
        // as "error" and 9 stores it as "t", each adding the gateway version when the gateway is
        // cached.
        if (eventType == 11) {
            LogService logService = ServiceLocator.getService(LogService.class);
            if (logService != null) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("devId", devId);
                map.put("error", code);
                // getInstance returns this same singleton, so the lookup goes to GatewayCache.
                HgwBean gw = HardwareManager.getInstance().getGateway(devId);
                if (gw != null) {
                    map.put("v", gw.getVersion());
                }
                reportLog(logService, map, "8dc9d76ba329fcf8f474487fa4e3286c");
            }
        } else if (eventType == 9) {
            LogService logService = ServiceLocator.getService(LogService.class);
            if (logService != null) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("devId", devId);
                map.put("t", code);
                HgwBean gw = HardwareManager.getInstance().getGateway(devId);
                if (gw != null) {
                    map.put("v", gw.getVersion());
                }
                reportLog(logService, map, "71cc4def3e0d6cb2acb1a4d8358c2e38");
            }
        }
        // Every event, whether or not it is 11 or 9, is also sent as a general record under
        // BIZ_KEY.
        reportEvent(eventType, devId, code, code2);
    }

    private void reportEvent(int eventType, String devId, int code, int code2) {
        LogService logService = ServiceLocator.getService(LogService.class);
        if (logService != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("devId", devId);
            map.put("type", eventType);
            map.put("time", System.currentTimeMillis());
            map.put("code", code);
            // A code2 of -1 means there is no secondary value: reportEvent(8, "d1", 5, -1)
            // produces a map without "msg" and then logs a warning.
            if (code2 != -1) {
                HashMap<String, Object> writeMsg = new HashMap<>();
                writeMsg.put("type", code2);
                map.put("msg", writeMsg);
            }
            reportLog(logService, map, BIZ_KEY);
        }
        // Only events 8 and 12 add a log line here; event 8 is logged as a failure together with
        // its code.
        if (eventType == 8) {
            L.w(TAG, "lan control failed: devId = " + devId + " errorCode = " + code);
        } else if (eventType == 12) {
            L.i(TAG, "lan control real send success: devId = " + devId);
        }
    }

}
