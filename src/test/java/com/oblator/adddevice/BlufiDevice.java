package com.oblator.adddevice;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A switch waiting to be provisioned over Bluetooth (BluFi): it advertises as "LB8_<id>", offers the
 * BluFi GATT service and answers the app's custom data as such a device does: the info query
 * (47 ...) and the Wi-Fi configuration (TLV records 1 ssid, 2 password, 3/4 mesh id, ...) with its
 * kind and value; icon and name records (49, 50) it just keeps.
 */
final class BlufiDevice {
    private static final UUID SERVICE = UUID.fromString("0000ffff-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int CUSTOM_DATA = (0x13 << 2) | 1;

    final String id;
    final int kind;
    final List<byte[]> received = new CopyOnWriteArrayList<>();
    volatile String ssid;
    volatile String password;
    private final BluetoothDevice device;
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;
    private int sequence;

    BlufiDevice(String id, int kind) {
        this.id = id;
        this.kind = kind;
        device = ShadowBluetoothDevice.newInstance("24:0A:C4:00:00:01");
        shadowOf(device).setName("LB8_" + id);
    }

    /** The phone's Bluetooth scan sees the device; returns once the app has connected and asked for its info. */
    void advertise() {
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks()) {
            scan.onLeScan(device, -50, null);
        }
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        gatt = gatts.get(gatts.size() - 1);
        app = shadowOf(gatt).getGattCallback();
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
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
            }
        });
        shadowOf(gatt).notifyConnection(device.getAddress());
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
        received.add(data);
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
