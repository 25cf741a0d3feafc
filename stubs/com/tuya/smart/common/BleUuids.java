// Stand-in for the Tuya SDK's BleUuids (internal: GATT service and characteristic ids).
package com.tuya.smart.common;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class BleUuids {
    // Made-up ids (no real device answers here); the SDK's own service ids are not copied.
    public static final UUID SERVICE_UUID = id("service");
    public static final UUID CHARACTERISTIC_UUID = id("characteristic");
    public static final UUID WRITE_SERVICE = id("write_service");
    public static final UUID WRITE_CHARACTER = id("write_character");
    public static final UUID NOTIFY_SERVICE = id("notify_service");
    public static final UUID NOTIFY_CHARACTER = id("notify_character");
    public static final UUID OTA_SERVICE_UUID = id("ota_service");
    public static final UUID OTA_CHARACTERISTIC_UUID = id("ota_characteristic");
    public static final UUID DATA_CHANNEL_UUID = id("data_channel");

    private BleUuids() {
    }

    private static UUID id(String name) {
        return UUID.nameUUIDFromBytes(("stand-in:" + name).getBytes(StandardCharsets.US_ASCII));
    }
}
