// Stand-in for the Tuya SDK's BLEJniLib (JNI bridge to the native BLE packet library, which is not in this build).
package com.tuya.ble.jni;

import com.tuya.sdk.ble.core.bean.RequestPackage;
import com.tuya.smart.common.PacketParserV1;
import java.util.List;

public class BLEJniLib {
    // The BLE library is native code that is not part of this build: every call below fails
    // with UnsatisfiedLinkError, as it would without the .so file.
    private static final BLEJniLib instance = new BLEJniLib();

    public static BLEJniLib getInstance() {
        return instance;
    }

    public static native int madeSessionKey(byte[] input, int length, byte[] output);

    public native Object parseResponse(byte[] data, PacketParserV1 parser);

    public native byte[] buildQueryCommand();

    public native List<RequestPackage> buildSetPasswordPackages(String loginKey);

    public native List<RequestPackage> buildLoginPackages(String uuid, String loginKey, byte[] sessionKey);

    public native List<RequestPackage> buildDevInfoQuery();

    public native List<RequestPackage> buildDpQueryPackages();

    public native List<RequestPackage> buildExtTypePackages(int type, byte[] data);

    public native List<RequestPackage> buildOtaRequestPackages();

    public native List<RequestPackage> buildOtaFileInfoPackages(byte[] info, int length);

    public native List<RequestPackage> buildOtaFileCheckPackages(byte[] check);

    public native List<RequestPackage> buildOtaDataPackages(byte[] data);

    public native List<RequestPackage> buildOtaEndPackages();

    public native List<RequestPackage> buildStatusQueryPackages();

    public native List<RequestPackage> buildDpPackages(int[] dpIds, int[] dpTypes, int[] lengths, byte[][] values, byte[] sessionKey);

    public native byte[] buildOtaV1EndCommand(int index, int fileLength, int crc);
}
