package com.oblator.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * Scene picture helper of the scene editor: crops a picked (request 10) or captured (request 11)
 * picture with an ImageCropper (square, 400 px) and compresses the crop for saving.
 */
public class PhotoHelper {
    private final Activity activity;
    private final ImageCropper cropper;

    public PhotoHelper(Activity activity, int aspect) {
        this.activity = activity;
        this.cropper = new ImageCropper(400, 400, aspect, aspect, "scene_pic");
    }

    /** Crops the picture the result intent points at. */
    public void startCrop(Intent data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            cropper.handleImageOnKitKat(activity, data);
        } else {
            cropper.handleImageBeforeKitKat(activity, data);
        }
    }

    /** The camera's output as a result-like intent (its data is the file the camera wrote). */
    public Intent getCameraOutput() {
        Intent intent = new Intent();
        intent.setData(cropper.outputUri);
        return intent;
    }

    public String getCropPath() {
        return cropper.cropPath;
    }

    public String getSavePath() {
        return cropper.uploadPath;
    }

    public String compressImage(String sourcePath, String targetPath, int quality) {
        return cropper.compress(sourcePath, targetPath, quality);
    }
}
