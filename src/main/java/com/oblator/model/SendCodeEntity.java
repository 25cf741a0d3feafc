package com.oblator.model;

/**
 * Countdown state of a verification-code request: seconds left and the timer that counts them
 * down.
 */
public class SendCodeEntity implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private int count;
    private java.util.Timer timer;

    public SendCodeEntity() {
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public java.util.Timer getTimer() {
        return timer;
    }

    public void setTimer(java.util.Timer timer) {
        this.timer = timer;
    }
}
