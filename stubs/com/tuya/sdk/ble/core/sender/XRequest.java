// Stand-in for the Tuya SDK's XRequest (internal: one write to a BLE device, as frames, with its result listener).
package com.tuya.sdk.ble.core.sender;

import com.tuya.smart.common.BleResultListener;
import java.util.UUID;

public class XRequest {
    public enum Level {
        NORMAL,
        BLOCK
    }

    private byte[][] frames;
    private BleResultListener resultListener;
    private Level level = Level.NORMAL;
    private UUID serviceUuid;
    private UUID characteristicUuid;
    private boolean writeNoResponse;
    private int sequence;

    protected XRequest() {
    }

    /** A request sent as the one frame data. */
    public XRequest(byte[] data, BleResultListener listener) {
        this.frames = new byte[][]{data};
        this.resultListener = listener;
    }

    public byte[][] getFrames() {
        return frames == null ? new byte[0][] : frames;
    }

    protected void setFrames(byte[][] frames) {
        this.frames = frames;
    }

    public void setResultListener(BleResultListener listener) {
        this.resultListener = listener;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getSequence() {
        return sequence;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public UUID getServiceUuid() {
        return serviceUuid;
    }

    public void setServiceUuid(UUID uuid) {
        this.serviceUuid = uuid;
    }

    public UUID getCharacteristicUuid() {
        return characteristicUuid;
    }

    public void setCharacteristicUuid(UUID uuid) {
        this.characteristicUuid = uuid;
    }

    public boolean isWriteNoResponse() {
        return writeNoResponse;
    }

    public void setWriteNoResponse(boolean writeNoResponse) {
        this.writeNoResponse = writeNoResponse;
    }

    public void onComplete() {
        if (resultListener != null) {
            resultListener.onSuccess();
        }
    }

    public void onFailure(Exception e) {
        if (resultListener != null) {
            resultListener.onError(e);
        }
    }
}
