/*
 * Collects the Wi-Fi name and password that a device will be provisioned with, then starts the
 * next provisioning screen chosen by the integer configType from the launching intent. The SSID
 * field cannot be edited. It is filled from the current connection, or from intent extras when
 * l8Edit is set, and the password is prefilled from PrefUtils under that SSID. Types 0, 1, 3, 4
 * and 5 go to DeviceSearchActivity, and type 2 goes to CaptureActivity after permission checks, a
 * Bluetooth check and a tip sheet. Type 4 keeps its buttons hidden until a Tuya login and
 * activator-token request fill token. Child results carrying exit=true are passed up and close
 * this screen.
 */
package com.oblator.module.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.oblator.base.RxBaseActivity;
import com.oblator.camera.CaptureActivity;
import com.oblator.module.tuya.LockApConfigure;
import com.oblator.mqtt.permission.PermissionHelper;
import com.oblator.shimmer.LoadingDialog;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DisplayUtil;
import com.oblator.utils.PrefUtils;
import com.oblator.utils.views.MyTopBar;
import com.oblator.utils.views.TagGroup;
import com.velmevan.demo.MYApplication;
import com.trello.rxlifecycle.ActivityEvent;
import com.tuya.smart.android.user.api.IUidLoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.api.ITuyaActivatorGetToken;

import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Flow runs onCreate (reads extras), then initViews and initData (fill fields, pick the visible
 * controls), then nextStep or onDataReceived, then onActivityResult. Each step reads state that
 * the earlier ones set.
 */
public class SearchWifiActivity extends RxBaseActivity {

    private final String tag = "SearchWifiActPPP";
    @BindView(R.id.topbar)
    MyTopBar mTopBar;
    @BindView(R.id.not_support_wifi)
    TextView notSupportWifiText;
    @BindView(R.id.support_wifi)
    TextView supportWifiText;
    @BindView(R.id.wifi_list_layout)
    TagGroup wifiListLayout;
    @BindView(R.id.wifi_list_title)
    TextView wifiHistoryTitle;
    @BindView(R.id.search_wifi_ssid)
    EditText wifiSSIDText;
    @BindView(R.id.search_wifi_pwd)
    EditText wifiPwdEdit;
    @BindView(R.id.search_l8_tip)
    TextView l8SearchTip;
    @BindView(R.id.search_next_btn)
    Button nextBtn;
    @BindView(R.id.ap_confiture)
    TextView apConfigureBtn;
    @BindView(R.id.l6_config_type_layout)
    RadioGroup l6RadioGroup;
    @BindView(R.id.l6_radio_way1)
    RadioButton l6Radio1;
    @BindView(R.id.l6_radio_way2)
    RadioButton l6Radio2;
    @BindView(R.id.l6_config_tip)
    TextView l6Tip;
    @BindView(R.id.l6_radio_way3)
    RadioButton l6Radio3;

    List<String> wifiList = null;
    String pendingSsid = null;
    /**
     * Set only in openCaptureActivity and sent to CaptureActivity as the "bssid" extra.
     */
    String bssid = null;
    String pendingPwd = null;
    MYApplication app30;
    private boolean passwordVisible = false;
    /**
     * Down position of the current touch on the password field, so a release more than 20 px away
     * on either axis is treated as a drag and not a tap on the eye icon.
     */
    private int touchDownX;
    private int touchDownY;
    public boolean enabled = false;
    /**
     * Stays null until fetchTuyaToken succeeds. It is sent as the "token" extra for type 4 and to
     * LockApConfigure.
     */
    private String token = null;
    private String netName = null;
    /**
     * When l8Edit is set and this is non-null, it replaces the live BSSID in openCaptureActivity.
     */
    private String meshId = null;

    /**
     * Starts as the intent's "type" (default 0). The radio group can switch it among 0, 3 and 5
     * through updateConfigType.
     */
    private int configType;
    private String initialWifi = null;
    private String initialPwd = null;
    /**
     * When true, the SSID and password come from the intent and are never overwritten by network
     * changes or permission results, and the 2.4 GHz and connectivity checks are skipped.
     */
    private boolean l8Edit = false;
    /**
     * Defaults to true, so the 2.4 GHz gate in nextStep passes until a band reading says
     * otherwise.
     */
    private boolean supports24G = true;
    /**
     * Created lazily by initPermissionManager. Every user calls that first, so it is non-null
     * wherever it is used.
     */
    private PermissionHelper permissionManager;
    /**
     * One bottom sheet is kept and its content view is rebuilt on each showHomeKitTip call.
     */
    private com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet tipDialog = null;


    public SearchWifiActivity() {
    }


    /**
     * Reacts only to an Integer 0. It then runs the same branching as nextStep, but without the
     * interval check or the 2.4 GHz check.
     */
    @Override
    public final void onDataReceived(Object obj) {
        if (obj == null) {
            return;
        }
        if (obj instanceof Integer && (Integer) obj == 0) {
            final String pwd = wifiPwdEdit.getText().toString().trim();
            final String ssid = wifiSSIDText.getText().toString();
            // Both branches proceed only when this network code is 2 and the SSID field is
            // non-empty. Otherwise the connect-network snackbar is shown.
            int conType = DeviceUtils.toNetworkCode(DeviceUtils.getNetworkType(this));
            if (configType == 0 ||
                    configType == 1 ||
                    configType == 3 ||
                    configType == 4 ||
                    configType == 5) {
                if (conType != 2 || TextUtils.isEmpty(ssid)) {
                    showSnackbar(getResources().getString(R.string.connectnet), 1);
                } else {
                    // Saving under the SSID lets getWifiPassword(ssid, "") prefill this password
                    // the next time that network is current.
                    PrefUtils.saveWifiPassword(ssid, pwd);
                    Intent i = new Intent(SearchWifiActivity.this, DeviceSearchActivity.class);
                    i.putExtra("type", configType);
                    i.putExtra("wifi_name", ssid);
                    i.putExtra("wifi_pass", pwd);
                    if (configType == 4) {
                        i.putExtra("token", token);
                    }
                    // Request code 2 is checked in onActivityResult for an exit flag.
                    startActivityForResultWithAnim(i, 2);
                }
            } else if (configType == 2) {
                // In l8Edit the SSID came from the intent, so the connectivity check is skipped
                // for type 2.
                if (!l8Edit && (conType != 2 || TextUtils.isEmpty(ssid))) {
                    showSnackbar(getResources().getString(R.string.connectnet), 1);
                } else {
                    // Checks run in order: camera, then location (not in l8Edit), then Bluetooth.
                    // The first one that fails ends the call, so the tip sheet appears only on a
                    // later tap once all of them pass.
                    if (!permissionManager.hasPermission(Manifest.permission.CAMERA)) {
                        showSnackbar(getResources().getString(R.string.camera_perm_request), 2);
                        requestPermissions();
                    } else if (!l8Edit && !permissionManager.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        showSnackbar(getResources().getString(R.string.location_perm_request), 2);
                        requestPermissions();
                    } else if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                        // The adapter is only asked to turn on. This call does not go on to the
                        // tip, so the user has to tap again.
                        BluetoothAdapter.getDefaultAdapter().enable();
                        showSnackbar(getResources().getString(R.string.turn_on_bluetooth), 2);
                    } else {
                        showHomeKitTip(ssid, pwd);
                    }
                }
            }
        }
    }

    @OnClick(R.id.search_next_btn)
    void nextStep() {
        // Does nothing unless DeviceUtils.isIntervalElapsed() returns true.
        if (!DeviceUtils.isIntervalElapsed()) {
            return;
        }
        // A non-2.4 GHz network blocks every type, outside l8Edit, before any field is read.
        if (!l8Edit && !supports24G) {
            showConfirmDialog(getResources().getString(R.string.wifi_not24g_tip), null, 0);
            return;
        }
        final String pwd = wifiPwdEdit.getText().toString().trim();
        final String ssid = wifiSSIDText.getText().toString();
        int conType = DeviceUtils.toNetworkCode(DeviceUtils.getNetworkType(this));
        if (configType == 0 ||
                configType == 1 ||
                configType == 3 ||
                configType == 4 ||
                configType == 5) {
            if (conType != 2 || TextUtils.isEmpty(ssid)) {
                showSnackbar(getResources().getString(R.string.connectnet), 1);
            } else {
                PrefUtils.saveWifiPassword(ssid, pwd);
                Intent i = new Intent(SearchWifiActivity.this, DeviceSearchActivity.class);
                i.putExtra("type", configType);
                i.putExtra("wifi_name", ssid);
                i.putExtra("wifi_pass", pwd);
                if (configType == 4) {
                    i.putExtra("token", token);
                }
                startActivityForResultWithAnim(i, 2);
            }
        } else if (configType == 2) {
            if (!l8Edit && (conType != 2 || TextUtils.isEmpty(ssid))) {
                showSnackbar(getResources().getString(R.string.connectnet), 1);
            } else {
                if (!permissionManager.hasPermission(Manifest.permission.CAMERA)) {
                    showSnackbar(getResources().getString(R.string.camera_perm_request), 2);
                    requestPermissions();
                } else if (!l8Edit && !permissionManager.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    showSnackbar(getResources().getString(R.string.location_perm_request), 2);
                    requestPermissions();
                } else if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    BluetoothAdapter.getDefaultAdapter().enable();
                    showSnackbar(getResources().getString(R.string.turn_on_bluetooth), 2);
                } else {
                    showHomeKitTip(ssid, pwd);
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 887 is handled whatever its result code. Outside l8Edit it reloads the SSID and
        // its saved password, then returns without calling super.
        if (requestCode == 887) {
            if (l8Edit) {
                return;
            }
            String ssid = DeviceUtils.getWifiSsid();
            wifiSSIDText.setText(ssid);
            if (!TextUtils.isEmpty(ssid)) {
                wifiPwdEdit.setText(PrefUtils.getWifiPassword(ssid, ""));
            }
            return;
        } else if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                // Request 2 (DeviceSearchActivity or LockApConfigure) and request 6
                // (CaptureActivity) both pass exit=true up with RESULT_OK and close this screen,
                // so a whole chain of provisioning screens can close at once.
                boolean exit = data.getBooleanExtra("exit", false);
                if (exit) {
                    Intent intent = new Intent();
                    intent.putExtra("exit", true);
                    setResult(RESULT_OK, intent);
                    finishWithoutAnim();
                }
            } else if (requestCode == 6) {
                boolean exit = data.getBooleanExtra("exit", false);
                if (exit) {
                    Intent intent = new Intent();
                    intent.putExtra("exit", true);
                    setResult(RESULT_OK, intent);
                    finishWithoutAnim();
                    return;
                }
            }
        }
        // Only request 887 and an exiting request 6 skip this. Request 2 reaches super even after
        // finishing.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        app30 = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        // Extras are read into fields before super.onCreate, because initData branches on
        // configType and l8Edit and uses initialWifi and initialPwd.
        configType = getIntent().getIntExtra("type", 0);
        netName = getIntent().getStringExtra("net_name");
        meshId = getIntent().getStringExtra("mesh_id");
        initialWifi = getIntent().getStringExtra("wifi");
        initialPwd = getIntent().getStringExtra("pwd");
        l8Edit = getIntent().getBooleanExtra("l8_edit", false);
        new StringBuilder().append("com_wifi:").
                append(initialWifi).append(",wifiPwd:").
                append(initialPwd).append(",netName:").
                append(netName).append(",bssid:").
                append(meshId).append(",type:").
                append(configType).append(",l8edit:").
                append(l8Edit);
        DeviceUtils.init();
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        enableWifiReceiver(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onNetworkChanged() {
        if (l8Edit) {
            return;
        }
        // Outside l8Edit, every network change refreshes the SSID, the saved password for it and
        // supports24G, so nextStep checks the network that is current now.
        String ssid = DeviceUtils.getWifiSsid();
        wifiSSIDText.setText("" + ssid);
        if (!TextUtils.isEmpty(ssid)) {
            wifiPwdEdit.setText(PrefUtils.getWifiPassword(ssid, ""));
        }
        supports24G = DeviceUtils.is24GHzBand();
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final void initData(Bundle savedInstanceState) {
        Drawable leftDrawable = null;
        leftDrawable = wifiPwdEdit.getResources().getDrawable(R.drawable.pass_show);
        // Both eye icons are sized to an R.dimen.x20 square. setCompoundDrawables does not size
        // them itself, so bounds must be set first.
        leftDrawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.x20), (int) getResources().getDimension(R.dimen.x20));
        Drawable drawable = wifiPwdEdit.getResources().getDrawable(R.drawable.pass_hide);
        drawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.x20), (int) getResources().getDimension(R.dimen.x20));
        // Starts masked with the pass_hide icon on the right. onPasswordTouch swaps the icon and
        // the transformation together.
        wifiPwdEdit.setCompoundDrawables(null, null, drawable, null);
        wifiPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // The SSID can only come from the connection or the intent, never from typing.
        wifiSSIDText.setFocusable(false);
        wifiSSIDText.setClickable(false);
        wifiSSIDText.setEnabled(false);

        // Types 0, 3 and 5 show the method radio group. The checks are set before the listener is
        // attached, so checking way1 here does not reset configType to 0.
        if (configType == 0 || configType == 3 || configType == 5) {
            l6Tip.setVisibility(View.VISIBLE);
            l6RadioGroup.setVisibility(View.VISIBLE);
            l6Radio1.setChecked(true);
            l6Radio2.setChecked(false);
            l6Radio3.setChecked(false);
            l6RadioGroup.setOnCheckedChangeListener(new SearchWifiCheckedListener(this));

        } else if (configType == 1 || configType == 4) {
            // Type 1 shows the AP button at once. Type 4 shows it only if a token already exists,
            // and otherwise waits for fetchTuyaToken's onSuccess.
            if (configType != 4 || token != null) {
                apConfigureBtn.setVisibility(View.VISIBLE);
            }
            apConfigureBtn.setOnClickListener(new SearchWifiApConfigureClickListener(this));
            l6Tip.setVisibility(View.GONE);
            l6RadioGroup.setVisibility(View.GONE);
        } else {
            l6Tip.setVisibility(View.GONE);
            l6RadioGroup.setVisibility(View.GONE);
        }

        if (l8Edit) {
            // Only non-empty extras overwrite the fields, so a missing password leaves the field
            // blank.
            if (!TextUtils.isEmpty(initialWifi)) {
                wifiSSIDText.setText(initialWifi);
            }
            if (!TextUtils.isEmpty(initialPwd)) {
                wifiPwdEdit.setText(initialPwd);
            }
        } else {
            String ssid = DeviceUtils.getWifiSsid();
            supports24G = DeviceUtils.is24GHzBand();
            wifiSSIDText.setText("" + ssid);
            if (!TextUtils.isEmpty(ssid)) {
                wifiPwdEdit.setText(PrefUtils.getWifiPassword(ssid, ""));
            }
        }

        l8SearchTip.setVisibility(View.GONE);

        // For type 4, next is hidden and disabled and loading 1 stays up until the token callback
        // hides it.
        if (configType == 4) {
            nextBtn.setVisibility(View.INVISIBLE);
            nextBtn.setEnabled(false);
            showLoading(1);
            if (!DeviceUtils.isNetworkAvailable()) {
                hideLoading(1);
                // With no network, no login or token request is made, and the buttons stay hidden.
                showSnackbar(getResources().getString(R.string.connectnetandcheck), 1);
            } else {
                // loginTuyaUser stores the home id in tuyaHomeId and fetchTuyaToken reads it back.
                // The login is reused only when the same uid logged in last and a home id is still
                // stored; 0 means there is no usable home yet.
                if (TextUtils.equals(app30.getUserUid(), MainActivity.lastTuyaUid) && app30.tuyaHomeId != 0L) {
                    fetchTuyaToken();
                } else {
                    // The uid is recorded before the login runs. If the login fails, onError sets
                    // the home id to 0, so the reuse test above fails and the next visit logs in
                    // again.
                    MainActivity.lastTuyaUid = app30.getUserUid();
                    // The subscriber runs on an io thread, and bindUntilEvent(DESTROY) ties the
                    // stream to this activity's lifetime.
                    Observable.just(true)
                            .compose(bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new SearchWifiLoginAction(this));
                }
            }
        }

        wifiPwdEdit.setOnTouchListener(new SearchWifiTouchListener(this, drawable, leftDrawable));
        initPermissionManager();
        // From API 27, when location is already granted or l8Edit is set, the location service is
        // checked. Otherwise a dialog explains the need and requests permissions when OK is
        // pressed.
        if (Build.VERSION.SDK_INT >= 27) {
            if (l8Edit || permissionManager.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (!DeviceUtils.checkLocationService(this, 27)) {
                    return;
                }
            } else {
                final LoadingDialog dialog = new LoadingDialog(this, 8);
                dialog.setTitleText(getResources().getString(R.string.alert_title)).
                        setContentText(getResources().getString(R.string.google_location_tip)).
                        setConfirmText(getResources().getString(R.string.dialog_ok)).
                        setConfirmClickListener(new LoadingDialog.DialogClickListener() {
                            @Override
                            public final void onClick(LoadingDialog loadingDialog) {
                                requestPermissions();
                                dialog.dismiss();
                            }
                        }).
                        show();
                return;
            }
        }
    }

    /**
     * Maps the checked radio id to type 0, 3 or 5 and colours the chosen option bg_color_new and
     * the other two dark_gray. Any other id changes nothing.
     */
    final void updateConfigType(int id) {
        new StringBuilder().append("l6radio_id:").append(id);
        DeviceUtils.init();
        switch (id) {
            case R.id.l6_radio_way1:
                l6Radio1.setTextColor(ContextCompat.getColor(MYApplication.getAppContext(), R.color.bg_color_new));
                l6Radio2.setTextColor(ContextCompat.getColor(MYApplication.getAppContext(), R.color.dark_gray));
                l6Radio3.setTextColor(ContextCompat.getColor(MYApplication.getAppContext(), R.color.dark_gray));
                configType = 0;
                break;
            case R.id.l6_radio_way2:
                l6Radio1.setTextColor(ContextCompat.getColor(MYApplication.getAppContext(), R.color.dark_gray));
                l6Radio2.setTextColor(ContextCompat.getColor(MYApplication.getAppContext(), R.color.bg_color_new));
                l6Radio3.setTextColor(ContextCompat.getColor(MYApplication.getAppContext(), R.color.dark_gray));
                configType = 3;
                break;
            case R.id.l6_radio_way3:
                l6Radio1.setTextColor(ContextCompat.getColor(MYApplication.getAppContext(), R.color.dark_gray));
                l6Radio2.setTextColor(ContextCompat.getColor(MYApplication.getAppContext(), R.color.dark_gray));
                l6Radio3.setTextColor(ContextCompat.getColor(MYApplication.getAppContext(), R.color.bg_color_new));
                configType = 5;
                break;
        }
    }

    /**
     * Type 1 opens L7ApConfigureActivity with no result expected. Every other type opens
     * LockApConfigure with the token and the typed credentials under request 2, so its exit flag
     * is handled.
     */
    final void goToApConfigure() {
        if (!DeviceUtils.isIntervalElapsed()) {
            return;
        }
        if (configType == 1) {
            startActivity(new Intent(SearchWifiActivity.this, L7ApConfigureActivity.class));
        } else {
            Intent i = new Intent(SearchWifiActivity.this, LockApConfigure.class);
            i.putExtra("token", token);
            final String pwd = wifiPwdEdit.getText().toString().trim();
            final String ssid = wifiSSIDText.getText().toString().trim();
            i.putExtra("wifi_name", ssid);
            i.putExtra("wifi_pass", pwd);
            startActivityForResultWithAnim(i, 2);
        }
    }

    /**
     * A release or cancel counts as a tap only within 20 px of the down point on both axes. The
     * toggle fires only when x falls inside the right icon. For example, with a 600 px field and a
     * 40 px icon, only x > 560 toggles.
     */
    final boolean onPasswordTouch(Drawable showPwdIcon, Drawable hidePwdIcon, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchDownX = (int) event.getX();
                touchDownY = (int) event.getY();
            }  //不消耗事件，才能保证edittext获取焦点
            return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (Math.abs(event.getX() - touchDownX) > 20f || Math.abs(event.getY() - touchDownY) > 20f) {
                    return false;
                }
                // Index 2 of getCompoundDrawables is the right-hand drawable, which holds the eye
                // icon.
                if (wifiPwdEdit.getCompoundDrawables()[2] == null) {
                    return false;
                }
                float x = event.getX();
                float width = wifiPwdEdit.getWidth() - wifiPwdEdit.getCompoundDrawables()[2].getBounds().width();
                if (x > width) {
                    // passwordVisible tracks which transformation is active. The method never
                    // consumes the event, so the field still handles focus and the cursor.
                    if (passwordVisible) {
                        passwordVisible = false;
                        wifiPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        wifiPwdEdit.setCompoundDrawables(null, null, showPwdIcon, null);
                    } else {
                        passwordVisible = true;
                        wifiPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        wifiPwdEdit.setCompoundDrawables(null, null, hidePwdIcon, null);
                    }
                }
            }
            return false;
            default:
                return false;
        }
    }

    /**
     * Reads the home id stored by loginTuyaUser, or left from an earlier login, and asks the Tuya
     * activator for a token.
     */
    final void fetchTuyaToken() {
        long homeId = app30.tuyaHomeId;
        new StringBuilder().append("___homeId:").append(homeId);
        DeviceUtils.init();
        TuyaHomeSdk.getActivatorInstance().getActivatorToken(homeId, new ITuyaActivatorGetToken() {
            @Override
            public final void onSuccess(String token) {
                new StringBuilder().append("token:").append(token);
                DeviceUtils.init();
                // On success the token is kept and both the AP button and next become usable. This
                // is the only place type 4 reveals them.
                SearchWifiActivity.this.token = token;
                hideLoading(1);
                apConfigureBtn.setVisibility(View.VISIBLE);
                nextBtn.setVisibility(View.VISIBLE);
                nextBtn.setEnabled(true);
            }

            @Override
            public final void onFailure(final String code, final String error) {
                DeviceUtils.init();
                // On failure the buttons stay hidden, so the user can only leave and retry.
                hideLoading(1);
                showSnackbar("get token failed, please quit and retry", 1);
            }
        });
    }

    private void initPermissionManager() {
        if (permissionManager == null) {
            // Created once with request code 1. Results come back through PermissionResultHandler.
            permissionManager = new PermissionHelper(this, 1);
            permissionManager.setPermissionListener(new PermissionResultHandler());
        }
    }

    final void requestPermissions() {
        initPermissionManager();
        // Type 2 needs the camera for scanning, so it asks for both. Every other type asks only
        // for location.
        if (configType == 2) {
            permissionManager.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA});
        } else {
            permissionManager.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Ensures the helper exists even if results arrive before anything else created it, then
        // forwards the results to it.
        initPermissionManager();
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    private final class PermissionResultHandler implements PermissionHelper.PermissionListener {
        private PermissionResultHandler() {
        }

        @Override
        public final void onPermissionRationale(String permission) {
            DeviceUtils.showPermissionDialog(SearchWifiActivity.this, permission);
        }

        @Override
        public final void onPermissionResult(String permission, boolean granted) {
            // Location results are ignored in l8Edit. When granted and checkLocationService
            // passes, the SSID and saved password are reloaded.
            switch (permission) {
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    if (l8Edit) {
                        return;
                    }
                    if (!granted) {
                        showSnackbar("please grant location permission", 2);
                    } else if (DeviceUtils.checkLocationService(SearchWifiActivity.this, 27)) {
                        String ssid = DeviceUtils.getWifiSsid();
                        wifiSSIDText.setText(ssid);
                        if (!TextUtils.isEmpty(ssid)) {
                            wifiPwdEdit.setText(PrefUtils.getWifiPassword(ssid, ""));
                        }
                    }
                    break;
                case Manifest.permission.CAMERA:
                    // A denied camera permission only shows a snackbar. nextStep requests it again
                    // on the next tap.
                    if (!granted) {
                        showSnackbar("please grant camera permission", 2);
                    }
                    break;
            }
        }
    }


    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void initViews() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(new SearchWifiCloseListener(this));
        mTopBar.setTitle(getResources().getString(R.string.search));
    }


    @Override
    public final int getLayoutId() {
        return R.layout.wifi_search_layout;
    }

    private void showHomeKitTip(String ssid, String psw) {
        // Created once. The content view is reset on each call, so earlier text and listeners are
        // replaced.
        if (tipDialog == null) {
            tipDialog = new com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet(this);
        }
        tipDialog.setContentView(R.layout.l8_homekit_tip_layout);
        View v = tipDialog.getContentView();
        TextView titleText = v.findViewById(R.id.tip_title);
        titleText.setText(getResources().getString(R.string.note_title));
        TextView tipText = v.findViewById(R.id.tip_content);
        String value = getResources().getString(R.string.l8_first_con_tip);
        String firstDeviceStr = getResources().getString(R.string.first_device);
        String closestStr = getResources().getString(R.string.closest);
        String judgeNear = getResources().getString(R.string.near_to_far);
        // Each phrase from resources is found in the tip text and made bold black. The second
        // first_device match uses lastIndexOf, so with a single occurrence the same range is
        // styled twice.
        int closestStart = value.indexOf(closestStr);
        int closestEnd = closestStart + closestStr.length();
        int lightStart = value.indexOf(firstDeviceStr);
        int lightEnd = lightStart + firstDeviceStr.length();
        int placeStart = value.lastIndexOf(firstDeviceStr);
        int placeEnd = placeStart + firstDeviceStr.length();
        int nearStart = value.indexOf(judgeNear);
        int nearEnd = nearStart + judgeNear.length();
        SpannableString spannableString = new SpannableString(value);
        // start > 0 skips a phrase that is missing (indexOf returns -1) and also one at index 0.
        // For example, an absent phrase gives start -1 and end length-1, and it stays plain.
        if (closestEnd > closestStart && closestStart > 0) {
            spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), closestStart, closestEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), closestStart, closestEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (lightEnd > lightStart && lightStart > 0) {
            spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), lightStart, lightEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), lightStart, lightEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (placeEnd > placeStart && placeStart > 0) {
            spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), placeStart, placeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), placeStart, placeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (nearEnd > nearStart && nearStart > 0) {
            spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), nearStart, nearEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), nearStart, nearEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tipText.setText(spannableString);
        // Adds 5 dp of extra spacing between lines, converted to pixels, with the line-height
        // multiplier unchanged.
        tipText.setLineSpacing(DisplayUtil.dipToPx(this, 5f), 1.0f);
        TextView textView = v.findViewById(R.id.tip_next_text);
        textView.setText(getResources().getString(R.string.next_step));
        final ImageView img = v.findViewById(R.id.tip_img);
        ViewTreeObserver vto = img.getViewTreeObserver();
        // The image width is known only after layout, so the height is set here as width / 1.3.
        // For example, 650 px wide gives 500 px high. The listener removes itself so this runs
        // once.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) img.getLayoutParams();
                float i = 1.3f;
                para.height = (int) (img.getWidth() / i);
                para.width = img.getWidth();
                new StringBuilder().append("img_width:").append(para.width).append(",img_height:").append(para.height).append(",");
                DeviceUtils.init();
                img.setLayoutParams(para);
                img.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        img.setImageResource(R.drawable.l8_first_config_tip);

        // Replaces the next-step label set above with the upper-cased i_see string. The click
        // listener carries the SSID and password into the next step.
        textView.setText(getResources().getString(R.string.i_see).toUpperCase());
        textView.setOnClickListener(new SearchWifiISeeListener(this, ssid, psw));
        // Shows the sheet only when it is not already showing, so a repeated tap does not stack
        // it.
        if (!tipDialog.isShowing()) {
            tipDialog.show();
        }
    }

    final void openCaptureActivity(String ssid, String pwd) {
        if (!DeviceUtils.isIntervalElapsed()) {
            return;
        }
        // When editing with a known mesh id, that id is used. Otherwise the live BSSID has its
        // colons removed and is upper-cased, for example "aa:bb:cc:dd:ee:ff" becomes
        // "AABBCCDDEEFF".
        if ((meshId != null) && l8Edit) {
            bssid = meshId;
        } else {
            bssid = DeviceUtils.getBssid().replace(":", "").toUpperCase();
        }
        PrefUtils.saveWifiPassword(ssid, pwd);
        Intent i = new Intent(SearchWifiActivity.this, CaptureActivity.class);
        i.putExtra("type", configType);
        i.putExtra("wifi_name", ssid);
        i.putExtra("wifi_pass", pwd);
        i.putExtra("bssid", bssid);
        i.putExtra("net_name", netName);
        // mesh_id falls back to the computed bssid, so CaptureActivity always receives a value.
        i.putExtra("mesh_id", meshId == null ? bssid : meshId);
        // Request 6 is checked in onActivityResult for an exit flag.
        startActivityForResultWithAnim(i, 6);
    }

    /**
     * Logs in or registers with the app's user uid. Success stores the home id in the application
     * and continues straight into fetchTuyaToken, so the token follows the login.
     */
    final void loginTuyaUser() {
        TuyaHomeSdk.getUserInstance().loginOrRegisterWithUid("1", app30.getUserUid(), "YOUR_TUYA_UID_PASSWORD", true, new IUidLoginCallback() {
            @Override
            public final void onSuccess(User user, long homeId) {
                new StringBuilder().append("homeId:").append(homeId).append(",currentThread:").append(Thread.currentThread().getName());
                DeviceUtils.init();
                app30.tuyaHomeId = homeId;
                fetchTuyaToken();
            }

            @Override
            public final void onError(final String code, final String error) {
                // Resetting the home id to 0 makes the next type-4 visit log in again instead of
                // reusing it. The loading indicator is cleared, and the SDK's error text is shown.
                app30.tuyaHomeId = 0;
                hideLoading(1);
                showSnackbar(error, 1);
            }
        });
    }

}
