// Stand-in for the Tuya SDK's BleGattService (internal: a GATT service).
package com.tuya.sdk.blelib.model;

import java.util.ArrayList;
import java.util.List;

public class BleGattService {
    private final List<BleGattCharacter> characters = new ArrayList<>();

    public List<BleGattCharacter> getCharacters() {
        return characters;
    }
}
