/*
 * Shows the remote-control screen for one IR device that belongs to an IR repeater, and routes
 * learn and send requests for it over one of three channels picked from the repeater's kind. Mode
 * 0 uses a local NetworkController, mode 1 posts JSON operations over HTTP and polls for the learn
 * result, and mode 2 uses an MQTT client. initData looks up the repeater, fetches IR details from
 * the server when a user is logged in, then adds the fragment chosen by the IR kind and starts
 * local control. Results from callbacks, acks and HTTP responses all go through showResult, which
 * closes the learn dialog and hands the outcome to the current fragment. When a logged-in user
 * finishes learning a code, the fragment's details are saved to the server.
 */
package com.oblator.module.common;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.oblator.base.RxBaseActivity;
import com.oblator.data.SwitchDao;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.DeviceService;
import com.oblator.irswitch.NewAcFragment;
import com.oblator.irswitch.NewDvbFragment;
import com.oblator.irswitch.NewMusicFragment;
import com.oblator.irswitch.NewTVFragment;
import com.oblator.irswitch.ZidingyiFragment;
import com.oblator.model.JSIRSwitchDetail;
import com.oblator.model.JSResult;
import com.oblator.model.L8SyncData;
import com.oblator.model.Switch;
import com.oblator.mqtt.control.MqttUtils;
import com.oblator.smartlivingcore.NetworkController;
import com.oblator.smartlivingcore.callback.SwitchCallback;
import com.oblator.smartlivingcore.model.ControlCallBack;
import com.oblator.swit.oblator.CC3XSplashScreen;
import com.oblator.swit.oblator.MenuCenterActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DeviceUtils2;
import com.velmevan.demo.MYApplication;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The activity is also the SDK switch listener and the MQTT state listener, so onDeviceAdded,
 * onControlResult, onAck and onFailure all arrive here and are filtered against this repeater.
 */
public class NewIrActivity extends RxBaseActivity implements SwitchCallback,MqttUtils.MqttStateListener{
    /**
     * Kind of the repeater taken from the stored Switch; it decides controlMode and is passed on
     * to the AC and custom fragments.
     */
    private int switchKind;
    /**
     * IR device type from the "ir_kind" extra; showFragment maps it to a fragment class.
     */
    private int irKind;
    /**
     * Full IR device id from the intent; irDeviceId is this id without its last character and
     * names the repeater.
     */
    private String deviceId;
    private String irName;
    private String irDeviceId;
    /**
     * Stays null until showFragment runs; most result handling dispatches on its runtime class.
     */
    private Fragment currentFragment;
    private Switch device;
    private MYApplication app;
    private NetworkController irController;
    /**
     * 0 means local controller, 1 means HTTP operations with a sendType, 2 means MQTT; a repeater
     * kind that matches none of the three checks in initData keeps 0.
     */
    private int controlMode = 0;
    @BindView(R.id.ir_frame_layout) FrameLayout frameLayout;
    @BindView(R.id.device_online_src) ImageView onLineImg;
    @BindView(R.id.device_online_text) TextView deviceOnlineText;
    @BindView(R.id.right_img) ImageView rightBtn;
    @BindView(R.id.night_mode_title_text) TextView titleView;
    @BindView(R.id.night_mode_toorbar) Toolbar toolbar;
    @Override public final int getLayoutId() { return R.layout.new_ir_main_layout; }
    @Override protected void onCreate(Bundle savedInstanceState) {
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        // With no extra the default 50 selects the AC fragment.
        irKind = getIntent().getIntExtra("ir_kind", 50);
        deviceId = getIntent().getStringExtra("device_id");
        irName = getIntent().getStringExtra("ir_name");
        // The extras are read into fields before the base class onCreate runs.
        super.onCreate(savedInstanceState);
    }

    @Override public final void initData(Bundle savedInstanceState) {
        if (TextUtils.isEmpty(deviceId)) {
            showSnackbar("something went wrong", 1);
            finish();
            return;
        }
        // Drops the last character to get the repeater MAC, for example "A1B2C3" becomes "A1B2C";
        // the emptiness check above keeps the length at least 1.
        irDeviceId = deviceId.substring(0, deviceId.length()-1);
        device = SwitchDao.getInstance().getSwitchByMac(irDeviceId);
        if (device == null) {
            showSnackbar("something went wrong, the IR Repeater not found", 1);
            finish();
            return;
        }
        // The kind checks run in order, so a kind that matches more than one predicate takes the
        // first branch.
        switchKind = device.getSwtichKind();
        if (DeviceUtils2.isRelayKind(switchKind)) {
            controlMode = 0;
        }else if (DeviceUtils2.isSensorKind(switchKind)) {
            controlMode = 1;
        }else if (DeviceUtils2.isControllableKind(switchKind)) {
            controlMode = 2;
            // Only mode 2 registers the device receiver and creates the MQTT client; onResume
            // recreates the client if it is missing.
            registerDeviceReceiver();
            if (mqttHelper == null) {
                mqttHelper = initMqttClient(this);
            }
        }
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        toolbar.setNavigationIcon(R.drawable.gray_back);
        titleView.setTextColor(ContextCompat.getColor(this, R.color.black_80));
        titleView.setText(irName);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setImageResource(R.drawable.black_setting);
        toolbar.setNavigationOnClickListener(new NewIrBackClickListener(this));
        rightBtn.setOnClickListener(new NewIrMenuClickListener(this));
        // State 5 shows the local-online icon and 6 the remote-online icon; every other value is
        // shown as offline.
        int state = device.getSwtichState();
        if (state == 5) {
            onLineImg.setImageResource(R.drawable.local_online_status);
            deviceOnlineText.setText("online");
        }else if (state == 6) {
            onLineImg.setImageResource(R.drawable.remote_online_status);
            deviceOnlineText.setText("online");
        }else {
            onLineImg.setImageResource(R.drawable.offline_status);
            deviceOnlineText.setText("offline");
        }
        //get ir details from server
        if (app.getUserUid() != null) {
            // A device whose permit flag is not zero is requested with admin flag "1" and its
            // admin id; otherwise flag "0" and an empty admin id are sent.
            String adminfalg = "0", adminId = "";
            if (!DeviceUtils.isFlagZero(device.getPermit())) {
                adminfalg = "1";
                adminId = device.getAdminId();
            }
            // The loading indicator stays up until the success path below hides it.
            showLoading(1);
            RetrofitFactory.createService(DeviceService.class)
                    .getIrDevice("get_ir_details", adminfalg, adminId, app.getUserUid(), irDeviceId, app.getUserPassword())
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .flatMap((Func1<JSResult, Observable<Integer>>) result -> {
                        // A null response becomes code 7, which reaches the default branch, so the
                        // fragment is still shown.
                        if (result == null) return Observable.just(7);
                        int resultCode = result.getResult();
                        // Local switches are synced from the response before its result code is
                        // looked at, whatever that code is.
                        DeviceUtils2.syncSwitches(result, irDeviceId);
                        return Observable.just(resultCode);
                    })
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(ret -> {
                        // Codes 10 and 2 report an unknown user and 1 a wrong password; these
                        // return before the fragment is added or local control starts.
                        switch (ret) {
                            case 10:
                            case 2:
                                onSsidUpdated(getResources().getString(R.string.user_not_exist));
                                return;
                            case 1:
                                onSsidUpdated(getResources().getString(R.string.pass_error));
                                return;
                            default:
                                break;
                        }
                        hideLoading(1);
                        showFragment();
                        initLocalControl();
                    }, new NewIrShowNetErrorMessage(this));
        }else {
            // Without a logged-in user no server request is made and the screen is built at once.
            showFragment();
            initLocalControl();
        }
    }

    /**
     * Kinds 50 and 55 map to the AC fragment, 51 to TV, 52 to DVB, 53 to music, and 54, 56 and 68
     * to the custom-key fragment; any other kind leaves currentFragment unchanged.
     */
    private void showFragment() {
        switch (irKind) {
            case 50:
            case 55:
                // Only the AC fragment also gets the value that CC3XSplashScreen.getTmpInt returns
                // for this repeater, along with both kinds.
                currentFragment = NewAcFragment.newInstance(irDeviceId, irName, CC3XSplashScreen.getTmpInt(irDeviceId), switchKind, irKind);
                break;
            case 51:
                currentFragment = NewTVFragment.newInstance(irDeviceId, irName);
                break;
            case 52:
                currentFragment = NewDvbFragment.newInstance(irDeviceId, irName);
                break;
            case 53:
                currentFragment = NewMusicFragment.newInstance(irDeviceId, irName);
                break;
            case 54:
            case 56:
            case 68:
                currentFragment = ZidingyiFragment.newInstance(irDeviceId, irName, switchKind, irKind);
                break;
            default:
                break;
        }
        // The fragment is added, not replaced, into the frame layout; initData reaches this once
        // per run.
        getSupportFragmentManager().beginTransaction().add(R.id.ir_frame_layout, currentFragment).commit();
    }

    @Override public final void initViews() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is hidden so the toolbar shows titleView with the device name instead.
        getSupportActionBar();
    }

    /**
     * The SDK reports that this repeater was added, and this is treated as a finished learn.
     * Logged-out users only see the learn-ok result (kind 33). For logged-in users the custom
     * fragment first asks for a key name, and every other fragment saves its details to the
     * server.
     */
    @Override public final void onDeviceAdded(String deviceId) {
        if (deviceId != null && deviceId.equals(irDeviceId)) {
            if (app.getUserUid() == null) {
                showResult(getResources().getString(R.string.learn_ok), true, 33);
            }else {
                if (currentFragment == null || !(currentFragment instanceof ZidingyiFragment)) saveIrDetails(getFragmentDetails());
                else ((ZidingyiFragment)currentFragment).showNameInputDialog();
            }
        }
    }

    /**
     * A removed event for this repeater is reported as a successful control (kind 32).
     */
    @Override public final void onDeviceRemoved(String ssid) {
        if (ssid != null && ssid.equals(irDeviceId)) showResult("control ok", true, 32);
    }
    /**
     * A null callback shows "operation failed"; otherwise the numeric state is shown as text, and
     * neither case is passed on as a success.
     */
    @Override public final void onControlResult(ControlCallBack result) { showResult(result == null ? "operation failed" : result.getState()+"", false, 0); }

    /**
     * Any dialog already showing is dismissed and replaced, so at most one learn dialog is
     * referenced at a time.
     */
    public final void showLearnDialog() {
        if (learnDialog != null && learnDialog.isShowing()) learnDialog.dismiss();
        learnDialog = new ProgressDialog(this);
        learnDialog.setMessage(getResources().getString(R.string.learning));
        learnDialog.setTitle(getResources().getString(R.string.learning));
        learnDialog.setMessage("After hearing the IR Repeater sound, press the remote control and try to keep the distance between the remote control and the IR Repeater about 1m");
        // The exit button closes the dialog, hides loading and stops any polling timer, so no
        // further sendType 28 checks go out.
        learnDialog.setButton(getResources().getString(R.string.exit), new DialogInterface.OnClickListener() {
            @Override public final void onClick(DialogInterface dialog, int which) {
                resetLearnDialog();
                if (pollTimer != null) pollTimer.cancel();
            }
        });
        // A touch outside cannot dismiss the dialog, so it closes only through the exit button,
        // showResult or onDestroy.
        learnDialog.setCanceledOnTouchOutside(false);
        learnDialog.show();
    }

    /**
     * Swaps the learn dialog for the loading indicator, which stays until resetLearnDialog hides
     * it.
     */
    public final void cancelLearnDialog() {
        if (learnDialog != null && learnDialog.isShowing()) learnDialog.dismiss();
        showLoading(1);
    }
    public final boolean isLoggedIn() { return app.getUserUid() != null; }
    /**
     * Returns false whenever app.serverAddress is set; otherwise control depends only on the
     * permit flag being zero.
     */
    public final boolean canControl() {
        if (app.serverAddress != null) return false;
        return DeviceUtils.isFlagZero(device.getPermit());
    }
    @Override protected void onResume() {
        // The local controller resumes with this activity as its context.
        if (irController != null) irController.resume(this);
        if (controlMode == 2 && mqttHelper == null) mqttHelper = initMqttClient(this);
        super.onResume();
    }
    @Override protected void onPause() {
        // The controller is detached when the screen pauses and resumed in onResume.
        if (irController != null) irController.detach();
        super.onPause();
    }
    @Override protected void onDestroy() {
        // Releasing the controller and cancelling the timer stop SDK callbacks and timer ticks
        // once the activity is gone.
        if (irController != null) irController.release();
        if (pollTimer != null) pollTimer.cancel();
        if (learnDialog != null) {
            learnDialog.cancel();
            learnDialog = null;
        }
        super.onDestroy();
    }
    final void showNetworkCheckMessage() { showResult(getResources().getString(R.string.connectnetandcheck), false, 0); }
    /**
     * Request timeouts are ignored here; failures reach the user through onFailure and the error
     * actions.
     */
    @Override public final void onTimeout(String requestID) {}
    final void showUnknownError() { showResult("something went wrong", false, 0); }

    /**
     * Counts timer ticks, that is requests sent and not responses received; it is reset by each
     * startPolling.
     */
    private int pollCount;
    private Timer pollTimer;
    /**
     * Cancels any earlier timer and then asks the server for the learn state (sendType 28). The
     * first tick is at 2000 ms and the rest follow every 4000 ms, so ticks fall at about 2, 6, 10,
     * 14 and 18 seconds. Polling stops on the first success or after the fifth tick.
     */
    private void startPolling() {
        if (pollTimer != null) pollTimer.cancel();
        pollCount = 0;
        pollTimer = new Timer();
        pollTimer.scheduleAtFixedRate(new TimerTask() {
            // Runs on the Timer thread; the request result is observed on the main thread, so the
            // count and the timeout check below do not wait for the response.
            @Override public final void run() {
                DeviceUtils.init();
                JSONObject json = new JSONObject();
                try {
                    json.put("sendType", 28);
                    json.put("deviceId", irDeviceId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toJSONString());
                RetrofitFactory.createService(DeviceService.class).L7DeviceOperation(body).compose(bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            String result = null;
                            if (response != null) {
                                try {
                                    result = response.string();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                                if (!TextUtils.isEmpty(result)) {
                                    new StringBuilder("result:").append(result);
                                    DeviceUtils.init();
                                    JSONObject js = JSONObject.parseObject(result);
                                    int type = js.getIntValue("sendType");
                                    // A response for another sendType is ignored, and polling goes
                                    // on.
                                    if (type != 28) return;
                                    String res = js.getString("state");
                                    int resCode = js.getIntValue("irFlag");
                                    // Success needs both state "success" and irFlag 0; any other
                                    // pair leaves the timer running for the next tick.
                                    if ("success".equals(res) && resCode == 0) {
                                        if (app.getUserUid() == null) showResult(getResources().getString(R.string.learn_ok), true, 33);
                                        else {
                                            if (currentFragment != null && currentFragment instanceof ZidingyiFragment) ((ZidingyiFragment)currentFragment).showNameInputDialog();
                                            else saveIrDetails(getFragmentDetails());
                                        }
                                        // Stops polling once the learned code has been handled.
                                        if (pollTimer != null) pollTimer.cancel();
                                        return;
                                    }
                                }else DeviceUtils.init();
                            } else DeviceUtils.init();
                        }, new NewIrShowNetErrorToast(NewIrActivity.this));
                // After the fifth request pollCount reaches 5, so the timer is cancelled and the
                // timeout task runs on the UI thread.
                pollCount++;
                if (pollCount > 4)
                {
                    pollTimer.cancel();
                    runOnUiThread(new NewIrLearnTimeoutTask(NewIrActivity.this));
                }
            }
        }, 2000, 4000);
    }

    /**
     * Starts learning the key numbered ir_num on the repeater. Mode 0 sends a switch command
     * through the local controller and leaves completion to onDeviceAdded. Mode 1 posts sendType
     * 26 and starts polling when it is accepted. Mode 2 publishes over MQTT and waits for an ack
     * in onAck.
     */
    @SuppressWarnings("ConstantConditions") public final void learnIrCode(int ir_num) {
        switch (controlMode) {
            case 0:
                // In mode 0 nothing is sent if initLocalControl has not yet built the controller.
                if (irController != null) {
                    irController.sendSwitchCommand(DeviceUtils2.toSdkSwitch(device), ir_num);
                }
                break;
            case 1:
                DeviceUtils.init();
                JSONObject json = new JSONObject();
                try {
                    json.put("sendType", 26);
                    json.put("deviceId", irDeviceId);
                    json.put("ir_num", ir_num);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toJSONString());
                RetrofitFactory.createService(DeviceService.class).L7DeviceOperation(body).compose(bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            if (response != null) {
                                String result = null;
                                try { result = response.string();} catch (IOException e1) { e1.printStackTrace();}
                                if (!TextUtils.isEmpty(result)) {
                                    new StringBuilder("result:").append(result);
                                    DeviceUtils.init();
                                    JSONObject js = JSONObject.parseObject(result);
                                    int type = js.getIntValue("sendType");
                                    // A reply for a different sendType is shown as an unknown
                                    // error and no polling starts.
                                    if (type != 26) {
                                        showResult(getResources().getString(R.string.never_know_error), false, 0);
                                        return;
                                    }
                                    String res = js.getString("state");
                                    if ("success".equals(res)) {
                                        // Both login branches start polling; what happens after
                                        // learning depends on login only when the poll succeeds.
                                        if (app.getUserUid() == null) startPolling();
                                        else {
                                            startPolling();
                                        }
                                        return;
                                    }else { showResult("learn failed device maybe offline", false, 0);  return; }
                                } else {
                                    DeviceUtils.init();
                                    showResult("learn failed device maybe offline", false, 0);
                                }
                            } else {
                                DeviceUtils.init();
                                showResult("learn failed device maybe offline", false, 0);
                            }
                        }, new NewIrNetworkFailureAction(this));
                break;
            case 2:
                if (mqttHelper == null) mqttHelper = initMqttClient(this);
                // Clears the flag so that a later type-16 ack is not reported as a control success
                // while a learn is pending.
                awaitingControl = false;
                // the high bit marks the code as a learn request
                ir_num = (byte) (ir_num | 0x80);
                mqttHelper.sendSwitchControl(device, ir_num);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the learned key ir_num once. Mode 0 goes through the controller's sendSwitchSchedule,
     * mode 1 posts sendType 27 and reports the reply, and mode 2 publishes over MQTT and waits for
     * a type-16 ack.
     */
    @SuppressWarnings("ConstantConditions") public final void sendIrCode(int ir_num) {
        switch (controlMode) {
            case 0:
                if (irController != null) {
                    irController.sendSwitchSchedule(DeviceUtils2.toSdkSwitch(device), ir_num);
                }
                break;
            case 1:
                JSONObject json = new JSONObject();
                try {
                    json.put("sendType", 27);
                    json.put("deviceId", irDeviceId);
                    json.put("ir_num", ir_num);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toJSONString());
                RetrofitFactory.createService(DeviceService.class).L7DeviceOperation(body).compose(bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            if (response != null) {
                                String result = null;
                                try { result = response.string();} catch (IOException e1) { e1.printStackTrace(); }
                                if (!TextUtils.isEmpty(result)) {
                                    JSONObject js = JSONObject.parseObject(result);
                                    int type = js.getIntValue("sendType");
                                    if (type != 27) {
                                        showResult(getResources().getString(R.string.never_know_error), false, 0);
                                        return;
                                    }
                                    String res = js.getString("state");
                                    // A "success" state shows control ok as a success with kind
                                    // 32; any other state is shown as a failure.
                                    if ("success".equals(res)) showResult("control ok", true, 32);
                                    else showResult("control failed device maybe offline", false, 0);
                                } else {
                                    DeviceUtils.init();
                                    showResult("control failed device maybe offline", false, 0);
                                }
                            } else showResult("control failed device maybe offline", false, 0);
                        }, new NewIrNetworkRetryHintAction(this));
                break;
            case 2:
                // Only the low 8 bits are kept, so 300 becomes 44 and 200 becomes -56.
                byte code = (byte) ir_num;
                if (mqttHelper == null) mqttHelper = initMqttClient(this);
                // The next type-16 ack in onAck is then reported once as a control success.
                awaitingControl = true;
                mqttHelper.sendSwitchControl(device, code);
                break;
            default:
                break;
        }
    }

    /**
     * Only mode 0 uses the local controller. It is built on an io thread with mode 22 and this
     * activity as listener, then pointed at the server IP, and NewIrHideLoadingAction clears the
     * loading shown here.
     */
    private void initLocalControl() {
        if (device == null || controlMode != 0) return;
        showLoading(1);
        // The source always emits true, so the controller is built on every call that gets past
        // the guard above.
        Observable.just(true)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .doOnNext((Action1<Boolean>) enabled -> { if (enabled) {
                    irController = new NetworkController.Builder()
                            .setMode(22)
                            .setDeviceListener(this)
                            .build(this);
                    irController.setRemoteIp(DeviceUtils.getServerIp());
                }})
                .subscribe(new NewIrHideLoadingAction(this));
    }

    /**
     * Each fragment class has its own method that yields the details to upload; a null fragment or
     * an unknown class gives null.
     */
    private List<JSIRSwitchDetail> getFragmentDetails() {
        if (currentFragment instanceof NewAcFragment)
            return ((NewAcFragment)currentFragment).getPendingDetails();
        else if (currentFragment instanceof NewTVFragment)
            return ((NewTVFragment)currentFragment).buildDetailList();
        else if (currentFragment instanceof NewDvbFragment)
            return ((NewDvbFragment)currentFragment).buildPendingDetails();
        else if (currentFragment instanceof NewMusicFragment)
            return ((NewMusicFragment)currentFragment).buildDetailList();
        else if (currentFragment instanceof ZidingyiFragment)
            return ((ZidingyiFragment)currentFragment).buildSwitchDetails();
        return null;
    }

    /**
     * Uploads the learned key details with method "update_insert_ir_device_detail" and the user's
     * credentials. A null list skips the upload and shows plain learn success. Code 0 is reported
     * as learn ok with kind 33, 10 as an invalid account, 1 as a wrong password, and anything else
     * as an unknown error.
     */
    public final void saveIrDetails(List<JSIRSwitchDetail> lst) {
        if (lst == null) {
            showResult(getResources().getString(R.string.learn_ok), true, 33);
            return;
        }
        JSResult deftJSResult = new JSResult();
        deftJSResult.setIrSwitchList(lst);
        deftJSResult.setMethod("update_insert_ir_device_detail");
        deftJSResult.setUserUid(app.getUserUid());
        deftJSResult.setUserPass(app.getUserPassword());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), JSON.toJSONString(deftJSResult));
        RetrofitFactory.createService(DeviceService.class).dataOperation(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rltAddSwitchs -> {
                    if (rltAddSwitchs != null) {
                        int resultCode = rltAddSwitchs.getResult();
                        if (resultCode == 0) showResult(getResources().getString(R.string.learn_ok), true, 33);
                        else if (resultCode == 10) showResult(getResources().getString(R.string.invalid_account), false, 0);
                        else if (resultCode == 1) showResult(getResources().getString(R.string.pass_error), false, 0);
                        else showResult(getResources().getString(R.string.never_know_error), false, 0);
                    } else showResult("null error", false, 0);
                }, new NewIrUnknownErrorAction(this));
    }

    /**
     * Deletes the given key details on the server with method "delete_ir_detail". On code 0 the
     * current fragment is told to drop its learned data and no status is shown; other codes show
     * the same errors as saveIrDetails.
     */
    public final void deleteIrDetails(List<JSIRSwitchDetail> lst) {
        JSResult result = new JSResult();
        result.setIrSwitchList(lst);
        result.setMethod("delete_ir_detail");
        result.setUserUid(app.getUserUid());
        result.setUserPass(app.getUserPassword());
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), JSON.toJSONString(result));
        RetrofitFactory.createService(DeviceService.class).dataOperation(body).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rltAddSwitchs -> {
                    if (rltAddSwitchs != null) {
                        int resultCode = rltAddSwitchs.getResult();
                        if (resultCode == 0) {
                            if (currentFragment instanceof NewAcFragment) ((NewAcFragment)currentFragment).deleteLearnedCode();
                            else if (currentFragment instanceof NewTVFragment) ((NewTVFragment)currentFragment).deleteLearned();
                            else if (currentFragment instanceof NewDvbFragment) ((NewDvbFragment)currentFragment).clearLearnedKey();
                            else if (currentFragment instanceof NewMusicFragment) ((NewMusicFragment)currentFragment).deleteRecord();
                            else if (currentFragment instanceof ZidingyiFragment) ((ZidingyiFragment)currentFragment).onDeleteConfirmed();
                        }else if (resultCode == 10) showResult(getResources().getString(R.string.invalid_account), false, 0);
                        else if (resultCode == 1) showResult(getResources().getString(R.string.pass_error), false, 0);
                        else showResult(getResources().getString(R.string.never_know_error), false, 0);
                    } else showResult("null error", false, 0);
                }, new NewIrNetworkCheckAction(this));
    }

    final void goBack() { finishWithResult(); }

    /**
     * Returns the full device id with RESULT_OK so the caller can refresh that device.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        data.putExtra("device_id", deviceId);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets the result and finishes, and the event is still passed on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) finishWithResult();
        return super.onKeyDown(keyCode, event);
    }

    final void openMenuCenter() {
        // Repeated taps within the interval that DeviceUtils.isIntervalElapsed checks are ignored.
        if (!DeviceUtils.isIntervalElapsed()) return;
        Intent i = new Intent(this, MenuCenterActivity.class);
        i.putExtra("type",1);
        // The switch is looked up by the full deviceId, not the repeater MAC irDeviceId.
        i.putExtra("device", SwitchDao.getInstance().getSwitchByMac(deviceId));
        startActivityForResultWithAnim(i, 6);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the menu center's result (request 6) is handled here. A delete flag passes the
        // deletion back to this screen's caller and finishes; otherwise the title is refreshed
        // from the stored switch name.
        if (requestCode == 6 && resultCode == RESULT_OK) {
            boolean flag = data.getBooleanExtra("delete", false);
            String deviceId = data.getStringExtra("device_id");
            if (flag) {
                Intent i = new Intent();
                i.putExtra("delete", flag);
                i.putExtra("device_id", deviceId);
                setResult(RESULT_OK, i);
                finish();
            }else {
                Switch sw = SwitchDao.getInstance().getSwitchByMac(deviceId);
                if (sw != null) {
                    irName = sw.getSwitchName2();
                    titleView.setText(irName);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * MQTT state syncs go through the same ack path as other acknowledgements.
     */
    @Override public final void onDeviceStateSync(L8SyncData data) { onAck(data); }

    @Override public final void onTopicResult(String topic, Object msg) {}

    /**
     * A failure counts only if its Message.obj or String payload equals the repeater MAC. The text
     * then depends on network availability: offline-device wording when the network is up,
     * otherwise a prompt to check the connection.
     */
    @Override public final void onFailure(Object msg) {
        if (device == null) return;
        if (msg != null && msg instanceof Message) {
            if (!device.getSwtichMac().equals(((Message) msg).obj)) return;
            if (DeviceUtils.isNetworkAvailable()) showResult("learn failed device maybe offline", false, 0);
            else showResult(getResources().getString(R.string.connectnetandcheck), false, 0);
        }else if (msg != null && msg instanceof String ) {
            if (!msg.equals(device.getSwtichMac())) return;
            if (DeviceUtils.isNetworkAvailable()) showResult("learn failed device maybe offline", false, 0);
            else showResult(getResources().getString(R.string.connectnetandcheck), false, 0);
        }
    }

    /**
     * Set only by mode-2 sendIrCode and cleared by mode-2 learnIrCode or by the first type-16 ack,
     * so each control request gives at most one success message.
     */
    private boolean awaitingControl = false;
    /**
     * Handles learn and control acknowledgements reported for the device.
     * @param msg:msg
     */
    @Override public final void onAck(Object msg) {
        if (msg == null) return;
        if (msg instanceof L8SyncData) {
            if (device == null) return;
            L8SyncData data = (L8SyncData) msg;
            int state = data.getData0();
            // Syncs for other devices are ignored.
            if (!device.getSwtichMac().equals(data.getDevId())) return;
            // A data0 value of -122 is taken as learn completion; it is handled like
            // onDeviceAdded, with the name dialog posted to the UI thread.
            if (state == -122) {
                if (app.getUserUid() == null) showResult(getResources().getString(R.string.learn_ok), true, 33);
                else {
                    if (currentFragment == null || !(currentFragment instanceof ZidingyiFragment)) saveIrDetails(getFragmentDetails());
                    else runOnUiThread( () -> ((ZidingyiFragment)currentFragment).showNameInputDialog());
                }
            }
        }else if (msg instanceof Message) {
            // For Message acks, obj carries the device MAC, what the code and arg1 the ack type.
            if (!device.getSwtichMac().equals(((Message) msg).obj)) return;
            int id = ((Message) msg).what;
            int type = ((Message) msg).arg1;
            // Type 10 with code -122 is a finished learn; type 16 is a control ack, reported only
            // while awaitingControl is set.
            if (type == 10 && id == -122) {
                if (app.getUserUid() == null) showResult(getResources().getString(R.string.learn_ok), true, 33);
                else {
                    if (currentFragment == null || !(currentFragment instanceof ZidingyiFragment)) saveIrDetails(getFragmentDetails());
                    else runOnUiThread( () -> ((ZidingyiFragment)currentFragment).showNameInputDialog());
                }
            }else if (type == 16 && awaitingControl) {
                awaitingControl = false;
                showResult("Control ok", true, 32);
            }
        }
    }

    /**
     * Chooses the snackbar kind from the text: 0 if it contains "ok" or the learn-ok string, else
     * 2. For example "Control ok" gives 0 and "control failed device maybe offline" gives 2. Empty
     * text shows nothing.
     */
    public final void showStatus(String status) {
        if (!TextUtils.isEmpty(status)) {
            int kind = !status.contains("ok")&&!status.contains(getResources().getString(R.string.learn_ok)) ?
                    2 : 0;
            showSnackbar(status, kind);
        }
    }
    /**
     * Closes the learn dialog and hides loading first, even when status is empty. It then runs a
     * per-fragment hook, shows the status and, on success, passes kind as a byte: 32 after a
     * control and 33 after a learn.
     */
    void showResult(String status, boolean isSuccess, int kind) {
        resetLearnDialog();
        if (!TextUtils.isEmpty(status)) {
            if (currentFragment instanceof NewAcFragment) {
                showStatus(status);
                if (isSuccess) ((NewAcFragment)currentFragment).onLearnResult((byte)kind);
            }else if (currentFragment instanceof NewTVFragment) {
                ((NewTVFragment)currentFragment).refreshHost();
                showStatus(status);
                if (isSuccess) ((NewTVFragment)currentFragment).onLearnComplete((byte)kind);
            }else if (currentFragment instanceof NewDvbFragment) {
                ((NewDvbFragment)currentFragment).resetLearnDialog();
                showStatus(status);
                if (isSuccess) ((NewDvbFragment)currentFragment).onLearnResult((byte)kind);
            }else if (currentFragment instanceof NewMusicFragment) {
                ((NewMusicFragment)currentFragment).notifyActivity();
                showStatus(status);
                if (isSuccess) ((NewMusicFragment)currentFragment).onLearnResult((byte)kind);
            }else if (currentFragment instanceof ZidingyiFragment) {
                ((ZidingyiFragment)currentFragment).backToHost();
                showStatus(status);
                if (isSuccess) ((ZidingyiFragment)currentFragment).onLearnResult((byte)kind);
            }
        }
    }
    /**
     * Dismisses and drops the learn dialog and hides loading; showResult and the dialog's exit
     * button both come through here.
     */
    public final void resetLearnDialog() {
        if (learnDialog != null) {
            learnDialog.dismiss();
            learnDialog = null;
        }
        hideLoading(1);
    }
    /**
     * Shows the connection prompt as a non-success result, the same as showNetworkCheckMessage.
     */
    final void showNetworkFailure() { showResult(getResources().getString(R.string.connectnetandcheck), false, 0); }
    final void showNetworkRetryHint() { showResult(getResources().getString(R.string.connectnetandcheck), false, 0); }
    /**
     * The learn dialog is created by showLearnDialog and set back to null by resetLearnDialog and
     * onDestroy.
     */
    private ProgressDialog learnDialog;
    /**
     * MQTT client used only in mode 2; it is created lazily in initData, onResume, learnIrCode and
     * sendIrCode.
     */
    private MqttUtils mqttHelper;
}
