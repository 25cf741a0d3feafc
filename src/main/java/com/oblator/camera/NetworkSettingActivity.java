/*
 * onCreate builds a DeviceInfo from the stored camera record and starts LoginThread. A successful
 * login starts NetworkInfoThread, which stores the camera's current mode in apMode and posts a
 * result. The two mode check boxes behave as a radio pair. Checking one re-enables and unchecks
 * the other, shows or hides the Wi-Fi list, and fills the name and password from networkInfo.
 * Checking station mode also starts WifiListThread. saveNetworkSettings sends the chosen mode,
 * name and password on a background thread. loginHandle, networkInfo, wifiList and apMode are
 * written by worker threads and read on the main thread.
 */
package com.oblator.camera;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.oblator.data.SwitchDao;
import com.oblator.model.Switch;
import com.oblator.shimmer.LoadingDialog;
import com.oblator.swit.oblator.BaseActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.PrefUtils;
import com.ralnoto.sdk.defines.ResultCode;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelperEX;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.setting.DeviceNetworkSetting;
import com.ralnoto.sdk.setting.DeviceNetworkSettingEX;
import com.ralnoto.sdk.setting.NetworkInformation;
import com.ralnoto.sdk.setting.WifiInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads and changes a camera's network mode (its own access point or joining a Wi-Fi network) and
 * the Wi-Fi credentials through the ralnoto SDK. SDK calls run on plain threads. Each posts a
 * message with arg1 16 and a result code in arg2, which handleResult then applies on the main
 * thread.
 */
public class NetworkSettingActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView titleText;
    private TextView rightButton;
    private ImageView passToggleImage;
    private ImageView refreshImage;
    private ListView wifiListView;
    private LinearLayout detailLayout;

    private RelativeLayout apModeLayout;
    private RelativeLayout stationModeLayout;
    private CheckBox apModeCheck;
    private CheckBox stationModeCheck;

    private RelativeLayout wifiListTitleLayout;
    private RelativeLayout wifiListContainer;

    /**
     * True selects access-point mode. NetworkInfoThread sets it from the device's reported mode,
     * the check box listeners set it from the user's choice, and saveNetworkSettings turns it into
     * networkMode.
     */
    private boolean apMode = false;
    private boolean passwordVisible = false;

    private String tag = "NetworkSettingActivity";

    private NetworkInformation networkInfo;
    private List<WifiInfo> wifiList;
    private SimpleAdapter wifiAdapter;

    private LoginHandle loginHandle;
    private DeviceInfo deviceInfo;

    TextView wifiNameText;
    EditText wifiPassInput;

    private String cameraId;

    ProgressBar progressBar;
    private ArrayList<HashMap<String, String>> wifiItems;

    /**
     * These two values are compared with the mode the device reports and are passed as the mode
     * argument when saving.
     */
    private static final int NETWORK_MODE_OPEN_AP = 1001;
    private static final int NETWORK_MODE_CHANGE_WLAN = 1002;
    private int networkMode = NETWORK_MODE_CHANGE_WLAN;

    /**
     * Holds the most recent message dialog so that its confirm listener can dismiss it.
     */
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ipcamera_network_setting);

        toolbar = (Toolbar) findViewById(R.id.night_mode_toorbar);
        titleText = (TextView) findViewById(R.id.night_mode_title_text);
        rightButton = (TextView) findViewById(R.id.right_btn);
        passToggleImage = (ImageView) findViewById(R.id.camera_network_wifipass_img);
        refreshImage = (ImageView) findViewById(R.id.camera_network_refresh_img);
        wifiListView = (ListView) findViewById(R.id.camera_network_setting_recycleview);
        wifiNameText = (TextView) findViewById(R.id.camera_network_wifi);
        wifiPassInput = (EditText) findViewById(R.id.camera_network_wifipass);

        apModeLayout = (RelativeLayout) findViewById(R.id.camera_apmode_layout);
        stationModeLayout = (RelativeLayout) findViewById(R.id.camera_stationmode_layout);
        apModeCheck = (CheckBox) findViewById(R.id.camera_apmode_check);
        stationModeCheck = (CheckBox) findViewById(R.id.camera_stationmode_check);

        wifiListTitleLayout = (RelativeLayout) findViewById(R.id.camera_network_wifilist_title);
        wifiListContainer = (RelativeLayout) findViewById(R.id.camera_network_setting_recycleview_layout);
        progressBar = (ProgressBar) findViewById(R.id.wifi_list_progress);

        detailLayout = (LinearLayout) findViewById(R.id.camera_network_detail_part_layout);

        refreshImage.setOnClickListener(clickListener);
        apModeLayout.setOnClickListener(clickListener);
        stationModeLayout.setOnClickListener(clickListener);
        passToggleImage.setOnClickListener(clickListener);

        cameraId = getIntent().getStringExtra("id");

        deviceInfo = new DeviceInfo();

        Switch sw = SwitchDao.getInstance().getSwitchByMac(cameraId);

        // The record's MAC string is parsed as a decimal integer, so any non-numeric value makes
        // Integer.valueOf throw here.
        deviceInfo.setnDevID(Integer.valueOf(sw.getSwtichMac()));

        // switchName1 holds "ip-mac"

        String d_id = null;
        String ip = null;
        String str = sw.getSwitchName1();

        if(str != null && str.contains("-")) {

            String sp[] = str.split("-");

            if (sp != null && sp.length == 2) {
                ip = sp[0];
                d_id = sp[1];
            }

        }

        // Without a parsed address, the fixed fallback address is used and the MAC stays null.
        if (ip == null || TextUtils.isEmpty(ip)) {
            ip = "192.168.1.1";
        }

        deviceInfo.setStrMac(d_id);
        deviceInfo.setStrIP(ip);
        deviceInfo.setStrUsername(sw.getSwitchName2());
        deviceInfo.setStrPassword(sw.getSwitchName3());
        deviceInfo.setnPort(8800);
        // The record's timer flag is reused as the SDK save type.
        deviceInfo.setnSaveType(sw.isTimerFlag());
        deviceInfo.setStrDomain(sw.getSwtichMac() + ".nvdvr.net");
        deviceInfo.setStrName(sw.getSwtichMac());

        // The loading indicator stays up until handleResult, which every posted message reaches,
        // calls hideLoading(1).
        new LoginThread(deviceInfo, 0).start();
        showLoading(1);

        apModeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only the change to checked is handled, so unchecking this box from the other
                // listener does nothing here. Disabling the checked box keeps the user from
                // unchecking it, so one of the two stays selected.
                if (b) {
                    stationModeCheck.setFocusable(true);
                    stationModeCheck.setFocusableInTouchMode(true);
                    stationModeCheck.setEnabled(true);
                    stationModeCheck.setChecked(false);

                    apModeCheck.setFocusable(false);
                    apModeCheck.setFocusableInTouchMode(false);
                    apModeCheck.setEnabled(false);

                    wifiListTitleLayout.setVisibility(View.GONE);
                    wifiListContainer.setVisibility(View.GONE);

                    apMode = true;

                    // If the box is checked before NetworkInfoThread has stored networkInfo, the
                    // name and password fields keep their current text.
                    if (networkInfo != null) {
                        wifiNameText.setText(networkInfo.getStrApName());
                        wifiPassInput.setText(networkInfo.getStrApPassword());
                    }

                }
            }
        });

        stationModeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {

                    DeviceUtils.init();

                    apModeCheck.setFocusable(true);
                    apModeCheck.setFocusableInTouchMode(true);
                    apModeCheck.setEnabled(true);
                    // Unchecking the AP box fires its listener with false, which it ignores, so
                    // the two listeners do not call each other in a loop.
                    apModeCheck.setChecked(false);

                    stationModeCheck.setFocusable(false);
                    stationModeCheck.setFocusableInTouchMode(false);
                    stationModeCheck.setEnabled(false);

                    wifiListTitleLayout.setVisibility(View.VISIBLE);
                    wifiListContainer.setVisibility(View.VISIBLE);

                    if (wifiPassInput.getText().toString() != null) {
                        wifiPassInput.setSelection(wifiPassInput.getText().toString().length());
                    }

                    apMode = false;

                    progressBar.setVisibility(View.VISIBLE);

                    // A new list fetch starts on every switch to station mode, using loginHandle
                    // as it is at that moment. Its result message hides the progress bar again.
                    new WifiListThread(deviceInfo, loginHandle, true).start();

                    if (networkInfo != null) {
                        wifiNameText.setText(networkInfo.getStrWifiName());
                        wifiPassInput.setText(networkInfo.getStrWifiPassword());
                    }

                }
            }
        });

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        rightButton.setVisibility(View.VISIBLE);
        // The toolbar's right button is handled by NetworkSettingClickListener, which receives
        // this activity.
        rightButton.setOnClickListener(new NetworkSettingClickListener(this));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleText.setText(getResources().getString(R.string.network_set));

        // wifiItems is the adapter's backing list. handleResult clears and refills this same list
        // in place; creating a new list there would leave the adapter showing the old one.
        if (wifiItems == null) {
            wifiItems = new ArrayList<>();
        }

        // Each row maps the "wifi_name" key of its map to the row's text view.
        wifiAdapter = new SimpleAdapter(this, wifiItems, R.layout.ipcamera_wifi_list_item_layout,
                new String[]{"wifi_name"}, new int[]{R.id.wifi_list_item_wifiname});

        wifiListView.setAdapter(wifiAdapter);

        wifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The chosen network name goes into the name field. The password is pre-filled
                // from PrefUtils for that name, falling back to "" when none is stored. An empty
                // name leaves the password field unchanged.
                HashMap<String, String> map =  (HashMap<String, String>) adapterView.getItemAtPosition(i);
                String name = map.get("wifi_name");
                wifiNameText.setText(name);
                if (!TextUtils.isEmpty(name)) {
                    String pass = PrefUtils.getWifiPassword(name, "");
                    wifiPassInput.setText(pass);
                }
            }
        });

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Tapping a mode row checks its box, which runs the check box listeners above.
            int i = view.getId();

            if (i == R.id.camera_apmode_layout) {

                apModeCheck.setChecked(true);

            } else if (i == R.id.camera_stationmode_layout) {

                stationModeCheck.setChecked(true);

            } else if (i == R.id.camera_network_wifipass_img) {

                // The field switches between plain and masked text, and the icon changes to match.
                // The flag is flipped afterwards, so it describes the state just set.
                if (!passwordVisible) {
                    wifiPassInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passToggleImage.setImageResource(R.drawable.pass_show);

                } else {
                    wifiPassInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passToggleImage.setImageResource(R.drawable.pass_hide);
                }

                if (wifiPassInput.getText().toString() != null) {
                    // Puts the cursor back after the last character of the password.
                    wifiPassInput.setSelection(wifiPassInput.getText().toString().length());
                }

                passwordVisible = !passwordVisible;

                wifiPassInput.postInvalidate();

            } else if (i == R.id.camera_network_refresh_img) {

                // A refresh is only possible once login has produced a handle. The button stays
                // disabled until handleResult, which re-enables it for every message, runs.
                if (deviceInfo != null && loginHandle != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    refreshImage.setEnabled(false);
                    new WifiListThread(deviceInfo, loginHandle, true).start();
                }

            }
        }
    };

    /**
     * Static, and holds the activity only through a weak reference, so queued messages do not keep
     * a destroyed screen in memory. It is created as a field while the activity is constructed on
     * the main thread, so its messages are handled on the main thread.
     */
    final static class ActivityHandler extends Handler {

        private WeakReference<NetworkSettingActivity> activityRef;

        private NetworkSettingActivity activity;

        public ActivityHandler(NetworkSettingActivity a) {
            activityRef = new WeakReference<>(a);
        }

        @Override
        public void handleMessage(Message msg) {

            NetworkSettingActivity activity = activityRef.get();
            // Messages that arrive after the activity is collected or while it is finishing are
            // dropped.
            if (activity != null && !activity.isFinishing()) {
                activity.handleResult(msg);
            }

            super.handleMessage(msg);
        }

    }

    private NetworkSettingActivity.ActivityHandler handler =  new NetworkSettingActivity.ActivityHandler(this);

    final class LoginThread extends  Thread {

        DeviceInfo deviceInfo = null;
        int mode = 0;

        public LoginThread(DeviceInfo info, int mode) {
            this.deviceInfo = info;
            this.mode = 0;
        }

        @Override
        public void run() {

            // A successful login does not post a message. It chains straight to NetworkInfoThread,
            // whose message later ends the loading state.
            loginHandle = LoginHelperEX.getDeviceParamEX(deviceInfo, 0);

            if (loginHandle != null && loginHandle.getnResult() == ResultCode.RESULT_CODE_SUCCESS) {
                new NetworkInfoThread(deviceInfo, loginHandle).start();
            }
            else {
                // A null handle is reported as -257. A failed login that returned a handle passes
                // the SDK's own code to handleResult.
                if (loginHandle == null) {
                    Message msg = handler.obtainMessage();
                    msg.arg1 = 16;
                    msg.arg2 = -257;
                    handler.sendMessage(msg);
                }
                else {
                    Message msg = handler.obtainMessage();
                    msg.arg1 = 16;
                    msg.arg2 = loginHandle.getnResult();
                    handler.sendMessage(msg);
                }
            }
        }
    }

    final class WifiListThread extends  Thread {

        DeviceInfo deviceInfo = null;
        LoginHandle loginHandle = null;
        boolean fetchList = false;

        public WifiListThread(DeviceInfo deviceInfo, LoginHandle loginHandle, boolean fetch) {
            this.deviceInfo = deviceInfo;
            this.loginHandle = loginHandle;
            // The list is fetched whatever the third argument is.
            this.fetchList = true;
        }

        @Override
        public void run() {

            if (fetchList) {
                DeviceUtils.init();
                wifiList = DeviceNetworkSetting.getVisibleWifiListFormDevice(loginHandle, deviceInfo, fetchList);
            }

            // The list-loaded code 1 is posted even when the fetch returned nothing. In that case
            // handleResult only hides the progress bar and keeps the old rows.
            Message msg = handler.obtainMessage();
            msg.arg1 = 16;
            msg.arg2 = 1;
            handler.sendMessage(msg);
        }
    }

    final class NetworkInfoThread extends  Thread {

        DeviceInfo deviceInfo = null;
        LoginHandle loginHandle = null;

        public NetworkInfoThread(DeviceInfo info, LoginHandle loginHandle) {
            this.deviceInfo = info;
            this.loginHandle = loginHandle;
        }

        @Override
        public void run() {

            // A null result is reported as -257, the same code as a null login handle.
            networkInfo = DeviceNetworkSettingEX.getNetword(deviceInfo, loginHandle);

            if (networkInfo == null) {
                Message msg = handler.obtainMessage();
                msg.arg1 = 16;
                msg.arg2 = -257;
                handler.sendMessage(msg);

                return;
            }

            if (networkInfo.getnResult() == ResultCode.RESULT_CODE_SUCCESS) {

                // Any mode other than the two known values leaves apMode as it was.
                if (networkInfo.getnMode() == NETWORK_MODE_OPEN_AP) {
                    apMode = true;

                } else if (networkInfo.getnMode() == NETWORK_MODE_CHANGE_WLAN) {
                    apMode = false;
                }

                Message msg = handler.obtainMessage();
                msg.arg1 = 16;
                // 256 is posted whenever the SDK reports success, and handleResult compares arg2
                // with ResultCode.RESULT_CODE_SUCCESS.
                msg.arg2 = 256;
                handler.sendMessage(msg);
            }
            else {
                Message msg = handler.obtainMessage();
                msg.arg1 = 16;
                msg.arg2 = networkInfo.getnResult();
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Runs on the main thread through ActivityHandler for every worker message. The refresh button
     * is re-enabled and the loading state hidden before any branch, so a message with an unmatched
     * code only does that.
     */
    public void handleResult(Message msg) {

        refreshImage.setEnabled(true);

        hideLoading(1);

        // arg2 holds the SDK result code, 1 for a loaded wifi list, 2 for saved settings or 3 for a
        // failed save
        if (msg.arg1 == 16) {

            // Each of these negative codes shows a dialog with its own text and calls
            // DeviceUtils.init. -257 is the code this class's threads post when an SDK call
            // returned null.
            if (msg.arg2 == -257) {
                String tip = getString(R.string.alert_title_login_failed);
                showMessageDialog(getString(R.string.alert_connect_tips));

                DeviceUtils.init();

            } else if (msg.arg2 == -261)  {
                String tip = getString(R.string.alert_title_login_failed);
                showMessageDialog(getString(R.string.notice_Result_PWDError));

                DeviceUtils.init();
            }
            else if (msg.arg2 == -260)  {

                String tip = getString(R.string.alert_title_login_failed);
                showMessageDialog(getString(R.string.notice_Result_UserNoExist));

                DeviceUtils.init();

            } else if (msg.arg2 == -259)  {
                String tip = getString(R.string.alert_title_login_failed);
                showMessageDialog(getString(R.string.notice_Result_VerifyFailed));
                DeviceUtils.init();

            }  else if (msg.arg2 == -262)  {

                String tip = getString(R.string.alert_title_login_failed);
                showMessageDialog(getString(R.string.notice_Result_Old_Version));

                DeviceUtils.init();

            } else if (msg.arg2 == ResultCode.RESULT_CODE_SUCCESS) {

                hideLoading(1);
                detailLayout.setVisibility(View.VISIBLE);

                // select the camera's current mode
                if (!apMode) {
                    // handleResult already runs on the main thread, so this runnable runs at once.
                    // The progress bar covers the list fetch that checking the station box starts.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    });

                    // Checking the box fires its listener, which fills the fields and starts
                    // WifiListThread.
                    stationModeCheck.setChecked(true);

                } else {
                    apModeCheck.setChecked(true);
                }

            } else if (msg.arg2 == 1) {

                // Each SSID becomes one map under "wifi_name"; for example, three networks produce
                // three rows. A null or empty list leaves the rows that are already shown.
                if (wifiList != null && wifiList.size() != 0) {
                    if (wifiItems != null) {
                        wifiItems.clear();
                    }
                    else {
                        wifiItems = new ArrayList<> ();
                    }

                    HashMap<String, String> hashMap;

                    for (int i = 0; i < wifiList.size(); i++) {
                        hashMap = new HashMap<>();

                        hashMap.put("wifi_name", wifiList.get(i).getSsid());

                        wifiItems.add(hashMap);
                    }

                    if (wifiAdapter != null) {
                        wifiAdapter.notifyDataSetChanged();
                    }

                    // The worker's list is cleared once it has been copied into the adapter's
                    // rows.
                    wifiList.clear();
                }

                progressBar.setVisibility(View.GONE);

                wifiListView.setVisibility(View.VISIBLE);

            } else if (msg.arg2 == 2) {

                // Code 2 means the save succeeded and closes the screen. Code 3 keeps it open so
                // the user can try again.
                showSnackbar(getResources().getString(R.string.operationsuccessful), 0);
                finish();

            } else if (msg.arg2 == 3) {

                showSnackbar(getResources().getString(R.string.operation_failed), 1);

            }
        }
    }

    /**
     * The save goes ahead only when a login handle and network info exist and both report SDK
     * success; otherwise it fails at once.
     */
    void saveNetworkSettings() {
        if (!(deviceInfo != null && loginHandle != null && networkInfo != null &&
                loginHandle.getnResult() == ResultCode.RESULT_CODE_SUCCESS &&
                networkInfo.getnResult() == ResultCode.RESULT_CODE_SUCCESS)) {
            showSnackbar(getResources().getString(R.string.operation_failed), 1);
            return;
        }

        if (apMode) {
            networkMode = NETWORK_MODE_OPEN_AP;

        } else {
            networkMode = NETWORK_MODE_CHANGE_WLAN;
        }

        // The name and password are read here on the main thread into final copies, because the
        // worker thread must not touch the views.
        final String wifiName = wifiNameText.getText().toString().trim();
        final String wifiPass = wifiPassInput.getText().toString().trim();

        showLoading(1);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The result of setNetword is reported as code 2 when it returns success, and as
                // code 3 when it returns null or any other code.
                NetworkInformation info = DeviceNetworkSettingEX.setNetword(deviceInfo, networkMode, wifiName, wifiPass, loginHandle);

                if (info != null && info.getnResult() == ResultCode.RESULT_CODE_SUCCESS) {
                    Message msg = handler.obtainMessage();
                    msg.arg1 = 16;
                    msg.arg2 = 2;
                    handler.sendMessage(msg);
                } else {
                    Message msg = handler.obtainMessage();
                    msg.arg1 = 16;
                    msg.arg2 = 3;
                    handler.sendMessage(msg);
                }
            }
        }).start();

    }

    private void showMessageDialog(String str) {

        // Each call creates a new dialog and stores it in the field that the confirm listener
        // dismisses.
        dialog = new LoadingDialog(this, 8);
        dialog.setTitleText(getResources().getString(R.string.alert_title))
                .setContentText(str)
                .setConfirmText(getResources().getString(R.string.dialog_ok))
                .setConfirmClickListener(new LoadingDialog.DialogClickListener() {

                    @Override
                    public void onClick(LoadingDialog tipDialog) {
                        // The confirm button also ends any loading state that is still showing.
                        hideLoading(1);
                        dialog.dismiss();

                    }
                }).show();
    }

    @Override
    protected void onDestroy() {
        if (handler !=null) {
            // Passing null removes every pending message, so none queued before destroy reach
            // handleResult. Worker threads can still post later, and those messages are dropped by
            // the handler's finishing check.
            handler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }
}
