/*
 * Callers connect, wait for EVENT_READY and only then call writeData; close releases the GATT. The
 * GATT callback drives setup in a fixed order: an optional MTU request, then service discovery,
 * then notifications on the notify characteristic. Outgoing frames queue in pending and go out one
 * at a time, each sent from the previous write's onCharacteristicWrite, while writing marks a
 * write in flight. Queue and write state are guarded by this object's lock, which both caller
 * threads and the callback take. Notification fragments build up in incoming until a frame without
 * the fragment flag ends the message.
 */
package com.oblator.mqtt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.UUID;

/**
 * BluFi link to a device being provisioned over Bluetooth LE: connects GATT, finds the BluFi
 * service, sends the app's bytes as BluFi "custom data" frames and hands the device's custom data
 * back. Every step is reported to the listener with the BlufiEvents event codes.
 *
 * <p>Frame: type ((subtype 0x13 << 2) | 1 = data/custom), frame control (0x10 = more fragments
 * follow, then a 2-byte little-endian remaining length), sequence, data length, data.
 */
public class BlufiClient {
    private static final UUID SERVICE = UUID.fromString("0000ffff-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int TYPE_CUSTOM_DATA = (0x13 << 2) | 1;
    private static final int FC_FRAG = 0x10;
    /**
     * Link MTU assumed until onMtuChanged reports a successful change; writeData sizes its frames
     * from this value.
     */
    private static final int DEFAULT_MTU = 23;

    private final Context context;
    private final BluetoothDevice device;
    private final BlufiEvents.Listener listener;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeChar;
    private int mtu = DEFAULT_MTU;
    /**
     * Only a positive value takes effect; onConnectionStateChange then requests the MTU before
     * discovering services.
     */
    private int requestedMtu = -1;
    /**
     * Incremented for each outgoing frame; only its low byte goes on the wire, so it wraps after
     * 255, and connect resets it to 0.
     */
    private int sequence;
    private final ArrayDeque<byte[]> pending = new ArrayDeque<>();
    private boolean writing;
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();

    public BlufiClient(Context context, BluetoothDevice device, BlufiEvents.Listener listener) {
        this.context = context;
        this.device = device;
        this.listener = listener;
    }

    /** Asks for a larger MTU once connected. */
    public void requestMtu(int size) {
        // Stored so the MTU is also requested on every later connection, not only the current one.
        requestedMtu = size;
        if (gatt != null) {
            gatt.requestMtu(size);
        }
    }

    public synchronized void connect() {
        if (gatt != null) {
            // An earlier GATT is closed before a new one opens, so repeated connect calls leave at
            // most one GATT open.
            gatt.close();
        }
        sequence = 0;
        pending.clear();
        writing = false;
        gatt = device.connectGatt(context, false, callback);
    }

    public synchronized void disconnect() {
        if (gatt != null) {
            // Only asks for the link to drop; the GATT stays open until close, and the callback
            // clears the queue on disconnect.
            gatt.disconnect();
        }
    }

    public synchronized void close() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        writeChar = null;
        pending.clear();
        writing = false;
    }

    /** Sends the bytes to the device as custom data, split to fit the MTU. */
    public synchronized void writeData(byte[] data) {
        // Calling this before service discovery has set writeChar reports EVENT_WRITE_FAILED and
        // sends nothing.
        if (gatt == null || writeChar == null || data == null) {
            event(BlufiEvents.EVENT_WRITE_FAILED, "not connected", null, false);
            return;
        }
        // The room per frame is the MTU minus 3 for the ATT write header and minus the 4 header
        // bytes written below.
        int room = Math.max(1, mtu - 3 - 4);
        int offset = 0;
        // A do-while, so empty data still yields one frame with a zero data length.
        do {
            int left = data.length - offset;
            boolean frag = left > room;
            // Example, with MTU 23 and room 16, for 40 bytes: a 14-byte fragment with remaining
            // length 40, another with 26, then a last frame of 12, all within 20 bytes each.
            int chunk = frag ? room - 2 : left;
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(TYPE_CUSTOM_DATA);
            frame.write(frag ? FC_FRAG : 0);
            frame.write(sequence++ & 0xFF);
            // A fragment's length counts the 2 remaining-length bytes as well as its chunk.
            frame.write(frag ? chunk + 2 : chunk);
            if (frag) {
                frame.write(left & 0xFF);
                frame.write((left >> 8) & 0xFF);
            }
            frame.write(data, offset, chunk);
            offset += chunk;
            pending.add(frame.toByteArray());
        } while (offset < data.length);
        // When a write is already in flight, the new frames wait in the queue for
        // onCharacteristicWrite to send them.
        if (!writing) {
            sendNext();
        }
    }

    /** Sends the next queued frame; called with the lock held. */
    private void sendNext() {
        byte[] next = pending.poll();
        // Cleared first, so an empty queue leaves the client idle and the next writeData starts
        // sending again.
        writing = false;
        if (next == null) {
            return;
        }
        if (gatt != null && writeChar != null) {
            writeChar.setValue(next);
            // set before the write: a stack that calls back at once sends the next frames inside it
            writing = true;
            if (gatt.writeCharacteristic(writeChar)) {
                return;
            }
        }
        // A write the stack refuses drops all queued frames, so a message is never sent with a gap
        // in it.
        writing = false;
        pending.clear();
        event(BlufiEvents.EVENT_WRITE_FAILED, "write failed", null, false);
    }

    private void event(int code, String info, byte[] data, boolean ok) {
        if (listener != null) {
            listener.onEvent(code, info, data, ok);
        }
    }

    /**
     * The sequence byte is not checked; fragments are joined in the order they arrive.
     */
    private void onNotification(byte[] frame) {
        if (frame == null || frame.length < 4) {
            return;
        }
        int type = frame[0] & 0xFF;
        int fc = frame[1] & 0xFF;
        int len = frame[3] & 0xFF;
        int start = 4;
        // A fragment carries 2 remaining-length bytes before its data; they are skipped, and len
        // is reduced by the same amount.
        if ((fc & FC_FRAG) != 0) {
            start += 2;
            len -= 2;
        }
        // A frame whose stated length runs past its end, or a fragment shorter than 2, is dropped
        // without touching the buffer.
        if (len < 0 || start + len > frame.length) {
            return;
        }
        incoming.write(frame, start, len);
        if ((fc & FC_FRAG) != 0) {
            return;
        }
        // The buffer is reset whatever the type, but only a final frame of the custom data type
        // reaches the listener.
        byte[] data = incoming.toByteArray();
        incoming.reset();
        if (type == TYPE_CUSTOM_DATA) {
            event(BlufiEvents.EVENT_CUSTOM_DATA, "custom data", data, true);
        }
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // A connection reported with a non-success status falls through both branches and
            // raises no event.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                event(BlufiEvents.EVENT_CONNECTED, device.getAddress(), null, true);
                if (requestedMtu > 0) {
                    g.requestMtu(requestedMtu);
                } else {
                    g.discoverServices();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Any disconnect, whatever its status, drops queued frames and clears writeChar,
                // so writeData fails until services are found again.
                synchronized (BlufiClient.this) {
                    writeChar = null;
                    pending.clear();
                    writing = false;
                }
                event(BlufiEvents.EVENT_DISCONNECTED, "status " + status, null, false);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int newMtu, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mtu = newMtu;
                event(BlufiEvents.EVENT_MTU_OK, String.valueOf(newMtu), null, true);
            } else {
                event(BlufiEvents.EVENT_MTU_FAILED, String.valueOf(status), null, false);
            }
            // Discovery goes ahead even when the MTU change fails, and mtu then keeps its earlier
            // value.
            g.discoverServices();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = status == BluetoothGatt.GATT_SUCCESS ? g.getService(SERVICE) : null;
            BluetoothGattCharacteristic notify = service == null ? null : service.getCharacteristic(NOTIFY);
            BluetoothGattCharacteristic write = service == null ? null : service.getCharacteristic(WRITE);
            synchronized (BlufiClient.this) {
                // Stored before the check below, so a failed or repeated discovery replaces the
                // previous characteristic.
                writeChar = write;
            }
            if (write == null || notify == null) {
                event(BlufiEvents.EVENT_DISCOVER_FAILED, "BluFi service not found", null, false);
                return;
            }
            // Notifications are enabled locally and through the CCCD descriptor; EVENT_READY
            // follows at once, without waiting for a descriptor write callback, which this class
            // does not override.
            g.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor cccd = notify.getDescriptor(CCCD);
            if (cccd != null) {
                cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                g.writeDescriptor(cccd);
            }
            event(BlufiEvents.EVENT_READY, "services ready", null, true);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            // Completions for other characteristics are ignored, so they never advance the queue.
            if (!WRITE.equals(characteristic.getUuid())) {
                return;
            }
            synchronized (BlufiClient.this) {
                // A failed write drops the rest of the message and reports the failure once.
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    pending.clear();
                    writing = false;
                    event(BlufiEvents.EVENT_WRITE_FAILED, "write failed", null, false);
                    return;
                }
                // Each successful write sends the next queued frame, so frames go out strictly one
                // after another.
                sendNext();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // Only the notify characteristic's values go on to frame parsing.
            if (NOTIFY.equals(characteristic.getUuid())) {
                onNotification(characteristic.getValue());
            }
        }
    };
}
