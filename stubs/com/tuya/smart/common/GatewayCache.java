// Stand-in for the Tuya SDK's GatewayCache (internal: gateways known on the LAN).
package com.tuya.smart.common;

import com.tuya.smart.android.hardware.bean.HgwBean;
import java.util.HashMap;
import java.util.Map;

public final class GatewayCache {
    private static final GatewayCache instance = new GatewayCache();
    private final Map<String, HgwBean> gateways = new HashMap<>();

    private GatewayCache() {
    }

    public static GatewayCache getInstance() {
        return instance;
    }

    public synchronized HgwBean getGateway(String devId) {
        return gateways.get(devId);
    }

    public synchronized void saveGateway(String devId, HgwBean bean) {
        gateways.put(devId, bean);
    }

    public synchronized void removeGateway(String gwId) {
        gateways.remove(gwId);
    }

    public synchronized void clear() {
        gateways.clear();
    }
}
