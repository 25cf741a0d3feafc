/*
 * The calling activity hands its picker result to handleImageOnKitKat or handleImageBeforeKitKat,
 * which record the picture's file path in imagePath and launch the crop. When the crop result
 * arrives, the caller can pass cropPath and uploadPath to compress. The public fields are the
 * state shared with the caller between these steps, and both paths are fixed when the object is
 * built.
 */
package com.oblator.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture picking for an activity: resolves the picked or captured image, starts the system crop
 * (request 12) into cropPath, and compresses the crop to uploadPath. outputUri is where the camera
 * writes (request 11 then crops it).
 */
public class ImageCropper {
    /**
     * Request code the activity receives in onActivityResult when the crop finishes.
     */
    public static final int REQUEST_CROP = 12;

    /**
     * Never assigned by this class; callers set and read it.
     */
    public Uri outputUri;
    public String cropPath;
    public String uploadPath;
    /**
     * File path of the last picked picture, or null when it could not be resolved.
     */
    public String imagePath;

    /**
     * Crop output size and aspect ratio, passed unchanged as extras on the crop intent.
     */
    private final int outputX;
    private final int outputY;
    private final int aspectX;
    private final int aspectY;

    public ImageCropper(int outputX, int outputY, int aspectX, int aspectY, String fileName) {
        this.outputX = outputX;
        this.outputY = outputY;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        // Both files sit in an AMYPIC folder on external storage: fileName x gives x.jpg as
        // cropPath and newx.jpg as uploadPath.
        File folder = new File(Environment.getExternalStorageDirectory(), "AMYPIC");
        this.cropPath = new File(folder, fileName + ".jpg").getPath();
        this.uploadPath = new File(folder, "new" + fileName + ".jpg").getPath();
    }

    /** A picture picked on API 19+: its path is resolved from the document, then it is cropped. */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void handleImageOnKitKat(Activity activity, Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return;
        }
        // Cleared first so a pick whose path cannot be resolved does not leave the previous path
        // behind.
        imagePath = null;
        if (DocumentsContract.isDocumentUri(activity, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // The part of the document id after the colon is used as the _ID row to look up in
                // the external images table.
                imagePath = query(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{docId.split(":")[1]});
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // A download document id must parse as a number; a non-numeric id leaves imagePath
                // null instead of throwing.
                try {
                    imagePath = query(activity, ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId)), null, null);
                } catch (NumberFormatException e) {
                    imagePath = null;
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            imagePath = query(activity, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            imagePath = uri.getPath();
        }
        // Cropping starts even when imagePath stays null, because the crop works from the uri, not
        // the path.
        cropImage(activity, uri);
    }

    /** A picture picked before API 19. */
    public void handleImageBeforeKitKat(Activity activity, Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return;
        }
        imagePath = query(activity, uri, null, null);
        cropImage(activity, uri);
    }

    /** Starts the system crop of the picture into cropPath. */
    public void cropImage(Activity activity, Uri uri) {
        if (uri == null) {
            return;
        }
        File output = new File(cropPath);
        try {
            // Leaves an empty file at cropPath for the crop app to write into; an IOException is
            // only logged and the crop still starts.
            output.getParentFile().mkdirs();
            if (output.exists()) {
                output.delete();
            }
            output.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the crop app needs read permission on the passed uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // With return-data false the crop app writes to the output file instead of returning a
        // bitmap in the result.
        intent.putExtra("return-data", false);
        intent.putExtra("output", Uri.fromFile(output));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * Writes a JPEG of the picture at the given quality, scaled down to fit 480 x 800. Returns the
     * target path, or null when the picture cannot be decoded or the JPEG cannot be written.
     */
    public String compress(String sourcePath, String targetPath, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions, so no pixels are loaded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourcePath, options);
        int sample = 1;
        if (options.outHeight > 800 || options.outWidth > 480) {
            // The sample is the smaller rounded ratio: a 960 x 1600 picture gives
            // min(round(1600/800), round(960/480)) = 2 and decodes at 480 x 800.
            sample = Math.max(1, Math.min(Math.round(options.outHeight / 800f), Math.round(options.outWidth / 480f)));
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, options);
        File target = new File(targetPath);
        // A file that cannot be decoded, or a missing source, returns null before anything is
        // written.
        if (bitmap == null) {
            return null;
        }
        target.getParentFile().mkdirs();
        // try-with-resources closes the stream on every path, including the early null return.
        try (FileOutputStream out = new FileOutputStream(target)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return target.getPath();
    }

    /**
     * Returns the DATA column of the first row, or null when there is no cursor, no row or no such
     * column; a returned cursor is always closed.
     */
    private static String query(Activity activity, Uri uri, String selection, String[] args) {
        String path = null;
        Cursor cursor = activity.getContentResolver().query(uri, null, selection, args, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column >= 0) {
                    path = cursor.getString(column);
                }
            }
            cursor.close();
        }
        return path;
    }
}
