/*
 * A single worker thread that sends queued BLE requests one at a time. Each request taken from the
 * bounded queue gets the next sequence, which builds its frames. Each frame is then written
 * through the callback, and the thread sleeps until interruptWrite(true) confirms it or the wait
 * runs out. A frame that fails or is not confirmed fails the current request, and any other
 * exception also fails every request still queued. Other threads interact with it through
 * addRequest, interruptWrite, setLevel/resetLevel and stopWorker.
 */
package com.tuya.smart.common;

import com.tuya.sdk.ble.core.exception.BleConnectionException;
import com.tuya.sdk.ble.core.exception.BleLevelException;
import com.tuya.sdk.ble.core.exception.BleWriteException;
import com.tuya.sdk.ble.core.sender.XRequest;
import com.tuya.smart.android.common.utils.L;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class BleWriteWorker extends Thread {

    private static final String logTag = "tyble_WorkerThread";
    private final BlockingQueue<XRequest> requestQueue;
    private boolean running = true;
    private XRequest currentRequest;
    /**
     * Set by interruptWrite to say whether the wake-up it triggers counts as success; writeChunk
     * returns this value.
     */
    private boolean interruptRequested = false;
    private BleWriteCallback callback;
    private boolean writing = false;
    private BleRequestSequencer sequencer;
    /**
     * 8000 ms is how long each frame waits for confirmation before the write counts as failed.
     */
    private static final long writeTimeoutMillis = TimeUnit.SECONDS.toMillis(8);
    private XRequest.Level level = XRequest.Level.NORMAL;

    public BleWriteWorker(BleWriteCallback callback) {
        super("write_worker");
        // The queue holds at most 40 pending requests. addRequest uses add, which throws
        // IllegalStateException when the queue is full.
        this.requestQueue = new ArrayBlockingQueue<>(40);
        this.sequencer = new BleRequestSequencer();
        this.callback = callback;
    }

    @Override
    public void run() {
        while (running) {
            try {
                // Cleared before the blocking take, so that an interrupt during take does not fail
                // a request already handled in an earlier pass.
                currentRequest = null;
                currentRequest = requestQueue.take();
                L.d(logTag, "run: request = " + currentRequest);
                // This must come before getFrames, because BleWriteRequest builds its frames
                // inside setSequence.
                currentRequest.setSequence(sequencer.nextSequence());
                boolean isFailure = false;
                callback.onRequestStart();
                byte[][] frames = currentRequest.getFrames();
                for (byte[] frame : frames) {
                    if (!running) {
                        isFailure = true;
                        break;
                    }
                    if (!writeChunk(frame)) {
                        isFailure = true;
                        break;
                    }
                }
                if (isFailure) {
                    throw new BleWriteException("ble write failure assume ble connection break");
                }
                currentRequest.onComplete();
                currentRequest = null;
            } catch (BleWriteException e) {
                L.e(logTag, "run: " + e.getMessage());
                if (currentRequest != null) {
                    currentRequest.onFailure(e);
                }
            } catch (Exception e) {
                // Reached, for example, when stopWorker interrupts take(). The current request
                // fails, then the queue is drained and each remaining request fails with a
                // connection error.
                L.e(logTag, "run2: " + e.getMessage());
                if (currentRequest != null) {
                    currentRequest.onFailure(e);
                }

                BleConnectionException bleConnectionException =
                        new BleConnectionException("ble connection break");
                while ((currentRequest = requestQueue.poll()) != null) {
                    currentRequest.onFailure(bleConnectionException);
                }
            }
        }
    }

    // Returns true only when the wait after a write was ended by interruptWrite(true).
    private boolean writeChunk(byte[] frame) {
        synchronized (this) {
            writing = true;
        }

        try {
            if (currentRequest.isWriteNoResponse()) {
                boolean success = callback.writeFrameNoResponse(currentRequest.getServiceUuid(),
                        currentRequest.getCharacteristicUuid(), frame);
                if (success) {
                    sleep(writeTimeoutMillis);
                }
            } else {
                boolean success = callback.writeFrame(currentRequest.getServiceUuid(),
                        currentRequest.getCharacteristicUuid(), frame);
                if (success) {
                    sleep(writeTimeoutMillis);
                }
            }
        } catch (InterruptedException e) {
            synchronized (this) {
                writing = false;
                Thread.interrupted();
                return interruptRequested;
            }
        }

        // Thread.interrupted() clears any pending interrupt flag, so the next frame's sleep is not
        // cut short by a stale interrupt.
        synchronized (this) {
            writing = false;
            Thread.interrupted();
        }
        return false;
    }

    /**
     * Only acts while a frame is in flight; a call between frames does nothing. Passing false
     * wakes the worker but makes that frame count as failed.
     */
    public synchronized void interruptWrite(boolean success) {
        if (writing) {
            interruptRequested = success;
            interrupt();
        }
    }

    public void resetLevel(){
        sequencer.reset();
        setLevel(XRequest.Level.NORMAL);
    }

    public void setLevel(XRequest.Level level) {
        this.level = level;
    }

    public boolean addRequest(XRequest request) {
        L.i(logTag, "addRequest: request=  " + request);
        // While the level is BLOCK, only BLOCK requests are queued. Others fail at once with
        // BleLevelException, and false is returned.
        if (level == XRequest.Level.BLOCK && request.getLevel() != XRequest.Level.BLOCK) {
            request.onFailure(new BleLevelException("request are not allowed to execute"));
            L.e(logTag, "addRequest: request are not allowed "+request);
           return false;
        } else {
            return requestQueue.add(request);
        }
    }

    /**
     * The interrupt ends a take() or a frame wait, so the loop sees running == false.
     */
    public void stopWorker() {
        running = false;
        interrupt();
    }

    public XRequest getCurrentRequest() {
        return currentRequest;
    }

}
