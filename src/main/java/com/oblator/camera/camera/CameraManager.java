package com.oblator.camera.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The phone's camera for the QR scan screen (framework camera): opens it on the scan surface,
 * starts and stops its preview and hands one preview frame at a time to the decoder that asked for
 * frames (see {@link #setPreviewHandler}).
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private Handler previewHandler;
    private int previewMessage;
    private Point previewSize;
    private Rect framingRect;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera cam) {
            Handler handler = previewHandler;
            Point size = previewSize;
            if (handler != null && size != null && data != null) {
                handler.obtainMessage(previewMessage, size.x, size.y, data).sendToTarget();
            }
        }
    };

    private CameraManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Creates the single manager; later calls keep the first one. */
    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    /** The manager made by init; null before init. */
    public static CameraManager getInstance() {
        return cameraManager;
    }

    /** Opens the camera (once) and shows its preview on the given surface. */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters == null ? null : parameters.getPreviewSize();
            previewSize = size == null ? new Point(640, 480) : new Point(size.width, size.height);
        }
        camera.setPreviewDisplay(holder);
    }

    /** Releases the camera; openDriver opens it again. */
    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** Where the next preview frame goes: a message with arg1 width, arg2 height, obj the NV21 bytes. */
    public synchronized void setPreviewHandler(Handler handler, int message) {
        this.previewHandler = handler;
        this.previewMessage = message;
    }

    /** Asks the running preview for one frame for the decoder. */
    public synchronized void requestPreview() {
        if (camera != null && previewing && previewHandler != null) {
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /** Size of the frames the preview delivers; null before the camera is open. */
    public synchronized Point getPreviewSize() {
        return previewSize;
    }

    /** The square in the middle of the screen the user is asked to put the code in. */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
            int left = (metrics.widthPixels - side) / 2;
            int top = (metrics.heightPixels - side) / 3;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }
}
