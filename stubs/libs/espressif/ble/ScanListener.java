// Stand-in for the Espressif libs BLE scan listener libs.espressif.ble.ScanListener (library not
// served): told about each advertisement seen during a scan.
package libs.espressif.ble;

import android.bluetooth.BluetoothDevice;

public interface ScanListener {
    void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord);
}
