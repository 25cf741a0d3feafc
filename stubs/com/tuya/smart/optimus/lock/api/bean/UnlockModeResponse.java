// Stand-in for the Tuya lock SDK's UnlockModeResponse: progress of adding, changing or deleting an
// unlock mode on a BLE lock.
package com.tuya.smart.optimus.lock.api.bean;

/**
 * A plain holder: one constructor fills stage, orientation, user state, result code, failed stage
 * and data length, the other method, type, stage and status.
 */
public class UnlockModeResponse {
    public String unlockMethod;
    public String unlockType;
    public String unlockModeId;
    public int stage;
    public int status;
    public int failedStage;
    public boolean success;
    public boolean isVertical;
    public int userState;
    public int resultCode;
    public int dataLength;

    public UnlockModeResponse(int stage, boolean isVertical, int userState, int resultCode, int failedStage, int dataLength) {
        this.stage = stage;
        this.isVertical = isVertical;
        this.userState = userState;
        this.resultCode = resultCode;
        this.failedStage = failedStage;
        this.dataLength = dataLength;
    }

    public UnlockModeResponse(String unlockMethod, String unlockType, int stage, int status) {
        this.unlockMethod = unlockMethod;
        this.unlockType = unlockType;
        this.stage = stage;
        this.status = status;
    }

    @Override
    public String toString() {
        return "UnlockModeResponse{method=" + unlockMethod + ", type=" + unlockType + ", stage=" + stage
                + ", status=" + status + ", failedStage=" + failedStage + ", success=" + success + "}";
    }
}
