/*
 * Lets the user rename a stored device's buttons, change their icon numbers and toggle them while
 * editing, then saves the result to the server and the local database. prepareDevice looks the
 * device up by deviceId, sets the edit flags and picks a transport; onNetworkAvailable, run from
 * initData, then lays out up to three button slots, a curtain slider and an icon grid on the main
 * thread. The shared selectedItem (0, 1 or 2) decides which slot the name editor, the icon grid
 * and clearImage write into, and every change lands on switchDevice in place. When saving,
 * updateDeviceImage sends the icon ids; once the server accepts them, updateDeviceName sends the
 * names and finishWithResult stores the images locally and closes the screen.
 */
package com.oblator.module.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.oblator.adater.DeviceNewListAdapter;
import com.oblator.base.RxBaseActivity;
import com.oblator.data.IRSwitchDao;
import com.oblator.data.IRSwitchDetailDao;
import com.oblator.data.SwitchDao;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.DeviceService;
import com.oblator.model.JSResult;
import com.oblator.model.JSSwitch;
import com.oblator.model.L7Control;
import com.oblator.model.Switch;
import com.oblator.mqtt.control.MqttUtils;
import com.oblator.smartlivingcore.NetworkController;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.SwitchKindUtils;
import com.oblator.utils.views.MyTopBar;
import com.velmevan.demo.MYApplication;
import com.trello.rxlifecycle.ActivityEvent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Activity that keeps the device being edited in switchDevice and the slot being edited in
 * selectedItem. Its MqttStateListener callbacks onTimeout, onAck, onFailure and onTopicResult have
 * empty bodies, so MQTT sends made here are fire-and-forget from this screen's point of view.
 */
public class NewChangeIconActivity extends RxBaseActivity implements MqttUtils.MqttStateListener {
    private final String logTag = "NewChangeIconPPP";
    /**
     * The view fields below are injected by Butter Knife from new_change_icon_name_layout, using
     * the id in each annotation.
     */
    @BindView(R.id.topbar)
    MyTopBar mTopBar;
    @BindView(R.id.more_img)
    LinearLayout moreLayout;
    @BindView(R.id.device_item1)
    ImageView deviceItem1;
    @BindView(R.id.device_item1_layout)
    RelativeLayout item1Layout;
    @BindView(R.id.device_item2)
    ImageView deviceItem2;
    @BindView(R.id.device_item2_layout)
    RelativeLayout item2Layout;
    @BindView(R.id.device_item3)
    ImageView deviceItem3;
    @BindView(R.id.device_item3_layout)
    RelativeLayout item3Layout;
    @BindView(R.id.device_name1)
    TextView deviceText1;
    @BindView(R.id.device_name2)
    TextView deviceText2;
    @BindView(R.id.device_name3)
    TextView deviceText3;
    /**
     * The single name editor shared by all slots; refreshItems loads it with the name of the slot
     * given by its flag, and its watcher writes edits back to the slot named by selectedItem.
     */
    @BindView(R.id.device_left_text)
    EditText deviceLeftText;
    @BindView(R.id.device_curtain_layout)
    RelativeLayout curtainLayout;
    /**
     * Curtain position slider; refreshItems sets its maximum to 100, so progress runs from 0 to
     * 100.
     */
    @BindView(R.id.device_newcurtain_seekbar)
    MySeekBar mySeekBar;
    @BindView(R.id.curtain_name)
    TextView deviceTextCur;
    /**
     * Icon picker filled by IconGridAdapter with 7 or 49 cells.
     */
    @BindView(R.id.picture_gridview)
    GridView gridView;
    /**
     * The three arrows sit under the left, middle and right slots; exactly one is visible and
     * marks the slot the editor is bound to.
     */
    @BindView(R.id.room_left_arrow)
    LinearLayout arrow1;
    @BindView(R.id.room_middle_arrow)
    LinearLayout arrow2;
    @BindView(R.id.room_right_arrow)
    LinearLayout arrow3;
    @BindView(R.id.name_icon_layout)
    LinearLayout nameIconLayout;
    @BindView(R.id.restore_txt)
    TextView restoreText;
    @BindView(R.id.icon_layout)
    LinearLayout iconLayout;
    @BindView(R.id.root_view)
    LinearLayout rootView;

    /**
     * Source of the user uid and password put into every server request.
     */
    private MYApplication app = null;
    /**
     * Set by prepareDevice from SwitchDao, then changed in place by toggles, the name watcher,
     * icon picks and clearImage until it is saved.
     */
    Switch switchDevice;

    /**
     * Created lazily through initMqttClient wherever it is first needed, so each user null-checks
     * it first.
     */
    private MqttUtils mqttClient;
    private String deviceId;
    /**
     * Transport flags set only in prepareDevice. IR sub-devices get neither flag and no
     * deviceController, so their control commands reach pushState, which only hides loading.
     */
    private boolean usesMqttCloud = false;
    private boolean usesHttpControl = false;
    /**
     * Both are set only for IR sub-devices and used after a successful rename to move the IR
     * records from the old name2 to the new one.
     */
    private String parentId;
    private String irOldName2;
    /**
     * Created only for devices that are not IR sub-devices, MQTT devices or L7 devices, and
     * released in onDestroy.
     */
    private NetworkController deviceController;
    /**
     * Edit permissions derived in prepareDevice from the kind and permit; they drive the title,
     * which panels show, canEdit and which MQTT messages syncSwitchState sends.
     */
    private boolean hasNameEdit = false;
    private boolean hasIconEdit = false;
    /**
     * True for scene panels; the grid then shows 7 icons numbered 50 to 56 instead of 49 icons
     * numbered 1 to 49.
     */
    private boolean isSevenIcons = false;

    /**
     * Slot being edited: 0 left, 1 middle, 2 right. It must be set before refreshItems runs,
     * because setting the editor text there fires the watchers already attached, which write into
     * whatever slot selectedItem names.
     */
    private int selectedItem = 1;
    /**
     * Used only for kind 105. It starts at 0 and is not read from the stored switch value, so the
     * first middle tap always sends 1.
     */
    private int lastValue = 0;

    @Override
    public final int getLayoutId() {
        return R.layout.new_change_icon_name_layout;
    }

    @Override
    public final void onTimeout(String mac) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarDark();
        setStatusBarColor(R.color.white);
        // dev_id may be missing from the intent, leaving deviceId null; prepareDevice then emits a
        // null item instead of looking anything up.
        deviceId = getIntent().getStringExtra("dev_id");
        app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onNetworkAvailable() {
        // Single-item pipeline bound to DESTROY: NewChangeIconLoadFunc runs on an io thread and
        // the item it emits is handled on the main thread, so all view work happens below. A null
        // item ends with an invalid-device snackbar, and then no slot, grid or save listeners are
        // installed.
        Observable.just(Boolean.valueOf(true)).compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io()).flatMap(new NewChangeIconLoadFunc(this)).observeOn(AndroidSchedulers.mainThread()).subscribe(aVoid -> {
            hideLoading(1);
            if (aVoid == null) {
                showSnackbar(getResources().getString(R.string.invalid_device_id), 1);
                return;
            }
            moreLayout.setVisibility(View.INVISIBLE);
            rootView.setOnClickListener(new NewChangeIconHideKeyboardClickListener(this));
            // kind is read from switchDevice, which is set by the time a non-null item arrives.
            int kind = switchDevice.getSwtichKind();
            StringBuilder title = new StringBuilder();
            // The title and panels follow the edit flags. Icon and name give the changeicon text
            // joined to changename by '&'. Icon only hides the name panel, and name only hides the
            // icon grid. Neither flag leaves canEdit false, so saveNameAndIcon refuses.
            if (hasIconEdit) {
                canEdit = true;
                iconLayout.setVisibility(View.VISIBLE);
                title.append(getResources().getString(R.string.changeicon));
                if (!hasNameEdit) {
                    nameIconLayout.setVisibility(View.GONE);
                } else {
                    title.append("&").append(getResources().getString(R.string.changename));
                }
            } else if (hasNameEdit) {
                iconLayout.setVisibility(View.GONE);
                canEdit = true;
                nameIconLayout.setVisibility(View.VISIBLE);
                title.append(getResources().getString(R.string.changename));
            } else {
                canEdit = false;
            }
            // Button-style kinds keep all three slot listeners. Multi-gang, scene panel and
            // two-gang kinds start on slot 0, and the other kinds in this group start on slot 1.
            // Each listener receives this kind.
            if (SwitchKindUtils.isThreeGang(kind) || SwitchKindUtils.isTwoGang(kind) ||
                    SwitchKindUtils.isPanelSwitch(kind) || SwitchKindUtils.isSingleGang(kind) ||
                    SwitchKindUtils.isWideSwitch(kind) || SwitchKindUtils.isGroupSwitch(kind) ||
                    SwitchKindUtils.isScenePanel(kind)) {
                // Multi-gang and scene panel kinds start the editor on the left slot.
                if (SwitchKindUtils.isMultiGangSwitch(kind) ||
                        SwitchKindUtils.isScenePanel(kind)) {
                    selectedItem = 0;
                    refreshItems(kind, 0);
                } else if (SwitchKindUtils.isTwoGang(kind)) {
                    selectedItem = 0;
                    refreshItems(kind, 0);
                } else {
                    selectedItem = 1;
                    refreshItems(kind, 1);
                }
                item1Layout.setOnClickListener(new NewChangeIconSelectLeftClickListener(this, kind));
                item2Layout.setOnClickListener(new NewChangeIconSelectMiddleClickListener(this, kind));
                item3Layout.setOnClickListener(new NewChangeIconSelectRightClickListener(this, kind));
            } else if (SwitchKindUtils.isCurtain(kind) || SwitchKindUtils.isNewCurtain(kind)) {
                selectedItem = 1;
                refreshItems(kind, 1);
                mySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Only records progress, so a drag sends a single command when the touch
                        // ends rather than one per step.
                        seekValue = progress;
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Progress is at most 100, so the 0xff mask leaves it unchanged (73
                        // becomes byte 73). The value is stored on switchDevice before sendControl
                        // goes out.
                        byte value = (byte) (seekValue & 0xff);
                        switchDevice.setSwitchValue(value);
                        sendControl(value);
                    }
                });
            } else {
                // Every remaining kind shows one middle slot, and the editor starts on it.
                selectedItem = 1;
                refreshItems(kind, 1);
            }
            // The count decides how many icon ids getView maps; seven-icon mode starts those ids
            // at 50.
            IconGridAdapter gridAdapter = new IconGridAdapter(this, isSevenIcons ? 7 : 49);
            gridView.setAdapter(gridAdapter);
            restoreText.setOnClickListener(new NewChangeIconClearImageClickListener(this));
            mTopBar.setTitle(title.toString());
            // The save button is added only here, after a successful load, so saving can't be
            // triggered while switchDevice is still unset.
            View rightImage = mTopBar.addRightTextButton(R.string.save_label, R.id.toolbar_right_view);
            rightImage.setOnClickListener(new NewChangeIconSaveClickListener(this));
        });
    }

    /**
     * Emits null when there is no id or no stored switch for it. Otherwise it emits the group
     * names with the device label inserted at index 0, having first set hasNameEdit, hasIconEdit,
     * the transport and isSevenIcons. It writes fields that the main thread reads once the item
     * has been delivered.
     */
    final Observable prepareDevice() {
        if (deviceId == null) {
            Observable done = Observable.just((Object) null);
            return done;
        }
        switchDevice = SwitchDao.getInstance().getSwitchByMac(deviceId);
        if (switchDevice == null) {
            Observable done = Observable.just((Object) null);
            return done;
        }
        int kind = switchDevice.getSwtichKind();
        // Name only: stateless kinds, single-choice panels, kind 106, both curtain types, and IR
        // sub-devices whose permit passes isFlagZero. Scene panels get icons only. Icon switches
        // get icons, plus names when isFlagZero holds for the permit. The last branch is reached
        // only when the kind is neither a single-choice panel nor an icon switch, so its test
        // always holds and every remaining kind gets both flags.
        if (SwitchKindUtils.isStatelessDevice(kind) || SwitchKindUtils.isSingleChoicePanel(kind) ||
                kind == 106 ||
                SwitchKindUtils.isCurtain(kind) || SwitchKindUtils.isNewCurtain(kind) ||
                (SwitchKindUtils.isIrSubDevice(kind)
                        && DeviceUtils.isFlagZero(switchDevice.getPermit()))) {
            hasNameEdit = true;
        } else if (SwitchKindUtils.isScenePanel(kind)) {
            hasIconEdit = true;
        } else if (SwitchKindUtils.isIconSwitch(kind)) {
            if (DeviceUtils.isFlagZero(switchDevice.getPermit())) {
                hasNameEdit = true;
                hasIconEdit = true;
            } else {
                hasIconEdit = true;
            }
        } else if (!SwitchKindUtils.isIconSwitch(kind) && !SwitchKindUtils.isSingleChoicePanel(kind)) {
            hasNameEdit = true;
            hasIconEdit = true;
        }
        // The IR check comes first, so an IR sub-device uses none of the three transports below
        // even if another kind test would also match.
        if (SwitchKindUtils.isIrSubDevice(switchDevice.getSwtichKind())) {
            // the parent device id is the sub-device id without its last character
            parentId = deviceId.substring(0, deviceId.length() - 1);
            // The name2 before editing, kept so a successful rename can find the IR records still
            // stored under the old name.
            irOldName2 = switchDevice.getSwitchName2();
        } else if (SwitchKindUtils.isMqttDevice(switchDevice.getSwtichKind())) {
            if (mqttClient == null) {
                // The client may already exist from an earlier call, so it is created only when
                // missing.
                mqttClient = initMqttClient(this);
            }
            usesMqttCloud = true;
        } else if (SwitchKindUtils.isL7Device(switchDevice.getSwtichKind())) {
            usesHttpControl = true;
        } else {
            // Mode 22 and the server IP from DeviceUtils configure the controller. This is the
            // only place one is built, so pushState can send only for devices that land in this
            // branch.
            deviceController = new NetworkController.Builder().setMode(22).build(this);
            deviceController.setRemoteIp(DeviceUtils.getServerIp());
        }
        if (SwitchKindUtils.isScenePanel(kind)) {
            isSevenIcons = true;
        }
        // The load observer checks only that this list is non-null; its contents are not read
        // there.
        List<String> groups = SwitchDao.getInstance().getGroupNames();
        groups.add(0, getResources().getString(R.string.device_label));
        Observable done = Observable.just(groups);
        return done;
    }

    /**
     * Refuses when canEdit is false. Otherwise it shows loading and runs the two doOnNext actions
     * one after the other on an io thread, then passes completion or error to the two action
     * objects on the main thread, bound to DESTROY.
     */
    final void saveNameAndIcon() {
        if (!canEdit) {
            showSnackbar("does not support name/icon setting", 1);
            return;
        }
        showLoading(1);
        Observable.just(Boolean.valueOf(true))
                .compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .doOnNext(new NewChangeIconSyncSwitchStateAction(this)).doOnNext(new NewChangeIconUpdateImageAction(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NewChangeIconPrintLogAction(this), new NewChangeIconErrorAction(this));
    }

    /**
     * Acts only for MQTT-cloud devices. For each allowed kind of edit, it builds a fresh Switch
     * that copies just the fields that message needs: names with the kind, MAC, host and pan ids,
     * or the three image ids with the same identifiers. The names are sent before the icons.
     */
    final void syncSwitchState() {
        if (usesMqttCloud) {
            if (hasNameEdit) {
                String s1 = switchDevice.getSwitchName1();
                String s2 = switchDevice.getSwitchName2();
                String s3 = switchDevice.getSwitchName3();
                showLoading(1);
                Switch updateName = new Switch();
                updateName.setSwtichMac(switchDevice.getSwtichMac());
                updateName.setSwtichKind(switchDevice.getSwtichKind());
                updateName.setSwitchName1(s1);
                updateName.setSwitchName2(s2);
                updateName.setSwitchName3(s3);
                updateName.setHostId(switchDevice.getHostId());
                updateName.setPanId(switchDevice.getPanId());
                // Checked again because this can run before prepareDevice has created the client.
                if (mqttClient == null) {
                    mqttClient = initMqttClient(this);
                }
                mqttClient.sendButtonNames(updateName);
            }
            if (hasIconEdit) {
                if (mqttClient == null) {
                    mqttClient = initMqttClient(this);
                }
                Switch updateImage = new Switch();
                updateImage.setSwtichKind(switchDevice.getSwtichKind());
                updateImage.setSwtichMac(switchDevice.getSwtichMac());
                updateImage.setHostId(switchDevice.getHostId());
                updateImage.setImageId1(switchDevice.getImageId1());
                updateImage.setImageId2(switchDevice.getImageId2());
                updateImage.setImageId3(switchDevice.getImageId3());
                updateImage.setPanId(switchDevice.getPanId());
                mqttClient.sendButtonIcons(updateImage);
            }
        }
    }

    static void logSaveDone() {
        DeviceUtils.init();
    }

    /**
     * Sends through deviceController when it exists. Otherwise nothing is sent and loading is only
     * hidden, which happens for IR sub-devices and for L7 devices in state 5.
     */
    private void pushState(com.oblator.smartlivingcore.model.Switch toSwitch, int sendValue) {
        if (deviceController != null) {
            deviceController.sendSwitchAction(toSwitch, sendValue);
        } else {
            hideLoading(1);
        }
    }

    /**
     * Uses the transport prepareDevice chose. MQTT devices get a command with no reply. L7 devices
     * in state 5 go through pushState like local devices. Other L7 states post an L7Control JSON
     * body, and every other device goes through pushState.
     */
    final void sendControl(int value) {
        if (usesMqttCloud) {
            deviceId.toUpperCase();
            if (mqttClient == null) {
                mqttClient = initMqttClient(this);
            }
            mqttClient.sendControlNoReply(switchDevice, value);
        } else if (usesHttpControl) {
            if (switchDevice.getSwtichState() == 5) {
                // Converts the app's Switch into the smartlivingcore Switch type that
                // NetworkController accepts, carrying id, kind, new value and current state.
                com.oblator.smartlivingcore.model.Switch sendSwitch = new com.oblator.smartlivingcore.model.Switch();
                sendSwitch.setDeviceId(switchDevice.getSwtichMac());
                sendSwitch.setDeviceKind(switchDevice.getSwtichKind());
                sendSwitch.setDeviceValue(value);
                sendSwitch.setDeviceState(switchDevice.getSwtichState());
                pushState(sendSwitch, value);
            } else {
                // Send type 1, the user uid and the value cast to a byte are serialised with Gson
                // and posted through DeviceService.controlDevice.
                L7Control control = new L7Control();
                control.setDeviceId(switchDevice.getSwtichMac());
                control.setSendType(1);
                control.setUserUid(app.getUserUid());
                control.setDeviceValue((byte) value);
                Gson gson = new Gson();
                String sendJson = gson.toJson(control);
                DeviceUtils.init();
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), sendJson);
                // The response is bound to the activity lifecycle and is handled by the two action
                // objects on the main thread.
                RetrofitFactory.createService(DeviceService.class).controlDevice(body)
                        .compose(bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new NewChangeIconSelectedAction(this), new NewChangeIconServerFailedAction(this));
            }
        } else {
            com.oblator.smartlivingcore.model.Switch sendSwitch = new com.oblator.smartlivingcore.model.Switch();
            sendSwitch.setDeviceId(switchDevice.getSwtichMac());
            sendSwitch.setDeviceKind(switchDevice.getSwtichKind());
            sendSwitch.setDeviceValue(value);
            sendSwitch.setDeviceState(switchDevice.getSwtichState());
            pushState(sendSwitch, value);
        }
    }

    static void logControl(L7Control control) {
        DeviceUtils.init();
    }

    /**
     * Redraws the slots from switchDevice's stored value, names and images, and binds the editor
     * to slot flag (0 left, 1 middle, anything else right). Toggles, icon picks and clearImage
     * call it again, so any change made on switchDevice shows up here. Each call also attaches a
     * watcher to the editor.
     */
    private void refreshItems(int kind, int flag) {
        int img1 = switchDevice.getImageId1();
        int img2 = switchDevice.getImageId2();
        int img3 = switchDevice.getImageId3();
        int switchValue = switchDevice.getSwitchValue();
        // Three-slot layout. How the value maps to highlighted slots depends on the kind.
        if (SwitchKindUtils.isThreeGang(kind) || SwitchKindUtils.isScenePanel(kind)) {
            item1Layout.setVisibility(View.VISIBLE);
            item2Layout.setVisibility(View.VISIBLE);
            item3Layout.setVisibility(View.VISIBLE);
            curtainLayout.setVisibility(View.GONE);
            deviceText1.setText(switchDevice.getSwitchName1());
            deviceText2.setText(switchDevice.getSwitchName2());
            deviceText3.setText(switchDevice.getSwitchName3());
            // Multi-gang kinds use one bit per slot: bit 1 left, bit 2 middle, bit 4 right. For
            // example, 5 (binary 101) highlights the left and right slots.
            if (SwitchKindUtils.isMultiGangSwitch(kind)) {
                if ((switchValue & 1) > 0) {
                    styleItem(switchDevice, item1Layout, deviceItem1, deviceText1, 0, true);
                } else {
                    styleItem(switchDevice, item1Layout, deviceItem1, deviceText1, 0, false);
                }
                if ((switchValue & 2) > 0) {
                    styleItem(switchDevice, item2Layout, deviceItem2, deviceText2, 1, true);
                } else {
                    styleItem(switchDevice, item2Layout, deviceItem2, deviceText2, 1, false);
                }
                if ((switchValue & 4) > 0) {
                    styleItem(switchDevice, item3Layout, deviceItem3, deviceText3, 2, true);
                } else {
                    styleItem(switchDevice, item3Layout, deviceItem3, deviceText3, 2, false);
                }
            } else if (SwitchKindUtils.isScenePanel(kind) || SwitchKindUtils.isSingleChoicePanel(kind)) {
                if ((switchValue & 1) > 0) {
                    styleItem(switchDevice, item1Layout, deviceItem1, deviceText1, 0, true);
                    styleItem(switchDevice, item2Layout, deviceItem2, deviceText2, 1, false);
                    styleItem(switchDevice, item3Layout, deviceItem3, deviceText3, 2, false);
                } else if ((switchValue & 2) > 0) {
                    styleItem(switchDevice, item1Layout, deviceItem1, deviceText1, 0, false);
                    styleItem(switchDevice, item2Layout, deviceItem2, deviceText2, 1, true);
                    styleItem(switchDevice, item3Layout, deviceItem3, deviceText3, 2, false);
                } else {
                    styleItem(switchDevice, item1Layout, deviceItem1, deviceText1, 0, false);
                    styleItem(switchDevice, item2Layout, deviceItem2, deviceText2, 1, false);
                    styleItem(switchDevice, item3Layout, deviceItem3, deviceText3, 2, true);
                }
            } else if (SwitchKindUtils.isLevelSwitch(kind)) {
                // minimum values for the third, second and first item
                int three3_level = 100;
                int med_level = 60;
                int low_level = 30;
                // Step-level kinds use 1, 2 and 3 as thresholds. A plain level switch at 75 is at
                // least 60 but below 100, so only the middle slot lights, as 2 does on a
                // step-level switch. Values below the lowest threshold light nothing.
                if (SwitchKindUtils.isStepLevelSwitch(kind)) {
                    three3_level = 3;
                    med_level = 2;
                    low_level = 1;
                }
                if (switchValue >= three3_level) {
                    styleItem(switchDevice, item1Layout, deviceItem1, deviceText1, 0, false);
                    styleItem(switchDevice, item2Layout, deviceItem2, deviceText2, 1, false);
                    styleItem(switchDevice, item3Layout, deviceItem3, deviceText3, 2, true);
                } else if (switchValue >= med_level) {
                    styleItem(switchDevice, item1Layout, deviceItem1, deviceText1, 0, false);
                    styleItem(switchDevice, item2Layout, deviceItem2, deviceText2, 1, true);
                    styleItem(switchDevice, item3Layout, deviceItem3, deviceText3, 2, false);
                } else if (switchValue >= low_level) {
                    styleItem(switchDevice, item1Layout, deviceItem1, deviceText1, 0, true);
                    styleItem(switchDevice, item2Layout, deviceItem2, deviceText2, 1, false);
                    styleItem(switchDevice, item3Layout, deviceItem3, deviceText3, 2, false);
                } else {
                    styleItem(switchDevice, item1Layout, deviceItem1, deviceText1, 0, false);
                    styleItem(switchDevice, item2Layout, deviceItem2, deviceText2, 1, false);
                    styleItem(switchDevice, item3Layout, deviceItem3, deviceText3, 2, false);
                }
            }
        } else if (SwitchKindUtils.isTwoGang(kind)) {
            item1Layout.setVisibility(View.VISIBLE);
            item2Layout.setVisibility(View.GONE);
            item3Layout.setVisibility(View.VISIBLE);
            curtainLayout.setVisibility(View.GONE);
            deviceText1.setText(switchDevice.getSwitchName1());
            deviceText3.setText(switchDevice.getSwitchName3());
            if ((switchValue & 1) > 0) {
                styleItem(switchDevice, item1Layout, deviceItem1, deviceText1, 0, true);
            } else {
                styleItem(switchDevice, item1Layout, deviceItem1, deviceText1, 0, false);
            }
            if ((switchValue & 2) > 0) {
                styleItem(switchDevice, item3Layout, deviceItem3, deviceText3, 2, true);
            } else {
                styleItem(switchDevice, item3Layout, deviceItem3, deviceText3, 2, false);
            }
        } else if (SwitchKindUtils.isCurtain(kind) || SwitchKindUtils.isNewCurtain(kind)) {
            item1Layout.setVisibility(View.GONE);
            item2Layout.setVisibility(View.GONE);
            item3Layout.setVisibility(View.GONE);
            curtainLayout.setVisibility(View.VISIBLE);
            deviceTextCur.setText(switchDevice.getSwitchName2());
            mySeekBar.setMax(100);
            // Bit 3 (value 8) is cleared before the comparison. For example, 108 becomes 100,
            // which is not above 100, so the bar is drawn unselected, while 116 stays 116 and is
            // drawn selected. No image view is passed, so only the background and label change.
            int pos = switchValue & 0xf7;
            if (pos > 100) {
                styleItem(switchDevice, curtainLayout, null, deviceTextCur, 1, true);
            } else {
                styleItem(switchDevice, curtainLayout, null, deviceTextCur, 1, false);
            }
        } else {
            // Single-slot kinds show only the middle slot. Kind 12 labels it with imgUrl when that
            // is set, otherwise with name2.
            item1Layout.setVisibility(View.GONE);
            item2Layout.setVisibility(View.VISIBLE);
            item3Layout.setVisibility(View.GONE);
            curtainLayout.setVisibility(View.GONE);
            if (kind == 12) {
                if (!TextUtils.isEmpty(switchDevice.getImgUrl())) {
                    deviceText2.setText(switchDevice.getImgUrl());
                } else {
                    deviceText2.setText(switchDevice.getSwitchName2());
                }
            } else {
                deviceText2.setText(switchDevice.getSwitchName2());
            }
            // Icon switches, stateless kinds and kind 106 are never drawn selected here. Other
            // single-slot kinds follow bit 1 of the value.
            if (SwitchKindUtils.isIconSwitch(kind) || SwitchKindUtils.isStatelessDevice(kind) || kind == 106) {
                styleItem(switchDevice, item2Layout, deviceItem2, deviceText2, 1, false);
            } else {
                if ((switchValue & 1) > 0) {
                    styleItem(switchDevice, item2Layout, deviceItem2, deviceText2, 1, true);
                } else {
                    styleItem(switchDevice, item2Layout, deviceItem2, deviceText2, 1, false);
                }
            }
        }
        // Loads the editor with the bound slot's name and shows that slot's arrow. Calling setText
        // here fires the watchers attached by earlier calls, which copy this text into the slot
        // selectedItem names.
        if (flag == 0) {
            deviceLeftText.setText(switchDevice.getSwitchName1());
            if (SwitchKindUtils.isTwoGang(kind)) {
                arrow1.setVisibility(View.VISIBLE);
                arrow2.setVisibility(View.INVISIBLE);
                arrow3.setVisibility(View.GONE);
            } else {
                arrow1.setVisibility(View.VISIBLE);
                arrow2.setVisibility(View.INVISIBLE);
                arrow3.setVisibility(View.INVISIBLE);
            }
        } else if (flag == 1) {
            if (switchDevice.getSwtichKind() == 12) {
                if (!TextUtils.isEmpty(switchDevice.getImgUrl())) {
                    deviceLeftText.setText(switchDevice.getImgUrl());
                } else {
                    deviceLeftText.setText(switchDevice.getSwitchName2());
                }
            } else {
                deviceLeftText.setText(switchDevice.getSwitchName2());
            }
            arrow1.setVisibility(View.INVISIBLE);
            arrow2.setVisibility(View.VISIBLE);
            arrow3.setVisibility(View.INVISIBLE);
        } else {
            deviceLeftText.setText(switchDevice.getSwitchName3());
            if (SwitchKindUtils.isTwoGang(kind)) {
                arrow1.setVisibility(View.GONE);
                arrow2.setVisibility(View.INVISIBLE);
                arrow3.setVisibility(View.VISIBLE);
            } else {
                arrow1.setVisibility(View.INVISIBLE);
                arrow2.setVisibility(View.INVISIBLE);
                arrow3.setVisibility(View.VISIBLE);
            }
        }
        // Edits go to the label and the field of the slot selectedItem names when the text
        // changes. Curtains show slot 1 in their own label, and kind 12 stores slot 1 text in
        // imgUrl rather than name2.
        deviceLeftText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                if (selectedItem == 0) {
                    deviceText1.setText(value);
                    switchDevice.setSwitchName1(value);
                } else if (selectedItem == 1) {
                    if (SwitchKindUtils.isCurtain(switchDevice.getSwtichKind()) || SwitchKindUtils.isNewCurtain(switchDevice.getSwtichKind())) {
                        deviceTextCur.setText(value);
                    } else {
                        deviceText2.setText(value);
                    }
                    if (switchDevice.getSwtichKind() == 12) {
                        switchDevice.setImgUrl(value);
                    } else {
                        switchDevice.setSwitchName2(value);
                    }
                } else {
                    deviceText3.setText(value);
                    switchDevice.setSwitchName3(value);
                }
            }
        });
        // Moves the cursor to the end of the newly loaded name.
        deviceLeftText.setSelection(deviceLeftText.getText().length());
    }

    /**
     * position selects the left, middle or right background; single-gang and IR sub-devices use a
     * full-width middle. The GradientDrawable fill then marks selection. When getBackground gives
     * null, only the text colour is set.
     */
    private void styleItem(Switch switchDevice, View view, ImageView imageView, TextView textView, int position, boolean selected) {
        if (position == 0) {
            view.setBackground(ContextCompat.getDrawable(this, R.drawable.device_item_green_left_bg));
        } else if (position == 1) {
            if (SwitchKindUtils.isSingleGang(switchDevice.getSwtichKind()) || SwitchKindUtils.isIrSubDevice(switchDevice.getSwtichKind())) {
                view.setBackground(ContextCompat.getDrawable(this, R.drawable.device_item_green_full_bg));
            } else {
                view.setBackground(ContextCompat.getDrawable(this, R.drawable.device_item_green_middle_bg));
            }
        } else {
            view.setBackground(ContextCompat.getDrawable(this, R.drawable.device_item_green_right_bg));
        }
        GradientDrawable shape = (GradientDrawable) view.getBackground();
        if (shape == null) {
            DeviceUtils.init();
            if (textView != null) {
                if (selected) {
                    textView.setTextColor(Color.WHITE);
                } else {
                    textView.setTextColor(Color.BLACK);
                }
            }
            return;
        }
        // Kind 106 and stateless kinds are always drawn white and unselected, with the normal icon
        // taken from imageId2 whatever the position. The selected argument is overridden so the
        // text turns black too.
        if (switchDevice.getSwtichKind() == 106
                || SwitchKindUtils.isStatelessDevice(switchDevice.getSwtichKind())) {
            shape.setColor(Color.WHITE);
            selected = false;
            int resid = switchDevice.getImageId2();
            if (imageView != null) {
                imageView.setImageResource(SwitchKindUtils.getNormalIcon(switchDevice.getSwtichKind(), resid, position));
            }
        } else {
            // Picks the image id for the slot: position 0 uses imageId1, 1 uses imageId2 and 2
            // uses imageId3.
            int resid = switchDevice.getImageId1();
            if (position == 1) {
                resid = switchDevice.getImageId2();
            } else if (position == 2) {
                resid = switchDevice.getImageId3();
            }
            if (selected) {
                // A selected slot gets the shared primary colour from DeviceNewListAdapter and the
                // selected variant of its icon.
                shape.setColor(DeviceNewListAdapter.primaryColor);
                if (imageView != null) {
                    imageView.setImageResource(SwitchKindUtils.getSelectedIcon(switchDevice.getSwtichKind(), resid, position));
                }
            } else {
                shape.setColor(Color.WHITE);
                if (imageView != null) {
                    imageView.setImageResource(SwitchKindUtils.getNormalIcon(switchDevice.getSwtichKind(), resid, position));
                }
            }
        }
        if (textView != null) {
            if (selected) {
                textView.setTextColor(Color.WHITE);
            } else {
                textView.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * Single-choice panels keep the editor on slot 1; other kinds move it to slot 0. toggleValue
     * computes the new value for slot 0, which is sent before it is stored on switchDevice, and
     * then the slots are redrawn.
     */
    final void selectLeftItem(int kind) {
        if (SwitchKindUtils.isSingleChoicePanel(kind)) {
            selectedItem = 1;
        } else {
            selectedItem = 0;
        }
        byte value = SwitchKindUtils.toggleValue(switchDevice, 0);
        sendControl(value);
        switchDevice.setSwitchValue(value);
        refreshItems(kind, selectedItem);
    }

    /**
     * selectedItem becomes 1 even when no device is loaded, and then the method returns. Kind 105
     * has its own toggle that neither calls toggleValue nor redraws. Kind 81 returns right after
     * the toggle is computed, so nothing is stored, sent or redrawn.
     */
    final void selectMiddleItem(int kind) {
        selectedItem = 1;
        if (switchDevice == null) {
            return;
        }
        if (kind == 105) {
            // Flips bit 0 of lastValue: 0 becomes 1, 1 becomes 0 and 3 becomes 2. The result
            // becomes both the stored value and the next lastValue.
            byte value = (lastValue & 1) > 0 ? (byte) (lastValue & 0xfe) : (byte) (lastValue | 1);
            lastValue = value;
            switchDevice.setSwitchValue(value);
            sendControl(value);
        } else {
            byte value = SwitchKindUtils.toggleValue(switchDevice, 1);
            if (switchDevice != null && switchDevice.getSwtichKind() == 81) {
                return;
            }
            switchDevice.setSwitchValue(value);
            sendControl(value);
            refreshItems(kind, selectedItem);
        }
    }

    /**
     * Single-choice panels keep the editor on slot 1; other kinds move it to slot 2. The toggled
     * value is stored before it is sent, and then the slots are redrawn.
     */
    final void selectRightItem(int kind) {
        if (SwitchKindUtils.isSingleChoicePanel(kind)) {
            selectedItem = 1;
        } else {
            selectedItem = 2;
        }
        byte value = SwitchKindUtils.toggleValue(switchDevice, 2);
        switchDevice.setSwitchValue(value);
        sendControl(value);
        refreshItems(kind, selectedItem);
    }

    /**
     * Backs the icon grid. Tapping a cell writes that icon id into the image slot named by
     * selectedItem, closes the keyboard and redraws the slots.
     */
    static final class IconGridAdapter extends BaseAdapter {
        private NewChangeIconActivity activity;
        private WeakReference<NewChangeIconActivity> activityRef;
        private int count;

        /**
         * Reads fields and calls methods of the enclosing activity directly, so the count must
         * match the icon ids that getView maps.
         */
        public IconGridAdapter(NewChangeIconActivity activity, int count) {
            activityRef = new WeakReference<>(activity);
            this.activity = activityRef.get();
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return SwitchKindUtils.getPictureRes(position + 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled cells through IconViewHolder. New cells are inflated once and their
         * image is set to a square whose side is the x35 dimension.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.picture_select_item_layout, null, false);
                imageView = (ImageView) convertView.findViewById(R.id.item_img);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                params.width = (int) activity.getResources().getDimension(R.dimen.x35);
                params.height = params.width;
                imageView.setLayoutParams(params);
                IconViewHolder holder = new IconViewHolder();
                holder.image = imageView;
                convertView.setTag(holder);
            } else {
                IconViewHolder holder = (IconViewHolder) convertView.getTag();
                imageView = holder.image;
            }
            // Ids start at 1 for the full grid and at 50 in seven-icon mode. For example, position
            // 0 gives 50 and position 6 gives 56.
            int v = position + 1;
            if (activity.isSevenIcons) {
                v = position + 50;
            }
            imageView.setImageResource(SwitchKindUtils.getPictureRes(v));
            // The id is stored in the view tag and read back on click. Because the tag is reset on
            // every bind, a recycled cell reports its current icon rather than the one it showed
            // before.
            imageView.setTag(v);
            imageView.setOnClickListener(v1 -> {
                int icon = (int) v1.getTag();
                if (activity.selectedItem == 0) {
                    activity.switchDevice.setImageId1(icon);
                } else if (activity.selectedItem == 1) {
                    activity.switchDevice.setImageId2(icon);
                } else {
                    activity.switchDevice.setImageId3(icon);
                }
                activity.closeKeyBoard(v1);
                activity.refreshItems(activity.switchDevice.getSwtichKind(), activity.selectedItem);
            });
            return convertView;
        }

        final class IconViewHolder {
            ImageView image;
        }
    }

    /**
     * Sets the selected slot's image id to 0 and redraws. The change stays on switchDevice until
     * the save sends it.
     */
    final void clearImage() {
        if (selectedItem == 0) {
            switchDevice.setImageId1(0);
        } else if (selectedItem == 1) {
            switchDevice.setImageId2(0);
        } else {
            switchDevice.setImageId3(0);
        }
        refreshItems(switchDevice.getSwtichKind(), selectedItem);
    }

    /**
     * Sends the three names with the request shape the permit allows. On success it updates local
     * records and calls finishWithResult; on failure it shows a snackbar. Loading is hidden after
     * the response in either case.
     */
    private void updateDeviceName(String name1, String name2, String name3) {
        JSResult msg = new JSResult();
        msg.setUserUid(app.getUserUid());
        msg.setUserPass(app.getUserPassword());
        msg.setMethod("update_device_name");
        JSSwitch jss = new JSSwitch();
        jss.setSwitchMac(switchDevice.getSwtichMac());
        // Permits passing isFlagZero post a JSResult with the user's uid and password through
        // dataOperation. Result 0 means success, 10 an invalid account, 1 a wrong password, and
        // anything else, or a null reply, an unknown error.
        if (DeviceUtils.isFlagZero(switchDevice.getPermit())) {
            jss.setSwitchName1(name1);
            jss.setSwitchName2(name2);
            jss.setSwitchName3(name3);
            jss.setSwitchKind(switchDevice.getSwtichKind());
            List<JSSwitch> swlist = new ArrayList<JSSwitch>();
            swlist.add(jss);
            msg.setSwitchList(swlist);
            String sendJson = JSON.toJSONString(msg);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), sendJson);
            RetrofitFactory.createService(DeviceService.class).dataOperation(body)
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aVoid -> {
                        if (aVoid != null) {
                            int result = aVoid.getResult();
                            if (result == 0) {
                                // On success, IR sub-devices also rename their IR and IR-detail
                                // records from irOldName2 to name2 under parentId. Kind 12 skips
                                // the local name update.
                                if (SwitchKindUtils.isIrSubDevice(switchDevice.getSwtichKind())) {
                                    SwitchDao.getInstance().updateSwitchNames(deviceId, new String[]{name1, name2, name3});
                                    IRSwitchDao.getInstance().renameIr(parentId, irOldName2, name2);
                                    IRSwitchDetailDao.getInstance().renameDetail(parentId, irOldName2, name2);
                                } else if (switchDevice.getSwtichKind() != 12) {
                                    SwitchDao.getInstance().updateSwitchNames(deviceId, new String[]{name1, name2, name3});
                                }
                                finishWithResult(true);
                            } else if (result == 10) {
                                showSnackbar(getResources().getString(R.string.invalid_account), 2);
                            } else if (result == 1) {
                                showSnackbar(getResources().getString(R.string.pass_error), 1);
                            } else {
                                showSnackbar(getResources().getString(R.string.never_know_error), 1);
                            }
                        } else {
                            showSnackbar(getResources().getString(R.string.never_know_error), 1);
                        }
                        hideLoading(1);
                    }, new NewChangeIconFailedToastAction(this));
        } else if (DeviceUtils.isFlag2Enabled(switchDevice.getPermit())) {
            String uid = switchDevice.getAdminId();
            DeviceUtils.init();
            JSONObject sendMsg = new JSONObject();
            sendMsg.put("method", "update_device_name");
            sendMsg.put("uid", app.getUserUid());
            sendMsg.put("a_uid", uid);
            sendMsg.put("type", 1);
            sendMsg.put("device_id", switchDevice.getSwtichMac());
            sendMsg.put("name1", name1 == null ? "" : name1);
            sendMsg.put("name2", name2 == null ? "" : name2);
            sendMsg.put("name3", name3 == null ? "" : name3);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), sendMsg.toJSONString());
            RetrofitFactory.createService(DeviceService.class).httpRequestForJsonStr(body)
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aVoid -> {
                        if (aVoid != null) {
                            String result = null;
                            try {
                                result = aVoid.string();
                                DeviceUtils.init();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // The body must start with '{' and end with '}' before it is parsed. A
                            // read failure leaves result null and ends in the unknown-error
                            // snackbar. Only code 0 counts as success.
                            if (result != null && result.startsWith("{") && result.endsWith("}")) {
                                JSONObject jsonObject = JSONObject.parseObject(result);
                                if (jsonObject != null && jsonObject.containsKey("code")) {
                                    int code = jsonObject.getIntValue("code");
                                    if (code == 0) {
                                        if (SwitchKindUtils.isIrSubDevice(switchDevice.getSwtichKind())) {
                                            SwitchDao.getInstance().updateSwitchNames(deviceId, new String[]{name1, name2, name3});
                                            IRSwitchDao.getInstance().renameIr(parentId, irOldName2, name2);
                                            IRSwitchDetailDao.getInstance().renameDetail(parentId, irOldName2, name2);
                                        } else if (switchDevice.getSwtichKind() != 12) {
                                            SwitchDao.getInstance().updateSwitchNames(deviceId, new String[]{name1, name2, name3});
                                        }
                                        finishWithResult(true);
                                    } else {
                                        showSnackbar(getResources().getString(R.string.never_know_error), 1);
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
                    }, new NewChangeIconUpdateErrorAction(this));
        } else {
            showSnackbar("beyond your power", 2);
            hideLoading(1);
        }
    }

    /**
     * Runs only after a server success. It stores the image ids locally, plus imgUrl for kind 12,
     * then returns the device id under refresh_device_name with RESULT_OK and closes.
     */
    private void finishWithResult(boolean refresh) {
        Intent intent = new Intent();
        SwitchDao.getInstance().updateImageIds(deviceId, switchDevice.getImageId1(), switchDevice.getImageId2(), switchDevice.getImageId3());
        if (switchDevice.getSwtichKind() == 12) {
            SwitchDao.getInstance().updateImgUrl(deviceId, switchDevice.getImgUrl());
        }
        intent.putExtra("refresh_device_name", deviceId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public final void onAck(Object task) {

    }

    @Override
    public final void onFailure(Object task) {

    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        onNetworkAvailable();
    }

    @Override
    protected void onDestroy() {
        // The controller exists only for devices that got one in prepareDevice, so it is released
        // only when present, before the base class tears down.
        if (deviceController != null) {
            deviceController.release();
        }
        super.onDestroy();
    }

    @Override
    public final void onTopicResult(String topic, Object task) {
    }

    /**
     * Adds the back button and a provisional combined title; onNetworkAvailable replaces the title
     * once the edit flags are known.
     */
    @Override
    public final void initViews() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        View leftImage = mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view);
        leftImage.setOnClickListener(new NewChangeIconFinishClickListener(this));
        mTopBar.setTitle(getResources().getString(R.string.changeicon) + "/" + getResources().getString(R.string.changename));
    }

    /**
     * First server step of a save. It sends the three image ids as strings, empty imgUrl1 to
     * imgUrl3 and, for kind 12, imgUrl. On success, kind 12 finishes at once, and every other kind
     * continues to updateDeviceName with the names currently on switchDevice, whatever the edit
     * flags. Permits are chosen as in updateDeviceName, but with neither permit nothing is sent.
     */
    final void updateDeviceImage() {
        DeviceUtils.init();
        if (DeviceUtils.isFlagZero(switchDevice.getPermit())) {
            JSResult msg = new JSResult();
            msg.setUserUid(app.getUserUid());
            msg.setUserPass(app.getUserPassword());
            msg.setMethod("update_device_img");
            JSSwitch jss = new JSSwitch();
            jss.setSwitchMac(switchDevice.getSwtichMac());
            jss.setImgId1(String.valueOf(switchDevice.getImageId1()));
            jss.setImgId2(String.valueOf(switchDevice.getImageId2()));
            jss.setImgId3(String.valueOf(switchDevice.getImageId3()));
            if (switchDevice.getSwtichKind() == 12) {
                jss.setImgUrl(switchDevice.getImgUrl());
            }
            jss.setImgUrl1("");
            jss.setImgUrl2("");
            jss.setImgUrl3("");
            List<JSSwitch> swlist = new ArrayList<JSSwitch>();
            swlist.add(jss);
            msg.setSwitchList(swlist);
            String sendJson = JSON.toJSONString(msg);
            DeviceUtils.init();
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), sendJson);
            RetrofitFactory.createService(DeviceService.class).dataOperation(body)
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aVoid -> {
                        if (aVoid != null) {
                            int result = aVoid.getResult();
                            if (result == 0) {
                                // Kind 12 returns before hideLoading because finishWithResult has
                                // already closed the screen.
                                if (switchDevice.getSwtichKind() == 12) {
                                    finishWithResult(true);
                                    return;
                                }
                                updateDeviceName(switchDevice.getSwitchName1(), switchDevice.getSwitchName2(), switchDevice.getSwitchName3());
                            } else if (result == 10) {
                                showSnackbar(getResources().getString(R.string.invalid_account), 2);
                            } else if (result == 1) {
                                showSnackbar(getResources().getString(R.string.pass_error), 1);
                            } else {
                                showSnackbar(getResources().getString(R.string.never_know_error), 1);
                            }
                        } else {
                            showSnackbar(getResources().getString(R.string.never_know_error), 1);
                        }
                        hideLoading(1);
                    }, new NewChangeIconUpdateFailedAction(this));
        } else if (DeviceUtils.isFlag2Enabled(switchDevice.getPermit())) {
            // The admin-permit form of the same request: image ids go under img1 to img3 with the
            // user uid, the admin id as a_uid and type 1.
            JSONObject sendMsg = new JSONObject();
            sendMsg.put("method", "update_device_img");
            sendMsg.put("device_id", switchDevice.getSwtichMac());
            sendMsg.put("uid", app.getUserUid());
            sendMsg.put("a_uid", switchDevice.getAdminId());
            sendMsg.put("img1", String.valueOf(switchDevice.getImageId1()));
            sendMsg.put("img2", String.valueOf(switchDevice.getImageId2()));
            sendMsg.put("img3", String.valueOf(switchDevice.getImageId3()));
            if (switchDevice.getSwtichKind() == 12) {
                sendMsg.put("imgUrl", switchDevice.getImgUrl());
            }
            sendMsg.put("imgUrl1", "");
            sendMsg.put("imgUrl2", "");
            sendMsg.put("imgUrl3", "");
            sendMsg.put("type", 1);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), sendMsg.toJSONString());
            RetrofitFactory.createService(DeviceService.class).httpRequestForJsonStr(body)
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aVoid -> {
                        if (aVoid != null) {
                            String result = null;
                            try {
                                result = aVoid.string();
                                DeviceUtils.init();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Parsed the same way as in updateDeviceName: the body must look like
                            // a JSON object and contain code 0 before the name step runs.
                            if (result != null && result.startsWith("{") && result.endsWith("}")) {
                                JSONObject jsonObject = JSONObject.parseObject(result);
                                if (jsonObject != null && jsonObject.containsKey("code")) {
                                    int code = jsonObject.getIntValue("code");
                                    if (code == 0) {
                                        if (switchDevice.getSwtichKind() == 12) {
                                            finishWithResult(true);
                                            return;
                                        }
                                        updateDeviceName(switchDevice.getSwitchName1(), switchDevice.getSwitchName2(), switchDevice.getSwitchName3());
                                    } else {
                                        showSnackbar(getResources().getString(R.string.never_know_error), 1);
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
                    }, new NewChangeIconRetryFailedAction(this));
        }
    }

    /**
     * Set in the load observer. It stays false until a device has loaded with at least one edit
     * flag, and saveNameAndIcon checks it first.
     */
    private boolean canEdit = false;
    /**
     * Last slider progress, written by onProgressChanged and sent when the touch ends.
     */
    int seekValue = 0;
}
