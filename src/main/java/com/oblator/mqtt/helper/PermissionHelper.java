package com.oblator.mqtt.helper;

import android.app.Activity;

/**
 * Other name of com.oblator.mqtt.permission.PermissionHelper (used by the RGB music page); all the
 * work is done there, PermissionListener included.
 */
public class PermissionHelper extends com.oblator.mqtt.permission.PermissionHelper {

    public PermissionHelper(Activity activity, int requestCode) {
        super(activity, requestCode);
    }
}
