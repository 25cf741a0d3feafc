/*
 * The constructor sets the zxing hints, starts the "decode" HandlerThread and calls startPreview.
 * startPreview registers decodeHandler with CameraManager and asks for one frame. That frame
 * arrives on the decode thread, and decode posts MSG_DECODED or MSG_NOT_FOUND back to this
 * main-thread handler. handleMessage then either hands the result to the activity or asks for the
 * next frame, so at most one frame is decoded at a time. The volatile state field gates each step.
 */
package com.oblator.camera.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.oblator.camera.CaptureActivity;
import com.oblator.camera.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the QR scan of the scan screen: takes preview frames from the camera one at a time,
 * decodes them on its own thread (zxing) and gives the first code read to
 * CaptureActivity.handleDecode. After a code, scanning waits until startPreview is called again.
 * States: 1 scanning, 2 a code was read, 3 stopped (quitSynchronously).
 */
public final class CameraHandler extends Handler {

    public static final int STATE_PREVIEW = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_DONE = 3;

    /**
     * MSG_DECODE is handled by decodeHandler on the decode thread. The other two come back to this
     * handler on the main thread.
     */
    private static final int MSG_DECODE = 1;
    private static final int MSG_DECODED = 2;
    private static final int MSG_NOT_FOUND = 3;

    private final CaptureActivity activity;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    /**
     * The reader is only used inside decode, on the decode thread.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private volatile int state;

    public CameraHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        // Binding to the main looper makes handleMessage, and so handleDecode, run on the UI
        // thread.
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // With no formats given, the scanner reads QR codes only.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<>();
            decodeFormats.add(BarcodeFormat.QR_CODE);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DECODE) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        // Any state other than STATE_DONE lets the startPreview call below go through.
        state = STATE_SUCCESS;
        startPreview();
    }

    /** Starts (or restarts after a code) the preview and the decoding of its frames. */
    public void startPreview() {
        if (state == STATE_DONE) {
            return;
        }
        state = STATE_PREVIEW;
        CameraManager manager = CameraManager.getInstance();
        if (manager != null) {
            // The order matters. requestPreview does nothing without a handler or without a
            // running preview, so the handler is set first and the preview is started second.
            manager.setPreviewHandler(decodeHandler, MSG_DECODE);
            manager.startPreview();
            manager.requestPreview();
        }
        if (activity.getViewfinderView() != null) {
            activity.resetViewfinder();
        }
    }

    public int getState() {
        return state;
    }

    /** Stops the preview and the decode thread; no code is reported after this. */
    public void quitSynchronously() {
        // Setting STATE_DONE first makes handleMessage drop results already on their way and makes
        // any later startPreview return at once.
        state = STATE_DONE;
        CameraManager manager = CameraManager.getInstance();
        if (manager != null) {
            // Clearing the handler keeps a late frame from being sent to the decode thread while
            // it quits.
            manager.setPreviewHandler(null, 0);
            manager.stopPreview();
        }
        decodeThread.quit();
        try {
            // Waits at most 500 ms for the decode thread to end. If interrupted, the thread's
            // interrupt flag is set again.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Drops results that were queued before the decode thread stopped.
        removeMessages(MSG_DECODED);
        removeMessages(MSG_NOT_FOUND);
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            // The whole frame is used, with no crop to the framing rectangle. NV21 data starts
            // with the width times height luminance bytes that this source reads.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            result = null;
        } finally {
            // The reader is reset after every frame, whatever the outcome, so each frame is
            // decoded from a clean state.
            reader.reset();
        }
        if (result != null) {
            obtainMessage(MSG_DECODED, result).sendToTarget();
        } else {
            obtainMessage(MSG_NOT_FOUND).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Outside STATE_PREVIEW every message is ignored, so nothing reaches the activity after a
        // code or after quitSynchronously.
        if (state != STATE_PREVIEW) {
            return;
        }
        switch (msg.what) {
            case MSG_DECODED:
                // The state changes before handleDecode and no new frame is requested. Scanning
                // resumes only when startPreview is called again.
                state = STATE_SUCCESS;
                activity.handleDecode((Result) msg.obj);
                break;
            case MSG_NOT_FOUND:
                CameraManager manager = CameraManager.getInstance();
                if (manager != null) {
                    // The next frame is requested only after the previous one was decoded, which
                    // keeps a single frame in flight.
                    manager.requestPreview();
                }
                break;
            default:
                break;
        }
    }
}
