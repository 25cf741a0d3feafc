/*
 * Shows one member's details for a device and lets the signed-in user share the device with that
 * member, change the member's permission bits, or stop sharing. initData reads the device and
 * member from the launching intent, loads the device record and sets labels and button visibility.
 * These depend on the mode and on whether the member is the user. The permission dialog edits
 * powerFlags through setTimerFlag and setIconFlag, and confirmPower commits the result into power.
 * submitShare and deleteGuest post a JSON request carrying a verCode through UserService, and
 * every outcome ends in onSsidUpdated, which hides the loading indicator and shows any message.
 */
package com.oblator.module.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.oblator.base.RxBaseActivity;
import com.oblator.data.SwitchDao;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.UserService;
import com.oblator.model.Switch;
import com.oblator.shimmer.LoadingDialog;
import com.oblator.swit.oblator.AppInitializer;
import com.oblator.swit.oblator.R;
import com.oblator.utils.CipherUtil;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.HashUtil;
import com.oblator.utils.views.MyTopBar;
import com.velmevan.demo.MYApplication;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareQueryUser extends RxBaseActivity {

    private MYApplication app;
    private int shareType;//0:share device;1:query user.
    private final String logTag = "FamilyQueryUserPPP";
    private String memberUid;
    private String memberName;
    private String deviceMac;
    /**
     * Permission bits: control is bit 0 (1), icon change is bit 1 (2) and timer is bit 2 (4). A
     * permission value is their OR, so 7 grants all three.
     */
    private final static int PowerFlagControl = 0x01;
    private final static int PowerFlagIconChange = 0x01 << 1;
    private final static int PowerFlagTimer = 0x01 << 2;
    /**
     * Last committed permission bits. They come from the "pow" extra in query mode and are
     * otherwise 0 until confirmPower sets them.
     */
    private int power;
    /**
     * Working copy of the bits while the permission dialog is open; it is copied into power only
     * when the user saves.
     */
    private int powerFlags = 1; //default: control--true
    private Dialog powerDialog;
    /**
     * Local record of the device, loaded in initData; submitShare reads its three switch names.
     */
    private Switch device;

    @BindView(R.id.topbar)
    MyTopBar mTopBar;
    @BindView(R.id.member_add)
    TextView memberAddBtn;
    @BindView(R.id.meber_img)
    ImageView memberImgView;
    @BindView(R.id.member_name)
    TextView memberNameText;
    @BindView(R.id.member_type)
    TextView memberType;
    @BindView(R.id.member_player_layout)
    LinearLayout memberTypeLayout;

    /**
     * Opens a bottom sheet of permission checkboxes. Nothing opens when no user is signed in or
     * when the member is the user themself.
     */
    @OnClick(R.id.member_player_layout)
    void showMemberPower() {
        if (app.getUserUid() == null) {
            return;
        }
        if (app.getUserUid().equals(memberUid)) {
            return;
        }
        // The control bit is always forced on, so with power 4 the dialog starts from 5: timer
        // checked, icon unchecked.
        powerFlags = PowerFlagControl | power;
        powerDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle).create();
        powerDialog.show();
        powerDialog.setCancelable(true);

        Window window = powerDialog.getWindow();
        // The layout is set after show(), once the dialog has built its own content, so this
        // custom layout replaces that content.
        window.setContentView(R.layout.device_power_select_layout);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //set the animator
        window.setWindowAnimations(R.style.AnimBottom);
        window.setGravity(Gravity.BOTTOM);

        CheckBox controlCheck = (CheckBox) window.findViewById(R.id.func_control_check);
        CheckBox timerCheck = (CheckBox) window.findViewById(R.id.func_timer_check);
        CheckBox iconCheck = (CheckBox) window.findViewById(R.id.func_icon_check);
        TextView saveBtn = (TextView) window.findViewById(R.id.save_btn);
        TextView timerDelayText = (TextView) window.findViewById(R.id.power_timer_delay_text);
        TextView iconNameText = (TextView) window.findViewById(R.id.power_icon_name_text);

        timerDelayText.setText(getResources().getString(R.string.general_setting));
        iconNameText.setText(getResources().getString(R.string.name_icon_permission));


        if ((powerFlags & ShareQueryUser.PowerFlagIconChange) > 0) {
            iconCheck.setChecked(true);
        }
        if ((powerFlags & ShareQueryUser.PowerFlagTimer) > 0) {
            timerCheck.setChecked(true);
        }
        // Control cannot be turned off, which matches the bit forced on above.
        controlCheck.setChecked(true);
        controlCheck.setEnabled(false);

        // The listeners are attached only after the starting check states are set, so setting
        // those states does not call back into setTimerFlag or setIconFlag.
        timerCheck.setOnCheckedChangeListener(new ShareQueryUserTimerCheckedListener(this));
        iconCheck.setOnCheckedChangeListener(new ShareQueryUserIconCheckedListener(this));
        saveBtn.setOnClickListener(new ShareQueryUserConfirmClickListener(this));
    }


    /**
     * Sets or clears the timer bit in the working flags. Clearing masks with 0xfb, which drops the
     * 4 and keeps the other low bits, so 7 becomes 3.
     */
    final void setTimerFlag(boolean flag){
        if(flag){
            powerFlags = powerFlags | ShareQueryUser.PowerFlagTimer;
        }else{
            powerFlags = powerFlags & 0xfb;
        }
    }

    /**
     * Same for the icon-change bit: 0xfd drops the 2, so 7 becomes 5.
     */
    final void setIconFlag(boolean flag){
        if(flag){
            powerFlags = powerFlags | ShareQueryUser.PowerFlagIconChange;
        }else{
            powerFlags = powerFlags & 0xfd;
        }
    }

    /**
     * Commits the dialog's bits and closes the dialog. Nothing is sent for the user's own entry.
     * In query mode the change goes to the server at once; in share mode it is only kept until the
     * share button calls submitShare.
     */
    final void confirmPower(){
        power = powerFlags;
        powerDialog.cancel();
        if(memberUid != null && memberUid.equals(app.getUserUid())){
            return;
        }
        if(shareType != 0) {
            submitShare();
        }
    }

    @Override
    public final void onSsidUpdated(String message) {
        hideLoading(1);
        if (message != null && !TextUtils.isEmpty(message)) {
            showSnackbar(message, 1);
        }
    }

    /**
     * Asks the server to add or update the member as a guest of the device with the committed
     * permission bits. It runs from the share button in share mode and from confirmPower in query
     * mode.
     */
    private void submitShare() {
        showLoading(1);
        JSONObject json = new JSONObject();
        json.put("method", "update_insert_guest");
        json.put("device_id", deviceMac);
        json.put("g_id", memberUid);
        json.put("uid", app.getUserUid());
        json.put("pass", app.getUserPassword());
        // An unset power of 0 is sent as 1, control only.
        json.put("power", power > 0 ? power : PowerFlagControl);
        json.put("name1", device.getSwitchName1() == null ? "" : device.getSwitchName1());
        json.put("name2", device.getSwitchName2() == null ? "" : device.getSwitchName2());
        json.put("name3", device.getSwitchName3() == null ? "" : device.getSwitchName3());

        // The time is in whole seconds, and the same value feeds verCode below, so both must come
        // from this one reading.
        long timestamp = System.currentTimeMillis() / 1000;
        json.put("time", timestamp);
        AppInitializer.init();
        CipherUtil cipherUtil = CipherUtil.getInstance((char[]) null);
        // Without a cipher no verCode can be built, so the request is dropped and the loading
        // state ends with a failure message.
        if (cipherUtil == null) {
            DeviceUtils.init();
            onSsidUpdated("Query data failed");
            return;
        }
        // verCode is the user id followed by the timestamp, encrypted and then encoded by
        // HashUtil. For example, user "u1" at time 42 encrypts the bytes of "u142".
        json.put("verCode", HashUtil.encode(cipherUtil.encrypt((app.getUserUid() + timestamp).getBytes())));

        String content = json.toJSONString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), content);
        // bindToLifecycle ends the subscription with the activity's lifecycle. The call runs on an
        // I/O thread, and the reply is handled on the main thread, where views may be touched.
        RetrofitFactory.createService(UserService.class).httpRequestForJsonStr(body)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseBodyReply -> {
                    if (responseBodyReply == null) {
                        onSsidUpdated("Query data failed");
                        return;
                    }
                    String resStr = null;
                    try {
                        // Reading the body can throw IOException; resStr then stays null and the
                        // failure message below is shown.
                        resStr = responseBodyReply.string();
                        new StringBuilder("res:").append(resStr);
                        DeviceUtils.init();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (resStr == null) {
                        onSsidUpdated("Query data failed");
                        return;
                    }
                    JSONObject res = JSONObject.parseObject(resStr);
                    // A reply without a code ends the loading state with no message.
                    if (res == null || !res.containsKey("code")) {
                        onSsidUpdated(null);
                        return;
                    }
                    int code = res.getIntValue("code");
                    // Code 23 gets a fixed message and code 0 means success. Any other code shows
                    // the server's "error" text when there is one.
                    if (code == 23) {
                        onSsidUpdated("power cannot be emty");
                    } else if (code == 0) {
                        onSsidUpdated(null);
                        String text = "";
                        if(shareType == 0){
                            text = "Device Share success";
                        }else{
                            text = "User permissions modified successfully";
                        }
                        // The success dialog's wording depends on the mode; its confirm button is
                        // handled by ShareQueryUserDismissResultListener.
                        LoadingDialog dialog = new LoadingDialog(this, LoadingDialog.SUCCESS_TYPE).setTitleText(text).setConfirmText(getResources().getString(R.string.softkey_ok)).setConfirmClickListener(new ShareQueryUserDismissResultListener(this));
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    } else {
                        if (res.containsKey("error")) {
                            String err = res.getString("error");
                            onSsidUpdated(err);
                        } else {
                            onSsidUpdated(null);
                        }
                    }
                }, throwable -> {
                    // Any transport error, timeout or not, is reported with the timeout string.
                    onSsidUpdated(getResources().getString(R.string.dotimeout));
                    new StringBuilder("http_error:").append(throwable.getMessage());
                    DeviceUtils.init();
                });
    }


    /**
     * Dismisses the given dialog and uses no activity state.
     */
    static final void dismissDialog(LoadingDialog dialog){
        dialog.dismiss();
    }

    /**
     * Asks the server to remove the member as a guest of this device. On code 0 the activity
     * finishes with RESULT_OK and an empty intent.
     */
    final void deleteGuest(LoadingDialog dialog){
        showLoading(1);
        JSONObject json = new JSONObject();
        json.put("method", "delete_guest");
        json.put("device_id", deviceMac);
        json.put("g_id", memberUid);
        json.put("uid", app.getUserUid());
        json.put("pass", app.getUserPassword());
        long timestamp = System.currentTimeMillis() / 1000;
        json.put("time", timestamp);
        AppInitializer.init();
        CipherUtil cipherUtil = CipherUtil.getInstance((char[]) null);
        if (cipherUtil == null) {
            DeviceUtils.init();
            onSsidUpdated("Query data failed");
            // The confirmation dialog is closed on this early exit too, because the dismiss at the
            // end is not reached.
            dialog.dismiss();
            return;
        }
        json.put("verCode", HashUtil.encode(cipherUtil.encrypt((app.getUserUid() + timestamp).getBytes())));

        String content = json.toJSONString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), content);
        RetrofitFactory.createService(UserService.class).httpRequestForJsonStr(body)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseBodyReply -> {
                    if (responseBodyReply == null) {
                        onSsidUpdated("Query data failed");
                        return;
                    }
                    String resStr = null;
                    try {
                        resStr = responseBodyReply.string();
                        new StringBuilder("res:").append(resStr);
                        DeviceUtils.init();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (resStr == null) {
                        onSsidUpdated("Query data failed");
                        return;
                    }
                    JSONObject res = JSONObject.parseObject(resStr);
                    if (res == null || !res.containsKey("code")) {
                        // Unlike submitShare, a reply without a code reports "Unknown error".
                        onSsidUpdated("Unknown error");
                        return;
                    }
                    int code = res.getIntValue("code");
                    if (code == 0) {
                        onSsidUpdated(null);
                        Intent in = new Intent();
                        ShareQueryUser.this.setResult(RESULT_OK, in);
                        ShareQueryUser.this.finish();
                    } else {
                        String err = "Unknown error";
                        if (res.containsKey("error")) {
                            err = res.getString("error");
                        }
                        onSsidUpdated(err);
                    }

                }, throwable -> {
                    onSsidUpdated(getResources().getString(R.string.dotimeout));
                    new StringBuilder("http_error:").append(throwable.getMessage());
                    DeviceUtils.init();
                });
        // The subscription returns at once, so the confirmation dialog closes before the reply
        // arrives. The loading indicator stays until the reply or the error calls onSsidUpdated.
        dialog.dismiss();
    }


    /**
     * Share mode shares straight away with the current power. Query mode first asks for
     * confirmation, naming the member; the cancel and confirm buttons are wired to the listener
     * classes, which are given this dialog.
     */
    @OnClick(R.id.member_add)
    void AddMemberOrDeleteMember() {
        if (shareType == 0) {
            submitShare();
        } else {
            LoadingDialog dialog = new LoadingDialog(this, LoadingDialog.WARNING_TYPE);
            String content = "Are you sure stop sharing this device with:" + memberName + " ?";
            dialog.setTitleText(getResources().getString(R.string.alert_title)).setContentText(content).setCancelText(getResources().getString(R.string.cancel)).setCancelClickListener(new ShareQueryUserDismissDialogListener(dialog))
                    .setConfirmText(getResources().getString(R.string.confirm)).setConfirmClickListener(new ShareQueryUserDeleteGuestListener(this, dialog)).show();

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        // app is assigned before super.onCreate, so it is already set for anything super.onCreate
        // runs.
        app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.family_member_info_layout;
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        // The extras are: "mac" for the device, "m_uid" and "m_name" for the member, "type" for
        // the mode (default 0, share) and, in query mode only, "pow" for the current bits.
        deviceMac = getIntent().getStringExtra("mac");
        memberUid = getIntent().getStringExtra("m_uid");
        memberName = getIntent().getStringExtra("m_name");
        shareType = getIntent().getIntExtra("type", 0);
        // The device must exist in local storage because submitShare reads its names; without it
        // the screen closes.
        device = SwitchDao.getInstance().getSwitchByMac(deviceMac);
        if(device == null){
            showSnackbar("something went wrong",1);
            finish();
            return;
        }
        if (shareType == 0) {
            memberAddBtn.setText(getResources().getString(R.string.share));
            mTopBar.setTitle(getResources().getString(R.string.device_share));
        } else {
            mTopBar.setTitle(getResources().getString(R.string.user_info));
            // In query mode the button becomes delete only for a known member who is not the user;
            // otherwise it is hidden.
            if (memberUid == null){
                memberAddBtn.setVisibility(View.GONE);
            }else {
                if (!memberUid.equals(app.getUserUid())){
                    memberAddBtn.setText(getResources().getString(R.string.delete_user));
                }else {
                    memberAddBtn.setVisibility(View.GONE);
                }
            }
            power = getIntent().getIntExtra("pow", 0);
        }

        // Viewing one's own entry marks it as admin and hides the action button in either mode.
        if (memberUid != null && memberUid.equals(app.getUserUid())) {
            memberAddBtn.setVisibility(View.GONE);
            memberType.setText(getResources().getString(R.string.admin));
        } else {
            memberType.setText(getResources().getString(R.string.ordinary));
        }
        memberNameText.setText(memberName);
        String url = DeviceUtils.buildImageUrl(memberUid, "user_icon") + ".jpg";
        // Memory and disk caching are off, so each load fetches the avatar again. The default user
        // icon shows until the image arrives, and the image is cropped to a circle.
        Glide.with(this).load(url).placeholder(R.drawable.user_icon).crossFade().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .bitmapTransform(new Transformation[]{new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(this).getBitmapPool())}).into(memberImgView);
    }

    @Override
    public final void initViews() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(new ShareQueryUserCloseListener(this));
        mTopBar.setTitle("");
    }

}
