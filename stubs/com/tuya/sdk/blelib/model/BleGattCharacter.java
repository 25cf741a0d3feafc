// Stand-in for the Tuya SDK's BleGattCharacter (internal: a GATT characteristic).
package com.tuya.sdk.blelib.model;

import java.util.UUID;

public class BleGattCharacter {
    private final UUID uuid;

    public BleGattCharacter(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUuid() {
        return uuid;
    }
}
