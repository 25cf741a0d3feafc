/*
 * Exposes the BLE operator interface by forwarding each call to shared singletons: scanning goes
 * to LeScanManager, connection and status listeners go to NormalBleConnectManager, RSSI reads go
 * to the GATT client of BleGattManager, and adapter queries go to BluetoothHelper. The class holds
 * no state, so every instance shares the same managers and any instance can be used in place of
 * another.
 */
package com.tuya.smart.common;

import com.tuya.sdk.ble.core.manager.DeviceScanCache;
import com.tuya.sdk.ble.core.manager.NormalBleConnectManager;
import com.tuya.sdk.blelib.connect.response.BleReadRssiResponse;
import com.tuya.sdk.blescan.utils.BluetoothHelper;
import com.tuya.smart.android.ble.ITuyaBleOperator;
import com.tuya.smart.android.ble.api.BleRssiListener;
import com.tuya.smart.android.ble.api.LeConnectResponse;
import com.tuya.smart.android.ble.api.LeConnectStatusResponse;
import com.tuya.smart.android.ble.api.ScanType;
import com.tuya.smart.android.ble.api.TyBleScanResponse;

public class BleOperatorImpl implements ITuyaBleOperator {

    /**
     * 开始扫描蓝牙设备
     *
     * @param timeout   扫描时长
     * @param scanType  扫描类型
     * @param tyBleScanResponse 回调
     */
    @Override
    public void startLeScan(int timeout, ScanType scanType, TyBleScanResponse tyBleScanResponse) {
        LeScanManager.getInstance().startLeScan(timeout, scanType, tyBleScanResponse);
    }

    /**
     * 清理缓存
     */
    @Override
    public void clearLeCache() {
        // Both caches are cleared, the shared device scan cache and the scan manager's own, so a
        // later scan reuses stale results from neither.
        DeviceScanCache.INSTANCE.clearCache();
        LeScanManager.getInstance().clearCache();
    }

    /**
     * 停止扫描
     */
    @Override
    public void stopLeScan() {
        LeScanManager.getInstance().stopLeScan();
    }

    /**
     * 连接蓝牙设备
     *
     * @param macAddress
     * @param response
     */
    @Override
    public void connectBleDevice(String macAddress, LeConnectResponse response) {
        // The four connection calls pass the MAC address unchanged to the shared connect manager,
        // so registration, unregistration and disconnect for one device must use the same address
        // string.
        NormalBleConnectManager.INSTANCE.connectBleDevice(macAddress, response);
    }

    /**
     * 注册监听
     *
     * @param mac
     * @param response
     */
    @Override
    public void registerBleConnectStatus(String mac, LeConnectStatusResponse response) {
        NormalBleConnectManager.INSTANCE.registerBleConnectStatus(mac, response);
    }

    /**
     * 取消注册监听
     *
     * @param mac
     */
    @Override
    public void unregisterBleConnectStatus(String mac) {
        NormalBleConnectManager.INSTANCE.unregisterBleConnectStatus(mac);
    }

    @Override
    public void disconnectBleDevice(String mac) {
        NormalBleConnectManager.INSTANCE.disconnectBleDevice(mac);
    }

    /**
     * 读取rssi值
     *
     * @param deviceId
     * @param listener
     */
    @Override
    public void readBluetoothRssi(String deviceId, final BleRssiListener listener) {
        // The result arrives later through the client's callback, and this method returns before
        // that happens.
        BleGattManager.getInstance().getBleClient().readRssi(deviceId, new BleReadRssiResponse() {
            @Override
            public void onResponse(int i, Object object) {
                // The payload is cast to Integer, so any other payload type throws
                // ClassCastException inside the callback.
                onRssiResult(i, (Integer) object);
            }

            public void onRssiResult(int i, Integer rssi) {
                if (listener != null) {
                    // Only status 0 counts as success. For example, status 0 with payload -60
                    // gives onResult(true, -60), while any other status gives false but still
                    // passes the payload.
                    listener.onResult(i == 0, rssi);
                }

            }
        });
    }

    @Override
    public boolean isBluetoothOpened() {

        // Adapter queries and toggles return whatever BluetoothHelper reports, with nothing cached
        // here.
        return BluetoothHelper.isBluetoothEnabled();
    }

    @Override
    public boolean openBluetooth() {
        return BluetoothHelper.openBluetooth();
    }

    @Override
    public boolean closeBluetooth() {
        return BluetoothHelper.closeBluetooth();
    }


    @Override
    public boolean isBleSupported() {
        return BluetoothHelper.isBleSupported();
    }

    @Override
    public int getBondState(String macAddr) {
        return BluetoothHelper.getBondState(macAddr);
    }


}
