/*
 * Lets the user set the icon of each of up to three slots of a stored device, either to a built-in
 * icon from a grid or to a custom picture from the gallery or camera that is cropped to a square
 * and compressed. State is shared across callbacks through selectedSlot, the per-slot imageId,
 * iconPath and iconModified fields, and needsUpdate. Saving runs as a chain: for some device kinds
 * the ids first go to the device over MQTT and the reply arrives in onAck or onFailure. Pending
 * pictures are uploaded and their urls come back through UploadHandler, and updateDeviceImage then
 * writes ids and urls to the cloud. The chain ends in finishWithResult, which stores everything in
 * SwitchDao and returns RESULT_OK with the device id.
 */
package com.oblator.module.common;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.alertview.AlertView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.oblator.base.RxBaseActivity;
import com.oblator.data.SwitchDao;
import com.oblator.https.HttpHelper;
import com.oblator.https.SessionApi;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.DeviceService;
import com.oblator.jpush.CommonUtils;
import com.oblator.model.DeviceImgUrl;
import com.oblator.model.JSResult;
import com.oblator.model.JSSwitch;
import com.oblator.model.RSClient;
import com.oblator.model.Switch;
import com.oblator.mqtt.control.MqttUtils;
import com.oblator.seekbar.Toaster;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DeviceUtils2;
import com.velmevan.demo.MYApplication;
import com.trello.rxlifecycle.ActivityEvent;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChangeIconActivity extends RxBaseActivity implements MqttUtils.MqttStateListener {

    /**
     * Built-in icon ids for the three slots, read from the stored device. The reset dialog writes
     * 0 to mean the kind's default icon. These ids are what pushDeviceSwitch and updateDeviceImage
     * send.
     */
    int imageId1;
    int imageId2;
    int imageId3;
    Switch device;
    private String deviceId = null;
    @BindView(R.id.night_mode_toorbar) Toolbar toolbar;
    @BindView(R.id.device_icon1) ImageView deviceImg1;
    @BindView(R.id.device_icon2) ImageView deviceImg2;
    @BindView(R.id.device_icon3) ImageView deviceImg3;
    @BindView(R.id.device_icon_choose_recycle) RecyclerView recyclerView;
    @BindView(R.id.night_mode_title_text) TextView titleText;
    @BindView(R.id.right_btn) TextView rightText;
    @BindView(R.id.right_img0) ImageView photoImg;
    /**
     * Slot being edited, 0 to 2. It picks which imageId, iconPath, iconModified entry and
     * ImageView the reset dialog, the crop result and showChosenIcon act on.
     */
    int selectedSlot = 0;
    private final String TAG = "ChangeIconActPPP";
    /**
     * Set when a slot's built-in id changes; the reset dialog sets it. saveIcons then sends the
     * ids, and the upload handler follows a finished upload with a cloud update instead of
     * closing.
     */
    boolean needsUpdate = false;
    /**
     * True only for the device kinds that take icon ids over the MQTT controller. For these,
     * saveIcons goes through pushDeviceSwitch and waits for onAck or onFailure.
     */
    private boolean usesController = false;
    private MqttUtils deviceController;
    private MYApplication app;
    private boolean isCompactLayout = false;
    /**
     * First built-in icon id shown in the grid. Grid position p shows id iconOffset + p, and
     * iconCount is the number of cells.
     */
    int iconOffset = 0;
    private int iconCount = 0;
    private int deviceKind;
    private Uri cameraUri;
    private Uri cropUri;
    private String permissionName;
    private boolean pendingCamera;
    /**
     * File the crop activity writes into. When the crop returns, it is compressed into the slot's
     * iconPath and then deleted.
     */
    String cropPath = null;
    /**
     * Per-slot image location. It starts as the device's stored url, becomes a local file path
     * after a crop, and is replaced by the server url once that picture uploads.
     */
    String iconPath1 = null;
    String iconPath2 = null;
    String iconPath3 = null;
    private String imagePath;
    private String pictureName;
    /**
     * Per slot, whether a cropped picture is waiting to be uploaded. A successful upload clears
     * it, and so does resetting the slot to its default.
     */
    boolean[] iconModified = new boolean[] { false, false, false };
    /**
     * Receives upload results from SessionApi. Its queued messages are dropped in onDestroy.
     */
    private UploadHandler uploadHandler = new UploadHandler(this);

    /*--------------------- 以下系统的生命周期方法/接口 ---------------------*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent's device id and kind set the grid range before super.onCreate is called.
        // Scene kinds offer 7 icons starting at id 50 (ids 50 to 56); all other kinds offer 49
        // icons starting at id 1 (ids 1 to 49).
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        deviceId = getIntent().getStringExtra("device_id");
        deviceKind = getIntent().getIntExtra("device_kind", 0);
        if (DeviceUtils2.isSceneKind(deviceKind)) {
            isCompactLayout = true;
            iconOffset = 50;
            iconCount = 7;
        } else {
            iconOffset = 1;
            isCompactLayout = false;
            iconCount = 49;
        }
        // Looks up the stored device by the mac passed as device_id. When none is found, initData
        // shows a toast and finishes the screen.
        device = SwitchDao.getInstance().getSwitchByMac(deviceId);
        app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.change_device_icon_layout;
    }

    @Override
    public final void initViews() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar();
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        if (device == null) {
            Toaster.showToast("something went wrong");
            finish();
            return;
        }
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        toolbar.setNavigationIcon(R.drawable.gray_back);
        toolbar.setNavigationOnClickListener(new ChangeIconCloseClickListener(this));
        titleText.setText(getResources().getString(R.string.changeicon));
        titleText.setTextColor(ContextCompat.getColor(this, R.color.black_80));
        rightText.setText(getResources().getString(R.string.save_label));
        rightText.setOnClickListener(new ChangeIconSaveClickListener(this));
        rightText.setVisibility(View.VISIBLE);
        photoImg.setVisibility(View.VISIBLE);
        photoImg.setImageResource(R.drawable.scene_edit_white);
        photoImg.setOnClickListener(new ChangeIconPicClickListener(this));
        rightText.setTextColor(ContextCompat.getColor(this, R.color.black_80));
        toolbar.setNavigationOnClickListener(new ChangeIconDismissClickListener(this));
        // The grid has four columns. The adapter shows iconCount built-in icons starting at
        // iconOffset.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new IconAdapter());
        int deviceKind = device.getSwtichKind();
        imageId1 = device.getImageId1();
        imageId2 = device.getImageId2();
        imageId3 = device.getImageId3();
        // Panel kinds and kind 12 edit only the middle slot, so slot 1 starts selected and the
        // other two are hidden. Two-channel kinds hide the middle slot and use slots 0 and 2. All
        // other kinds show all three slots with slot 0 selected.
        if (DeviceUtils2.isPanelKind(deviceKind) || 12 == deviceKind) {
            selectedSlot = 1;
            deviceImg1.setVisibility(View.GONE);
            scaleUp(deviceImg2);
            deviceImg3.setVisibility(View.GONE);
        } else if (DeviceUtils2.isTwoChannelKind(deviceKind)) {
            selectedSlot = 0;
            scaleUp(deviceImg1);
            deviceImg2.setVisibility(View.GONE);
        } else {
            selectedSlot = 0;
            scaleUp(deviceImg1);
        }
        deviceImg1.setOnClickListener(new ChangeIconFirstClickListener(this));
        deviceImg2.setOnClickListener(new ChangeIconSecondClickListener(this));
        deviceImg3.setOnClickListener(new ChangeIconThirdClickListener(this));

        iconPath1 = device.getImgUrl1();
        iconPath2 = device.getImgUrl2();
        iconPath3 = device.getImgUrl3();
        // Device images are stored under one account. The user's own uid is used when the permit
        // passes isFlagZero, and the admin's id when it passes isFlag2Enabled; otherwise the own
        // uid stays. uploadIcons and updateDeviceImage choose the account with the same two
        // checks.
        String uid = app.getUserUid();
        if (DeviceUtils.isFlagZero(device.getPermit())) {
            uid = app.getUserUid();
        } else if (DeviceUtils.isFlag2Enabled(device.getPermit())) {
            uid = device.getAdminId();
        }
        String iconRef;
        iconRef = HttpHelper.getImageUrl(uid, device.getImgUrl1());
        // Each preview loads the stored url, with the built-in icon for that slot index as
        // placeholder. Memory and disk caches are skipped, so an image replaced under the same url
        // is fetched again.
        Glide.with(this).load(iconRef).placeholder(DeviceUtils2.getDeviceIconResId(device.getSwtichKind(), imageId1, 0))
                .centerCrop().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(deviceImg1);
        iconRef = HttpHelper.getImageUrl(uid, device.getImgUrl2());
        Glide.with(this).load(iconRef).placeholder(DeviceUtils2.getDeviceIconResId(device.getSwtichKind(), imageId2, 1))
                .centerCrop().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(deviceImg2);
        iconRef = HttpHelper.getImageUrl(uid, device.getImgUrl3());
        Glide.with(this).load(iconRef).placeholder(DeviceUtils2.getDeviceIconResId(device.getSwtichKind(), imageId3, 2))
                .centerCrop().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(deviceImg3);
        // Kinds 74 to 76, 79, 105 and 107 must get the new icon ids through the controller before
        // the cloud is updated, so an MQTT client is created here if there is none yet.
        if (deviceKind >= 74 && deviceKind <= 76 || deviceKind == 107 || deviceKind == 79 || deviceKind == 105) {
            usesController = true;
            if (deviceController == null) {
                deviceController = initMqttClient(this);
            }
        } else {
            usesController = false;
        }
    }

    @Override
    protected void onResume() {
        // Repeats the controller setup for the same kinds whenever deviceController is null on
        // resume. The device null check covers the case where initData found no device and called
        // finish.
        if (device != null) {
            int deviceKind = device.getSwtichKind();
            if (deviceKind >= 74 && deviceKind <= 76 || deviceKind == 107 || deviceKind == 79 || deviceKind == 105) {
                if (deviceController == null) {
                    deviceController = initMqttClient(this);
                }
            }
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Drops queued upload results so the handler does not act on this activity after it is
        // destroyed.
        if (uploadHandler != null) {
            uploadHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        DeviceUtils.init();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 1 and 3 go on to the camera or the gallery depending on pendingCamera. Code 2 is
        // the camera request from requestCameraPermission; it also needs external storage mounted
        // before a photo is taken. An empty grantResults counts as denied.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (pendingCamera) {
                        requestCameraPermission();
                    } else {
                        pickImage();
                    }
                } else {
                    showSnackbar("You denied the permission", 1);
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (CommonUtils.isExternalStorageMounted()) {
                        takePhoto();
                    } else {
                        showSnackbar("don't find SD Card", 1);
                    }
                } else {
                    showSnackbar("camera permission denied", 1);
                }
                break;
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (pendingCamera) {
                        requestCameraPermission();
                    } else {
                        pickImage();
                    }
                } else {
                    showSnackbar("please manually allow App to use SD card in Application Manager Center",
                            1);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DeviceUtils.init();
        // A cancelled picker, camera or crop returns here without touching any slot state. Request
        // codes: 10 gallery, 11 camera, 12 crop.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 10:
                // Gallery pick. On KitKat and later, imagePath is resolved from the document
                // provider, the content resolver or the file Uri.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    imagePath = null;
                    Uri selectedImage = data.getData();
                    new StringBuilder("handleImageOnKitKat: uri is " + selectedImage);
                    DeviceUtils.init();
                    if (DocumentsContract.isDocumentUri(this, selectedImage)) {
                        String docId = DocumentsContract.getDocumentId(selectedImage);
                        if ("com.android.providers.media.documents".equals(selectedImage.getAuthority())) {
                            // Media document ids have the form type:number, so image:42 gives the
                            // selection _id=42 against external images.
                            String id = docId.split(":")[1];
                            String selection = MediaStore.Images.Media._ID + "=" + id;
                            imagePath = queryImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
                        } else if ("com.android.providers.downloads.documents".equals(
                                selectedImage.getAuthority())) {
                            // The downloads document id is parsed as a number. A non-numeric id
                            // leaves the path unresolved.
                            try {
                                Uri contentUri = ContentUris.withAppendedId(
                                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                                imagePath = queryImagePath(contentUri, null);
                            } catch (NumberFormatException e) {
                                imagePath = null;
                            }
                        }
                    } else if ("content".equalsIgnoreCase(selectedImage.getScheme())) {
                        // 如果是content类型的如使用第三方图库管理软件的uri
                        imagePath = queryImagePath(selectedImage, null);
                    } else if ("file".equalsIgnoreCase(selectedImage.getScheme())) {
                        imagePath = selectedImage.getPath();
                    }
                    new StringBuilder("-imagePath:").append(imagePath);
                    DeviceUtils.init();
                    // The crop always starts from the original Uri, whatever path was resolved
                    // above.
                    cropImage(selectedImage);
                } else {
                    Uri selectedImage = data.getData();
                    imagePath = queryImagePath(selectedImage, null);
                    cropImage(selectedImage);
                }
                break;
            case 11:
                // The camera wrote its photo to the cameraUri set in takePhoto, so that Uri is
                // what gets cropped.
                cropImage(cameraUri);
                break;
            case 12:
                // Crop result. It marks the selected slot as modified and takes that slot's target
                // path, which cropImage set to the new-prefixed file for this device and slot.
                if (data != null) {
                    String targetPath = null;
                    if (selectedSlot == 0) {
                        iconModified[0] = true;
                        targetPath = iconPath1;
                    } else if (selectedSlot == 1) {
                        iconModified[1] = true;
                        targetPath = iconPath2;
                    } else {
                        iconModified[2] = true;
                        targetPath = iconPath3;
                    }
                    try {
                        // The crop output is compressed into the target file and then deleted, but
                        // only when the crop actually wrote it.
                        File tempCropFile = new File(cropPath);
                        if (tempCropFile.exists()) {
                            CommonUtils.compressImageFile(cropPath, targetPath, 80);
                            tempCropFile.delete();
                        }
                    } catch (Exception ignored) {
                    }
                    // Caches are skipped because each crop of a slot reuses the same target path;
                    // a cached copy would show the previous picture.
                    if (selectedSlot == 0) {
                        Glide.with(this).load(Uri.fromFile(new File(targetPath))).fitCenter().skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(deviceImg1);
                    } else if (selectedSlot == 1) {
                        Glide.with(this).load(Uri.fromFile(new File(targetPath))).fitCenter().skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(deviceImg2);
                    } else {
                        Glide.with(this).load(Uri.fromFile(new File(targetPath))).fitCenter().skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(deviceImg3);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAck(Object msg) {
        // The controller confirmed the id update for this device's mac, and replies for other macs
        // are ignored. A signed-out user finishes and the ids are stored locally. A signed-in user
        // goes on to the cloud update, which finishes the screen on success.
        if (msg != null && msg instanceof String) {
            final String mac = (String) msg;
            if (mac.equals(device.getSwtichMac())) {
                if (app.getUserUid() == null) {
                    finishWithResult(true);
                } else {
                    // upload to cloud
                    updateDeviceImage();
                }
            }
        }
    }

    @Override
    public void onTimeout(String messageId) {
    }

    @Override
    public void onFailure(Object msg) {
        // A failed controller update still goes to the cloud for a signed-in user, so the cloud
        // receives the new ids even without the device's confirmation. A signed-out user sees an
        // error and stays on the screen.
        if (msg != null && msg instanceof String) {
            String mac = (String) msg;
            if (mac.equals(device.getSwtichMac())) {
                if (app.getUserUid() == null) {
                    showMessageAndHideLoading(getResources().getString(R.string.operation_failed), 2);
                } else {
                    // upload to cloud
                    updateDeviceImage();
                }
            }
        }
    }

    @Override
    public void onTopicResult(String topic, Object msg) {
    }

    /**
     * Save entry point. Signed out (no uid): nothing is uploaded; controller kinds with changed
     * ids push over MQTT and wait for the reply, and every other case stores locally and finishes.
     * Signed in with no picture pending: changed ids go to the controller or straight to the
     * cloud, and with no change the screen closes without a result. Any pending picture: the
     * upload runs on an IO thread through ChangeIconUploadAction, bound to the activity's destroy
     * event.
     */
    final void saveIcons() {
        if (app.getUserUid() == null) {
            if (needsUpdate && usesController) {
                showLoading(1);
                pushDeviceSwitch();
            } else {
                finishWithResult(true);
            }
        } else {
            if (!iconModified[0] && !iconModified[1] && !iconModified[2]) {
                if (needsUpdate) {
                    showLoading(1);
                    if (usesController) {
                        pushDeviceSwitch();
                    } else {
                        updateDeviceImage();
                    }
                } else {
                    finish();
                }
            } else {
                Observable.just(Boolean.valueOf(true)).compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribeOn(Schedulers.io()).doOnNext(new ChangeIconUploadAction(
                        this)).subscribe();
            }
        }
    }

    /**
     * Each select method sets selectedSlot, enlarges that slot's preview and shrinks the other two
     * back to normal size.
     */
    final void selectFirstIcon() {
        selectedSlot = 0;
        scaleUp(deviceImg1);
        scaleDown(deviceImg2);
        scaleDown(deviceImg3);
    }

    final void selectSecondIcon() {
        selectedSlot = 1;
        scaleUp(deviceImg2);
        scaleDown(deviceImg1);
        scaleDown(deviceImg3);
    }

    final void selectThirdIcon() {
        selectedSlot = 2;
        scaleUp(deviceImg3);
        scaleDown(deviceImg1);
        scaleDown(deviceImg2);
    }

    /**
     * A ViewPropertyAnimator starts by itself on the next frame, so no start call is needed. Scale
     * 1.3 marks the selected slot and scaleDown restores 1.
     */
    private static void scaleUp(ImageView imageView) {
        imageView.animate().setDuration(50L).scaleX(1.3f).scaleY(1.3f).setInterpolator(new
                android.view.animation.DecelerateInterpolator());
    }

    private static void scaleDown(ImageView imageView) {
        imageView.animate().setDuration(50L).scaleX(1f).scaleY(1f).setInterpolator(new
                android.view.animation.DecelerateInterpolator());
    }

    /**
     * Only the built-in icon ids and the addressing fields are pushed. Custom image paths are not
     * part of the device update. The outcome arrives through onAck or onFailure.
     */
    private void pushDeviceSwitch() {
        // The client is created here on demand in case neither initData nor onResume made one.
        if (deviceController == null) {
            deviceController = initMqttClient(this);
        }
        Switch update = new Switch();
        update.setSwtichKind(device.getSwtichKind());
        update.setSwtichMac(device.getSwtichMac());
        update.setHostId(device.getHostId());
        update.setImageId1(imageId1);
        update.setImageId2(imageId2);
        update.setImageId3(imageId3);
        update.setPanId(device.getPanId());
        deviceController.updateSwitch(update);
    }

    // get picture from album
    private void pickImage() {
        // Both branches use request code 10, so onActivityResult handles the returned Uri the same
        // way. KitKat and earlier use the media store picker; later versions use the generic
        // content chooser.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResultWithAnim(intent, 10);
        } else {
            Intent camera = new Intent(Intent.ACTION_GET_CONTENT);
            camera.setType("image/*");
            startActivityForResultWithAnim(camera, 10);
        }
    }

    /**
     * Starts the camera, writing the photo to a fresh file in the external cache directory.
     */
    private void takePhoto() {
        // The file name is fixed, so each photo replaces the last. Deleting and recreating the
        // file leaves an empty file for the camera to fill.
        File outputImage = new File(getExternalCacheDir(), "output_image.jpg");
        try {
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // From API 24 a file Uri cannot be handed to another app, so the photo location is shared
        // through the app's FileProvider authority instead.
        if (Build.VERSION.SDK_INT < 24) {
            cameraUri = Uri.fromFile(outputImage);
        } else {
            cameraUri = FileProvider.getUriForFile(this,
                    "com.oblator.swit.oblator.fileprovider", outputImage);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResultWithAnim(intent, 11);
    }

    private void requestCameraPermission() {
        // A missing camera permission is requested with code 2. Its grant leads to takePhoto in
        // onRequestPermissionsResult.
        permissionName = Manifest.permission.CAMERA;
        if (ContextCompat.checkSelfPermission(ChangeIconActivity.this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2);
        } else {
            takePhoto();
        }
    }

    /**
     * Builds the final icon path for a picture name in the AMYPIC folder on external storage and
     * creates the folder if needed. The name gets a new prefix, so name A1_0 gives
     * AMYPIC/newA1_0.jpg.
     */
    private static String getPicturePath(String pictureName) {
        File file = new File(Environment.getExternalStorageDirectory() + "/AMYPIC");
        if (!file.exists()) {
            file.mkdirs();
        }
        return String.format(Locale.US, "%s/new" + (pictureName + ".jpg"), file);
    }

    private void cropImage(Uri url) {
        File file = new File(Environment.getExternalStorageDirectory() + "/AMYPIC");
        if (!file.exists()) {
            file.mkdirs();
        }
        // The picture name ties the files to the device and the slot. Device A1 with slot 1 gives
        // the crop file AMYPIC/A1_1.jpg and the icon path AMYPIC/newA1_1.jpg, so the compressed
        // result never overwrites the crop output it is read from.
        pictureName = deviceId + "_" + selectedSlot;
        cropPath = String.format(Locale.US, "%s/" + (pictureName + ".jpg"), file);
        if(selectedSlot == 0){
            iconPath1 = getPicturePath(pictureName);
        }else if(selectedSlot == 1){
            iconPath2 = getPicturePath(pictureName);
        }else{
            iconPath3 = getPicturePath(pictureName);
        }

        // The crop output file is recreated empty so that the crop activity writes into a fresh
        // file.
        File outputImage = new File(cropPath);
        try {
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();
            new StringBuilder("yes:").append(outputImage.getAbsolutePath());
            DeviceUtils.init();
        } catch (IOException ex) {
            new StringBuilder("no:").append(ex.getMessage());
            DeviceUtils.init();
            ex.printStackTrace();
        }
        cropUri = Uri.fromFile(outputImage);
        Intent intent = new Intent("com.android.camera.action.CROP");
        // From Android N the crop activity needs a read grant for the source Uri, which may be the
        // FileProvider Uri from takePhoto.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(url, "image/*");
        // The crop is a square of 80 by 80, saved as JPEG to cropUri rather than returned inside
        // the intent. Request code 12 handles the result.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("crop", "true");
        intent.putExtra("circleCrop", true);
        intent.putExtra("outputX", 80);
        intent.putExtra("outputY", 80);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("output", cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResultWithAnim(intent, 12);
    }

    /**
     * Returns the DATA column of the first matching row. It returns null when the query gives no
     * cursor, the column is absent or no row matches, and the cursor is closed after use.
     */
    private String queryImagePath(Uri uri, String selection) {
        String imagePath = null;
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column >= 0 && cursor.moveToFirst()) {
                imagePath = cursor.getString(column);
            }
            cursor.close();
        }
        new StringBuilder("-:").append(imagePath);
        DeviceUtils.init();
        return imagePath;
    }

    /**
     * Action sheet with one entry that resets the selected slot to its default icon. Cancelling
     * the sheet leaves the slot unchanged.
     */
    final void showPicDialog() {
        new AlertView(getResources().getString(R.string.picdefault), null,
                getResources().getString(R.string.cancel), null, new String[] { getResources().getString
                (R.string.picdefault) },
                this, AlertView.Style.ActionSheet, new com.bigkoo.alertview.OnItemClickListener() {
            @Override
            public final void onItemClick(Object o, int position) {
                // Reset drops the pending picture, deletes the file at the slot's path and sets
                // the slot's id to 0. It then shows the kind's default icon for that slot index,
                // and needsUpdate makes saveIcons send the change.
                if (position == 0) {
                    if (selectedSlot == 0) {
                        iconModified[0] = false;
                        if (iconPath1 != null) {
                            String path = iconPath1;
                            iconPath1 = null;
                            
                            File file = new File(path);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        imageId1 = 0;
                        int deviceResId = DeviceUtils2.getDeviceIconRes(device.getSwtichKind(), 0);
                        Glide.with(ChangeIconActivity.this).load(Integer.valueOf(deviceResId)).centerCrop().dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.ALL).into(deviceImg1);
                    } else if (selectedSlot == 1) {
                        iconModified[1] = false;
                        if (iconPath2 != null) {
                            String path = iconPath2;
                            iconPath2 = null;
                            File file = new File(path);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        imageId2 = 0;
                        int deviceResId = DeviceUtils2.getDeviceIconRes(device.getSwtichKind(), 1);
                        Glide.with(ChangeIconActivity.this).load(Integer.valueOf(deviceResId)).centerCrop().dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.ALL).into(deviceImg2);
                    } else {
                        iconModified[2] = false;
                        if (iconPath3 != null) {
                            String path = iconPath3;
                            iconPath3 = null;
                            File file = new File(path);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        imageId3 = 0;
                        int deviceResId = DeviceUtils2.getDeviceIconRes(device.getSwtichKind(), 2);
                        Glide.with(ChangeIconActivity.this).load(Integer.valueOf(deviceResId)).centerCrop().dontAnimate()
                                .diskCacheStrategy(DiskCacheStrategy.ALL).into(deviceImg3);
                    }
                    needsUpdate = true;
                }
            }
        }).setCancelable(true).show();
    }

    // Shows the built-in icon currently chosen for the selected slot
    final void showChosenIcon() {
        // Shows the built-in icon for the selected slot's current id, with the disk cache enabled
        // because built-in resources do not change.
        switch (selectedSlot) {
            case 0:
                Glide.with(this).load(Integer.valueOf(DeviceUtils2.getDeviceIconRes1(imageId1))).centerCrop().dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(deviceImg1);
                return;
            case 1:
                Glide.with(this).load(Integer.valueOf(DeviceUtils2.getDeviceIconRes1(imageId2))).centerCrop().dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(deviceImg2);
                return;
            case 2:
                Glide.with(this).load(Integer.valueOf(DeviceUtils2.getDeviceIconRes1(imageId3))).centerCrop().dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(deviceImg3);
                break;
            default:
                break;
        }
    }

    /**
     * A null message only hides the loading indicator. The upload handler uses this both on
     * success and on failure.
     */
    final void showMessageAndHideLoading(String message, int type) {
        if (message != null) {
            showSnackbar(message, type);
        }
        hideLoading(1);
    }

    /**
     * Collects the pictures waiting for upload, keyed deviceId_1 to deviceId_3 by slot; device A1
     * with slots 0 and 2 changed sends A1_1 and A1_3. When the map is empty, no loading is shown
     * and nothing is sent. Results come back to uploadHandler.
     */
    final void uploadIcons() {
        final HashMap<String, String> images = new HashMap<>();
        if (iconModified[0] && iconPath1 != null) {
            images.put(deviceId + "_1", iconPath1);
        }
        if (iconModified[1] && iconPath2 != null) {
            images.put(deviceId + "_2", iconPath2);
        }
        if (iconModified[2] && iconPath3 != null) {
            images.put(deviceId + "_3", iconPath3);
        }
        if(images.size()>0) {
            runOnUiThread(new ChangeIconShowLoadingRunnable(this));
            if (DeviceUtils.isFlagZero(device.getPermit())) {
                SessionApi.getSharedInstance().uploadImage(this, images, app.getUserUid(), uploadHandler);
            } else if (DeviceUtils.isFlag2Enabled(device.getPermit())) {
                SessionApi.getSharedInstance().uploadImage(this, images, device.getAdminId(), uploadHandler);
            }
        }
    }

    /**
     * Turns SessionApi results into slot updates. Message 70 carries the uploaded urls and message
     * 71 reports a failed upload.
     */
    static final class UploadHandler extends Handler {

        private WeakReference<ChangeIconActivity> activityRef;
        private ChangeIconActivity activity;

        public UploadHandler(final ChangeIconActivity activity) {
            activityRef = new WeakReference<ChangeIconActivity>(activity);
            this.activity = activityRef.get();
        }

        @Override
        public final void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 70: // icons uploaded
                {
                    RSClient session = (RSClient) msg.obj;
                    // Each key is one that uploadIcons built. The text before the first underscore
                    // is the mac and the suffix picks the slot, so A1_2 stores its url as the
                    // second image of A1 in SwitchDao and in iconPath2, and clears that slot's
                    // pending flag. Only a non-empty list moves the save on.
                    final List<DeviceImgUrl> images = session.getRespBody();
                    if (images != null && images.size() > 0) {
                        for (DeviceImgUrl imgUrl : images) {
                            String key = imgUrl.getDeviceId();
                            new StringBuilder("key:").append(key);
                            DeviceUtils.init();
                            new StringBuilder("value:").append(imgUrl.getImgUrl());
                            DeviceUtils.init();
                            if (key != null && key.contains("_")) {
                                String mac = key.split("_")[ 0 ];
                                if (key.endsWith("_1")) {
                                    SwitchDao.getInstance().updateImgUrl1(mac, imgUrl.getImgUrl());
                                    activity.iconPath1 = imgUrl.getImgUrl();
                                    activity.iconModified[0] = false;
                                } else if (key.endsWith("_2")) {
                                    SwitchDao.getInstance().updateImgUrl2(mac, imgUrl.getImgUrl());
                                    activity.iconPath2 = imgUrl.getImgUrl();
                                    activity.iconModified[1] = false;
                                } else if (key.endsWith("_3")) {
                                    SwitchDao.getInstance().updateImgUrl3(mac, imgUrl.getImgUrl());
                                    activity.iconPath3 = imgUrl.getImgUrl();
                                    activity.iconModified[2] = false;
                                }
                            }
                        }
                        // A pending id change still has to be written to the cloud.
                        // Otherwise the save is complete once every entry is stored.
                        if (activity.needsUpdate) {
                            activity.updateDeviceImage();
                        } else {
                            activity.showMessageAndHideLoading(null, 0);
                            activity.finishWithResult(true);
                        }
                    }
                    break;
                }
                case 71: // upload failed
                {
                    // A failed upload leaves the pending flags set, so the next save sends every
                    // pending picture again.
                    activity.showMessageAndHideLoading("upload icon failed", 1);
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Writes ids and image locations to the cloud in one of two request shapes, chosen by the same
     * permit checks as the upload. Ids are sent as strings. Both shapes call finishWithResult on
     * success and hide the loading indicator after any response.
     */
    private void updateDeviceImage() {
        DeviceUtils.init();
        if (DeviceUtils.isFlagZero(device.getPermit())) {
            // Own device. The request carries the user's uid and password and a one-item switch
            // list. Result 0 is success, 10 and 1 show account and password messages, and anything
            // else shows a generic error.
            final JSResult jsResult = new JSResult();
            jsResult.setUserUid(app.getUserUid());
            jsResult.setUserPass(app.getUserPassword());
            jsResult.setMethod("update_device_img");
            JSSwitch jsDevice = new JSSwitch();
            jsDevice.setSwitchMac(device.getSwtichMac());
            jsDevice.setImgId1(String.valueOf(imageId1));
            jsDevice.setImgId2(String.valueOf(imageId2));
            jsDevice.setImgId3(String.valueOf(imageId3));
            jsDevice.setImgUrl1(iconPath1);
            jsDevice.setImgUrl2(iconPath2);
            jsDevice.setImgUrl3(iconPath3);
            List<JSSwitch> lightList = new ArrayList<>();
            lightList.add(jsDevice);
            jsResult.setSwitchList(lightList);
            final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                    JSON.toJSONString(jsResult));
            RetrofitFactory.createService(DeviceService.class)
                    .dataOperation(requestBody)
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        if (result != null) {
                            int resultCode = result.getResult();
                            if (resultCode == 0) {
                            finishWithResult(true);
                            } else if (resultCode == 10) {
                                showSnackbar(getResources().getString(R.string.invalid_account), 2);
                            } else if (resultCode == 1) {
                                showSnackbar(getResources().getString(R.string.pass_error), 1);
                            } else {
                                showSnackbar(getResources().getString(R.string.never_know_error), 1);
                            }
                        } else {
                            showSnackbar(getResources().getString(R.string.never_know_error), 1);
                        }
                        hideLoading(1);
                    }, new ChangeIconFailureRetryAction(this));
        } else if (DeviceUtils.isFlag2Enabled(device.getPermit())) {
            // Shared device. A flat JSON object names both the user and the admin.
            final JSONObject myObject = new JSONObject();
            myObject.put("method", "update_device_img");
            myObject.put("device_id", device.getSwtichMac());
            myObject.put("uid", app.getUserUid());
            myObject.put("a_uid", device.getAdminId());
            myObject.put("img1", String.valueOf(imageId1));
            myObject.put("img2", String.valueOf(imageId2));
            myObject.put("img3", String.valueOf(imageId3));
            myObject.put("imgUrl1", iconPath1);
            myObject.put("imgUrl2", iconPath2);
            myObject.put("imgUrl3", iconPath3);
            myObject.put("type", 1);
            final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                    myObject.toJSONString());
            RetrofitFactory.createService(DeviceService.class)
                    .httpRequestForJsonStr(requestBody)
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(responseBody -> {
                        // The body is read as text and counts as success only when it looks like a
                        // JSON object whose code is 0. A body that cannot be read leaves result
                        // null and falls to the generic error.
                        if (responseBody != null) {
                            String result = null;
                            try {
                                result = responseBody.string();
                                new StringBuilder("result:").append(result);
                                DeviceUtils.init();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (result != null && result.startsWith("{") && result.endsWith("}")) {
                                final JSONObject jsonResult = JSONObject.parseObject(result);
                                if (jsonResult != null && jsonResult.containsKey("code")) {
                                    final int code = jsonResult.getIntValue("code");
                                    if (code == 0) {
                                        finishWithResult(true);
                                    } else {
                                        showSnackbar(getResources().getString(R.string.never_know_error),
                                                1);
                                    }
                                } else {
                                    showSnackbar(getResources().getString(R.string.never_know_error), 1);
                                }
                            } else {
                                showSnackbar(getResources().getString(R.string.never_know_error), 1);
                            }
                        } else {
                            showSnackbar(getResources().getString(R.string.never_know_error), 1);
                        }
                        hideLoading(1);
                    }, new ChangeIconFailureAction(this));
        }
    }

    /**
     * Stores the slot ids and image locations in SwitchDao under deviceId and returns that id as
     * refresh_device_name. RESULT_OK is set even when needsRefresh is false, just without the
     * extra and without the stores.
     */
    private void finishWithResult(boolean needsRefresh) {
        final Intent result = new Intent();
        if (needsRefresh) {
            SwitchDao.getInstance().updateImageIds(deviceId, imageId1, imageId2, imageId3);
            SwitchDao.getInstance().updateImgUrls(deviceId, iconPath1, iconPath2, iconPath3);
            result.putExtra("refresh_device_name", deviceId);
        }
        setResult(RESULT_OK, result);
        finish();
    }

    /*--------------------- 以下是一些内部类 ---------------------*/

    final class IconAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Grid of iconCount built-in icons, where position p shows id iconOffset + p. For a scene
         * kind position 3 is id 53; for other kinds it is id 4.
         */
        final ChangeIconActivity activity = ChangeIconActivity.this;

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the layout params on the item layout's root are not
            // applied.
            final View view = LayoutInflater.from(ChangeIconActivity.this)
                    .inflate(R.layout.change_device_icon_item_layout, null, false);
            return new IconViewHolder(view);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof IconViewHolder) {
                final IconViewHolder listViewHolder = (IconViewHolder) holder;
                // The tag is cleared before the load and set to the adapter position afterwards,
                // so a recycled view never keeps the position from its earlier binding.
                listViewHolder.iconView.setTag(null);
                int deviceResId = DeviceUtils2.getDeviceIconRes1(iconOffset + position);
                Glide.with(ChangeIconActivity.this).load(Integer.valueOf(deviceResId)).centerCrop().dontAnimate().skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).into(listViewHolder.iconView);
                listViewHolder.iconView.setTag(position);
                listViewHolder.iconView.setOnClickListener(new ChangeIconItemClickListener(this));
            }
        }

        @Override
        public final int getItemCount() {
            return iconCount;
        }

        final class IconViewHolder extends RecyclerView.ViewHolder {

            ImageView iconView;

            public IconViewHolder(View itemView) {
                super(itemView);
                iconView = (ImageView) itemView.findViewById(R.id.device_change_icon_item_view);
            }
        }
    }
}
