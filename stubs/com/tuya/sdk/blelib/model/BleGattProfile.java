// Stand-in for the Tuya SDK's BleGattProfile (internal: the services a GATT connect discovered).
package com.tuya.sdk.blelib.model;

import java.util.ArrayList;
import java.util.List;

public class BleGattProfile {
    private final List<BleGattService> services = new ArrayList<>();

    public List<BleGattService> getServices() {
        return services;
    }
}
