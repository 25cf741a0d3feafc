/*
 * A BLE write request whose frames are encoded lazily. The builder only stores the code, payload,
 * key, iv and security flag, and the frames are produced when a sequence is assigned through
 * setSequence. The request therefore has no frames until BleWriteWorker sets its sequence.
 */
package com.tuya.smart.common;

import com.tuya.sdk.ble.core.sender.XRequest;

public class BleWriteRequest extends XRequest {

    private int code;
    private byte[] input;
    private int sequence;
    private byte[] key;
    private int securityFlag;
    private byte[] iv;

    @Override
    public void setSequence(int sequence) {
        super.setSequence(sequence);
        // Encoding receives both the sequence just assigned and the builder's value kept in
        // this.sequence. super.setSequence cannot change this.sequence because the field is
        // private to this class.
        byte[][] frameStream = BleRequestEncoder.encode(securityFlag, key, iv, sequence, code, input, this.sequence);
        setFrames(frameStream);
    }

    @Override
    public String toString() {
        return "X1Request@" + hashCode() + "{" +
                "code=" + code +
                ", code=" + BleFunctionCode.codeName(code) +
                ", securityFlag=" + securityFlag +
                ", input=" + HexUtils.toHexString(input) +
                '}';
    }

    public static class BleWriteRequestBuilder {

        private int code;
        private byte[] input;
        private int sequence;
        private byte[] key;
        private int securityFlag;
        private BleResultListener listener;
        private byte[] iv;

        public BleWriteRequestBuilder() {

        }

        public BleWriteRequestBuilder setCode(int code) {
            this.code = code;
            return this;
        }

        public BleWriteRequestBuilder setInput(byte[] input) {
            this.input = input;
            return this;
        }

        public BleWriteRequestBuilder setSequence(int sequence) {
            this.sequence = sequence;
            return this;
        }

        public BleWriteRequestBuilder setKey(byte[] key) {
            this.key = key;
            return this;
        }

        public BleWriteRequestBuilder setSecurityFlag(int securityFlag) {
            this.securityFlag = securityFlag;
            return this;
        }

        public BleWriteRequestBuilder setIv(byte[] iv) {
            this.iv = iv;
            return this;
        }


        public BleWriteRequestBuilder setListener(BleResultListener listener) {
            this.listener = listener;
            return this;
        }


        /**
         * Fields that were never set keep Java defaults, so a builder with no setCode call
         * produces code 0, DEVICE_INFO. The arrays are shared with the caller rather than copied,
         * so changing them before the sequence is set changes the encoded frames.
         */
        public BleWriteRequest build() {
            BleWriteRequest request = new BleWriteRequest();
            request.code = this.code;
            request.input = this.input;
            request.sequence = this.sequence;
            request.key = this.key;
            request.securityFlag = this.securityFlag;
            request.iv = this.iv;
            request.setResultListener(listener);
            return request;
        }

    }

}
