// Stand-in for the Tuya SDK's BleGattManager (internal: the GATT client; there is no Bluetooth radio here, so every operation fails).
package com.tuya.smart.common;

import com.tuya.sdk.blelib.connect.listener.BleConnectStatusListener;
import com.tuya.sdk.blelib.connect.options.BleConnectOptions;
import com.tuya.sdk.blelib.connect.response.BleConnectResponse;
import com.tuya.sdk.blelib.connect.response.BleNotifyResponse;
import com.tuya.sdk.blelib.connect.response.BleReadRssiResponse;
import com.tuya.sdk.blelib.connect.response.BleWriteResponse;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class BleGattManager {
    /** Codes the client answers: there is no Bluetooth radio behind this stand-in. */
    public static final int CODE_FAILED = -1;
    public static final int STATUS_DISCONNECTED = 0;

    private static final BleGattManager instance = new BleGattManager();
    private final Client client = new Client();

    private BleGattManager() {
    }

    public static BleGattManager getInstance() {
        return instance;
    }

    public Client getBleClient() {
        return client;
    }

    /** The GATT client: every connect, notify, write and read fails, as on a phone without Bluetooth. */
    public static final class Client {
        /**
         * Listeners are only stored and removed in this stub and nothing here ever calls them,
         * whereas a working GATT client reports each link change to the listeners registered for
         * that address.
         */
        private final Map<String, List<BleConnectStatusListener>> statusListeners = new HashMap<>();

        public synchronized void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
            List<BleConnectStatusListener> list = statusListeners.get(mac);
            if (list == null) {
                list = new ArrayList<>();
                statusListeners.put(mac, list);
            }
            list.add(listener);
        }

        public synchronized void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
            List<BleConnectStatusListener> list = statusListeners.get(mac);
            if (list != null) {
                list.remove(listener);
            }
        }

        public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
            response.onResponse(CODE_FAILED, null);
        }

        public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
            response.onResponse(CODE_FAILED);
        }

        /**
         * Does nothing in this stub, since no link is ever opened to close.
         */
        public void disconnect(String mac) {
        }

        /**
         * A fixed value in this stub, so the address is ignored and the status stays disconnected
         * even right after connect is called.
         */
        public int getConnectStatus(String mac) {
            return STATUS_DISCONNECTED;
        }

        public void write(String mac, UUID service, UUID character, byte[] data, BleWriteResponse response) {
            response.onResponse(CODE_FAILED);
        }

        public void writeNoRsp(String mac, UUID service, UUID character, byte[] data, BleWriteResponse response) {
            response.onResponse(CODE_FAILED);
        }

        public void readRssi(String mac, BleReadRssiResponse response) {
            response.onResponse(CODE_FAILED, null);
        }
    }
}
