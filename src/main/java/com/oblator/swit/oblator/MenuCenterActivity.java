/*
 * Shows the management menu for one device and carries out the commands it offers. onCreate reads
 * the device from the intent and, for sub-devices, looks up the host. It then builds list sections
 * whose presence depends on the device kind, the host kind and the user's permit, and tags each
 * item with a MenuItemTag that itemClickListener dispatches on. Commands go out over three paths:
 * MQTT through mqttManager for controllable kinds, DeviceCommandClient for cloud kinds, and the
 * local L6Client, which is only started between onResume and onPause. Replies come back through
 * the MQTT callbacks and onMessageReceived, which clear per-item pending flags and spinners.
 * finishWithResult hands a refresh or delete result back to the caller.
 */
package com.oblator.swit.oblator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.alertview.AlertView;
import com.oblator.adater.PanIdAdapter;
import com.oblator.adater.SceneGalleryAdapter;
import com.oblator.camera.EditCameraLocalPassActivity;
import com.oblator.camera.NetworkSettingActivity;
import com.oblator.camera.PlayRecodVideoTimeSelectActivity;
import com.oblator.camera.RecordingSettingActivity;
import com.oblator.camera.ShowPicActivity;
import com.oblator.data.IRSwitchDao;
import com.oblator.data.IRSwitchDetailDao;
import com.oblator.data.SwitchDao;
import com.oblator.data.SwitchImageDao;
import com.oblator.data.SwitchPushDao;
import com.oblator.https.DeviceCommandClient;
import com.oblator.https.SessionApi;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.DeviceService;
import com.oblator.https.network.httpapi.UserService;
import com.oblator.jpush.PushDateUtils;
import com.oblator.model.JSResult;
import com.oblator.model.JSSwitch;
import com.oblator.model.Switch;
import com.oblator.model.SwitchPushInfo;
import com.oblator.module.common.AlarmRecordActivity;
import com.oblator.module.common.DeviceSetGroupAct;
import com.oblator.module.common.L8MangeInfoActivity;
import com.oblator.module.common.NewChangeIconActivity;
import com.oblator.module.common.NewLoginActivity;
import com.oblator.module.common.ShareDeviceUserActivity;
import com.oblator.module.common.SolarManagerActivity;
import com.oblator.module.common.SolarManagerSetActivity;
import com.oblator.module.common.UpgradeActivity;
import com.oblator.module.tuya.LockRecordActivity;
import com.oblator.module.tuya.LockTempListActivity;
import com.oblator.module.tuya.LockUserActivity;
import com.oblator.module.tuya.TuyaTimerActivity;
import com.oblator.mqtt.control.MqttUtils;
import com.oblator.seekbar.DelayMainActivity;
import com.oblator.shimmer.LoadingDialog;
import com.oblator.swit.oblator.elanbon.ShowEQActivity;
import com.oblator.utils.CipherUtil;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DeviceUtils2;
import com.oblator.utils.HashUtil;
import com.oblator.utils.PrefUtils;
import com.oblator.utils.SystemInfoUtils;
import com.oblator.utils.views.CircularRevealHelper;
import com.oblator.utils.views.CodeInputView;
import com.oblator.utils.views.MyCommonListItemView;
import com.oblator.utils.views.MyGroupListView;
import com.oblator.utils.views.MyTopBar;
import com.velmevan.demo.MYApplication;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelperEX;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.setting.DateTimeInfo;
import com.ralnoto.sdk.setting.DeviceDateTimeSettingEX;
import com.qmuiteam.qmui.widget.QMUILoadingView;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.trello.rxlifecycle.ActivityEvent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The MqttUtils.Callback methods receive mqttManager's replies. Local-protocol, cloud and camera
 * results reach onMessageReceived through the handler that each command call is given. HTTP push
 * results are routed into onDataReceived, onMessageText and onStatusText by setNoticePush itself.
 */
public class MenuCenterActivity extends BaseActivity implements MqttUtils.Callback {
    private String deleteLogLabel;
    private String themeLabel;
    private String backIconLabel;
    private String timeZoneLabel;
    private String changeServerLabel;
    private String deviceShareLabel;
    private String roomManageLabel;
    private String recordLabel;
    private String tempPwdLabel;
    private String lockUserLabel;
    private String mainPhoneLabel;
    private String sdcardScheduleLabel;
    private String cameraTimeLabel;
    private String wifiSettingLabel;
    private String changeCameraPwdLabel;
    private String mainPicLabel;
    private String deviceLinkageLabel;
    /**
     * Fetched on an io thread by startL6Client on each resume and closed and released in onPause.
     * Every local-protocol send checks it for null and shows the connect-network message instead
     * of sending.
     */
    L6Client l6Client;
    private MyCommonListItemView sceneLearnItem;
    private MyCommonListItemView deviceInfoItem;
    MyCommonListItemView panIdItem;
    private MyCommonListItemView timerItem;
    private MyCommonListItemView delayItem;
    private MyCommonListItemView greenModeItem;
    private MyCommonListItemView nightModeItem;
    private MyCommonListItemView backLightItem;
    private MyCommonListItemView tuyaLockItem;
    private MyCommonListItemView tuyaTempPwdItem;
    private MyCommonListItemView tuyaRecordItem;
    private MyCommonListItemView linkageItem;
    private MyCommonListItemView alarmRecordItem;
    /**
     * Set before each local send from the device state. State 5 selects type 8866 with mode 5, and
     * any other state selects type 80 with mode 6. sendLocalLockCommand, confirmSendCommand and
     * onResetSuccess all use this pairing, and the track resend loop also flips commandMode.
     */
    int commandType;
    int commandMode;
    QMUILoadingView panIdLoading;
    private QMUILoadingView lockLoading;
    private QMUILoadingView keepStateLoading;
    private QMUILoadingView deskLockLoading;
    private QMUILoadingView noticeLoading;
    private QMUILoadingView resetLoading;
    private QMUILoadingView camTimeLoading;
    private QMUILoadingView fingerLogLoading;
    private SystemInfoUtils bytesUtil;
    private MyCommonListItemView washWallItem;
    private MyCommonListItemView noticeItem;
    private MyCommonListItemView lockItem;
    private MyCommonListItemView changeNameItem;
    private MyCommonListItemView deleteItem;
    private MyCommonListItemView resetItem;
    private MyCommonListItemView trackTimeItem;
    private MyCommonListItemView electricityItem;
    private MyCommonListItemView fingerDisableItem;
    private MyCommonListItemView fingerSetItem;
    private MyCommonListItemView fingerLogDeleteItem;
    private MyCommonListItemView uiStyleItem;
    private MyCommonListItemView uiBgItem;
    private MyCommonListItemView timeZoneItem;
    private MyCommonListItemView ipSetItem;
    private MyCommonListItemView shareDeviceItem;
    private MyCommonListItemView roomInfoItem;
    private MyCommonListItemView deskLockItem;
    private MyCommonListItemView versionUpgItem;
    private MyCommonListItemView keepStateItem;
    private MyCommonListItemView camVideoItem;
    private MyCommonListItemView camSdItem;
    private MyCommonListItemView camTimeItem;
    private MyCommonListItemView camNetworkItem;
    private MyCommonListItemView camPassItem;
    private MyCommonListItemView camPicItem;
    /**
     * Comes from the host for sub-devices and from the device otherwise. hasControlPermit,
     * hasEditPermit and hasManagePermit test it to decide which items onCreate builds.
     */
    private int permitLevel;
    /**
     * Starts from the "push" extra and sets the first state of the notice switch. It is updated by
     * a successful new_push reply and returned to the caller by finishWithResult.
     */
    private boolean pushEnabled;
    /**
     * Built at the end of onCreate from the root view and the launch intent. onBackPressed hands
     * the back gesture to its exitReveal.
     */
    private CircularRevealHelper backPressHandler;
    /**
     * Connected in onCreate only for controllable kinds. Each MQTT sender further down connects it
     * on demand when it is still null, except sendKeepState.
     */
    MqttUtils mqttManager;
    /**
     * The selected device's own kind. deviceType, by contrast, holds the host's kind when the
     * device is a sub-device.
     */
    private int deviceKind;
    /**
     * For sub-devices this is the device MAC without its last character, which is the MAC used to
     * look up the host. Otherwise it is the device MAC. onMqttTimeout and the push request both
     * key on it.
     */
    String deviceMac;
    private com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet sheetDialog;
    private MYApplication app;
    private EditText trackTimeInput;
    /**
     * Track time as entered in the dialog, held at 255 or less. It is sent to the device and also
     * used as the countdown's start value.
     */
    private int trackTimeValue;
    Dialog countdownDialog;
    /**
     * Counts local track-time sends made by retryTimer. See case 1 of onMessageReceived for the
     * limit.
     */
    private int retryCount;
    private Timer retryTimer;
    private TimerTask retryTask;
    /**
     * Network code from DeviceUtils. With 0, sendTrackTime refuses to send. With 2, the device
     * state is used as the command mode.
     */
    private int connectionType;
    private TextView countdownText;
    Timer countdownTimer;
    /**
     * The host's kind for sub-devices, otherwise the device's own kind. Most item checks and all
     * three click branches test this value, not deviceKind.
     */
    private int deviceType;
    /**
     * Polls the cloud client after a command was accepted (message 119 with arg1 2, 9 or 24).
     * operationTick counts the polls, and the fifth poll without a matching answer reports
     * failure.
     */
    private Timer operationTimer;
    private int operationTick;
    /**
     * PanId picked in either PanId dialog. Local replies carrying a PanId are compared against it
     * before it is stored.
     */
    int newPanId;
    private QMUIWindowInsetLayout rootView;
    /**
     * The "type" extra. finishWithResult fills in result extras only for 0 and 1, and any other
     * value returns an empty result intent.
     */
    private int callerType;
    private MyGroupListView groupList;
    private MyTopBar topBar;
    /**
     * Deserialised from the "device" extra. Lock flag, push flag, PanId, group name and night mode
     * are updated on this copy as replies arrive, and the same changes are written to SwitchDao
     * where the code does so.
     */
    Switch device;
    private String sceneLearnLabel;
    private String panIdLabel;
    private String setTimeLabel;
    private String delayLabel;
    private String closeHintLabel;
    private String alertTitleLabel;
    private String setNoticeLabel;
    private String addLockLabel;
    private String changeNameLabel;
    private String changeIconLabel;
    private String resetDeviceLabel;
    private String deleteDeviceLabel;
    private String backLightLabel;
    private String washWallLabel;
    private String trackTimeLabel;
    private String electricityLabel;
    private String fingerDisableLabel;
    private String fingerSettingLabel;
    private final String logTag = "Menllll";
    private final int codeOne = 1;
    private final int codeTwo = 2;
    private final int codeThree = 3;
    private final int codeFour = 4;
    private final int codeFive = 5;
    private final int codeSix = 6;
    private final int codeSeven = 7;
    /**
     * Overwritten from resources at the start of onCreate, before any dialog can show it.
     */
    private String resetNotice = "You are about to reset the device,after reset,the data of this device will be cleared and you need to re-configure it.Are you sure?";
    private String panIdNotice = "You are about to reset the host PanId, you'd better make the panId same as the sub devices";
    /**
     * Each pending flag is set when its command starts and cleared by the matching stop method.
     * Lock, reset, PanId, desk lock, keep state and notice clicks check their flag so the same
     * kind of command is not sent twice.
     */
    boolean lockPending = false;
    private boolean deskLockPending = false;
    private boolean resetPending = false;
    boolean panIdPending = false;
    private boolean keepStatePending = false;
    private Set<String> macSet = null;
    private boolean noticePending = false;
    private final int resendWhat = 1;
    /**
     * Time of the last lock reply that produced a toast. A lock reply arriving within 500 ms of it
     * still redraws the switch but shows nothing.
     */
    private long lastReplyTime = 0L;
    /**
     * True from the moment a track time is sent until the countdown starts or the attempt fails.
     * While it is set, showTrackTimeDialog refuses a new entry, and a matching device reply starts
     * the countdown.
     */
    private boolean trackTimeRunning = false;
    /**
     * Marks a direct server change. While it is true, an MQTT reply with arg1 16 stores
     * serverIndex as the PanId and shows the reconnect tip instead of a plain success.
     */
    boolean serverChanging = false;
    /**
     * keepStateQuerying covers the start-up query, and keepStateNeeded asks onCreate to send that
     * query. Clicks on the keep-state row wait while the query is running.
     */
    private boolean keepStateQuerying = false;
    private boolean keepStateNeeded = false;
    /**
     * Reset to 0 and false whenever the style or background sheet opens. saveUiStyle and
     * saveUiBackground send whatever values these hold at the time of saving.
     */
    int styleIndex = 0;
    boolean styleFlag = false;
    /**
     * Written into the device's PanId, both in memory and in SwitchDao, once a server change is
     * confirmed.
     */
    int serverIndex = 0;
    private boolean l6Ready = false;

    /**
     * Dispatches list clicks by the MenuItemTag stored on each item. RoomInfo is handled first, so
     * it works for every device. After that, deviceType 20 gets its three lock screens, share,
     * delete and rename, deviceType 12 gets the camera actions, and every other type gets the
     * general switch actions. A tag not handled by the active branch does nothing.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            // Only list items carry a MenuItemTag, so clicks from other views are ignored.
            if (!(view instanceof MyCommonListItemView)) {
                return;
            }
            MenuItemTag tag = (MenuItemTag) view.getTag();
            if (tag == null) {
                return;
            }
            // Request code 9 returns the chosen room in "g_name". onActivityResult writes it to
            // the device and to this item's detail text.
            if (tag == MenuItemTag.RoomInfo) {
                Intent intent = new Intent(MenuCenterActivity.this, DeviceSetGroupAct.class);
                intent.putExtra("dev_id", device.getSwtichMac());
                startActivityForResultSafely(intent, 9);
                return;
            }
            if (deviceType == 20) {
                switch (tag) {
                    case TuYaLock: {
                        Intent intent = new Intent(MenuCenterActivity.this, LockUserActivity.class);
                        intent.putExtra("device_id", device.getSwtichMac());
                        startActivitySafely(intent);
                        return;
                    }
                    case TuYaRecode: {
                        Intent intent = new Intent(MenuCenterActivity.this, LockRecordActivity.class);
                        intent.putExtra("device_id", device.getSwtichMac());
                        startActivitySafely(intent);
                        return;
                    }
                    case TuYaTepPwd: {
                        Intent intent = new Intent(MenuCenterActivity.this, LockTempListActivity.class);
                        intent.putExtra("device_id", device.getSwtichMac());
                        startActivitySafely(intent);
                        return;
                    }
                    // Sharing needs a signed-in account. Without a user id, only a hint is shown.
                    case ShareDevice: {
                        if (TextUtils.isEmpty(app.getUserUid())) {
                            showSnackbar(getResources().getString(R.string.notice_login_tip), 1);
                            return;
                        }
                        Intent intent = new Intent(MenuCenterActivity.this, ShareDeviceUserActivity.class);
                        intent.putExtra("mac", device.getSwtichMac());
                        startActivitySafely(intent);
                        return;
                    }
                    // Opens confirmation dialog type 2. What happens on OK is decided in
                    // showNotice.
                    case Delete:
                        showNotice(view, 2, getResources().getString(R.string.delete),
                                getResources().getString(R.string.delete_device), 0);
                        return;
                    // Both tags open the same screen. Request code 7 lets onActivityResult close
                    // this menu when the screen returns a new name in "refresh_device_name".
                    case ChangeIcon:
                    case ChangeName: {
                        Intent intent = new Intent(MenuCenterActivity.this, NewChangeIconActivity.class);
                        intent.putExtra("dev_id", device.getSwtichMac());
                        intent.putExtra("device_kind", deviceKind);
                        startActivityForResultSafely(intent, 7);
                        return;
                    }
                    default:
                        return;
                }
            }
            if (deviceType != 12) {
                switch (tag) {
                    case ShareDevice: {
                        if (TextUtils.isEmpty(app.getUserUid())) {
                            showSnackbar(getResources().getString(R.string.notice_login_tip), 1);
                            return;
                        }
                        Intent intent = new Intent(MenuCenterActivity.this, ShareDeviceUserActivity.class);
                        intent.putExtra("mac", device.getSwtichMac());
                        startActivitySafely(intent);
                        return;
                    }
                    case Delete:
                        // Deleting waits until no reset or lock command is in flight. Otherwise a
                        // busy message is shown.
                        if (!resetPending && !lockPending) {
                            showNotice(view, 2, getResources().getString(R.string.delete),
                                    getResources().getString(R.string.delete_device), 0);
                            return;
                        }
                        showMessage("device is busy now..", 2);
                        return;
                    case ChangeIcon:
                    case ChangeName: {
                        Intent intent = new Intent(MenuCenterActivity.this, NewChangeIconActivity.class);
                        intent.putExtra("dev_id", device.getSwtichMac());
                        intent.putExtra("device_kind", deviceKind);
                        startActivityForResultSafely(intent, 7);
                        return;
                    }
                    // Timer also serves linkageItem. Kind 106 opens SolarManagerActivity from
                    // firmware version 10043 on and SolarManagerSetActivity below that. Kinds 21
                    // and 22 open their own timer screen, and every other kind opens the timer
                    // list keyed by "mac".
                    case Timer: {
                        if (deviceKind == 106) {
                            Intent intent = new Intent();
                            if (device.getVersion() >= 10043) {
                                intent.setClass(MenuCenterActivity.this, SolarManagerActivity.class);
                            } else {
                                intent.setClass(MenuCenterActivity.this, SolarManagerSetActivity.class);
                            }
                            intent.putExtra("device_id", device.getSwtichMac());
                            startActivitySafely(intent);
                            return;
                        }
                        if (deviceKind != 21 && deviceKind != 22) {
                            Intent intent = new Intent();
                            intent.setClass(MenuCenterActivity.this, DeviceSetTimerListActivity.class);
                            intent.putExtra("mac", device.getSwtichMac());
                            startActivitySafely(intent);
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setClass(MenuCenterActivity.this, TuyaTimerActivity.class);
                        intent.putExtra("device_id", device.getSwtichMac());
                        startActivitySafely(intent);
                        return;
                    }
                    case AlarmRecord: {
                        Intent intent = new Intent();
                        intent.setClass(MenuCenterActivity.this, AlarmRecordActivity.class);
                        intent.putExtra("device_id", device.getSwtichMac());
                        startActivitySafely(intent);
                        return;
                    }
                    case Delay: {
                        Intent intent = new Intent(MenuCenterActivity.this, DelayMainActivity.class);
                        intent.putExtra("devicemac", device.getSwtichMac());
                        intent.putExtra("devicekind", device.getSwtichKind());
                        startActivitySafely(intent);
                        return;
                    }
                    // Opens the same screen as Delay, with an extra "index" of 1.
                    case GREEN: {
                        Intent intent = new Intent(MenuCenterActivity.this, DelayMainActivity.class);
                        intent.putExtra("devicemac", device.getSwtichMac());
                        intent.putExtra("devicekind", device.getSwtichKind());
                        intent.putExtra("index", 1);
                        startActivitySafely(intent);
                        return;
                    }
                    // Leaves the switch so the device-info intent built after it is started.
                    case DeviceInfo:
                        break;
                    // Controllable kinds are asked whether to lock this device or every device
                    // under the same host. That is dialog type 7, and the command goes over MQTT.
                    // Other kinds toggle at once over the local or cloud path through toggleLock.
                    case Lock:
                        if (DeviceUtils2.isControllableKind(deviceKind)) {
                            if (device.isLockFlag() == 0) {
                                showNotice(view, 7, getResources().getString(R.string.hint),
                                        "Lock this device or lock all devices under the same host ?", 0);
                                return;
                            }
                            showNotice(view, 7, getResources().getString(R.string.hint),
                                    "UnLock this device or unlock all devices under the same host ?", 0);
                            return;
                        }
                        toggleLock(view);
                        return;
                    case DeskLock:
                        requestDeskLock();
                        return;
                    case VersionUpg: {
                        Intent intent = new Intent(MenuCenterActivity.this, UpgradeActivity.class);
                        intent.putExtra("dev_id", device.getSwtichMac());
                        startActivitySafely(intent);
                        return;
                    }
                    // Sends the opposite of the switch's shown state and shows a spinner. A click
                    // is ignored while a set or the start-up query is still running, because the
                    // switch only reflects the device once a reply has arrived.
                    case KeepState:
                        if (keepStateItem != null && !keepStatePending && !keepStateQuerying) {
                            startKeepStateLoading();
                            sendKeepState(!keepStateItem.getSwitch().isChecked());
                        }
                        return;
                    case Reset:
                        // A reset already in flight swallows the click. Otherwise the OK button of
                        // dialog type 1 runs confirmSendCommand.
                        if (!resetPending) {
                            showNotice(view, 1, "Reset", resetNotice, 0);
                        }
                        return;
                    // Request code 20 returns "night_mode", which onActivityResult stores on the
                    // device.
                    case NightMode: {
                        Intent intent = new Intent(MenuCenterActivity.this, NightModeSetting1.class);
                        intent.putExtra("mac_str", device.getSwtichMac());
                        startActivityForResultSafely(intent, 20);
                        return;
                    }
                    case UIStyle:
                        showUiStyleDialog();
                        return;
                    case UIBg:
                        showUiBgDialog();
                        return;
                    case TimeZone:
                        showTimeZoneDialog();
                        return;
                    case IpSet:
                        showServerChangeDialog();
                        return;
                    // The push switch can only be changed when no push request is pending, the
                    // user is signed in and app.serverAddress is null. setNoticePush then asks for
                    // the opposite of the shown state.
                    case Notice:
                        if (noticePending) {
                            return;
                        }
                        if (TextUtils.isEmpty(app.getUserUid())) {
                            showSnackbar(getResources().getString(R.string.please_login_first), 1);
                            return;
                        }
                        if (app.serverAddress != null) {
                            showSnackbar("Beyond your permits", 1);
                            return;
                        }
                        if (noticeItem != null && noticeItem.getSwitch() != null) {
                            setNoticePush(!noticeItem.getSwitch().isChecked());
                        }
                        return;
                    // Passes the current date formatted by PushDateUtils. Request code 8 needs no
                    // follow-up here.
                    case NoticeTime: {
                        Intent intent = new Intent(MenuCenterActivity.this, PushSetTimeActivity.class);
                        intent.putExtra("mac", device.getSwtichMac());
                        intent.putExtra("date", PushDateUtils.format(new Date()));
                        startActivityForResultSafely(intent, 8);
                        return;
                    }
                    case TrackTime:
                        showTrackTimeDialog();
                        return;
                    case Electricity: {
                        Intent intent = new Intent(MenuCenterActivity.this, ShowEQActivity.class);
                        intent.putExtra("mac", device.getSwtichMac());
                        startActivitySafely(intent);
                        return;
                    }
                    case FingerSet: {
                        Intent intent = new Intent(MenuCenterActivity.this, FingerPrintMainActivity.class);
                        intent.putExtra("mac_str", device.getSwtichMac());
                        startActivitySafely(intent);
                        return;
                    }
                    case FingerDisable: {
                        Intent intent = new Intent(MenuCenterActivity.this, DeviceSetTimerListActivity.class);
                        intent.putExtra("mac", device.getSwtichMac());
                        intent.putExtra("disable_time", true);
                        startActivitySafely(intent);
                        return;
                    }
                    // Dialog type 5. On OK, showNotice starts the spinner and asks SessionApi to
                    // delete the cloud log, and messages 101 and 102 end the spinner.
                    case FingerLogDelete:
                        showNotice(view, 5, "Delete log", "Confirm deletion of cloud logs ?", 0);
                        return;
                    case BackLight: {
                        Intent intent = new Intent(MenuCenterActivity.this, BgLightActivity.class);
                        intent.putExtra("id", device.getSwtichMac());
                        startActivitySafely(intent);
                        return;
                    }
                    case HorseLight: {
                        Intent intent = new Intent(MenuCenterActivity.this, BgHorseRunningActivity.class);
                        intent.putExtra("id", device.getSwtichMac());
                        startActivitySafely(intent);
                        return;
                    }
                    // Passes the whole device. Request code 2 closes this menu when the scene
                    // screen returns "exit" set to true.
                    case SceneLearn: {
                        Intent intent = new Intent(MenuCenterActivity.this, SceneSwitchActivity.class);
                        intent.putExtra("device", device);
                        startActivityForResultSafely(intent, 2);
                        return;
                    }
                    default:
                        return;
                }
                // device info
                Intent intent;
                // Controllable host types use the L8 info screen keyed by MAC. The rest get the
                // base info screen with the whole device.
                if (DeviceUtils2.isControllableKind(deviceType)) {
                    intent = new Intent(MenuCenterActivity.this, L8MangeInfoActivity.class);
                    intent.putExtra("device_id", device.getSwtichMac());
                } else {
                    intent = new Intent(MenuCenterActivity.this, MenuBaseInfoActivity.class);
                    intent.putExtra("device", device);
                }
                startActivitySafely(intent);
            } else {
                // Camera branch. NoticeTime is swallowed here, and CamTime runs the camera time
                // sync in place instead of opening a screen.
                switch (tag) {
                    case NoticeTime:
                        return;
                    case ShareDevice: {
                        if (TextUtils.isEmpty(app.getUserUid())) {
                            showSnackbar(getResources().getString(R.string.notice_login_tip), 1);
                            return;
                        }
                        Intent intent = new Intent(MenuCenterActivity.this, ShareDeviceUserActivity.class);
                        intent.putExtra("mac", device.getSwtichMac());
                        startActivitySafely(intent);
                        return;
                    }
                    case Delete:
                        showNotice(view, 2, getResources().getString(R.string.delete),
                                getResources().getString(R.string.delete_device), 0);
                        return;
                    case ChangeIcon:
                    case ChangeName: {
                        Intent intent = new Intent(MenuCenterActivity.this, NewChangeIconActivity.class);
                        intent.putExtra("dev_id", device.getSwtichMac());
                        intent.putExtra("device_kind", deviceKind);
                        startActivityForResultSafely(intent, 7);
                        break;
                    }
                    case CamVideo: {
                        Intent intent = new Intent(MenuCenterActivity.this, PlayRecodVideoTimeSelectActivity.class);
                        intent.putExtra("id", device.getSwtichMac());
                        startActivitySafely(intent);
                        return;
                    }
                    case CamNetwork: {
                        Intent intent = new Intent(MenuCenterActivity.this, NetworkSettingActivity.class);
                        intent.putExtra("id", device.getSwtichMac());
                        startActivitySafely(intent);
                        return;
                    }
                    case CamSD: {
                        Intent intent = new Intent(MenuCenterActivity.this, RecordingSettingActivity.class);
                        intent.putExtra("id", device.getSwtichMac());
                        startActivitySafely(intent);
                        return;
                    }
                    case CamPic: {
                        Intent intent = new Intent(MenuCenterActivity.this, ShowPicActivity.class);
                        intent.putExtra("camera_id", device.getSwtichMac());
                        startActivitySafely(intent);
                        return;
                    }
                    case CamPass: {
                        Intent intent = new Intent(MenuCenterActivity.this, EditCameraLocalPassActivity.class);
                        intent.putExtra("id", device.getSwtichMac());
                        startActivitySafely(intent);
                        return;
                    }
                    // Logs in to the camera on a background thread. The outcome comes back through
                    // the handler with arg1 16.
                    case CamTime:
                        syncCameraTime();
                        return;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Positive button of the track-time dialog. It reads the number, keeps it in range and sends
     * it over MQTT or the local or cloud path.
     */
    private DialogInterface.OnClickListener trackTimeListener = new DialogInterface.OnClickListener() {
        @Override
        public final void onClick(DialogInterface dialog, int which) {
            // An empty field closes the dialog without sending anything.
            if (trackTimeInput.length() == 0) {
                return;
            }
            String trackTimeValStr = trackTimeInput.getText().toString();
            // Hides the soft keyboard opened for the number field before the command goes out.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
            }
            trackTimeValue = Integer.parseInt(trackTimeValStr);
            // Keeps the value within one byte: 300 becomes 255, a negative number becomes 1, and 0
            // is sent as it is.
            if (trackTimeValue > 255) {
                trackTimeValue = 255;
            }
            if (trackTimeValue < 0) {
                trackTimeValue = 1;
            }
            // Controllable kinds send over MQTT. trackTimeRunning makes any later reply for this
            // device in onMqttSuccess start the countdown.
            if (DeviceUtils2.isControllableKind(deviceKind)) {
                if (mqttManager == null) {
                    mqttManager = connectMqtt(MenuCenterActivity.this);
                }
                trackTimeRunning = true;
                mqttManager.sendExtParamKind(device, trackTimeValue);
                return;
            }
            sendTrackTime();
        }
    };

    /**
     * Handles three kinds of payload. Integer codes belong to the keep-state switch. A String is
     * either the device MAC, meaning a lock toggle landed, or "ok". A Message carries results for
     * server changes, resets and other commands.
     */
    @Override
    public final void onMqttSuccess(Object o) {
        if (o == null) {
            return;
        }
        boolean checked = false;
        if (o instanceof Integer) {
            int intValue = (Integer) o;
            // 1007 and 1008 end the start-up query, with the switch shown on and off respectively.
            // 1005 confirms a set, so the switch is flipped from its last shown state: shown off
            // becomes on, shown on becomes off. Any other integer is ignored.
            if (intValue == 1007) {
                hideLoading(1);
                keepStateQuerying = false;
                checked = true;
            } else if (intValue == 1008) {
                hideLoading(1);
                keepStateQuerying = false;
            } else {
                if (intValue != 1005) {
                    return;
                }
                hideLoading(1);
                showMessage(getResources().getString(R.string.operationsuccessful), 0);
                if (keepStateItem == null) {
                    return;
                }
                if (!keepStateItem.getSwitch().isChecked()) {
                    checked = true;
                }
            }
            stopKeepStateLoading(checked);
            return;
        }
        if (o instanceof String) {
            // A MAC reply while a lock is pending means the toggle took effect. The lock flag is
            // flipped in memory and in SwitchDao, then stopLock redraws the switch from it.
            if (o.equals(device.getSwtichMac()) && lockPending) {
                if (device.isLockFlag() == 1) {
                    device.setLockFlag(0);
                    SwitchDao.getInstance().updateLockFlag(device.getSwtichMac(), 0);
                    showMessage(getResources().getString(R.string.operationsuccessful), 0);
                } else {
                    device.setLockFlag(1);
                    SwitchDao.getInstance().updateLockFlag(device.getSwtichMac(), 1);
                    showMessage(getResources().getString(R.string.operationsuccessful), 0);
                }
                stopLock();
                return;
            }
            if (((String) o).equals("ok")) {
                showMessage(getResources().getString(R.string.operationsuccessful), 0);
                hideLoading(1);
                return;
            }
        } else if (o instanceof Message) {
            Message message = (Message) o;
            // A reply on the overall server-change topic confirms a host-wide change. serverIndex
            // is then stored as the device's PanId.
            if (message.what == 1 && message.obj.equals("/cmdServerChg/overall")) {
                hideLoading(1);
                device.setPanId(serverIndex);
                new StringBuilder("currPanId:").append(serverIndex);
                SwitchDao.getInstance().updatePanId(device.getSwtichMac(), serverIndex);
                showMessage(getResources().getString(R.string.operationsuccessful), 0);
                return;
            }
            // Messages for other devices are ignored. arg1 34 completes a reset. arg1 16 ends a
            // setting command, and during a server change it also stores serverIndex and shows the
            // reconnect tip.
            if (message.obj.equals(device.getSwtichMac())) {
                if (message.arg1 == 34) {
                    onResetSuccess();
                    return;
                }
                if (message.arg1 == 16) {
                    showMessage(getResources().getString(R.string.operationsuccessful), 0);
                    if (serverChanging) {
                        serverChanging = false;
                        hideLoading(1);
                        device.setPanId(serverIndex);
                        new StringBuilder("currPanId:").append(serverIndex);
                        SwitchDao.getInstance().updatePanId(device.getSwtichMac(), serverIndex);
                        showReconnectTip();
                        return;
                    }
                    hideLoading(1);
                    return;
                }
                // Checked before arg1 1, so while a track time is running any other reply for this
                // device starts the countdown.
                if (trackTimeRunning) {
                    startTrackCountdown();
                    return;
                }
                if (message.arg1 == 1) {
                    hideLoading(1);
                    showMessage(getResources().getString(R.string.operationsuccessful), 0);
                }
            }
        }
    }

    /**
     * Shows a confirm-only dialog telling the user how to bring the switch back after a server
     * change. MenuCenterTipDismissListener gets the dialog to close it.
     */
    private void showReconnectTip() {
        final LoadingDialog tipDialog = new LoadingDialog(this, 8);
        tipDialog.setTitleText(getResources().getString(R.string.alert_title))
                .setContentText(" ( If Switch version is lower than v1.0.22 ,please restart Switch).If switches'display screen show 'wifi connected',please pull down refresh App's device list or restart App in about 2 minutes.")
                .setConfirmText(getResources().getString(R.string.confirm))
                .setConfirmClickListener(new MenuCenterTipDismissListener(tipDialog)).show();
    }

    static final void dismissTipDialog(LoadingDialog dialog) {
        dialog.dismiss();
    }

    static final void dismissChangeServerDialog(LoadingDialog dialog) {
        dialog.dismiss();
    }

    /**
     * Replaces the given dialog with an action sheet offering two servers. The pick is handled by
     * ServerChoiceListener.
     */
    final void showServerChooser(LoadingDialog dialog) {
        new AlertView(getResources().getString(R.string.choose_a_server), null,
                getResources().getString(R.string.cancel), null,
                new String[]{getResources().getString(R.string.smart_connect),
                        getResources().getString(R.string.home_assistant)}, this,
                AlertView.Style.ActionSheet, new ServerChoiceListener(this)).setCancelable(true).show();
        dialog.dismiss();
    }

    /**
     * Mirrors onMqttSuccess. Integer 1006 fails a keep-state set and redraws the last shown state,
     * and 1010 fails the query and shows off. A String MAC fails a lock or server change. A
     * Message fails a reset (arg1 34), a setting or server change (arg1 16) or a plain command
     * (arg1 1).
     */
    @Override
    public final void onMqttFailure(Object o) {
        if (o == null) {
            return;
        }
        if (o instanceof Integer) {
            int intValue = (Integer) o;
            if (intValue == 1006) {
                hideLoading(1);
                showSnackbar(getResources().getString(R.string.operation_failed), 1);
                if (keepStateItem != null) {
                    stopKeepStateLoading(keepStateItem.getSwitch().isChecked());
                    return;
                }
            } else if (intValue == 1010) {
                hideLoading(1);
                stopKeepStateLoading(false);
            }
            return;
        }
        if (o instanceof String) {
            // Failures for other devices are ignored. For this device the toast tells a missing
            // network apart from a device failure, and any pending lock spinner is removed.
            if (o.equals(device.getSwtichMac())) {
                if (serverChanging) {
                    serverChanging = false;
                    showReconnectTip();
                    return;
                }
                if (DeviceUtils.isNetworkConnected()) {
                    showMessage(getResources().getString(R.string.operation_failed), 2);
                } else {
                    showMessage(getResources().getString(R.string.connectnetandcheck), 2);
                }
                stopLock();
                hideLoading(1);
                return;
            }
        } else if (o instanceof Message) {
            Message message = (Message) o;
            // A failed reset only clears the reset spinner. It does not touch other pending
            // operations.
            if (message.arg1 == 34) {
                showMessage(getResources().getString(R.string.operation_failed), 2);
                stopResetLoading();
                return;
            }
            if (message.arg1 == 16) {
                // While serverChanging is set, a failed arg1 16 reply is not reported as a
                // failure. A delayed continuation is scheduled instead, and bindToLifecycle drops
                // it if the activity ends first.
                if (serverChanging) {
                    // the device needs time to reconnect to the new server
                    Observable.just(true).compose(this.<Boolean>bindToLifecycle()).subscribeOn(Schedulers.io())
                            .flatMap(MenuCenterServerDelayFunc.INSTANCE).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new MenuCenterServerChangedAction(this));
                    return;
                }
                showMessage(getResources().getString(R.string.operation_failed), 2);
                hideLoading(1);
                return;
            }
            // A plain command failure (arg1 1) separates a missing network from a device failure,
            // as the String path does.
            if (message.arg1 == 1) {
                hideLoading(1);
                if (DeviceUtils.isNetworkConnected()) {
                    showMessage(getResources().getString(R.string.operation_failed), 2);
                    return;
                }
                showMessage(getResources().getString(R.string.connectnetandcheck), 2);
            }
        }
    }

    /**
     * Sleeps the calling thread for 15 seconds and then emits true. An interrupt is only printed
     * and still emits true. Because of the sleep, it must only be called off the main thread.
     */
    static final Observable<Boolean> delayAfterServerChange() {
        try {
            Thread.sleep(15000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return Observable.just(true);
    }

    /**
     * Ends a server change: hides the spinner, shows the reconnect tip and clears serverChanging
     * so later arg1 16 replies count as plain results.
     */
    final void onServerChangeDelayed() {
        hideLoading(1);
        showReconnectTip();
        serverChanging = false;
    }

    /**
     * Everything runs inside runOnUiThread, so the views can be touched whatever thread reports
     * the timeout.
     */
    @Override
    public final void onMqttTimeout(String mac) {
        runOnUiThread(() -> {
            // Timeouts for this device's MAC during keep-state work are handled quietly. A
            // timed-out query shows off, and a timed-out set redraws the last shown state. Every
            // other timeout hides the spinner and reports a failure.
            if (mac != null && mac.equals(deviceMac)) {
                if (keepStateQuerying) {
                    keepStateQuerying = false;
                    stopKeepStateLoading(false);
                    return;
                }
                if (keepStatePending) {
                    if (keepStateItem != null) {
                        showMessage(getResources().getString(R.string.operation_failed), 1);
                        stopKeepStateLoading(keepStateItem.getSwitch().isChecked());
                    }
                    return;
                }
            }
            hideLoading(1);
            showMessage(getResources().getString(R.string.operation_failed), 1);
        });
    }

    @Override
    public void onBackPressed() {
        backPressHandler.exitReveal();
    }

    /**
     * Builds the whole menu once. Each item is created only while its field is still null, and
     * most blocks also check permit and kind again. If the device extra is missing, or a
     * sub-device's host is not in SwitchDao, the screen ends before any view is built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_center_layout);
        resetNotice = getResources().getString(R.string.reset_notice);
        app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        bytesUtil = new SystemInfoUtils();
        device = (Switch) getIntent().getSerializableExtra("device");
        pushEnabled = getIntent().getBooleanExtra("push", false);
        // Without a device nothing below can work, so the screen closes at once.
        if (device == null) {
            showSnackbar("something went wrong", 1);
            finish();
            return;
        }
        deviceKind = device.getSwtichKind();
        callerType = getIntent().getIntExtra("type", 0);
        // For a sub-device with MAC "A1B2C3" the host MAC is "A1B2C", the same string without its
        // last character. From there, deviceType and permitLevel come from the stored host.
        if (DeviceUtils2.isSubDevice(deviceKind)) {
            String mac = device.getSwtichMac();
            deviceMac = mac.substring(0, mac.length() - 1);
            Switch host = SwitchDao.getInstance().getSwitchByMac(deviceMac);
            // If the host is gone, the orphaned entry is deleted when app.serverAddress is null.
            // deleteDevice then finishes the screen itself. Otherwise the screen just closes.
            if (host == null) {
                showSnackbar("something went wrong", 1);
                if (app.serverAddress == null) {
                    deleteDevice(device);
                    return;
                }
                finish();
                return;
            }
            deviceType = host.getSwtichKind();
            permitLevel = host.getPermit();
        } else {
            deviceMac = device.getSwtichMac();
            deviceType = device.getSwtichKind();
            permitLevel = device.getPermit();
        }

        groupList = (MyGroupListView) findViewById(R.id.groupListView);
        rootView = (QMUIWindowInsetLayout) findViewById(R.id.root_view);
        topBar = (MyTopBar) findViewById(R.id.topbar);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        topBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view)
                .setOnClickListener(new MenuCenterBackClickListener(this));
        topBar.setTitle(getResources().getString(R.string.manage_center));

        setTimeLabel = getResources().getString(R.string.settimelabel);
        delayLabel = getResources().getString(R.string.delayoperation);
        closeHintLabel = getResources().getString(R.string.closehintsounder);
        // Labels are chosen by the device's own kind. Kind 20 loads the three lock labels, kind 12
        // the camera labels, and every other kind the switch labels. The name, icon, share, room
        // and delete labels after this block are loaded for all kinds.
        if (device.getSwtichKind() == 20) {
            lockUserLabel = getResources().getString(R.string.locker_user);
            recordLabel = getResources().getString(R.string.record);
            tempPwdLabel = getResources().getString(R.string.temp_pwd);
        } else if (device.getSwtichKind() != 12) {
            if (DeviceUtils2.supportsTheme(deviceKind)) {
                themeLabel = getResources().getString(R.string.theme);
            }
            if (device.getSwtichKind() == 106) {
                deviceLinkageLabel = getResources().getString(R.string.device_linkage);
            }
            timeZoneLabel = getResources().getString(R.string.timezone);
            changeServerLabel = getResources().getString(R.string.change_switch_server);
            backIconLabel = getResources().getString(R.string.back_icon);
            sceneLearnLabel = getResources().getString(R.string.scene_learn);
            panIdLabel = getResources().getString(R.string.pan_id);
            addLockLabel = getResources().getString(R.string.addlocklabel);
            alertTitleLabel = getResources().getString(R.string.alert_title_1);
            setNoticeLabel = getResources().getString(R.string.setNoticelabel);
            resetDeviceLabel = getResources().getString(R.string.reset_device);
            backLightLabel = getResources().getString(R.string.back_light);
            washWallLabel = getResources().getString(R.string.wash_wall);
            trackTimeLabel = getResources().getString(R.string.tracktime);
            electricityLabel = getResources().getString(R.string.electricity);
            fingerDisableLabel = getResources().getString(R.string.finger_diable_setting);
            fingerSettingLabel = getResources().getString(R.string.finger_setting);
            // This label is a fixed English text rather than a resource string.
            deleteLogLabel = "Delete log";
        } else {
            mainPhoneLabel = getResources().getString(R.string.main_phone);
            sdcardScheduleLabel = getResources().getString(R.string.sdcard_schedule);
            wifiSettingLabel = getResources().getString(R.string.wifisetting);
            changeCameraPwdLabel = getResources().getString(R.string.changecamerapwd);
            mainPicLabel = getResources().getString(R.string.main_pic);
            cameraTimeLabel = getResources().getString(R.string.camera_time_set);
        }
        deleteDeviceLabel = getResources().getString(R.string.delete_d);
        changeIconLabel = getResources().getString(R.string.changeicon);
        changeNameLabel = getResources().getString(R.string.changename);
        deviceShareLabel = getResources().getString(R.string.device_share);
        roomManageLabel = getResources().getString(R.string.room_manage);
        Intent intent = getIntent();

        if (deviceInfoItem == null) {
            // MenuBaseInfoActivity shows the PanId and time zone of the sensor (cloud relay) kinds
            if ((DeviceUtils2.isCloudKind(deviceType) || DeviceUtils2.isSensorKind(deviceType)) && DeviceUtils.hasManagePermit(permitLevel)) {
                deviceInfoItem = groupList.createItemView(getResources().getString(R.string.deviceinfo));
                deviceInfoItem.setOrientation(LinearLayout.HORIZONTAL);
                deviceInfoItem.setDetailText(getResources().getString(R.string.device_pan_id_and_time_zone));
                deviceInfoItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
                deviceInfoItem.setTag(MenuItemTag.DeviceInfo);
            } else if (DeviceUtils2.isControllableKind(deviceType)) {
                deviceInfoItem = groupList.createItemView(getResources().getString(R.string.deviceinfo));
                deviceInfoItem.setOrientation(LinearLayout.HORIZONTAL);
                deviceInfoItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
                deviceInfoItem.setTag(MenuItemTag.DeviceInfo);
            } else {
                // Types without an info screen show their MAC as plain detail text, with no
                // chevron. The DeviceInfo tag is not set, so a click on the row does nothing.
                deviceInfoItem = groupList.createItemView(getResources().getString(R.string.device_id));
                deviceInfoItem.setDetailText("" + device.getSwtichMac());
            }
            // Sections are appended in the order these blocks run, so the order of blocks in
            // onCreate is the order on screen.
            MyGroupListView.newSection(this).setHeader("").addItem(deviceInfoItem, itemClickListener).addTo(groupList);
        }

        if (DeviceUtils.hasManagePermit(permitLevel) && roomInfoItem == null) {
            roomInfoItem = groupList.createItemView(roomManageLabel);
            roomInfoItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
            roomInfoItem.setOrientation(LinearLayout.VERTICAL);
            // A missing group name, or the placeholder "Device", shows the default room label.
            roomInfoItem.setDetailText(device.getGroupName() != null && !device.getGroupName().equals("Device")
                    ? device.getGroupName() : getResources().getString(R.string.default_room));
            roomInfoItem.setTag(MenuItemTag.RoomInfo);
            MyGroupListView.newSection(this).setHeader(getResources().getString(R.string.room_tip))
                    .addItem(roomInfoItem, itemClickListener).addTo(groupList);
        }

        if (DeviceUtils2.isSceneKind(deviceType) && DeviceUtils.hasManagePermit(permitLevel) && sceneLearnItem == null) {
            sceneLearnItem = groupList.createItemView(sceneLearnLabel);
            sceneLearnItem.setOrientation(LinearLayout.HORIZONTAL);
            sceneLearnItem.setTag(MenuItemTag.SceneLearn);
            sceneLearnItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
            MyGroupListView.newSection(this).setHeader(getResources().getString(R.string.scene_learn_tip))
                    .addItem(sceneLearnItem, itemClickListener).addTo(groupList);
        }

        // Tested against deviceKind, so this item follows the device itself even when it is a
        // sub-device.
        if (DeviceUtils2.isAlarmKind(deviceKind) && alarmRecordItem == null) {
            alarmRecordItem = groupList.createItemView(getResources().getString(R.string.alarm_message));
            alarmRecordItem.setOrientation(LinearLayout.HORIZONTAL);
            alarmRecordItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
            alarmRecordItem.setTag(MenuItemTag.AlarmRecord);
            MyGroupListView.newSection(this).setHeader(getResources().getString(R.string.alarm_message))
                    .addItem(alarmRecordItem, itemClickListener).addTo(groupList);
        }

        // Camera hosts get the name item and then the camera actions. Video and pictures are
        // always offered, and manage permit adds SD schedule, network, password and time entries.
        if (deviceType == 12) {
            addChangeNameOrIconItem();
            if (deviceType == 12 && camVideoItem == null) {
                camVideoItem = groupList.createItemView(mainPhoneLabel);
                camVideoItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
                camVideoItem.setTag(MenuItemTag.CamVideo);
                camPicItem = groupList.createItemView(mainPicLabel);
                camPicItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
                camPicItem.setTag(MenuItemTag.CamPic);
                if (DeviceUtils.hasManagePermit(permitLevel)) {
                    camSdItem = groupList.createItemView(sdcardScheduleLabel);
                    camSdItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
                    camSdItem.setTag(MenuItemTag.CamSD);
                    camNetworkItem = groupList.createItemView(wifiSettingLabel);
                    camNetworkItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
                    camNetworkItem.setTag(MenuItemTag.CamNetwork);
                    camPassItem = groupList.createItemView(changeCameraPwdLabel);
                    camPassItem.setOrientation(LinearLayout.HORIZONTAL);
                    camPassItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
                    camPassItem.setTag(MenuItemTag.CamPass);
                    camTimeItem = groupList.createItemView(cameraTimeLabel);
                    camTimeItem.setTag(MenuItemTag.CamTime);
                    camTimeLoading = new QMUILoadingView(this);
                    MyGroupListView.newSection(this).setHeader(getResources().getString(R.string.manage_center))
                            .addItem(camVideoItem, itemClickListener).addItem(camSdItem, itemClickListener)
                            .addItem(camNetworkItem, itemClickListener).addItem(camPicItem, itemClickListener)
                            .addItem(camPassItem, itemClickListener).addItem(camTimeItem, itemClickListener).addTo(groupList);
                } else {
                    MyGroupListView.newSection(this).setHeader(getResources().getString(R.string.manage_center))
                            .addItem(camVideoItem, itemClickListener).addItem(camPicItem, itemClickListener).addTo(groupList);
                }
            }
        } else {
            // Function items that only need control permit. Every condition repeats the permit
            // test, so any single block can be moved on its own.
            if (DeviceUtils.hasControlPermit(permitLevel)) {
                // The linkage item reuses the Timer tag. Its clicks therefore reach the kind-106
                // solar screens in the Timer case.
                if (groupList != null && DeviceUtils.hasManagePermit(permitLevel) && deviceType == 106 && linkageItem == null) {
                    linkageItem = groupList.createItemView(deviceLinkageLabel);
                    linkageItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
                    linkageItem.setTag(MenuItemTag.Timer);
                    MyGroupListView.newSection(this).setHeader("Link part of your L8 devices")
                            .addItem(linkageItem, itemClickListener).addTo(groupList);
                }
                if (groupList != null && DeviceUtils2.supportsTimer(deviceKind) && DeviceUtils.hasControlPermit(permitLevel) && timerItem == null) {
                    timerItem = groupList.createItemView(setTimeLabel);
                    timerItem.setOrientation(LinearLayout.HORIZONTAL);
                    timerItem.setDetailText(getResources().getString(R.string.custom_device_on_off_time));
                    timerItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
                    timerItem.setTag(MenuItemTag.Timer);
                    MyGroupListView.newSection(this).setHeader(getResources().getString(R.string.timer_tip))
                            .addItem(timerItem, itemClickListener).addTo(groupList);
                }
                if (groupList != null && DeviceUtils2.supportsDelay(deviceType) && DeviceUtils.hasControlPermit(permitLevel) && delayItem == null) {
                    delayItem = groupList.createItemView(getResources().getString(R.string.delayoperation));
                    delayItem.setOrientation(LinearLayout.HORIZONTAL);
                    delayItem.setTag(MenuItemTag.Delay);
                    delayItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
                    MyGroupListView.newSection(this).setHeader(getResources().getString(R.string.delay_tip))
                            .addItem(delayItem, itemClickListener).addTo(groupList);
                }
                // Auto shutdown appears for delay-capable types, and for controllable types that
                // are green-mode or curtain types.
                if (groupList != null && (DeviceUtils2.supportsDelay(deviceType)
                        || DeviceUtils2.isControllableKind(deviceType) && (DeviceUtils2.isGreenModeKind(deviceType) || DeviceUtils2.isCurtainKind(deviceType)))
                        && DeviceUtils.hasControlPermit(permitLevel) && greenModeItem == null) {
                    greenModeItem = groupList.createItemView(getResources().getString(R.string.autoshutdown));
                    greenModeItem.setOrientation(LinearLayout.HORIZONTAL);
                    greenModeItem.setTag(MenuItemTag.GREEN);
                    greenModeItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
                    MyGroupListView.newSection(this).setHeader(getResources().getString(R.string.green_mode_tip))
                            .addItem(greenModeItem, itemClickListener).addTo(groupList);
                }
                // Curtain and track types get the track-time dialog. Its countdown is driven by
                // replies to the command.
                if (groupList != null && (DeviceUtils2.isCurtainKind(deviceType) || DeviceUtils2.isTrackKind(deviceType))
                        && DeviceUtils.hasControlPermit(permitLevel) && trackTimeItem == null) {
                    trackTimeItem = groupList.createItemView(trackTimeLabel);
                    trackTimeItem.setOrientation(LinearLayout.HORIZONTAL);
                    trackTimeItem.setDetailText(getResources().getString(R.string.set_track_time));
                    trackTimeItem.setTag(MenuItemTag.TrackTime);
                    trackTimeItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
                    MyGroupListView.newSection(this).setHeader(getResources().getString(R.string.track_tip))
                            .addItem(trackTimeItem, itemClickListener).addTo(groupList);
                }
                if (groupList != null && DeviceUtils2.supportsNightMode(deviceType) && DeviceUtils.hasControlPermit(permitLevel) && nightModeItem == null) {
                    nightModeItem = groupList.createItemView(closeHintLabel);
                    nightModeItem.setOrientation(LinearLayout.HORIZONTAL);
                    nightModeItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
                    nightModeItem.setTag(MenuItemTag.NightMode);
                    MyGroupListView.newSection(this).setHeader(getResources().getString(R.string.night_tip))
                            .addItem(nightModeItem, itemClickListener).addTo(groupList);
                }
                if (groupList != null) {
                    int kind = deviceType;
                    // Backlight item kinds: 168, 65, 57 to 59, 161 to 163, 60, 72, 61, -1 and 64.
                    boolean backLightKind = kind == 168 || kind == 65 || (kind >= 57 && kind <= 59) || (kind >= 161 && kind <= 163)
                            || kind == 60 || kind == 72 || kind == 61 || kind == -1 || kind == 64;
                    if (backLightKind && DeviceUtils.hasControlPermit(permitLevel) && backLightItem == null) {
                        backLightItem = groupList.createItemView(backLightLabel);
                        backLightItem.setOrientation(LinearLayout.HORIZONTAL);
                        backLightItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
                        backLightItem.setDetailText(getResources().getString(R.string.choose_prefer_back_color));
                        backLightItem.setTag(MenuItemTag.BackLight);
                        MyGroupListView.newSection(this).setHeader(getResources().getString(R.string.back_light))
                                .addItem(backLightItem, itemClickListener).addTo(groupList);
                    }
                }
                if (groupList != null) {
                    int kind = deviceType;
                    // The wash-wall list is the backlight list with 87 and 191 added, and it
                    // reuses the backlight header.
                    boolean washWallKind = kind == 168 || kind == 65 || (kind >= 57 && kind <= 59) || (kind >= 161 && kind <= 163)
                            || kind == 60 || kind == 72 || kind == 61 || kind == -1 || kind == 87 || kind == 191 || kind == 64;
                    if (washWallKind && DeviceUtils.hasControlPermit(permitLevel) && washWallItem == null) {
                        washWallItem = groupList.createItemView(washWallLabel);
                        washWallItem.setOrientation(LinearLayout.HORIZONTAL);
                        washWallItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
                        washWallItem.setDetailText(getResources().getString(R.string.turn_on_off_wash));
                        washWallItem.setTag(MenuItemTag.HorseLight);
                        MyGroupListView.newSection(this).setHeader(getResources().getString(R.string.back_light))
                                .addItem(washWallItem, itemClickListener).addTo(groupList);
                    }
                }
            }

            // Runs for every non-camera type. The method itself checks edit permit and skips an
            // item that already exists.
            addChangeNameOrIconItem();

            if (DeviceUtils.hasManagePermit(permitLevel)) {
                // Type 20 gets the user, record and temporary password screens. tuyaTempPwdItem is
                // the guard field, since all three are created together.
                if (deviceType == 20 && tuyaTempPwdItem == null && DeviceUtils.hasManagePermit(permitLevel)) {
                    tuyaRecordItem = groupList.createItemView(recordLabel);
                    tuyaRecordItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
                    tuyaRecordItem.setTag(MenuItemTag.TuYaRecode);
                    tuyaLockItem = groupList.createItemView(lockUserLabel);
                    tuyaLockItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
                    tuyaLockItem.setTag(MenuItemTag.TuYaLock);
                    tuyaTempPwdItem = groupList.createItemView(tempPwdLabel);
                    tuyaTempPwdItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
                    tuyaTempPwdItem.setTag(MenuItemTag.TuYaTepPwd);
                    MyGroupListView.newSection(this).addItem(tuyaLockItem, itemClickListener)
                            .addItem(tuyaRecordItem, itemClickListener).addItem(tuyaTempPwdItem, itemClickListener).addTo(groupList);
                }

                // Type 32 gets fingerprint learning, the disable-time schedule and the cloud log
                // deletion. Only the deletion row has a spinner, created here.
                if (groupList != null && deviceType == 32 && DeviceUtils.hasManagePermit(permitLevel) && fingerSetItem == null) {
                    fingerSetItem = groupList.createItemView(fingerSettingLabel);
                    fingerSetItem.setOrientation(LinearLayout.HORIZONTAL);
                    fingerSetItem.setTag(MenuItemTag.FingerSet);
                    fingerSetItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
                    fingerSetItem.setDetailText("Learn fingerprints,check fingerprint logs.");

                    fingerDisableItem = groupList.createItemView(fingerDisableLabel);
                    fingerDisableItem.setOrientation(LinearLayout.HORIZONTAL);
                    fingerDisableItem.setTag(MenuItemTag.FingerDisable);
                    fingerDisableItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
                    fingerDisableItem.setDetailText("Set disabled operation time");

                    fingerLogDeleteItem = groupList.createItemView(deleteLogLabel);
                    fingerLogDeleteItem.setOrientation(LinearLayout.HORIZONTAL);
                    fingerLogLoading = new QMUILoadingView(this);
                    fingerLogDeleteItem.setTag(MenuItemTag.FingerLogDelete);
                    fingerLogDeleteItem.setDetailText("Delete server fingerprint log, unable to restore");

                    MyGroupListView.newSection(this).setHeader(getResources().getString(R.string.finger_setting))
                            .addItem(fingerSetItem, itemClickListener).addItem(fingerDisableItem, itemClickListener)
                            .addItem(fingerLogDeleteItem, itemClickListener).addTo(groupList);
                }

                if (groupList != null && DeviceUtils2.supportsTheme(deviceType) && DeviceUtils.hasManagePermit(permitLevel) && uiStyleItem == null) {
                    uiStyleItem = groupList.createItemView(themeLabel);
                    uiStyleItem.setOrientation(LinearLayout.HORIZONTAL);
                    uiStyleItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
                    uiStyleItem.setTag(MenuItemTag.UIStyle);
                    MyGroupListView.newSection(this).setHeader(getResources().getString(R.string.theme_tip))
                            .addItem(uiStyleItem, itemClickListener).addTo(groupList);
                }

                if (groupList != null && DeviceUtils2.supportsBackImage(deviceType) && DeviceUtils.hasManagePermit(permitLevel) && uiBgItem == null) {
                    uiBgItem = groupList.createItemView(backIconLabel);
                    uiBgItem.setOrientation(LinearLayout.HORIZONTAL);
                    uiBgItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
                    uiBgItem.setTag(MenuItemTag.UIBg);
                    MyGroupListView.newSection(this).setHeader(getResources().getString(R.string.l8_back_img_tip))
                            .addItem(uiBgItem, itemClickListener).addTo(groupList);
                }

                // Time zone and server change test the device's own kind, while theme and back
                // image test deviceType.
                if (groupList != null && DeviceUtils2.isControllableKind(deviceKind) && DeviceUtils.hasManagePermit(permitLevel) && timeZoneItem == null) {
                    timeZoneItem = groupList.createItemView(timeZoneLabel);
                    timeZoneItem.setOrientation(LinearLayout.HORIZONTAL);
                    timeZoneItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
                    timeZoneItem.setTag(MenuItemTag.TimeZone);
                    MyGroupListView.newSection(this).setHeader(getResources().getString(R.string.time_zone_tip))
                            .addItem(timeZoneItem, itemClickListener).addTo(groupList);
                }

                if (groupList != null && DeviceUtils2.isControllableKind(deviceKind) && DeviceUtils.hasManagePermit(permitLevel) && ipSetItem == null) {
                    ipSetItem = groupList.createItemView(changeServerLabel);
                    ipSetItem.setOrientation(LinearLayout.HORIZONTAL);
                    ipSetItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
                    ipSetItem.setTag(MenuItemTag.IpSet);
                    MyGroupListView.newSection(this).setHeader(getResources().getString(R.string.server_select_tip))
                            .addItem(ipSetItem, itemClickListener).addTo(groupList);
                }

                // The switches on notice, desk lock, lock and keep state are for display only,
                // neither clickable nor enabled. A tap on the row goes through itemClickListener,
                // which sends the request and then redraws the switch from the reply.
                if (groupList != null && DeviceUtils2.supportsNotice(deviceType) && DeviceUtils.hasManagePermit(permitLevel) && noticeItem == null) {
                    noticeItem = groupList.createItemView(alertTitleLabel);
                    noticeItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_SWITCH);
                    noticeItem.setTag(MenuItemTag.Notice);
                    noticeItem.getSwitch().setClickable(false);
                    noticeItem.getSwitch().setEnabled(false);
                    noticeLoading = new QMUILoadingView(this);
                    if (pushEnabled) {
                        noticeItem.getSwitch().setChecked(true);
                        noticeItem.setDetailText(getResources().getString(R.string.on));
                    } else {
                        noticeItem.getSwitch().setChecked(false);
                        noticeItem.setDetailText(getResources().getString(R.string.off));
                    }
                    // the notice time windows (PushSetTimeActivity) sit under the notice switch
                    MyCommonListItemView noticeTimeItem = groupList.createItemView(setNoticeLabel);
                    noticeTimeItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
                    noticeTimeItem.setTag(MenuItemTag.NoticeTime);
                    MyGroupListView.newSection(this).setHeader(getResources().getString(R.string.notice_tip))
                            .addItem(noticeItem, itemClickListener).addItem(noticeTimeItem, itemClickListener).addTo(groupList);
                }
                addShareDeviceItem();
            }
            // Electricity needs no permit check but is never shown for sub-devices.
            if (groupList != null && DeviceUtils2.supportsElectricity(deviceType) && !DeviceUtils2.isSubDevice(deviceKind) && electricityItem == null) {
                electricityItem = groupList.createItemView(electricityLabel);
                electricityItem.setOrientation(LinearLayout.HORIZONTAL);
                electricityItem.setTag(MenuItemTag.Electricity);
                electricityItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
                MyGroupListView.newSection(this).setHeader(getResources().getString(R.string.elec_tip))
                        .addItem(electricityItem, itemClickListener).addTo(groupList);
            }
        }
        // This block only runs when app.serverAddress is null. It adds share, desk lock, lock,
        // keep state, upgrade, reset and delete in that order.
        if (app.serverAddress == null) {
            // May already have been added by the manage block above. The field guard inside
            // addShareDeviceItem keeps it to one row.
            addShareDeviceItem();
            // Desk lock is left out for sensor, sub-device, alarm and scene kinds, and for kinds
            // 12, 20 and 106.
            if (groupList != null && DeviceUtils.hasManagePermit(permitLevel) && deskLockItem == null && !DeviceUtils2.isSensorKind(deviceKind)
                    && !DeviceUtils2.isSubDevice(deviceKind) && !DeviceUtils2.isAlarmKind(deviceKind) && deviceKind != 12
                    && deviceKind != 20 && !DeviceUtils2.isSceneKind(deviceKind) && deviceKind != 106) {
                deskLockItem = groupList.createItemView(getResources().getString(R.string.desk_lock));
                deskLockItem.setTag(MenuItemTag.DeskLock);
                deskLockLoading = new QMUILoadingView(this);
                deskLockItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_SWITCH);
                deskLockItem.getSwitch().setClickable(false);
                deskLockItem.getSwitch().setEnabled(false);
                // isPushFlagOn reads the device's push flag to decide the desk-lock switch.
                // requestDeskLock later toggles the same bit.
                if (DeviceUtils.isPushFlagOn(device.isPushFlag())) {
                    deskLockItem.setDetailText(getResources().getString(R.string.on));
                    deskLockItem.getSwitch().setChecked(true);
                } else {
                    deskLockItem.setDetailText(getResources().getString(R.string.off));
                    deskLockItem.getSwitch().setChecked(false);
                }
                MyGroupListView.newSection(this).setHeader(getResources().getString(R.string.desk_lock_tip))
                        .addItem(deskLockItem, itemClickListener).addTo(groupList);
            }
            if (groupList != null && DeviceUtils.hasManagePermit(permitLevel) && lockItem == null && deviceType != 12 && deviceType != 20
                    && deviceType != 10 && !DeviceUtils2.isSubDevice(deviceKind) && deviceKind != 21 && deviceKind != 22) {
                lockItem = groupList.createItemView(addLockLabel);
                lockItem.setTag(MenuItemTag.Lock);
                lockLoading = new QMUILoadingView(this);
                lockItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_SWITCH);
                lockItem.getSwitch().setClickable(false);
                lockItem.getSwitch().setEnabled(false);
                if (device.isLockFlag() == 1) {
                    lockItem.setDetailText(getResources().getString(R.string.on));
                    lockItem.getSwitch().setChecked(true);
                } else {
                    lockItem.setDetailText(getResources().getString(R.string.off));
                    lockItem.getSwitch().setChecked(false);
                }
                MyGroupListView.Section section = MyGroupListView.newSection(this);
                Resources resources;
                int tipRes;
                // The header text differs for controllable types, whose lock can cover all devices
                // under the host.
                if (DeviceUtils2.isControllableKind(deviceType)) {
                    resources = getResources();
                    tipRes = R.string.lock_tip;
                } else {
                    resources = getResources();
                    tipRes = R.string.none_l8_lock_tip;
                }
                section.setHeader(resources.getString(tipRes)).addItem(lockItem, itemClickListener).addTo(groupList);
            }
            // Keep state needs firmware support by type and version. The row starts with a spinner
            // in place of its switch and no detail text, until the start-up query fills in the
            // real state.
            if (groupList != null && DeviceUtils.hasManagePermit(permitLevel) && keepStateItem == null && deviceType != 12 && deviceType != 20
                    && !DeviceUtils2.isSubDevice(deviceKind) && DeviceUtils2.supportsKeepState(deviceType, device.getVersion())) {
                if (deviceType != 10 && !DeviceUtils2.isSubDevice(deviceKind) && deviceKind != 21 && deviceKind != 22) {
                    keepStateItem = groupList.createItemView(getResources().getString(R.string.retain_memory));
                    keepStateItem.setTag(MenuItemTag.KeepState);
                    keepStateLoading = new QMUILoadingView(this);
                    keepStateItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_SWITCH);
                    keepStateItem.getSwitch().setClickable(false);
                    keepStateItem.getSwitch().setEnabled(false);
                    keepStateItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CUSTOM);
                    keepStateItem.addAccessoryCustomView(keepStateLoading);
                    keepStateItem.setDetailText(null);
                    MyGroupListView.newSection(this).setHeader(getResources().getString(R.string.loss_power_keep_state))
                            .addItem(keepStateItem, itemClickListener).addTo(groupList);
                }
                // Makes onCreate send the keep-state query once MQTT is connected below.
                keepStateNeeded = true;
            }
            if (groupList != null && DeviceUtils.hasManagePermit(permitLevel) && !DeviceUtils2.isSubDevice(deviceKind)
                    && DeviceUtils2.supportsUpgrade(deviceType, device.getVersion()) && versionUpgItem == null) {
                versionUpgItem = groupList.createItemView(getResources().getString(R.string.firmware_upgrade));
                versionUpgItem.setOrientation(LinearLayout.HORIZONTAL);
                versionUpgItem.setTag(MenuItemTag.VersionUpg);
                versionUpgItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
                MyGroupListView.newSection(this).setHeader(getResources().getString(R.string.firmware_upgrade_title))
                        .addItem(versionUpgItem, itemClickListener).addTo(groupList);
            }
            if (groupList != null && DeviceUtils.hasManagePermit(permitLevel) && resetItem == null && deviceType != 12 && deviceType != 20
                    && deviceType != 10 && !DeviceUtils2.isSubDevice(deviceKind) && deviceKind != 21 && deviceKind != 22) {
                resetItem = groupList.createItemView(resetDeviceLabel);
                resetItem.setOrientation(LinearLayout.HORIZONTAL);
                resetItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CUSTOM);
                resetItem.setTag(MenuItemTag.Reset);
                resetLoading = new QMUILoadingView(this);
                MyGroupListView.newSection(this).setHeader(getResources().getString(R.string.reset_tip))
                        .addItem(resetItem, itemClickListener).addTo(groupList);
            }
            // Delete is offered to every permit level here. showNotice sends users without manage
            // permit to removeOfferDevice instead.
            if (groupList != null && app.serverAddress == null && deleteItem == null) {
                deleteItem = groupList.createItemView(deleteDeviceLabel);
                deleteItem.setTag(MenuItemTag.Delete);
                MyGroupListView.newSection(this).setHeader(getResources().getString(R.string.deletes_tip))
                        .addItem(deleteItem, itemClickListener).addTo(groupList);
            }
        }
        // Built after all sections exist, from the root view and the launch intent.
        backPressHandler = new CircularRevealHelper(rootView, intent, this);
        // Only controllable kinds connect MQTT at start. The query sets keepStateQuerying first,
        // so clicks on the row wait for its answer.
        if (DeviceUtils2.isControllableKind(device.getSwtichKind())) {
            mqttManager = connectMqtt(this);
            if (keepStateNeeded) {
                keepStateQuerying = true;
                if (mqttManager != null) {
                    mqttManager.queryKeepState(device);
                }
            }
        }
    }

    /**
     * Sets a refresh result and finishes before the default back handling runs, so the caller gets
     * "refresh_mac" even on a plain back press.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(false);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adds the single rename item when edit permit allows. When Hebrew is chosen in the app or
     * found in the locale ("he" or "iw"), it gets one combined text. Otherwise scene types and
     * non-managed sensor sub-devices get icon only, the listed kinds get name only, and the rest
     * get "name & icon".
     */
    private void addChangeNameOrIconItem() {
        if (groupList == null) {
            return;
        }
        if (!DeviceUtils.hasEditPermit(permitLevel)) {
            return;
        }
        if (changeNameItem != null) {
            return;
        }
        String title = getResources().getString(R.string.name_icon_tip);
        String changeNameAndIcon = getResources().getString(R.string.changename) + " & "
                + getResources().getString(R.string.changeicon);
        String currentLanguage = PrefUtils.getString("choose_lan", null);
        if (currentLanguage != null && currentLanguage.equals("he")) {
            changeNameAndIcon = getResources().getString(R.string.change_name_icon);
        } else {
            String deviceLanguage = Locale.getDefault().toString();
            new StringBuilder("addChangeNameOrIconItem_lan:_").append(deviceLanguage);
            DeviceUtils.log();
            if (deviceLanguage != null && (deviceLanguage.contains("he") || deviceLanguage.contains("iw")
                    || deviceLanguage.contains("Iw") || deviceLanguage.contains("IW"))) {
                changeNameAndIcon = getResources().getString(R.string.change_name_icon);
            } else if (!DeviceUtils.hasManagePermit(permitLevel) && DeviceUtils2.isSensorKind(deviceType) && DeviceUtils2.isSubDevice(deviceType)) {
                changeNameAndIcon = changeIconLabel;
            } else if (DeviceUtils2.isSceneKind(deviceType)) {
                changeNameAndIcon = changeIconLabel;
            } else if (DeviceUtils2.isAlarmKind(deviceType) || DeviceUtils2.isSubDevice(deviceKind) || deviceType == 106
                    || DeviceUtils2.isGreenModeKind(deviceType) || DeviceUtils2.isTrackKind(deviceType) || DeviceUtils2.isCurtainKind(deviceType)) {
                changeNameAndIcon = changeNameLabel;
            }
        }
        changeNameItem = groupList.createItemView(changeNameAndIcon);
        changeNameItem.setOrientation(LinearLayout.HORIZONTAL);
        changeNameItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
        changeNameItem.setTag(MenuItemTag.ChangeName);
        MyGroupListView.newSection(this).setHeader(title).addItem(changeNameItem, itemClickListener).addTo(groupList);
    }

    /**
     * Adds the share row at most once, only for non-sub-devices with manage permit.
     */
    private void addShareDeviceItem() {
        if (groupList == null) {
            return;
        }
        if (DeviceUtils2.isSubDevice(deviceKind)) {
            return;
        }
        if (!DeviceUtils.hasManagePermit(permitLevel)) {
            return;
        }
        if (shareDeviceItem != null) {
            return;
        }
        shareDeviceItem = groupList.createItemView(deviceShareLabel);
        shareDeviceItem.setOrientation(LinearLayout.HORIZONTAL);
        shareDeviceItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
        shareDeviceItem.setTag(MenuItemTag.ShareDevice);
        MyGroupListView.newSection(this).setHeader(getResources().getString(R.string.share_tip))
                .addItem(shareDeviceItem, itemClickListener).addTo(groupList);
    }

    /**
     * Handles the reply to requestDeskLock. Only a JSON object body with "code" 0 counts as
     * success, and every other outcome shows a generic error and redraws the old state. On
     * success, bit 0 of the push flag is set for state 1 and cleared for state 0. Flag 6 with
     * state 1 becomes 7, and flag 7 with state 0 becomes 6.
     */
    final void handlePushFlagResponse(int state, ResponseBody resBody) {
        if (resBody == null) {
            showSnackbar("unknown error", 1);
            stopDeskLock();
            return;
        }
        String res;
        try {
            res = resBody.string();
        } catch (IOException e) {
            e.printStackTrace();
            res = null;
        }
        if (res == null) {
            showSnackbar("unknown error", 1);
            stopDeskLock();
            return;
        }
        // A body not wrapped in braces is treated as a failure before any parsing is tried.
        if (res.startsWith("{") && res.endsWith("}")) {
            JSONObject resJson = JSONObject.parseObject(res);
            if (resJson == null) {
                showSnackbar("unknown error", 1);
                stopDeskLock();
                return;
            }
            if (!resJson.containsKey("code")) {
                showSnackbar("unknown error", 1);
                stopDeskLock();
                return;
            }
            if (resJson.getIntValue("code") != 0) {
                showSnackbar("unknown error", 1);
                stopDeskLock();
                return;
            }
            device.setPushFlag(state > 0 ? device.isPushFlag() | 1 : device.isPushFlag() & 0xfe);
            SwitchDao.getInstance().updatePushFlag(device.getSwtichMac(), state > 0);
            showSnackbar(getResources().getString(R.string.operationsuccessful), 0);
            stopDeskLock();
            return;
        }
        showSnackbar("unknown error", 1);
        stopDeskLock();
    }

    /**
     * Error path of the desk-lock request. It redraws the switch from the unchanged flag.
     */
    final void onDeskLockFailed() {
        showSnackbar("unknown error", 1);
        stopDeskLock();
    }

    final void cancelStyleDialog() {
        sheetDialog.cancel();
    }

    /**
     * Sends the theme picked in the style sheet over MQTT. The spinner shown here is hidden by the
     * MQTT reply handlers.
     */
    final void saveUiStyle() {
        sheetDialog.cancel();
        showLoading(1);
        boolean flag = this.styleFlag;
        int index = styleIndex;
        if (mqttManager == null) {
            mqttManager = connectMqtt(this);
        }
        mqttManager.setUiStyle(device, flag, index);
    }

    /**
     * Sends the phone's time zone as the two bytes returned by DeviceUtils.getTimeZoneBytes.
     * serverChanging is cleared first, so the arg1 16 reply is taken as a plain success and not as
     * a server change.
     */
    final void syncTimeZone(LoadingDialog dialog) {
        dialog.dismiss();
        showLoading(1);
        byte[] timeZone = DeviceUtils.getTimeZoneBytes();
        if (mqttManager == null) {
            mqttManager = connectMqtt(this);
        }
        serverChanging = false;
        mqttManager.setTimeZone(device, timeZone[0], timeZone[1]);
    }

    final void cancelBackgroundDialog() {
        sheetDialog.cancel();
    }

    /**
     * Sends the picked background over MQTT, with the same flag and index fields the style sheet
     * uses.
     */
    final void saveUiBackground() {
        sheetDialog.cancel();
        showLoading(1);
        boolean flag = this.styleFlag;
        int index = styleIndex;
        if (mqttManager == null) {
            mqttManager = connectMqtt(this);
        }
        mqttManager.setUiBackground(device, flag, index);
    }

    /**
     * Only RESULT_OK results are read. Code 7 closes the menu with a refresh when a new name came
     * back. Code 9 shows the new room. Code 2 closes the menu when the scene screen asks to exit.
     * Code 20 stores the new night mode on the device.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 7:
                    if (!TextUtils.isEmpty(data.getStringExtra("refresh_device_name"))) {
                        finishWithResult(false);
                    }
                    break;
                case 9: {
                    String name = data.getStringExtra("g_name");
                    if (device != null) {
                        device.setGroupName(name);
                    }
                    if (roomInfoItem != null) {
                        roomInfoItem.setDetailText(name);
                    }
                }
                break;
                case 2: {
                    if (data.getBooleanExtra("exit", false)) {
                        finishWithResult(false);
                    }
                }
                break;
                case 20: {
                    int mode = data.getIntExtra("night_mode", 0);
                    if (device != null) {
                        device.setNightMode(mode);
                    }
                }
                break;
                case 8: {
                    if (noticeItem == null) {
                        return;
                    }
                }
                break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Removes the camera-time spinner and leaves the row without an accessory.
     */
    private void stopCamTimeLoading() {
        if (camTimeItem != null) {
            camTimeItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_NONE);
            camTimeItem.removeView(camTimeLoading);
        }
    }

    /**
     * Refuses a new entry while a track time is still being sent. The dialog cannot be dismissed
     * by tapping outside, and its OK button runs trackTimeListener.
     */
    public final void showTrackTimeDialog() {
        if (trackTimeRunning) {
            showMessage(getResources().getString(R.string.track_time_setting_now), 2);
            return;
        }
        View setTimeView = LayoutInflater.from(this).inflate(R.layout.curtain_time, null);
        setTimeView.setBackgroundColor(Color.WHITE);
        trackTimeInput = (EditText) setTimeView.findViewById(R.id.curtain_edit);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(setTimeView);
        builder.setNegativeButton(R.string.softkey_cancel, null);
        builder.setPositiveButton(R.string.softkey_ok, trackTimeListener);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Cloud kinds send once through DeviceCommandClient, and message 119 or 120 follows. Other
     * kinds need a network and a running l6Client. They are resent by retryTimer every 1.5 s,
     * first after 1.5 s, until a reply starts the countdown. After seven unanswered sends, the
     * eighth tick, at 12 s, gives up.
     */
    public final void sendTrackTime() {
        if (DeviceUtils2.isCloudKind(device.getSwtichKind())) {
            showLoading(1);
            DeviceCommandClient.getInstance().sendTrack(this, device.getSwtichMac(), (byte) trackTimeValue, handler);
            return;
        }
        connectionType = DeviceUtils.toNetworkCode(DeviceUtils.getNetworkType(this));
        if (connectionType != 0 && l6Client != null) {
            if (connectionType != 2) {
                commandMode = 6;
            } else {
                // On network code 2 the device's stored state becomes the mode. On any other code
                // the mode is 6.
                commandMode = (byte) device.getSwtichState();
            }
            retryCount = 0;
            retryTimer = new Timer();
            retryTask = new TimerTask() {
                @Override
                public final void run() {
                    Message resend = DeviceUtils.obtainMessage();
                    resend.what = 1;
                    handler.sendMessage(resend);
                }
            };
            trackTimeRunning = true;
            showLoading(1);
            retryTimer.schedule(retryTask, 1500L, 1500L);
            return;
        }
        showMessage(getResources().getString(R.string.connectnetandcheck), 2);
    }

    // shows a countdown while the curtain runs its track after the time was set
    private void startTrackCountdown() {
        hideLoading(1);
        // The resend loop is stopped and trackTimeRunning cleared before the dialog opens, so a
        // late duplicate reply cannot start a second countdown.
        if (retryTimer != null) {
            retryTimer.cancel();
        }
        trackTimeRunning = false;
        int valueTemp = this.trackTimeValue;
        countdownDialog = new AlertDialog.Builder(this).create();
        countdownDialog.show();
        countdownDialog.setCanceledOnTouchOutside(false);
        countdownDialog.setOnCancelListener(new CountdownCancelListener(this));
        Window window = countdownDialog.getWindow();
        window.setContentView(R.layout.curtain_time_reverse);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        countdownText = (TextView) window.findViewById(R.id.reverse_time_text);
        // Starts at the entered value, for example 30. Case 5 of onMessageReceived counts down
        // once a second, and reaching 0 about 30 s later cancels the timer and closes the dialog.
        countdownText.setText("" + valueTemp);
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message timerMsg = DeviceUtils.obtainMessage();
                timerMsg.what = 5;
                handler.sendMessage(timerMsg);
            }
        }, 1000L, 1000L);
    }

    /**
     * Ends a push request. It puts the switch back in place of the spinner, sets it and its detail
     * text to the given state, and clears noticePending so the row can be used again.
     */
    private void stopNoticeLoading(boolean check) {
        DeviceUtils.log();
        if (noticeItem != null) {
            noticeItem.removeView(noticeLoading);
            noticeItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_SWITCH);
        }
        if (check) {
            noticeItem.getSwitch().setChecked(true);
            noticeItem.setDetailText(getResources().getString(R.string.on));
        } else {
            noticeItem.getSwitch().setChecked(false);
            noticeItem.setDetailText(getResources().getString(R.string.off));
        }
        noticePending = false;
    }

    /**
     * Ends the cloud log deletion started from dialog type 5, on either reply, 101 or 102.
     */
    private void stopFingerLogLoading() {
        if (fingerLogDeleteItem != null) {
            fingerLogDeleteItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_NONE);
            fingerLogDeleteItem.removeView(fingerLogLoading);
        }
    }

    /**
     * Ends a PanId send on success or failure and clears panIdPending.
     */
    private void stopPanIdLoading() {
        if (panIdItem != null) {
            panIdItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_NONE);
            panIdItem.removeView(panIdLoading);
        }
        panIdPending = false;
    }

    /**
     * Swaps the lock switch for a spinner and blanks its detail text. stopLock brings both back
     * from device.isLockFlag().
     */
    private void startLockLoading() {
        lockPending = true;
        if (lockItem != null) {
            lockItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CUSTOM);
            lockItem.addAccessoryCustomView(lockLoading);
            lockItem.setDetailText(null);
        }
    }

    /**
     * Puts the switch back and sets it to the given state. Callers pass the device's answer on
     * success and the last shown state on a failed set.
     */
    private void stopKeepStateLoading(boolean checked) {
        if (keepStateItem != null) {
            keepStateItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_SWITCH);
            keepStateItem.removeView(keepStateLoading);
            if (checked) {
                keepStateItem.setDetailText(getResources().getString(R.string.on));
                keepStateItem.getSwitch().setChecked(true);
            } else {
                keepStateItem.setDetailText(getResources().getString(R.string.off));
                keepStateItem.getSwitch().setChecked(false);
            }
        }
        keepStatePending = false;
    }

    /**
     * Marks a reset as pending and shows the spinner. stopResetLoading undoes both and restores
     * the factory-default detail text.
     */
    private void startResetLoading() {
        resetPending = true;
        if (resetItem != null) {
            resetItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CUSTOM);
            resetItem.addAccessoryCustomView(resetLoading);
            resetItem.setDetailText(null);
        }
    }

    /**
     * Redraws from the stored flag and not from the request, so a failed toggle shows the
     * unchanged state and a successful one shows the new state.
     */
    private void stopLock() {
        new StringBuilder("stopLock:").append(device.isLockFlag());
        DeviceUtils.log();
        if (lockItem != null) {
            lockItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_SWITCH);
            lockItem.removeView(lockLoading);
            if (device.isLockFlag() == 1) {
                lockItem.setDetailText(getResources().getString(R.string.on));
                lockItem.getSwitch().setChecked(true);
            } else {
                lockItem.setDetailText(getResources().getString(R.string.off));
                lockItem.getSwitch().setChecked(false);
            }
        }
        lockPending = false;
    }

    /**
     * Like stopLock, but for the desk-lock row. It reads the push flag through isPushFlagOn.
     */
    private void stopDeskLock() {
        if (deskLockItem != null) {
            deskLockItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_SWITCH);
            deskLockItem.removeView(deskLockLoading);
            if (DeviceUtils.isPushFlagOn(device.isPushFlag())) {
                deskLockItem.setDetailText(getResources().getString(R.string.on));
                deskLockItem.getSwitch().setChecked(true);
            } else {
                deskLockItem.setDetailText(getResources().getString(R.string.off));
                deskLockItem.getSwitch().setChecked(false);
            }
        }
        deskLockPending = false;
    }

    private void stopResetLoading() {
        if (resetItem != null) {
            resetItem.removeView(resetLoading);
            resetItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_NONE);
            resetItem.setDetailText(getResources().getString(R.string.restore_factory_default));
        }
        resetPending = false;
    }

    /**
     * Handles the reply to removeOfferDevice. Code 0 removes the local rows, and for sub-devices
     * also the IR rows keyed by host MAC and second name, then closes with a delete result. Any
     * other code shows the server's "error" text when present, or a generic message.
     */
    final void handleDeleteResponse(JSONObject deleteParam, ResponseBody resBody) {
        if (resBody == null) {
            hideLoading(1);
            showSnackbar("delete failed", 2);
            return;
        }
        String res = null;
        try {
            res = resBody.string();
            new StringBuilder("res:").append(res);
            DeviceUtils.log();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (res == null) {
            hideLoading(1);
            showSnackbar("Unknown error", 2);
            return;
        }
        JSONObject resJson = JSONObject.parseObject(res);
        if (resJson != null && resJson.containsKey("code")) {
            if (resJson.getIntValue("code") == 0) {
                hideLoading(1);
                if (DeviceUtils2.isSubDevice(deviceKind)) {
                    IRSwitchDetailDao.getInstance().deleteByMacAndName(deviceMac, device.getSwitchName2());
                    IRSwitchDao.getInstance().deleteByMacAndName(deviceMac, device.getSwitchName2());
                }
                removeLocalDevice();
                finishWithResult(true);
                return;
            }
            String msg = resJson.containsKey("error") ? resJson.getString("error") : "Unknown error";
            hideLoading(1);
            showSnackbar(msg, 2);
            return;
        }
        hideLoading(1);
        showSnackbar("Unknown error", 2);
    }

    /**
     * With a signed-in user, the device is deleted on the server first, and local rows go only on
     * result 0. Without one, only local rows are removed. Both paths end with
     * finishWithResult(true) on success.
     */
    private void deleteDevice(Switch s) {
        if (app.getUserUid() != null && !TextUtils.isEmpty(app.getUserUid())) {
            JSResult deleteParamObj = new JSResult();
            List<JSSwitch> jSwitchs = new ArrayList<>();
            JSSwitch jSwitch = new JSSwitch();
            jSwitch.setSwitchMac(s.getSwtichMac());
            jSwitch.setSwitchKind(s.getSwtichKind());
            jSwitchs.add(jSwitch);
            deleteParamObj.setUserUid(app.getUserUid());
            deleteParamObj.setUserPass(app.getUserPassword());
            deleteParamObj.setMethod("delete_device");
            deleteParamObj.setSwitchList(jSwitchs);
            String deleteParamStr = JSONObject.toJSONString(deleteParamObj);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), deleteParamStr);
            showLoading(1);
            RetrofitFactory.createService(DeviceService.class).dataOperation(body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        if (result != null) {
                            new StringBuilder("delete_result:").append(JSON.toJSONString(result));
                            DeviceUtils.log();
                            int res = result.getResult();
                            if (res == 0) {
                                DeviceUtils.log();
                                if (DeviceUtils2.isSubDevice(deviceKind)) {
                                    DeviceUtils.log();
                                    IRSwitchDetailDao.getInstance().deleteByMacAndName(deviceMac, s.getSwitchName2());
                                    IRSwitchDao.getInstance().deleteByMacAndName(deviceMac, s.getSwitchName2());
                                    removeLocalDevice();
                                    finishWithResult(true);
                                    return;
                                }
                                DeviceUtils.log();
                                removeLocalDevice();
                                finishWithResult(true);
                                return;
                            }
                            // Result 10 maps to the invalid-account text and 1 to the
                            // wrong-password text. Any other non-zero result shows the
                            // unknown-error text and keeps the screen open.
                            if (res == 10) {
                                showSnackbar(getResources().getString(R.string.invalid_account), 2);
                            } else if (res == 1) {
                                showSnackbar(getResources().getString(R.string.pass_error), 2);
                            } else {
                                showSnackbar(getResources().getString(R.string.never_know_error), 2);
                            }
                        } else {
                            DeviceUtils.log();
                            showSnackbar(getResources().getString(R.string.never_know_error), 2);
                        }
                        hideLoading(1);
                    }, throwable -> {
                        showSnackbar(getResources().getString(R.string.never_know_error), 2);
                        hideLoading(1);
                    });
            return;
        }
        // Without a signed-in user, only the local records are removed, and no request is sent.
        if (DeviceUtils2.isSubDevice(deviceKind)) {
            IRSwitchDetailDao.getInstance().deleteByMacAndName(deviceMac, s.getSwitchName2());
            IRSwitchDao.getInstance().deleteByMacAndName(deviceMac, s.getSwitchName2());
        }
        removeLocalDevice();
        finishWithResult(true);
    }

    /**
     * Kind 10 devices have member rows found through getSwitchesByGroup. Those members are
     * detached (group kind 0, no group name) and saved back before the kind-10 row and its image
     * are deleted. Every other kind just loses its row and image. app.enabled is then set, which
     * onResume reads to reload camera devices.
     */
    private void removeLocalDevice() {
        if (app == null) {
            app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        }
        if (device.getSwtichKind() == 10) {
            List<Switch> subDevices = SwitchDao.getInstance().getSwitchesByGroup(1, device.getSwtichMac());
            if (subDevices != null && subDevices.size() > 0) {
                SwitchDao.getInstance().deleteSwitchesByGroup(device.getSwtichMac());
                for (Switch ss : subDevices) {
                    ss.setGroupKind(0);
                    ss.setGroupName(null);
                    SwitchDao.getInstance().saveSwitch(ss);
                }
                SwitchDao.getInstance().deleteSwitch(device.getSwtichMac());
                SwitchImageDao.getInstance().deleteImage(device.getSwtichMac());
            } else {
                SwitchDao.getInstance().deleteSwitch(device.getSwtichMac());
                SwitchImageDao.getInstance().deleteImage(device.getSwtichMac());
            }
        } else if (device.getSwtichKind() != 6 && device.getSwtichKind() != 62 && device.getSwtichKind() != 81) {
            SwitchDao.getInstance().deleteSwitch(device.getSwtichMac());
            SwitchImageDao.getInstance().deleteImage(device.getSwtichMac());
        } else {
            SwitchDao.getInstance().deleteSwitch(device.getSwtichMac());
            SwitchImageDao.getInstance().deleteImage(device.getSwtichMac());
            DeviceUtils.log();
        }
        app.enabled = true;
    }

    /**
     * Runs once a reset is confirmed. Core kinds are also sent a restart over the local protocol,
     * using the same state-to-mode pairing as the reset itself. Dialog type 3 then closes the menu
     * with a delete result when the user taps OK.
     */
    private void onResetSuccess() {
        if (app == null) {
            app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        }
        if (DeviceUtils2.isCoreKind(device.getSwtichKind())) {
            byte value = (byte) device.getSwitchValue();
            int state = device.getSwtichState();
            Switch s = device;
            if (s != null) {
                if (l6Client == null) {
                    showMessage(getResources().getString(R.string.connectnetandcheck), 2);
                } else {
                    if (state == 5) {
                        commandType = 8866;
                        commandMode = 5;
                    } else {
                        commandType = 80;
                        commandMode = 6;
                    }
                    byte kind = (byte) s.getSwtichKind();
                    l6Client.sendRestart(DeviceUtils.hexToBytes(s.getSwtichMac()), commandType, kind, value, DeviceUtils.macBytes, commandMode);
                }
            }
        }
        app.enabled = true;
        stopResetLoading();
        showNotice(getWindow().getDecorView(), 3, getResources().getString(R.string.operationsuccessful),
                "the device will be restart,please re-configure the device", 0);
    }

    /**
     * Every toast in this screen goes through here. The type picks the snackbar style: 0 for
     * success, 1 and 2 for hints and failures.
     */
    final void showMessage(String content, int type) {
        DeviceUtils.log();
        showSnackbar(content, type);
    }

    /**
     * Lock code 23 locks and 24 unlocks, as toggleLock and updateLockFromReply show. Cloud kinds
     * send 1 or 0 through DeviceCommandClient. Other kinds go through l6Client with the
     * state-based command pair. The spinner is shown before either send, and the reply arrives in
     * onMessageReceived.
     */
    private void sendLocalLockCommand(View view, Switch s, byte lockCode, int state) {
        if (lockPending) {
            return;
        }
        if (s == null) {
            return;
        }
        if (l6Client == null) {
            showMessage(getResources().getString(R.string.connectnetandcheck), 2);
            return;
        }
        if (state == 5) {
            commandType = 8866;
            commandMode = 5;
        } else {
            commandType = 80;
            commandMode = 6;
        }
        int kind = s.getSwtichKind();
        startLockLoading();
        if (DeviceUtils2.isCloudKind(kind)) {
            DeviceCommandClient.getInstance().setLock(this, s.getSwtichMac(), (byte) (lockCode == 23 ? 1 : 0), handler);
            return;
        }
        l6Client.sendCommand(Boolean.valueOf(true), DeviceUtils.hexToBytes(s.getSwtichMac()), commandType, (byte) kind, lockCode,
                DeviceUtils.macBytes, commandMode);
    }

    /**
     * Free-entry PanId dialog. Whole numbers from 1 to 65534 are accepted: 4000 is stored in
     * newPanId and opens the verification-code dialog, while 0 or 70000 shows the range message.
     */
    void showPanIdDialog(View view) {
        final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(this);
        builder.setTitle("PanId Setting").setPlaceholder("Enter a number greater from 0~65535").setInputType(InputType.TYPE_CLASS_NUMBER)
                .addAction("Cancel", (dialog, index) -> dialog.dismiss())
                .addAction("Ok", (dialog, index) -> {
                    CharSequence text = builder.getEditText().getText();
                    // An empty field just closes the dialog. After a format or range error, the
                    // method returns before dismiss, so the dialog stays open for another try.
                    if (text != null && text.length() > 0) {
                        if (!SystemInfoUtils.isNumeric(text.toString())) {
                            showSnackbar("Illegal digital format", 1);
                            return;
                        }
                        int panId = Integer.parseInt(text.toString());
                        if (panId <= 0 || panId >= 65535) {
                            showSnackbar("must be from 0 ~ 65535", 1);
                            return;
                        }
                        newPanId = panId;
                        showNewVCodeDialog(view);
                    }
                    dialog.dismiss();
                }).create(R.style.QMUI_Dialog).show();
    }

    /**
     * Shared confirmation dialog. type decides the OK action: 1 reset, 2 delete, 3 close after
     * reset, 4 log in, 5 delete cloud log, 6 choose a PanId, 7 lock all. For type 7, both buttons
     * are relabelled.
     */
    private void showNotice(View view, int type, String title, String message, int iconRes) {
        String cancelText = getResources().getString(R.string.cancel);
        String okText = getResources().getString(R.string.softkey_ok);
        if (type == 7) {
            cancelText = getResources().getString(R.string.this_switch);
            okText = getResources().getString(R.string.all_switch);
        }
        // For type 7 the left button means "this switch only", so it also starts the lock with all
        // set to false. For every other type it just closes.
        new QMUIDialog.MessageDialogBuilder(this).setTitle(title).setMessage(message).addAction(cancelText, (dialog, index) -> {
            if (type == 7) {
                dialog.dismiss();
                startLockLoading();
                sendLockCommand(false);
                return;
            }
            dialog.dismiss();
        }).addAction(iconRes, okText, 2, (dialog, index) -> {
            dialog.dismiss();
            switch (type) {
                case 1:
                    confirmSendCommand(view);
                    return;
                case 2:
                    // Users without manage permit, when app.serverAddress is null, get the
                    // removeOfferDevice request instead of a full delete. A locked device must be
                    // unlocked before it can be deleted.
                    if (app.serverAddress == null && !DeviceUtils.hasManagePermit(permitLevel)) {
                        removeOfferDevice();
                        return;
                    }
                    if (device.isLockFlag() == 1) {
                        showMessage(getResources().getString(R.string.unlock_first), 2);
                        return;
                    }
                    deleteDevice(device);
                    return;
                case 3:
                    finishWithResult(true);
                    return;
                case 4: {
                    Intent intent = new Intent(MenuCenterActivity.this, NewLoginActivity.class);
                    startActivitySafely(intent);
                    overridePendingTransition(R.anim.room_in, R.anim.room_out);
                    return;
                }
                case 5:
                    showFingerLogLoading();
                    try {
                        SessionApi.getInstance().deleteFinger(MenuCenterActivity.this, device.getSwtichMac(), handler);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return;
                case 6:
                    showPanIdSelectDialog(view);
                    return;
                case 7:
                    startLockLoading();
                    sendLockCommand(true);
                    break;
                default:
                    break;
            }
        }).create(R.style.QMUI_Dialog).show();
    }

    /**
     * callerType 0 gets "delete_mac", or "refresh_mac" plus the push state. callerType 1 gets
     * "delete" or the switch value, plus "device_id". The result is always RESULT_OK.
     */
    void finishWithResult(boolean delete) {
        Intent intent = new Intent();
        if (callerType == 0) {
            if (delete) {
                intent.putExtra("delete_mac", device.getSwtichMac());
            } else {
                intent.putExtra("refresh_mac", device.getSwtichMac());
                intent.putExtra("push", pushEnabled);
            }
        } else if (callerType == 1) {
            if (delete) {
                intent.putExtra("delete", true);
            } else {
                intent.putExtra("data", device.getSwitchValue());
            }
            intent.putExtra("device_id", device.getSwtichMac());
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Central handler for local-protocol replies, timer ticks, cloud command results and push or
     * camera results. The what codes select the case. After the switch, any message with arg1 16
     * is also read as a camera login result.
     */
    @Override
    public final void onMessageReceived(Message msg) {
        if (msg == null) {
            return;
        }
        boolean updated = true;
        switch (msg.what) {
            case 1:
                // Gives up on the ninth tick, once seven sends have gone unanswered. It stops the
                // timer, clears trackTimeRunning and reports a network problem.
                if (retryCount > 6) {
                    if (retryTimer != null) {
                        retryTimer.cancel();
                    }
                    trackTimeRunning = false;
                    hideLoading(1);
                    showMessage(getResources().getString(R.string.connectnetandcheck), 2);
                    break;
                }
                // From the fourth send on, the mode alternates each time. Starting from 6, the
                // seven sends use 6, 6, 6, 5, 6, 5, 6.
                if (retryCount > 2) {
                    if (commandMode == 6) {
                        commandMode = 5;
                    } else {
                        commandMode = 6;
                    }
                }
                l6Client.sendTrackTime(DeviceUtils.hexToBytes(device.getSwtichMac()), (byte) trackTimeValue, commandMode, DeviceUtils.macBytes);
                retryCount++;
                break;
            case 3:
                if (msg.arg1 > 0) {
                    byte[] bytes = msg.getData().getByteArray("msg");
                    new StringBuilder("data:").append(Arrays.toString(bytes));
                    DeviceUtils.log();
                    // Frames starting with -52 and with 10 at index 14: the command is read at
                    // index 15, the device tag at 8 to 12 (offset 7) and the track flag at 22.
                    if (bytes[0] == -52 && bytes[14] == 10) {
                        if (bytes[22] == 16 && trackTimeRunning) {
                            startTrackCountdown();
                            break;
                        }
                        // In these frames, commands other than lock (23) and unlock (24) are only
                        // acted on when they are 34, which completes a reset for this device.
                        if (bytes[15] != 23 && bytes[15] != 24) {
                            if (bytes[15] == 34) {
                                if (l6Client != null) {
                                    l6Client.resending = false;
                                    l6Client.stopResend();
                                }
                                if (isCurrentDevice(7, bytes)) {
                                    onResetSuccess();
                                }
                            }
                            break;
                        }
                        if (l6Client != null) {
                            l6Client.resending = false;
                            l6Client.stopResend();
                        }
                        // updateLockFromReply stores the new flag only when the tag matches this
                        // device. Resending is stopped first in either case.
                        if (updateLockFromReply(7, bytes, bytes[15])) {
                            stopLock();
                            long timeMillis = System.currentTimeMillis();
                            // A duplicate reply within 500 ms redraws the switch but returns
                            // before a second toast.
                            if (timeMillis - lastReplyTime < 500L) {
                                return;
                            }
                            lastReplyTime = timeMillis;
                            if (bytes[15] == 23) {
                                showMessage(getResources().getString(R.string.operationsuccessful), 0);
                                break;
                            }
                            showMessage(getResources().getString(R.string.operationsuccessful), 0);
                        }
                        break;
                    }
                    // Frames starting with -86 and with 10 at index 2: the command is at 3, the
                    // tag at 5 to 9 (offset 4) and the track flag at 10. A PanId reply (command
                    // 64) carries the value at 14 and 15.
                    if (bytes[0] == -86 && bytes[2] == 10) {
                        DeviceUtils.log();
                        if (bytes[10] == 16 && trackTimeRunning) {
                            startTrackCountdown();
                            break;
                        }
                        if (bytes[3] != 23 && bytes[3] != 24) {
                            if (bytes[3] == 34) {
                                if (l6Client != null) {
                                    l6Client.resending = false;
                                    l6Client.stopResend();
                                }
                                if (isCurrentDevice(4, bytes)) {
                                    onResetSuccess();
                                }
                                break;
                            }
                            if (bytes[3] == 64) {
                                // High byte 0x12 and low byte 0xAB, which is -85 as a signed byte,
                                // give 0x1200 | 0xAB = 4779. The & 0xff stops the sign of the low
                                // byte from spreading. Only a match with newPanId is stored.
                                int high = bytes[14] << 8 & 0xff00;
                                if ((bytes[15] & 0xff | high) == newPanId) {
                                    l6Client.stopResend();
                                    device.setPanId(newPanId);
                                    if (deviceInfoItem != null) {
                                        deviceInfoItem.setDetailText("" + newPanId);
                                    }
                                    SwitchDao.getInstance().updatePanId(device.getSwtichMac(), newPanId);
                                    showMessage(getResources().getString(R.string.operationsuccessful), 0);
                                    stopPanIdLoading();
                                }
                            }
                            break;
                        }
                        if (l6Client != null) {
                            l6Client.resending = false;
                            l6Client.stopResend();
                        }
                        if (updateLockFromReply(4, bytes, bytes[3])) {
                            stopLock();
                            long timeMillis = System.currentTimeMillis();
                            if (timeMillis - lastReplyTime < 500L) {
                                return;
                            }
                            lastReplyTime = timeMillis;
                            if (bytes[3] == 23) {
                                showMessage(getResources().getString(R.string.operationsuccessful), 0);
                                break;
                            }
                            showMessage(getResources().getString(R.string.operationsuccessful), 0);
                        }
                    }
                }
                break;
            case 5: {
                // One countdown tick: the shown number drops by one, and at 0 both the timer and
                // the dialog are cancelled.
                int reverseTime = Integer.parseInt(countdownText.getText().toString()) - 1;
                countdownText.setText(Integer.toString(reverseTime));
                if (reverseTime <= 0) {
                    countdownTimer.cancel();
                    countdownDialog.cancel();
                }
                break;
            }
            // Error frames: a -52 frame with -96 at index 14, or a -86 frame with -96 at index 2.
            // The failed command is read at 15 or 3, and only its own spinner is ended.
            case 6:
                DeviceUtils.log();
                if (l6Client != null) {
                    l6Client.stopResend();
                    if (msg.arg1 > 0) {
                        byte[] bytes = msg.getData().getByteArray("msg");
                        if (bytes[0] == -52 && bytes[14] == -96) {
                            if (bytes[15] == 23) {
                                showMessage(getResources().getString(R.string.operation_failed), 2);
                                stopLock();
                                break;
                            }
                            if (bytes[15] == 24) {
                                showMessage(getResources().getString(R.string.operation_failed), 2);
                                stopLock();
                                break;
                            }
                            if (bytes[15] == 34) {
                                showMessage(getResources().getString(R.string.reset_not_support), 2);
                                stopResetLoading();
                            }
                            break;
                        }
                        if (bytes[0] == -86 && bytes[2] == -96) {
                            if (bytes[3] == 23) {
                                showMessage(getResources().getString(R.string.operation_failed), 2);
                                stopLock();
                                break;
                            }
                            if (bytes[3] == 24) {
                                showMessage(getResources().getString(R.string.operation_failed), 2);
                                stopLock();
                                break;
                            }
                            if (bytes[3] == 34) {
                                showMessage(getResources().getString(R.string.reset_not_support), 2);
                                stopResetLoading();
                                break;
                            }
                            if (bytes[3] == 64) {
                                showMessage(getResources().getString(R.string.operation_failed), 2);
                                stopPanIdLoading();
                            }
                        }
                    }
                }
                break;
            // Push registration succeeded. If the device has no push window yet, a default one is
            // saved: 00:00 to 23:59 with the day mask "1111111".
            case 53: {
                hideLoading(1);
                showMessage(getResources().getString(R.string.register_success), 0);
                List<SwitchPushInfo> pushInfos = SwitchPushDao.getInstance().getPushesByMac(device.getSwtichMac());
                if (pushInfos != null && pushInfos.size() != 0) {
                    break;
                }
                SwitchPushInfo info = new SwitchPushInfo(device.getSwtichMac(), PushDateUtils.format(new Date()),
                        "00:00", "23:59", "1111111", 1, 1);
                info.setPushId((int) System.currentTimeMillis());
                SwitchPushDao.getInstance().saveOrUpdatePush(info);
                break;
            }
            case 54:
                showMessage(getResources().getString(R.string.register_failed), 2);
                break;
            case 101:
                stopFingerLogLoading();
                showMessage(getResources().getString(R.string.operationsuccessful), 0);
                break;
            case 102:
                stopFingerLogLoading();
                showMessage(getResources().getString(R.string.operation_failed), 2);
                break;
            case 105:
                showMessage(getResources().getString(R.string.unregister_success), 0);
                break;
            case 112:
                showMessage(getResources().getString(R.string.register_success), 0);
                break;
            case 113:
                // Starts the push registration through SessionApi. The result comes back as 53 or
                // 54.
                SessionApi.getInstance().registerPush(this, app.getUserUid(), device.getSwtichMac(), device.getSwtichKind(), handler);
                break;
            case 114:
                showMessage(getResources().getString(R.string.unregister_success), 0);
                break;
            // Cloud results. arg1 2 (lock), 9 (reset) and 24 (track) mean the command was accepted
            // and start polling. arg1 22, 23 and 25 are poll answers that can end the polling.
            case 119: {
                int arg1 = msg.arg1;
                if (arg1 == 2) {
                    ((Byte) msg.obj).byteValue();
                    operationTick = 0;
                    operationTimer = new Timer();
                    // Polls first after 2 s and then every 4 s. The fifth poll, at 18 s, also
                    // cancels the timer and reports failure on the UI thread.
                    operationTimer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public final void run() {
                            DeviceCommandClient.getInstance().queryLock(MenuCenterActivity.this, device.getSwtichMac(), handler);
                            operationTick++;
                            if (operationTick > 4) {
                                operationTimer.cancel();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        showMessage(getResources().getString(R.string.operation_failed), 2);
                                        stopLock();
                                    }
                                });
                            }
                        }
                    }, 2000L, 4000L);
                    break;
                }
                if (arg1 == 9) {
                    operationTick = 0;
                    operationTimer = new Timer();
                    operationTimer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public final void run() {
                            DeviceCommandClient.getInstance().queryReset(MenuCenterActivity.this, device.getSwtichMac(), handler);
                            operationTick++;
                            if (operationTick > 4) {
                                operationTimer.cancel();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        showMessage(getResources().getString(R.string.operation_failed), 2);
                                        stopResetLoading();
                                    }
                                });
                            }
                        }
                    }, 2000L, 4000L);
                    break;
                }
                if (arg1 == 22) {
                    byte lockFlagRemote = (Byte) msg.obj;
                    // Both flags are 0 or 1, so a sum of 1 means the device now differs from the
                    // state before the toggle, and the command took effect. A remote value equal
                    // to the old flag keeps the polling going.
                    if (device.isLockFlag() + lockFlagRemote == 1) {
                        operationTimer.cancel();
                        DeviceUtils.log();
                        if (lockFlagRemote == 1) {
                            SwitchDao.getInstance().updateLockFlag(device.getSwtichMac(), 1);
                            if (device != null) {
                                device.setLockFlag(1);
                            }
                        } else if (lockFlagRemote == 0) {
                            SwitchDao.getInstance().updateLockFlag(device.getSwtichMac(), 0);
                            if (device != null) {
                                device.setLockFlag(0);
                            }
                        } else {
                            updated = false;
                        }
                        if (updated) {
                            stopLock();
                            showMessage(getResources().getString(R.string.operationsuccessful), 0);
                        }
                    }
                    break;
                }
                if (arg1 == 23) {
                    // A reset poll answer of 0 counts as done. Any other answer waits for the next
                    // poll.
                    if (((Byte) msg.obj).byteValue() == 0) {
                        operationTimer.cancel();
                        stopResetLoading();
                        showMessage(getResources().getString(R.string.operationsuccessful), 0);
                    }
                    break;
                }
                if (arg1 == 24) {
                    operationTick = 0;
                    operationTimer = new Timer();
                    operationTimer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public final void run() {
                            DeviceCommandClient.getInstance().queryTrack(MenuCenterActivity.this, device.getSwtichMac(), handler);
                            operationTick++;
                            if (operationTick > 4) {
                                operationTimer.cancel();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        showMessage(getResources().getString(R.string.operation_failed), 2);
                                        hideLoading(1);
                                        if (retryTimer != null) {
                                            retryTimer.cancel();
                                        }
                                        trackTimeRunning = false;
                                    }
                                });
                            }
                        }
                    }, 2000L, 4000L);
                    break;
                }
                // A track poll answer of 0 stops polling and starts the countdown.
                if (arg1 == 25 && ((Integer) msg.obj).intValue() == 0) {
                    operationTimer.cancel();
                    startTrackCountdown();
                }
                break;
            }
            // Cloud command failures. The matching spinner or track state is ended, and any
            // polling timer is cancelled.
            case 120: {
                int arg1 = msg.arg1;
                if (arg1 == 2) {
                    byte byteSetData = (Byte) msg.obj;
                    stopLock();
                    if (byteSetData == 1) {
                        showMessage(getResources().getString(R.string.operation_failed), 2);
                    } else {
                        showMessage(getResources().getString(R.string.operation_failed), 2);
                    }
                } else if (arg1 == 9) {
                    stopResetLoading();
                    showMessage(getResources().getString(R.string.operation_failed), 2);
                } else if (arg1 == 24) {
                    if (retryTimer != null) {
                        retryTimer.cancel();
                    }
                    hideLoading(1);
                    trackTimeRunning = false;
                    showMessage(getResources().getString(R.string.operation_failed), 2);
                } else if (arg1 == 25) {
                    if (retryTimer != null) {
                        retryTimer.cancel();
                    }
                    hideLoading(1);
                    trackTimeRunning = false;
                    showMessage(getResources().getString(R.string.operation_failed), 2);
                }
                if (operationTimer != null) {
                    operationTimer.cancel();
                }
                break;
            }
            // The server could not be reached, so every pending lock, reset and track attempt is
            // ended along with any polling.
            case 153: {
                showMessage(getResources().getString(R.string.connect_server_failed), 2);
                if (noticePending) {
                    noticePending = false;
                }
                if (resetPending) {
                    stopResetLoading();
                    resetPending = false;
                }
                if (lockPending) {
                    stopLock();
                    lockPending = false;
                }
                if (trackTimeRunning) {
                    trackTimeRunning = false;
                    if (retryTimer != null) {
                        retryTimer.cancel();
                    }
                    hideLoading(1);
                }
                if (operationTimer != null) {
                    operationTimer.cancel();
                }
                break;
            }
            default:
                break;
        }
        // camera login results
        if (msg.arg1 == 16) {
            stopCamTimeLoading();
            int arg2 = msg.arg2;
            if (arg2 == -257) {
                showMessage(getString(R.string.alert_title_login_failed), 2);
                DeviceUtils.log();
                return;
            }
            if (arg2 == 256) {
                int camType = ((LoginHandle) msg.getData().getParcelable("device_param")).getCamType();
                new StringBuilder("DeviceListFragment camType = ").append(camType);
                DeviceUtils.log();
                return;
            }
            switch (arg2) {
                case -262:
                    showMessage(getString(R.string.notice_Result_Old_Version), 2);
                    DeviceUtils.log();
                    break;
                case -261:
                    showMessage(getString(R.string.notice_Result_PWDError), 2);
                    DeviceUtils.log();
                    return;
                case -260:
                    showMessage(getString(R.string.notice_Result_UserNoExist), 2);
                    DeviceUtils.log();
                    return;
                case -259:
                    showMessage(getString(R.string.notice_Result_VerifyFailed), 2);
                    DeviceUtils.log();
                    return;
                default:
                    break;
            }
        }
    }

    /**
     * Failure path of the push request when the body cannot be read. The switch goes back to its
     * shown state.
     */
    @Override
    public final void onMessageText(String s) {
        switch (s) {
            case "new_push":
            case "is_push":
                showSnackbar(getResources().getString(R.string.connectnetandcheck), 2);
                stopNoticeLoading(noticeItem != null && noticeItem.getSwitch() != null ? noticeItem.getSwitch().isChecked() : false);
                break;
            default:
                break;
        }
    }

    /**
     * Failure path of the push request when the call itself errors. It behaves the same as
     * onMessageText.
     */
    @Override
    public final void onStatusText(String status) {
        switch (status) {
            case "new_push":
            case "is_push":
                showSnackbar(getResources().getString(R.string.connectnetandcheck), 2);
                stopNoticeLoading(noticeItem != null && noticeItem.getSwitch() != null ? noticeItem.getSwitch().isChecked() : false);
                break;
            default:
                break;
        }
    }

    /**
     * new_push with "code" 0 and "isPush" shows the register or unregister text, sets the switch
     * and updates pushEnabled. is_push only sets the switch. A new_push reply with any other code
     * leaves noticePending set.
     */
    @Override
    public final void onDataReceived(String action, JSONObject data) {
        if (action == null || data == null) {
            return;
        }
        switch (action) {
            case "new_push":
                if (data.containsKey("code")) {
                    if (data.getIntValue("code") == 0 && data.containsKey("isPush")) {
                        boolean check = data.getBoolean("isPush");
                        if (check) {
                            showMessage(getResources().getString(R.string.register_success), 0);
                            stopNoticeLoading(check);
                        } else {
                            showMessage(getResources().getString(R.string.unregister_success), 0);
                            stopNoticeLoading(check);
                        }
                        pushEnabled = check;
                    }
                    return;
                }
                break;
            case "is_push":
                if (data.containsKey("code") && data.getIntValue("code") == 0 && data.containsKey("isPush")) {
                    stopNoticeLoading(data.getBoolean("isPush").booleanValue());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies the five bytes after offset, for example bytes 5 to 9 for offset 4. It turns them to
     * hex with SystemInfoUtils and compares the result with the device MAC, ignoring case.
     */
    private boolean isCurrentDevice(int offset, byte[] bytes) {
        byte[] deviceTag = new byte[5];
        for (int i = 0; i < 5; i++) {
            deviceTag[i] = bytes[i + offset + 1];
        }
        if (bytesUtil == null) {
            bytesUtil = new SystemInfoUtils();
        }
        if (bytesUtil.toHexString(deviceTag).equalsIgnoreCase(device.getSwtichMac())) {
            return true;
        }
        return false;
    }

    /**
     * Same tag match as isCurrentDevice. On a match, state 23 stores lock flag 1 and 24 stores 0,
     * in SwitchDao and on the device. Any other state, or another device's tag, returns false and
     * changes nothing.
     */
    private boolean updateLockFromReply(int offset, byte[] bytes, byte state) {
        DeviceUtils.log();
        byte[] deviceTag = new byte[5];
        for (int i = 0; i < 5; i++) {
            deviceTag[i] = bytes[i + offset + 1];
        }
        if (bytesUtil == null) {
            bytesUtil = new SystemInfoUtils();
        }
        if (!bytesUtil.toHexString(deviceTag).equalsIgnoreCase(device.getSwtichMac())) {
            return false;
        }
        if (state == 23) {
            SwitchDao.getInstance().updateLockFlag(new SystemInfoUtils().toHexString(deviceTag), 1);
            if (device != null) {
                device.setLockFlag(1);
            }
        } else {
            if (state != 24) {
                return false;
            }
            SwitchDao.getInstance().updateLockFlag(new SystemInfoUtils().toHexString(deviceTag), 0);
            if (device != null) {
                device.setLockFlag(0);
            }
        }
        return true;
    }

    /**
     * Gets the L6Client instance and starts it with the handler on an io thread, bound to the
     * lifecycle. l6Client stays null until this has run, so an early click sees the
     * connect-network message.
     */
    private void startL6Client() {
        Observable.just(true).compose(this.<Boolean>bindToLifecycle()).observeOn(Schedulers.io()).subscribeOn(Schedulers.io())
                .doOnNext(start -> {
                    new StringBuilder("Thread_current:").append(Thread.currentThread().getName());
                    DeviceUtils.log();
                    if (start) {
                        l6Client = L6Client.getInstance();
                        l6Client.start(handler, 22, DeviceUtils.macBytes);
                    }
                }).subscribe(started -> {
                    if (started) {
                        l6Ready = true;
                    }
                });
    }

    /**
     * The local client is started again on every resume because onPause closes it. Camera devices
     * are also reloaded from SwitchDao once app.enabled is set.
     */
    @Override
    protected void onResume() {
        startL6Client();
        if (device != null && device.getSwtichKind() == 12) {
            if (app == null) {
                app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
            }
            if (app.enabled) {
                device = SwitchDao.getInstance().getSwitchByMac(device.getSwtichMac());
            }
        }
        super.onResume();
    }

    @Override
    public final void onVoiceEvent() {
        startL6Client();
    }

    /**
     * Closes and releases the local client, so no local replies are handled while the screen is in
     * the background.
     */
    @Override
    protected void onPause() {
        if (l6Client != null) {
            l6Client.close();
            l6Client.release();
        }
        super.onPause();
    }

    /**
     * Cancels every timer that posts to the handler, so no tick arrives after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (operationTimer != null) {
            operationTimer.cancel();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (retryTimer != null) {
            retryTimer.cancel();
        }
    }

    /**
     * A locked device gets code 24 and an unlocked one 23, sent with the device's current state.
     */
    private void toggleLock(View view) {
        if (device.isLockFlag() == 1) {
            sendLocalLockCommand(view, device, (byte) 24, device.getSwtichState());
            return;
        }
        sendLocalLockCommand(view, device, (byte) 23, device.getSwtichState());
    }

    /**
     * Toggles bit 0 of the push flag on the server. If isPushFlagOn is true for flag 5, lockState
     * is 0 and the request sends 4. The spinner stays until handlePushFlagResponse or the error
     * action ends it.
     */
    private void requestDeskLock() {
        if (!deskLockPending) {
            deskLockPending = true;
            if (deskLockItem != null) {
                deskLockItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CUSTOM);
                deskLockItem.addAccessoryCustomView(deskLockLoading);
                deskLockItem.setDetailText(null);
            }
            JSONObject lockParam = new JSONObject();
            lockParam.put("method", "update_dev_show_state");
            lockParam.put("device_id", device.getSwtichMac());
            lockParam.put("user_id", app.getUserUid());
            int pushFlag = device.isPushFlag();
            int lockState = 1 ^ (DeviceUtils.isPushFlagOn(pushFlag) ? 1 : 0);
            lockParam.put("state", Integer.valueOf(pushFlag & 0xfe | lockState));
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), lockParam.toJSONString());
            RetrofitFactory.createService(DeviceService.class).httpRequestForJsonStr(body)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> handlePushFlagResponse(lockState, (ResponseBody) response),
                            new MenuCenterDeskLockErrorAction(this));
        }
    }

    /**
     * Marks a keep-state set as pending and swaps the switch for the spinner until an MQTT reply
     * or timeout arrives.
     */
    private void startKeepStateLoading() {
        keepStatePending = true;
        if (keepStateItem != null) {
            keepStateItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CUSTOM);
            keepStateItem.addAccessoryCustomView(keepStateLoading);
            keepStateItem.setDetailText(null);
        }
    }

    private void sendKeepState(boolean keep) {
        if (mqttManager != null) {
            mqttManager.setKeepState(device, keep);
        }
    }

    /**
     * Reuses the single bottom sheet with the style layout. The first style and the left radio
     * button start selected, to match the reset index and flag. The listeners write the pick, and
     * saveUiStyle sends it.
     */
    private void showUiStyleDialog() {
        styleIndex = 0;
        styleFlag = false;
        if (sheetDialog == null) {
            sheetDialog = new com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet(this);
        }
        sheetDialog.setCanceledOnTouchOutside(true);
        sheetDialog.setContentView(R.layout.l8_back_style_set_layout);
        View view = sheetDialog.getContentView();
        ImageView style1 = (ImageView) view.findViewById(R.id.style1);
        ImageView style2 = (ImageView) view.findViewById(R.id.style2);
        ImageView style3 = (ImageView) view.findViewById(R.id.style3);
        RadioGroup group = (RadioGroup) view.findViewById(R.id.l8_switch_style_radio);
        Button cancelButton = (Button) view.findViewById(R.id.cancel_btn);
        Button saveButton = (Button) view.findViewById(R.id.save_btn);
        ((RadioButton) view.findViewById(R.id.l8_switch_style_left_check)).setChecked(true);
        cancelButton.setOnClickListener(new MenuCenterStyleCancelClickListener(this));
        saveButton.setOnClickListener(new MenuCenterStyleSaveClickListener(this));
        group.setOnCheckedChangeListener(new MenuCenterStyleFlagListener(this));
        style1.setBackground(ContextCompat.getDrawable(this, R.drawable.out_red_inner_transparent));
        style2.setBackground(null);
        style3.setBackground(null);
        style1.setOnClickListener(new MenuCenterModeZeroClickListener(this, style1, style2, style3));
        style2.setOnClickListener(new MenuCenterModeOneClickListener(this, style2, style1, style3));
        style3.setOnClickListener(new MenuCenterModeTwoClickListener(this, style3, style2, style1));
        if (!sheetDialog.isShowing()) {
            sheetDialog.show();
        }
    }

    /**
     * Same sheet with the background layout. It offers 26 images, indices 0 to 25, in a
     * five-column grid with adapter view type 7.
     */
    private void showUiBgDialog() {
        styleIndex = 0;
        styleFlag = false;
        if (sheetDialog == null) {
            sheetDialog = new com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet(this);
        }
        sheetDialog.setContentView(R.layout.l8_back_bg_set_layout);
        sheetDialog.setCanceledOnTouchOutside(true);
        View view = sheetDialog.getContentView();
        RecyclerView picRecycler = (RecyclerView) view.findViewById(R.id.pic_item_recycle);
        RadioGroup group = (RadioGroup) view.findViewById(R.id.l8_switch_style_radio);
        Button cancelButton = (Button) view.findViewById(R.id.cancel_btn);
        Button saveButton = (Button) view.findViewById(R.id.save_btn);
        ((RadioButton) view.findViewById(R.id.l8_switch_style_left_check)).setChecked(true);
        cancelButton.setOnClickListener(new MenuCenterBgCancelClickListener(this));
        saveButton.setOnClickListener(new MenuCenterBgSaveClickListener(this));
        group.setOnCheckedChangeListener(new MenuCenterBgFlagListener(this));
        picRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        picRecycler.setHasFixedSize(true);
        List<Integer> pictures = new ArrayList<>();
        for (int i = 0; i < 26; i++) {
            pictures.add(Integer.valueOf(i));
        }
        SceneGalleryAdapter adapter = new SceneGalleryAdapter<>(this, pictures, new ItemClickHandler(this));
        adapter.setViewType(7);
        picRecycler.setAdapter(adapter);
        if (!sheetDialog.isShowing()) {
            sheetDialog.show();
        }
    }

    /**
     * Asks for confirmation with the same-network hint before the time zone is sent.
     * MenuCenterTimeZoneConfirmListener is given the activity and the dialog.
     */
    private void showTimeZoneDialog() {
        final LoadingDialog dialog = new LoadingDialog(this, 8);
        dialog.setTitleText(getResources().getString(R.string.alert_title))
                .setContentText(getResources().getString(R.string.same_network_req_tip))
                .setConfirmText(getResources().getString(R.string.confirm))
                .setConfirmClickListener(new MenuCenterTimeZoneConfirmListener(this, dialog))
                .show();
    }

    /**
     * Warns before a server change. Cancel and confirm each get the dialog, and confirm also gets
     * the activity.
     */
    private void showServerChangeDialog() {
        final LoadingDialog dialog = new LoadingDialog(this, LoadingDialog.WARNING_TYPE);
        dialog.setTitleText(getResources().getString(R.string.alert_title))
                .setContentText(getResources().getString(R.string.l8_server_change_tip))
                .setCancelText(getResources().getString(R.string.cancel))
                .setCancelClickListener(new MenuCenterServerCancelListener(dialog))
                .setConfirmText(getResources().getString(R.string.confirm))
                .setConfirmClickListener(new MenuCenterServerConfirmListener(this, dialog))
                .show();
    }

    /**
     * Nothing happens without a push token: no spinner and no request. Otherwise the request
     * carries the host MAC and kind "1" for cloud kinds or "0" for the rest. The reply is routed
     * into onDataReceived, onMessageText or onStatusText.
     */
    private void setNoticePush(boolean push) {
        JSONObject pushParam = new JSONObject();
        pushParam.put("method", "new_push");
        pushParam.put("mob_uid", app.getUuid());
        String token = app.getPushToken();
        if (token != null) {
            pushParam.put("fcm_token", token);
            pushParam.put("cur_account", app.getUserUid());
            pushParam.put("dev_id", deviceMac);
            pushParam.put("push_flag", Boolean.valueOf(push));
            if (DeviceUtils2.isCloudKind(deviceKind)) {
                pushParam.put("kind", "1");
            } else {
                pushParam.put("kind", "0");
            }
            noticePending = true;
            if (noticeItem != null) {
                noticeItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CUSTOM);
                noticeItem.addAccessoryCustomView(noticeLoading);
                noticeItem.setDetailText(null);
            }
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), pushParam.toJSONString());
            RetrofitFactory.createService(DeviceService.class).httpRequestForJsonStr(body).compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        try {
                            onDataReceived("new_push", JSONObject.parseObject(((ResponseBody) response).string()));
                        } catch (IOException e) {
                            onMessageText("new_push");
                        }
                    }, throwable -> onStatusText("new_push"));
        }
    }

    /**
     * Builds camera login data from the device. The camera id must parse as a decimal integer. The
     * first name holds "address-mac" split on one dash, with a fixed default address when the
     * first part is missing. The second and third names are the credentials. The actual login runs
     * on CameraTimeThread.
     */
    private void syncCameraTime() {
        DeviceInfo info = new DeviceInfo();
        info.setnDevID(Integer.valueOf(device.getSwtichMac()));
        String[] address = new String[2];
        String switchName1 = device.getSwitchName1();
        if (switchName1 != null && switchName1.contains("-")) {
            String[] parts = switchName1.split("-");
            if (parts != null && parts.length == 2) {
                address[0] = parts[0];
                address[1] = parts[1];
            }
        }
        if (address[0] == null || TextUtils.isEmpty(address[0])) {
            address[0] = "192.168.1.1";
        }
        info.setStrMac(address[1]);
        info.setStrIP(address[0]);
        info.setStrUsername(device.getSwitchName2());
        info.setStrPassword(device.getSwitchName3());
        info.setnPort(8800);
        info.setnSaveType(device.isTimerFlag());
        info.setStrDomain(device.getSwtichMac() + ".nvdvr.net");
        info.setStrName(device.getSwtichMac());
        if (camTimeItem != null) {
            camTimeItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CUSTOM);
            camTimeItem.addAccessoryCustomView(camTimeLoading);
            camTimeItem.setDetailText(null);
        }
        new CameraTimeThread(info, true).start();
    }

    /**
     * When the host id matches the phone's WLAN MAC without colons, the device is moved directly:
     * serverChanging is set, and firmware 10022 or newer gets the host-name address while older
     * firmware gets a numeric one. Otherwise the change goes to the host by PanId and host id. A
     * missing host id stops with a message.
     */
    void changeServer(int position) {
        if (mqttManager == null) {
            mqttManager = connectMqtt(this);
        }
        int panId = device.getPanId();
        String hostId = device.getHostId();
        if (hostId != null && !hostId.trim().equals("")) {
            showLoading(1);
            String wifiMac = SystemInfoUtils.getWlanMacAddress();
            if (wifiMac != null && wifiMac.replace(":", "").toUpperCase().equalsIgnoreCase(hostId)) {
                serverChanging = true;
                serverIndex = 1;
                if (serverIndex == 0) {
                    mqttManager.changeServer(device, "203.0.113.10", 8888);
                } else {
                    new StringBuilder("version:").append(device.getVersion());
                    DeviceUtils.log();
                    if (device.getVersion() >= 10022) {
                        mqttManager.changeServer(device, "www.switch-server.example", 8888);
                    } else {
                        mqttManager.changeServer(device, "203.0.113.20", 8888);
                    }
                }
                DeviceUtils.log();
                return;
            }
            serverIndex = 1;
            mqttManager.changeHostServer(panId, serverIndex, 8888, device.getHostId());
            return;
        }
        hideLoading(1);
        showMessage("Getting Host ID Null", 1);
    }

    /**
     * Opens the code dialog for a new PanId at 300 by 200 dp. At density 2.0, rounding with +0.5
     * gives 600 by 400 px. The dismiss listener is given the keyboard service, and the completion
     * listener is given the dialog and the clicked view.
     */
    void showNewVCodeDialog(View view) {
        View codeLayout = LayoutInflater.from(this).inflate(R.layout.vercode_input_layout, null);
        Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setTitle(null);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        float density = getResources().getDisplayMetrics().density;
        dialog.setContentView(codeLayout,
                new LinearLayout.LayoutParams((int) (300.0F * density + 0.5F), (int) (density * 200.0F + 0.5F)));
        dialog.show();
        InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        CodeInputView codeInputView = (CodeInputView) codeLayout.findViewById(R.id.code_input_view);
        ((TextView) codeLayout.findViewById(R.id.new_code_select)).setText("New Pan ID is:" + newPanId);
        dialog.setOnDismissListener(new DismissListener(this, keyboard));
        codeInputView.setOnCompleteListener(new CodeCompleteListener(this, dialog, view));
    }

    /**
     * Skipped while a lock is pending. It always uses type 8866 with mode 5 and sets panIdPending.
     * A command-64 reply in case 3 stores the value, and a command-64 error frame in case 6
     * reports failure.
     */
    void sendPanId(View view, Switch s, int panId) {
        if (!lockPending && s != null) {
            if (l6Client == null) {
                showMessage(getResources().getString(R.string.connectnetandcheck), 2);
                return;
            }
            commandType = 8866;
            commandMode = 5;
            panIdPending = true;
            if (panIdItem != null) {
                panIdItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CUSTOM);
                panIdItem.addAccessoryCustomView(panIdLoading);
            }
            l6Client.sendPanId(DeviceUtils.hexToBytes(s.getSwtichMac()), (byte) s.getSwtichKind(), panId);
        }
    }

    /**
     * Cloud kinds reset through DeviceCommandClient and poll in case 119. Controllable kinds reset
     * over MQTT, with the reply in onMqttSuccess arg1 34. Other kinds send a local reset with the
     * state-based command pair. A missing l6Client shows the connect-network message.
     */
    private void confirmSendCommand(View view) {
        if (DeviceUtils2.isCloudKind(device.getSwtichKind())) {
            if (!resetPending) {
                startResetLoading();
                DeviceCommandClient.getInstance().resetDevice(this, device.getSwtichMac(), handler);
            }
        } else {
            if (DeviceUtils2.isControllableKind(device.getSwtichKind())) {
                if (mqttManager == null) {
                    mqttManager = connectMqtt(this);
                }
                startResetLoading();
                mqttManager.resetDevice(device);
                return;
            }
            byte value = (byte) device.getSwitchValue();
            int state = device.getSwtichState();
            Switch s = device;
            if (!resetPending && s != null) {
                if (l6Client == null) {
                    showMessage(getResources().getString(R.string.connectnetandcheck), 2);
                    return;
                } else if (state == 5) {
                    commandType = 8866;
                    commandMode = 5;
                } else {
                    commandType = 80;
                    commandMode = 6;
                }
                byte kind = (byte) s.getSwtichKind();
                startResetLoading();
                l6Client.sendReset(DeviceUtils.hexToBytes(s.getSwtichMac()), commandType, kind, value, DeviceUtils.macBytes, commandMode);
            }
        }
    }

    /**
     * Asks the server to remove this device from the user's account. verCode is the HashUtil
     * encoding of the encrypted user id followed by the timestamp in seconds, so user id "u1" at
     * timestamp 42 encrypts "u142". A null cipher stops with an error before anything is sent.
     */
    private void removeOfferDevice() {
        showLoading(1);
        JSONObject deleteParam = new JSONObject();
        deleteParam.put("method", "remove_offer_device");
        deleteParam.put("device_id", deviceMac);
        deleteParam.put("uid", app.getUserUid());
        deleteParam.put("pass", app.getUserPassword());
        long timestamp = System.currentTimeMillis() / 1000L;
        deleteParam.put("time", Long.valueOf(timestamp));
        L6Client.getInstance();
        CipherUtil cipher = CipherUtil.getInstance((char[]) null);
        if (cipher == null) {
            DeviceUtils.log();
            hideLoading(1);
            showSnackbar("Unknown error", 2);
            return;
        }
        deleteParam.put("verCode", HashUtil.encode(cipher.encrypt((app.getUserUid() + timestamp).getBytes())));
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), deleteParam.toJSONString());
        RetrofitFactory.createService(UserService.class).httpRequestForJsonStr(body).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> handleDeleteResponse(deleteParam, (ResponseBody) response), throwable -> {
                    hideLoading(1);
                    showSnackbar("Unknown error", 2);
                });
    }

    /**
     * Shows the spinner on the log-deletion row. Message 101 or 102 removes it.
     */
    private void showFingerLogLoading() {
        if (fingerLogDeleteItem != null) {
            fingerLogDeleteItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CUSTOM);
            fingerLogDeleteItem.addAccessoryCustomView(fingerLogLoading);
        }
    }

    /**
     * With stored PanIds, a list dialog opens, the first entry is preselected into newPanId, and
     * further picks go through PanIdSelectedListener. It reuses the countdownDialog field. With no
     * stored PanIds, the free-entry dialog opens instead.
     */
    private void showPanIdSelectDialog(View view) {
        ArrayList<Integer> panIds = SwitchDao.getInstance().getPanIds();
        if (panIds != null && panIds.size() > 0) {
            countdownDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle).create();
            countdownDialog.show();
            countdownDialog.setCancelable(true);
            Window window = countdownDialog.getWindow();
            window.setContentView(R.layout.pan_id_select_layout);
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.AnimBottom);
            RecyclerView panIdRecycler = (RecyclerView) window.findViewById(R.id.pan_id_select_recycle);
            TextView cancel = (TextView) window.findViewById(R.id.cancel);
            TextView custom = (TextView) window.findViewById(R.id.custom_text);
            TextView confirm = (TextView) window.findViewById(R.id.confirm);
            ArrayList<String> options = new ArrayList<>();
            for (Integer panId : panIds) {
                options.add("" + panId);
            }
            newPanId = panIds.get(0).intValue();
            panIdRecycler.setAdapter(new PanIdAdapter(this, options, new PanIdSelectedListener(this)));
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            panIdRecycler.setHasFixedSize(true);
            panIdRecycler.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            panIdRecycler.setLayoutManager(linearLayoutManager);
            confirm.setOnClickListener(new ConfirmClickListener(this));
            custom.setOnClickListener(new OptionClickListener(this));
            cancel.setOnClickListener(new CancelClickListener(this));
            return;
        }
        showPanIdDialog(view);
    }

    /**
     * Asks for the opposite of the stored lock flag. all chooses between this device and every
     * device under the host.
     */
    private void sendLockCommand(boolean all) {
        if (mqttManager == null) {
            mqttManager = connectMqtt(this);
        }
        mqttManager.setLock(device, device.isLockFlag() == 1 ? 0 : 1, all);
    }

    public final void onVoiceEventEnd() {
    }

    @Override
    public final void onTopicResult(String topic, Object obj) {
    }

    // logs in to the camera and, when asked, writes the phone's time and time zone to it
    final class CameraTimeThread extends Thread {
        DeviceInfo deviceInfo = null;
        int retryIndex = 0;
        /**
         * Set to true in the constructor. When true, a successful login is followed by setting the
         * date, time and time zone.
         */
        boolean syncTime = false;

        public CameraTimeThread(DeviceInfo info, boolean sync) {
            syncTime = true;
            deviceInfo = info;
        }

        /**
         * Logs in with LoginHelperEX, where 256 is the success result. On success it either sets
         * the time or posts the login handle to the handler. Every failure posts arg1 16, with the
         * SDK's result or -257 when no handle came back.
         */
        @Override
        public final void run() {
            DeviceInfo info = deviceInfo;
            boolean hasZone = false;
            LoginHandle deviceParamEX = LoginHelperEX.getDeviceParamEX(info, 0);
            if (deviceParamEX != null && deviceParamEX.getnResult() == 256) {
                if (syncTime) {
                    String time = SystemInfoUtils.getCurrentDateTime();
                    String timeZone = SystemInfoUtils.getTimeZoneName();
                    int zoneHours;
                    // Takes the two characters after "GMT" as the hour offset. If they are not
                    // numeric or cannot be read, 8 hours is used and hasZone stays false.
                    if (timeZone != null && timeZone.contains("GMT")) {
                        try {
                            String hours = timeZone.substring(3, 5);
                            if (SystemInfoUtils.isNumeric(hours)) {
                                zoneHours = Integer.parseInt(hours);
                                hasZone = true;
                            } else {
                                zoneHours = 8;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            hasZone = false;
                            zoneHours = 8;
                        }
                    } else {
                        hasZone = false;
                        zoneHours = 8;
                    }
                    // Passes the phone's current time, mode 1, whether an offset was found, and
                    // the hour offset, along with the login handle. Only a 256 result counts as
                    // success.
                    DateTimeInfo dateTimeInfo = DeviceDateTimeSettingEX.setDateTime(deviceInfo, time, 1, hasZone, zoneHours, deviceParamEX);
                    if (dateTimeInfo != null) {
                        if (dateTimeInfo.getnResult() == 256) {
                            // Success is shown directly on the UI thread. Failures go through the
                            // handler, where the arg1 16 check ends the spinner.
                            runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    showMessage(getResources().getString(R.string.operationsuccessful), 0);
                                    stopCamTimeLoading();
                                }
                            });
                            return;
                        }
                        Message message = handler.obtainMessage();
                        message.arg1 = 16;
                        message.arg2 = -257;
                        handler.sendMessage(message);
                        return;
                    }
                    Message message = handler.obtainMessage();
                    message.arg1 = 16;
                    message.arg2 = -257;
                    handler.sendMessage(message);
                    return;
                }
                Message message = handler.obtainMessage();
                message.arg1 = 16;
                message.arg2 = 256;
                Bundle bundle = new Bundle();
                bundle.putParcelable("device_param", deviceParamEX);
                bundle.putString("name", deviceInfo.getStrName());
                message.setData(bundle);
                handler.sendMessage(message);
                return;
            }
            if (deviceParamEX == null) {
                Message message = handler.obtainMessage();
                message.arg1 = 16;
                message.arg2 = -257;
                handler.sendMessage(message);
                return;
            }
            Message message = handler.obtainMessage();
            message.arg1 = 16;
            message.arg2 = deviceParamEX.getnResult();
            handler.sendMessage(message);
        }
    }

    /**
     * One tag per kind of list row. itemClickListener dispatches on it. Some rows share a tag: the
     * linkage row uses Timer, and the rename row always uses ChangeName.
     */
    private enum MenuItemTag {
        Timer,
        Delay,
        GREEN,
        NightMode,
        Notice,
        NoticeTime,
        Electricity,
        TrackTime,
        Lock,
        DeskLock,
        Reset,
        ChangeName,
        ChangeIcon,
        Delete,
        BackLight,
        HorseLight,
        FingerSet,
        FingerDisable,
        FingerLogDelete,
        CamPass,
        CamVideo,
        CamPic,
        CamNetwork,
        CamSD,
        CamTime,
        DeviceInfo,
        SceneLearn,
        UIStyle,
        UIBg,
        TimeZone,
        IpSet,
        ShareDevice,
        TuYaRecode,
        TuYaLock,
        TuYaTepPwd,
        AlarmRecord,
        RoomInfo,
        VersionUpg,
        KeepState
    }
}
