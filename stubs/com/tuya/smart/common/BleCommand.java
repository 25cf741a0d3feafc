// Stand-in for the Tuya SDK's BleCommand (internal: one BLE command (function code, data, key) for the write worker).
package com.tuya.smart.common;

import com.tuya.sdk.ble.core.sender.XRequest;

public class BleCommand extends XRequest {
    private int sn;
    private int code;
    private int type;
    private int version;
    private byte[] data;
    private byte[] key;
    private byte[] iv;
    private int retries;
    private boolean needAck;

    private BleCommand() {
    }

    public void setNeedAck(boolean needAck) {
        this.needAck = needAck;
    }

    public boolean isNeedAck() {
        return needAck;
    }

    public int getRetries() {
        return retries;
    }

    /** Frames are encoded once the write worker gives the request its sequence number. */
    @Override
    public void setSequence(int sequence) {
        super.setSequence(sequence);
        setFrames(BleRequestEncoder.encode(type, key, iv, sequence, code, data, sn));
    }

    public static class Builder {
        private final BleCommand command = new BleCommand();

        public Builder setSn(int sn) {
            command.sn = sn;
            return this;
        }

        public Builder setCode(int code) {
            command.code = code;
            return this;
        }

        public Builder setType(int type) {
            command.type = type;
            return this;
        }

        public Builder setVersion(int version) {
            command.version = version;
            return this;
        }

        public Builder setData(byte[] data) {
            command.data = data;
            return this;
        }

        /** The data's length; taken from the data itself. */
        public Builder setDataLength(int length) {
            return this;
        }

        public Builder setKey(byte[] key) {
            command.key = key;
            return this;
        }

        public Builder setIv(byte[] iv) {
            command.iv = iv;
            return this;
        }

        public Builder setRetryCount(int retries) {
            command.retries = retries;
            return this;
        }

        public Builder setCallback(BleResultListener listener) {
            command.setResultListener(listener);
            return this;
        }

        public BleCommand build() {
            return command;
        }
    }
}
