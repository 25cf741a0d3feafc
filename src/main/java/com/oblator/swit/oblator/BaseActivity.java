/*
 * Serves as a base activity that applies a saved display language, locks portrait orientation
 * except on API 26, colors the status bar, and gives subclasses shared helpers: throttled activity
 * starts with slide transitions, top snackbars, a loading dialog with a 20-second timeout, an MQTT
 * client kept bound across resumes, and a receiver for device-state broadcasts. It also runs a
 * photo flow: a storage permission check, then either the camera (request 11) or a picker (request
 * 10), each ending in a square crop (request 12) whose file is recompressed in handleCropResult.
 * The fields imageUri, fileName, cropPath and newCropPath carry state between these asynchronous
 * steps, so each step relies on the earlier one having run in the same instance. The empty hook
 * methods do nothing here; the device receiver calls onDeviceStateSync and the handler calls
 * onMessageReceived.
 */
package com.oblator.swit.oblator;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.oblator.jpush.CommonUtils;
import com.oblator.model.L8SyncData;
import com.oblator.mqtt.control.MqttUtils;
import com.oblator.seekbar.Toaster;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DisplayUtil;
import com.oblator.utils.PrefUtils;
import com.oblator.utils.SystemInfoUtils;
import com.oblator.utils.views.mysnackbar.Prompt;
import com.oblator.utils.views.mysnackbar.TSnackbar;
import com.oblator.voice.VoiceService;
import com.velmevan.demo.MYApplication;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;

public class BaseActivity extends RxAppCompatActivity implements VoiceService.VoiceListener {
    /**
     * Last permission set by the photo flow; request 5 in onActivityResult re-checks whichever one
     * it holds when the user returns from the settings screen.
     */
    private String permissionName;
    /**
     * Camera (true) or picker (false) choice, read again in onRequestPermissionsResult after a
     * permission is granted.
     */
    private boolean useCamera;
    private DeviceStateReceiver deviceStateReceiver;
    private MqttUtils mqttClient;
    private MqttUtils.MqttStateListener mqttCallback;
    private ProgressDialog loadingDialog;
    private String tag = "BaseAct";
    /**
     * Color resource applied in onCreate only, so resetStatusBarColor changes nothing on screen
     * once onCreate has run.
     */
    private int statusBarColor = R.color.white;
    /**
     * Becomes 1 through setStateFlag; the timeout task then shows the sync message instead of the
     * generic failure and resets it to 0. hideLoading leaves it unchanged.
     */
    private int stateFlag = 0;
    private boolean receiverEnabled = false;
    private final String deviceStateAction = "device_state_action";
    /**
     * Set by connectMqtt; tells onResume to keep the MQTT client and its receiver alive.
     */
    private boolean mqttStarted = false;
    /**
     * Posted 20 s after showLoading and removed by hideLoading; if it runs, loading is treated as
     * failed. It runs on the UI thread and empties the whole handler queue, not only itself.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            runOnUiThread(() -> {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (stateFlag == 1) {
                    stateFlag = 0;
                    showSnackbar(BaseActivity.this.getResources().getString(R.string.sync_ing) + "\n" + BaseActivity.this.getResources().getString(R.string.try_again), 2);
                    return;
                }
                showSnackbar(BaseActivity.this.getResources().getString(R.string.loading_failed), 2);
            });
        }
    };

    /**
     * 绑定 设备状态刷新 类型的广播接收器
     */
    protected final void registerDeviceStateReceiver()
    {
        // onDestroy unregisters the receiver held in this field. Priority 1000 places it early
        // among receivers of an ordered broadcast.
        deviceStateReceiver = new DeviceStateReceiver();
        IntentFilter stateFilter = new IntentFilter();
        stateFilter.setPriority(1000);
        stateFilter.addAction(deviceStateAction);
        registerReceiver(deviceStateReceiver, stateFilter);
    }

    /**
     * 设备状态刷新 的广播接收器
     */
    private final class DeviceStateReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Missing int extras default to 0, and a broadcast without an id extra is ignored. The
            // receiver runs on the main thread, so onDeviceStateSync overrides run there too.
            if(deviceStateAction.equals(intent.getAction()))
            {
                String deviceId = intent.getStringExtra("id");
                int value = intent.getIntExtra("value", 0);
                int data0 = intent.getIntExtra("data0", 0);
                int data1 = intent.getIntExtra("data1", 0);
                int data2 = intent.getIntExtra("data2", 0);
                int data3 = intent.getIntExtra("data3", 0);
                if(null != deviceId){
                    final L8SyncData data =
                            new L8SyncData(deviceId, value, data0, data1, data2, data3);
                    onDeviceStateSync(data);
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // With no saved language the system locale is kept; otherwise the base context is wrapped
        // so resources resolve in the chosen language.
        String choose_lan = PrefUtils.getString("choose_lan", null);
        if(choose_lan == null)
            super.attachBaseContext(newBase);
        else
            super.attachBaseContext(DisplayUtil.wrapContextLocale(newBase, choose_lan));
    }

    public final void resetStatusBarColor(int color)
    {
        this.statusBarColor = color;
    }

    public final void setStateFlag() {
        stateFlag = 1;
    }

    public final void setTransparentStatusBar()
    {
        CommonUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.transparent));
        QMUIStatusBarHelper.setStatusBarLightMode(this);
    }

    /**
     * When DeviceUtils.isIntervalElapsed returns false the launch is dropped silently and
     * onActivityResult never arrives for that request code. The slide pair used here is reversed
     * in finish.
     */
    public final void startActivityForResultSafely(Intent intent, int requestCode) {
        if (!DeviceUtils.isIntervalElapsed()) {
            return;
        }
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    public final void startActivitySafely(Intent intent) {
        if (!DeviceUtils.isIntervalElapsed()) {
            return;
        }
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every API level except 26 is locked to portrait; on 26 the orientation is left as
        // declared.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {

        }
        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Uses statusBarColor as it stands at this point: white unless resetStatusBarColor ran
        // earlier.
        CommonUtils.setStatusBarColor(this, ContextCompat.getColor(this, statusBarColor));
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        if(receiverEnabled)
            registerDeviceStateReceiver();
    }

    /**
     * Every finish through this method plays the reverse slide; finishWithoutTransition skips it.
     */
    @Override
    public void finish()
    {
        super.finish();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    public final void finishWithoutTransition(){
        super.finish();
    }

    /** The snackbar's cancel action: the snackbar closes by itself, nothing else to do. */
    static void doNothing() {
    }

    /**
     * A null message shows nothing. type 0 gives a success prompt, 1 an error prompt, and any
     * other value a warning, as the timeout task does with 2.
     */
    public final void showSnackbar(String msg, int type) {
        if (msg == null) {
            return;
        }

        TSnackbar snackbar = TSnackbar.make(getWindow().getDecorView(), msg, TSnackbar.LENGTH_SHORT, TSnackbar.APPEAR_FROM_TOP_TO_DOWN);
        snackbar.setAction(getResources().getString(R.string.cancel),
                SnackbarCancelClickListener.INSTANCE);

        if(type == 0)
            snackbar.setPrompt(Prompt.SUCCESS);
        else if(type == 1)
            snackbar.setPrompt(Prompt.ERROR);
        else
            snackbar.setPrompt(Prompt.WARNING);
        snackbar.show();
    }

    /**
     * Only type 1 shows the blocking dialog, created once and reused afterwards; every type posts
     * the 20 s timeout. Each call posts another copy, and hideLoading clears them all at once.
     */
    public final void showLoading(int type) {
        if (type == 1) {
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(this, R.style.NoBgDialogStyle);
                // Neither back nor an outside touch closes it, so only hideLoading, the timeout or
                // onDestroy does.
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_loading, null);
                TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);
                tipTextView.setText(getResources().getString(R.string.waiting));
                loadingDialog.setContentView(view);
            } else if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
        handler.postDelayed(timeoutTask, 20000);
    }

    /**
     * Only type 1 dismisses the dialog, but every call empties the handler queue, which also drops
     * messages queued through postMessage.
     */
    public final void hideLoading(int type) {
        if (type == 1) {
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Builds the client and sets its listener only on the first call; later calls store the new
     * callback but return the existing client, and the stored callback is applied only when
     * onResume has to build a new client.
     */
    public final MqttUtils connectMqtt(MqttUtils.MqttStateListener callback)
    {
        mqttStarted = true;
        mqttCallback = callback;
        if(mqttClient == null)
        {
            mqttClient = new MqttUtils(this);
            mqttClient.rebindReceiver();
            mqttClient.setStateListener(callback);
        }

        return mqttClient;
    }

    @Override
    protected void onResume() {
        // After connectMqtt, each resume builds the client if it is missing and rebinds its
        // receiver; onDestroy destroys it.
        if(mqttStarted)
        {
            if(mqttClient == null)
            {
                mqttClient = new MqttUtils(this);
                mqttClient.setStateListener(mqttCallback);
            }
            mqttClient.rebindReceiver();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        new StringBuilder("base_ondestroy:").append(this);
        DeviceUtils.init();
        // Teardown order is MQTT client, device receiver, pending timeout and messages, then the
        // dialog.
        if(mqttClient != null)
            mqttClient.destroy();
        if(deviceStateReceiver != null)
            unregisterReceiver(deviceStateReceiver);
        if (handler != null) {
            if(timeoutTask != null) {
                handler.removeCallbacks(timeoutTask);
                timeoutTask = null;
            }
            handler.removeCallbacksAndMessages(null);
        }

        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        SystemInfoUtils.fixInputMethodLeak(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the back key the soft keyboard is hidden before normal back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Capture target created in captureImage and handed to cropImage when request 11 returns OK.
     */
    private Uri imageUri;

    /**
     * Filesystem path resolved from the picked image's URI.
     */
    private String imagePath;

    /**
     * Base name for both crop files, taken from startImageSelection.
     */
    private String fileName;

    /**
     * Entry point of the photo flow; it must run before any crop, because cropImage builds both
     * crop paths from the fileName stored here.
     */
    public final void startImageSelection(boolean useCamera, String fileName) {
        this.useCamera = useCamera;
        this.fileName = fileName;
        permissionName = Manifest.permission.READ_EXTERNAL_STORAGE;
        // Both storage permissions must be granted. Otherwise request 3 is raised and
        // onRequestPermissionsResult resumes the same camera or picker choice.
        if (ContextCompat.checkSelfPermission(this, permissionName) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Set on both the camera and the picker path, so a later request 5 re-checks the
            // camera permission.
            permissionName = Manifest.permission.CAMERA;
            if(useCamera)
            {
                requestCameraAndCapture();
            }
            else {
                pickImage();
            }
        } else {
            String[] permissions = { Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE };
            ActivityCompat.requestPermissions(this, permissions, 3);
        }
    }

    private void captureImage() {
        // Each capture replaces output_image.jpg in the app's external cache; a failure to create
        // it is only printed, and the camera is still launched.
        File outputImage = new File(getExternalCacheDir(), "output_image.jpg");
        try {
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Below API 24 a file URI is passed; from 24 on a content URI from the FileProvider
        // authority is used, which has to match a provider declared for this app.
        if (Build.VERSION.SDK_INT < 24) {
            imageUri = Uri.fromFile(outputImage);
        } else {
            imageUri = FileProvider.getUriForFile(this, "com.oblator.swit.oblator.fileprovider",outputImage);
        }
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // "output" is the same key as MediaStore.EXTRA_OUTPUT, so the camera writes the full photo
        // to imageUri instead of returning it in the intent.
        intent.putExtra("output", imageUri);
        startActivityForResultSafely(intent, 11);
    }

    private void requestCameraAndCapture() {
        permissionName = Manifest.permission.CAMERA;
        // Asks for the camera with request code 2; onRequestPermissionsResult continues with
        // captureImage on grant.
        if (ContextCompat.checkSelfPermission(this, permissionName) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.CAMERA};
            ActivityCompat.requestPermissions(this, permissions, 2);
        } else {
            captureImage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DeviceUtils.init();
        // Request codes: 5 returns from the app settings screen, 10 from the picker, 11 from the
        // camera and 12 from the crop.
        switch (requestCode) {
            case 5:
                {
                    String scanPermissionName = permissionName;
                    if(ContextCompat.checkSelfPermission(this, scanPermissionName) != PackageManager.PERMISSION_GRANTED)
                        Toaster.showToast("you refused this permission :" + scanPermissionName);
                }
                break;
            case 10:
                if (resultCode == RESULT_OK) {
                    // From API 19 on the picker may return document URIs, which need the extra
                    // resolution in handleImageOnKitKat.
                    if (Build.VERSION.SDK_INT >= 19) {
                        handleImageOnKitKat(data);
                    } else {
                        handleImageBeforeKitKat(data);
                    }
                }
                break;
            case 11:
                if (resultCode == RESULT_OK) {
                    // Crops the file written by captureImage; data is not read because the photo
                    // went to imageUri.
                    cropImage(imageUri);
                }
                break;
            case 12:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        handleCropResult(data);
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Written by cropImage and read by handleCropResult; both stay empty until a crop has been
     * started.
     */
    String cropPath = "",newCropPath = "";

    public void handleCropResult(Intent data) {
        try{
            // The crop activity writes to cropPath (set in cropImage). A compressed copy goes to
            // newCropPath at quality 80 and, once it is written, the uncompressed crop is removed. the refresh flag (enabled) is set even
            // when no crop file exists, but not if an exception is thrown first.
            File file = new File(cropPath);
            if (file.exists()) {
                if (compressImage(cropPath, newCropPath, 80) != null) {
                    file.delete();
                }
            }
            ((MYApplication) MYApplication.getAppContext().getApplicationContext()).enabled = true;
        }catch (Exception e){

        }

    }
    //压缩
    private String compressImage(String filePath, String targetPath, final int quality) {
        // Decodes twice: first only the bounds to choose the sample factor, then the sampled
        // bitmap, so a large image is never decoded at full size.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        int be = 1;
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, newOpts);
        int height = newOpts.outHeight;
        int width = newOpts.outWidth;
        // Box of 800 high by 480 wide; images inside it keep be at 1 and decode at full size.
        float hh = 800f;
        float ww = 480f;
        // sample by the smaller of the two scale ratios
        if (height > hh || width > ww) {
            // Example: 3000x1000 (height x width) gives round(3.75)=4 and round(2.08)=2, so be is
            // 2. A very narrow 1000x100 image gives 1 and 0, so be is 0, which the decoder treats
            // as 1.
            be = Math.round(height / hh);
            int widthRatio = Math.round(width / ww);
            if (be >= widthRatio) {
                be = widthRatio;
            }
        }
        newOpts.inSampleSize = be;
        newOpts.inJustDecodeBounds = false;

        Bitmap m = BitmapFactory.decodeFile(filePath, newOpts);
        if (m == null) {
            return null;
        }

        // An existing target is deleted; otherwise its folder is created. A compress that reports
        // failure or any exception returns null, and handleCropResult then keeps the uncompressed
        // crop.
        File outputFile = new File(targetPath);
        try {
            if (!outputFile.exists()) {
                outputFile.getParentFile().mkdirs();
            } else {
                outputFile.delete();
            }
            FileOutputStream out = new FileOutputStream(outputFile);
            try {
                if (!m.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                    return null;
                }
            } finally {
                // Closed in finally so the stream is released even when compress returns false.
                out.close();
            }
        } catch (Exception e) {
            return null;
        }
        // The target path is returned only when the JPEG was written; otherwise null.
        return outputFile.getPath();
    }

    //4.4 以下获取路径
    private void handleImageBeforeKitKat(Intent data) {
        // Before API 19 the picker returns a plain URI that is queried directly.
        Uri uri = data.getData();
        imagePath = queryImagePath(uri, null);
        cropImage(uri);
    }

    //4.4以上获取路径
    @TargetApi(19)
    private void handleImageOnKitKat(Intent data) {
        // Cleared first so a path from an earlier pick does not survive a failed resolution.
        imagePath = null;
        Uri uri = data.getData();
        new StringBuilder("handleImageOnKitKat: uri is ").append(uri);
        DeviceUtils.init();
        if (DocumentsContract.isDocumentUri(this, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Media document ids have the form type:number; for example, image:42 gives the
                // selection _id=42 on the external images table.
                String id = docId.split(":")[1];
                String selection = "_id=" + id;
                imagePath = queryImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // Download document ids are parsed as a number. A non-numeric id leaves the path
                // unresolved.
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    imagePath = queryImagePath(contentUri, null);
                } catch (NumberFormatException e) {
                    imagePath = null;
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            imagePath = queryImagePath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            imagePath = uri.getPath();
        }
        new StringBuilder("-imagePath:").append(imagePath);
        DeviceUtils.init();
        // The crop always starts from the original URI, whether or not a path was found.
        cropImage(uri);
    }

    private String queryImagePath(Uri uri, String selection) {
        // The path is the DATA column of the first row; it stays null when the query returns no
        // cursor, lacks the column or has no rows. The cursor is closed whenever one is returned.
        Cursor curCursor = getContentResolver().query(uri, null, selection, null, null);
        String path = null;
        if (curCursor != null) {
            int column = curCursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column >= 0 && curCursor.moveToFirst()) {
                path = curCursor.getString(column);
            }
            curCursor.close();
        }
        new StringBuilder("-:").append(path);
        DeviceUtils.init();
        return path;
    }

    private Uri cropUri;

    private void cropImage(Uri uri) {
        String name = fileName;
        File imgFolder;
        imgFolder = new File(Environment.getExternalStorageDirectory() + "/AMYPIC");
        if (!imgFolder.exists()) {
            imgFolder.mkdirs();
        }

        // Example: fileName avatar gives <external storage>/AMYPIC/avatar.jpg here and <external
        // storage>/AMYPIC/newavatar.jpg for the compressed copy below.
        cropPath = String.format( Locale.US , "%s/" + name + ".jpg", imgFolder);

        String name1 = fileName;
        File imgFolder1;
        imgFolder1 = new File(Environment.getExternalStorageDirectory() + "/AMYPIC");
        if (!imgFolder1.exists()) {
            imgFolder1.mkdirs();
        }

        newCropPath = String.format( Locale.US , "%s/new" + name1 + ".jpg", imgFolder1);

        // The crop file is recreated empty before the crop activity starts, so an image left from
        // an earlier crop is not taken for the new result.
        File outputImage = new File(cropPath);
        try {
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();
            new StringBuilder("yes:").append(outputImage.getAbsolutePath());
            DeviceUtils.init();
        } catch (IOException e) {
            new StringBuilder("no:").append(e.getMessage());
            DeviceUtils.init();
            e.printStackTrace();
        }
        // The crop output is passed as a file URI on every API level, unlike the capture URI.
        cropUri = Uri.fromFile(outputImage);
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= 24) {
            // Lets the crop activity read the source URI, which a FileProvider URI from
            // captureImage requires.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        // Square 1:1 crop scaled to 200x200; because return-data is false, the result arrives as
        // the output file, which handleCropResult reads from cropPath, rather than in the returned
        // intent.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("output", cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResultSafely(intent, 12);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        DeviceUtils.init();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only grantResults[0] is examined, so for request 3 the READ_EXTERNAL_STORAGE result
        // alone decides.
        switch (requestCode) {
            // Request 1 resumes the chosen path like request 3, but on denial it only shows a
            // toast.
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(useCamera)
                    {
                        requestCameraAndCapture();
                    }
                    else {
                        pickImage();
                    }
                } else {
                    Toaster.showToast("You denied the permission");
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Even with the camera granted, capture still needs mounted external storage.
                    if (CommonUtils.isExternalStorageMounted()) {
                        captureImage();
                    } else {
                        Toaster.showToast("don't find SD Card");
                    }
                } else {
                    showPermissionReminder("please manually allow App to open the camera in Application Manager Center");
                }
                break;
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(useCamera)
                    {
                        requestCameraAndCapture();
                    }
                    else {
                        pickImage();
                    }
                } else {
                    showPermissionReminder("please manually allow App to use SD card in Application Manager Center");
                }
                break;
            // Request 4 does nothing on grant and only shows the settings reminder on denial.
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    showPermissionReminder("please manually allow App to use SD card in Application Manager Center");
                }
                break;
            default:
                break;
        }
    }

    /**
     * The parameter is the message text shown in the dialog. OK opens this app's settings page
     * with request code 5, so onActivityResult re-checks permissionName on return; a failure to
     * open it is only printed.
     */
    private void showPermissionReminder(String permissionName) {
        new com.qmuiteam.qmui.widget.dialog.QMUIDialog.MessageDialogBuilder(this).setTitle("Permission Reminder").setMessage(permissionName)
                .addAction(getResources().getString(R.string.cancel), (dialog, index) -> dialog.dismiss())
                .addAction(0, getResources().getString(R.string.softkey_ok), 2, (dialog, index) -> {
                    dialog.dismiss();
                    try {
                        Intent scan_intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        scan_intent.setData(Uri.fromParts("package", this.getPackageName(), null));
                        BaseActivity.this.startActivityForResultSafely(scan_intent, 5);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }).create(R.style.QMUI_Dialog).show();
    }

    /**
     * Empty hook that onFinish2 calls from the VoiceListener callback; subclasses override it.
     */
    public void onVoiceEvent()
    {

    }

    @Override
    public void onFinish2() {
        onVoiceEvent();
    }

    /**
     * Routes messages to onMessageReceived. The activity passed in must be a BaseActivity because
     * of the cast in handleMessage, and one constructed with null drops every message.
     */
    public final static class ActivityHandler extends Handler {

        private WeakReference<Activity> activityRef;
        private Activity activity;

        public ActivityHandler(Activity activity) {
            if (activity == null) {
                return;
            }
            this.activityRef = new WeakReference<>(activity);
            this.activity = activityRef.get();
        }

        @Override
        public void handleMessage(Message msg) {
            if(activity == null)
                return;
            ((BaseActivity) activity).onMessageReceived(msg);
        }
    }

    /**
     * Created with the activity, so it uses the looper of the thread that builds the activity. The
     * timeout task, the loading methods and postMessage all share it.
     */
    public ActivityHandler handler = new ActivityHandler(this);

    /**
     * Called by the device state receiver for each broadcast that carries an id.
     */
    public void onDeviceStateSync(L8SyncData data) {

    }

    /**
     * Empty hooks for subclasses to override.
     */
    public void onDataReceived(String topic, JSONObject node) {

    }

    /**
     * Called through the handler for each message sent by postMessage or directly to handler.
     */
    public void onMessageReceived(Message msg) {

    }

    public void onStatusText(String status) {

    }

    public void onMessageText(String text) {
    }

    /**
     * hideLoading and onDestroy remove queued messages along with everything else on the handler.
     */
    public final void postMessage(Message message) {
        handler.sendMessage(message);
    }

    /**
     * API 19 and below use ACTION_PICK on the media store, and later levels use GET_CONTENT with
     * an image type. Both return with request code 10.
     */
    private void pickImage() {
        if (Build.VERSION.SDK_INT <= 19) {
            Intent photoIntent = new Intent("android.intent.action.PICK", null);
            photoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResultSafely(photoIntent, 10);
        } else {
            Intent photoIntent = new Intent(Intent.ACTION_GET_CONTENT);
            photoIntent.setType("image/*");
            startActivityForResultSafely(photoIntent, 10);
        }
    }
}
