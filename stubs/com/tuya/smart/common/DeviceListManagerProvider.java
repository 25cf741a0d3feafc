// Stand-in for the Tuya SDK's DeviceListManagerProvider (internal: the service handing out the device list manager).
package com.tuya.smart.common;

import com.tuya.smart.sdk.api.ITuyaDeviceListManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceListManagerProvider {
    private final ITuyaDeviceListManager manager = new ITuyaDeviceListManager() {
        private final Map<Class<?>, List<ResultCallback<?>>> listeners = new HashMap<>();

        @Override
        public synchronized <T> void registerDeviceMqttListener(Class<T> type, ResultCallback<T> callback) {
            List<ResultCallback<?>> list = listeners.get(type);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(type, list);
            }
            list.add(callback);
        }

        @Override
        public synchronized <T> void unRegisterDeviceMqttListener(Class<T> type, ResultCallback<T> callback) {
            List<ResultCallback<?>> list = listeners.get(type);
            if (list != null) {
                list.remove(callback);
            }
        }
    };

    public ITuyaDeviceListManager getDeviceListManager() {
        return manager;
    }
}
