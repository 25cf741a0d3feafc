/*
 * Stand-in for a switch waiting to be provisioned over Bluetooth (BluFi), as the app's scan
 * (libs.espressif.ble.EspBleUtils) and BluFi client (com.oblator.mqtt.BlufiClient) meet it on a
 * phone. The phone's Bluetooth here is Robolectric's (the program's host), so the device reaches
 * it through Robolectric's Bluetooth shadows: it advertises "LB8_<id>" to the app's LE scans every
 * 100 ms, offers the BluFi GATT service to the app's connection and answers the app's custom data
 * as such a device does: the info query (47 ...) and the Wi-Fi configuration (TLV records 1 ssid,
 * 2 password, 3/4 mesh id, ...) with its kind and value; icon and name records (49, 50) it takes
 * without an answer. Once it has a Wi-Fi network it stops advertising.
 */
package standin.blufi;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

public final class BlufiDeviceStandIn {
    private static final UUID SERVICE = UUID.fromString("0000ffff-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int CUSTOM_DATA = (0x13 << 2) | 1;

    private final int kind;
    /** The Wi-Fi network the app gave it; null until provisioned. */
    public volatile String ssid;
    public volatile String password;
    private final BluetoothDevice device;
    private final byte[] advertisement;
    private final Handler radio = new Handler(Looper.getMainLooper());
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;
    private int sequence;

    /** id: the device's MAC as its QR code gives it (12 hex digits); kind: its switch kind. */
    public BlufiDeviceStandIn(String id, int kind) {
        this.kind = kind;
        device = ShadowBluetoothDevice.newInstance("24:0A:C4:00:00:01");
        shadowOf(device).setName("LB8_" + id);
        shadowOf(device).setGattConnectionInterceptor(this::connected);
        // the advertisement's one record: its complete local name (AD type 9)
        byte[] name = ("LB8_" + id).getBytes(StandardCharsets.UTF_8);
        advertisement = new byte[name.length + 2];
        advertisement[0] = (byte) (name.length + 1);
        advertisement[1] = 9;
        System.arraycopy(name, 0, advertisement, 2, name.length);
    }

    /** Powers the device on in pairing mode: it advertises until it is provisioned. */
    public BlufiDeviceStandIn start() {
        radio.post(advertise);
        return this;
    }

    /** One advertisement to each LE scan the phone runs, as the phone's Bluetooth delivers it (main thread). */
    private final Runnable advertise = new Runnable() {
        @Override
        public void run() {
            if (ssid != null) {
                return;
            }
            for (BluetoothAdapter.LeScanCallback scan
                    : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
                scan.onLeScan(device, -50, advertisement);
            }
            radio.postDelayed(this, 100);
        }
    };

    /** The app connects (BluetoothDevice.connectGatt): the device offers its BluFi service and accepts a moment later. */
    private void connected(BluetoothGatt g) {
        gatt = g;
        app = shadowOf(g).getGattCallback();
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        shadowOf(g).addDiscoverableService(service);
        shadowOf(g).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                app.onMtuChanged(g, mtu, status);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                frame(c.getValue());
                app.onCharacteristicWrite(g, c, status);
            }
        });
        radio.post(() -> shadowOf(g).notifyConnection(device.getAddress()));
    }

    /** One BluFi frame from the app: type, frame control (0x10: more follow, 2 length bytes), sequence, length, data. */
    private synchronized void frame(byte[] f) {
        boolean more = (f[1] & 0x10) != 0;
        int start = more ? 6 : 4;
        incoming.write(f, start, (f[3] & 0xFF) - (more ? 2 : 0));
        if (more) {
            return;
        }
        byte[] data = incoming.toByteArray();
        incoming.reset();
        if (data[0] == 47) {
            answer();
        } else if (data[0] == 1) {
            for (int i = 0; i + 1 < data.length; i += 2 + (data[i + 1] & 0xFF)) {
                String value = new String(data, i + 2, data[i + 1] & 0xFF, StandardCharsets.UTF_8);
                if (data[i] == 1) {
                    ssid = value;
                } else if (data[i] == 2) {
                    password = value;
                }
            }
            answer();
        }
    }

    /** Kind, a spare byte, the value (off) and six more state bytes, as custom data, a moment later. */
    private void answer() {
        final byte[] data = {(byte) kind, 0, 0, 0, 0, 0, 0, 0, 0};
        new Thread(() -> {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
            byte[] f = new byte[4 + data.length];
            f[0] = (byte) CUSTOM_DATA;
            f[2] = (byte) sequence++;
            f[3] = (byte) data.length;
            System.arraycopy(data, 0, f, 4, data.length);
            notify.setValue(f);
            app.onCharacteristicChanged(gatt, notify);
        }).start();
    }
}
