// Stand-in for the Tuya SDK's ITuyaBleOperator (the SDK's BLE operations).
package com.tuya.smart.android.ble;

import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.LeConnectResponse;
import com.tuya.smart.android.ble.api.LeConnectStatusResponse;
import com.tuya.smart.android.ble.api.ScanType;
import com.tuya.smart.android.ble.api.TyBleScanResponse;

public interface ITuyaBleOperator {
    void startLeScan(int timeout, ScanType scanType, TyBleScanResponse response);

    void clearLeCache();

    void stopLeScan();

    void connectBleDevice(String mac, LeConnectResponse response);

    void registerBleConnectStatus(String mac, LeConnectStatusResponse response);

    void unregisterBleConnectStatus(String mac);

    void disconnectBleDevice(String mac);

    void readBluetoothRssi(String mac, BleRssiListener listener);

    boolean isBluetoothOpened();

    boolean openBluetooth();

    boolean closeBluetooth();

    boolean isBleSupported();

    int getBondState(String mac);
}
