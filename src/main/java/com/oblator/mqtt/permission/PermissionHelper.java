package com.oblator.mqtt.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime-permission helper of the screens: checks and requests permissions for its activity and,
 * once the activity hands it the results, tells the listener per permission whether it was granted.
 * A permission refused for good (the system will not ask again) is also passed to the listener's
 * rationale callback, so the screen can point the user at the settings.
 */
public class PermissionHelper {

    /**
     * Result per permission; onPermissionRationale hears a permission refused for good.
     */
    public interface PermissionListener {
        void onPermissionResult(String permission, boolean granted);

        default void onPermissionRationale(String permission) {
        }
    }

    private final Activity activity;
    private final int requestCode;
    private PermissionListener listener;

    public PermissionHelper(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void setPermissionListener(PermissionListener listener) {
        this.listener = listener;
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissions(String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** Hands the activity's permission results to the listener (other request codes are ignored). */
    public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        if (code != requestCode || permissions == null || grantResults == null || listener == null) {
            return;
        }
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            listener.onPermissionResult(permissions[i], granted);
            if (!granted && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                listener.onPermissionRationale(permissions[i]);
            }
        }
    }
}
