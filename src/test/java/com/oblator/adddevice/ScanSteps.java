package com.oblator.adddevice;

import static com.oblator.testsupport.UserSteps.app;
import static com.oblator.testsupport.UserSteps.open;
import static com.oblator.testsupport.UserSteps.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.AudioManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.oblator.camera.CaptureActivity;
import com.oblator.camera.camera.CameraManager;
import com.oblator.swit.oblator.R;

import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.Arrays;

/** The scan screen with the phone's camera: a code held in front of it shows up in its preview. */
final class ScanSteps {
    private ScanSteps() {
    }

    /** The scan screen as SearchWifiActivity opens it for the L8 network "Flat" on Wi-Fi HomeNet. */
    static CaptureActivity openScanner() throws InterruptedException {
        return openScanner(new Intent(app(), CaptureActivity.class)
                .putExtra("type", 2).putExtra("wifi_name", "HomeNet").putExtra("wifi_pass", "wifipass1")
                .putExtra("bssid", AddDeviceSteps.MESH).putExtra("net_name", "Flat").putExtra("mesh_id", AddDeviceSteps.MESH));
    }

    /** The scan screen opened with the intent its caller started it with. */
    static CaptureActivity openScanner(Intent intent) throws InterruptedException {
        // a phone on silent: no beep after a scan
        ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        CaptureActivity capture = open(CaptureActivity.class, intent);
        SurfaceView surface = (SurfaceView) capture.findViewById(R.id.scanner_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = (ShadowSurfaceView.FakeSurfaceHolder) surface.getHolder();
        waitFor("the scan surface to be asked for", () -> !holder.getCallbacks().isEmpty());
        capture.onWindowFocusChanged(true);
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
        waitFor("the camera preview", () -> capture.getCameraHandler() != null);
        return capture;
    }

    /** Holds a QR code with that text in front of the camera: its next preview frame shows it. */
    static void showCode(String text) throws Exception {
        CameraManager manager = CameraManager.getInstance();
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(manager);
        Point size = manager.getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(text, size.x, size.y));
    }

    /** An NV21 preview frame: white, with the code in black in its middle. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int cx = x - left;
                int cy = y - top;
                boolean black = cx >= 0 && cy >= 0 && cx < code.getWidth() && cy < code.getHeight() && code.get(cx, cy);
                frame[y * width + x] = black ? 0 : (byte) 255;
            }
        }
        return frame;
    }
}
