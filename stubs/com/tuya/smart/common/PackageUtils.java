// Stand-in for the Tuya SDK's PackageUtils (internal: joins packets the BLE library built).
package com.tuya.smart.common;

import com.tuya.sdk.ble.core.bean.RequestPackage;
import java.util.ArrayList;
import java.util.List;

public final class PackageUtils {
    private PackageUtils() {
    }

    /** The packets' bytes one after the other. */
    public static byte[] merge(List<RequestPackage> packages) {
        List<byte[]> parts = new ArrayList<>();
        if (packages != null) {
            for (RequestPackage p : packages) {
                parts.add(p.getData());
            }
        }
        return ByteUtils.concat(parts);
    }

    public static int[] toIntArray(List<Integer> list) {
        int[] out = new int[list.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = list.get(i);
        }
        return out;
    }
}
