// Stand-in for the Espressif libs BLE helper libs.espressif.ble.EspBleUtils (library not served):
// starts and stops a Bluetooth LE scan through the framework's BluetoothAdapter and passes
// each result to the listener. Without a Bluetooth adapter nothing is found.
package libs.espressif.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.HashMap;
import java.util.Map;

public class EspBleUtils {

    private static final Map<ScanListener, BluetoothAdapter.LeScanCallback> scans = new HashMap<>();

    private EspBleUtils() {
    }

    /** Starts a scan for the listener; returns false when no scan could be started. */
    @SuppressWarnings("deprecation")
    public static synchronized boolean startScanBle(final ScanListener listener) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || listener == null) {
            return false;
        }
        stopScanBle(listener);
        BluetoothAdapter.LeScanCallback callback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                listener.onLeScan(device, rssi, scanRecord);
            }
        };
        if (!adapter.startLeScan(callback)) {
            return false;
        }
        scans.put(listener, callback);
        return true;
    }

    /** Stops the listener's scan, if any. */
    @SuppressWarnings("deprecation")
    public static synchronized void stopScanBle(ScanListener listener) {
        BluetoothAdapter.LeScanCallback callback = scans.remove(listener);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (callback != null && adapter != null) {
            adapter.stopLeScan(callback);
        }
    }
}
