// Stand-in for the Tuya SDK's LanManager (internal: the LAN link to devices; no discovery runs here, so no device is on it).
package com.tuya.smart.common;

import android.content.Context;
import com.tuya.smart.android.hardware.bean.HgwBean;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LanManager {
    private static final LanManager instance = new LanManager();

    private final List<FindListener> findListeners = new CopyOnWriteArrayList<>();
    private final List<LanEventListener> eventListeners = new CopyOnWriteArrayList<>();
    private final List<DevUpdateListener> updateListeners = new CopyOnWriteArrayList<>();
    private final List<DevStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private final List<DevResponseListener> responseListeners = new CopyOnWriteArrayList<>();
    private final Map<String, HgwBean> gateways = new LinkedHashMap<>();
    private boolean started;

    private LanManager() {
    }

    public static LanManager getInstance() {
        return instance;
    }

    /** No LAN discovery runs here (nothing listens on the network). */
    public void start(Context context) {
        started = true;
    }

    public void stop(Context context) {
        started = false;
    }

    public void release(Context context) {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void addFindListener(FindListener l) {
        findListeners.add(l);
    }

    public void removeFindListener(FindListener l) {
        findListeners.remove(l);
    }

    public void addLanEventListener(LanEventListener l) {
        eventListeners.add(l);
    }

    public void addDevUpdateListener(DevUpdateListener l) {
        updateListeners.add(l);
    }

    public void removeDevUpdateListener(DevUpdateListener l) {
        updateListeners.remove(l);
    }

    public void addDevStatusListener(DevStatusListener l) {
        statusListeners.add(l);
    }

    public void removeDevStatusListener(DevStatusListener l) {
        statusListeners.remove(l);
    }

    public void addDevResponseListener(DevResponseListener l) {
        responseListeners.add(l);
    }

    /** Only gateways found on the LAN can be sent to; none are found here. */
    public void sendCommand(String devId, int type, byte[] data, LocalControlCallback callback) {
        if (callback == null) {
            return;
        }
        if (getGateway(devId) == null) {
            callback.onError("11001", "device " + devId + " is not on the LAN");
        } else {
            callback.onError("11002", "no LAN connection to " + devId);
        }
    }

    public synchronized HgwBean getGateway(String devId) {
        return gateways.get(devId);
    }

    public synchronized List<HgwBean> getGateways() {
        return new ArrayList<>(gateways.values());
    }

    public synchronized void addGateway(HgwBean bean) {
        gateways.put(bean.getGwId(), bean);
    }

    public synchronized void updateGatewayKey(HgwBean bean, String key) {
        gateways.put(bean.getGwId(), bean);
    }

    public synchronized void removeDevice(String devIdOrMac) {
        gateways.remove(devIdOrMac);
        for (DevStatusListener l : statusListeners) {
            l.notifyDevRemoved(devIdOrMac);
        }
    }

    public synchronized void releaseDevice(String devId) {
        gateways.remove(devId);
    }
}
