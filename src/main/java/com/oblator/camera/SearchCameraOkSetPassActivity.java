/*
 * onCreate reads the intent extras and fills the form, and the confirm button runs confirm.
 * confirm checks the fields on the UI thread, then runs either setNewLogin or checkLogin on a
 * worker thread, because both block on the camera. The worker posts the numeric result back
 * through mainHandler to onResult. onResult ends the loading indicator and either shows a message
 * or calls saveCamera, which stores the device and finishes. The camera SDK reports every outcome
 * as an int, and -257 stands in for a null handle or account.
 */
package com.oblator.camera;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oblator.data.SwitchDao;
import com.oblator.model.Switch;
import com.oblator.swit.oblator.BaseActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils2;
import com.ralnoto.sdk.defines.ResultCode;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelperEX;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.setting.AccountInfo;
import com.ralnoto.sdk.setting.DeviceAccountMessageSettingEX;
import com.velmevan.demo.MYApplication;

/**
 * Stores a camera found on the LAN ("info", a DeviceInfo). A newly configured camera
 * ("configure_new" true) still has the login it answered the search with: the user gives it a new
 * password (twice), the camera is logged in to with its old login and given the new one. A camera
 * that was already set up ("configure_new" false) needs its login, which is checked by logging in.
 * Then the camera is stored as a device of kind 12 ("ip-mac" in name 1, login name in name 2,
 * password in name 3, room "folder_name" when given), marked for upload, and RESULT_OK with "result"
 * true goes back.
 */
public class SearchCameraOkSetPassActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView titleText;
    private TextView rightButton;
    private TextView idText;
    private EditText usernameEdit;
    private EditText passwordEdit;
    private EditText confirmEdit;
    private Button confirmButton;

    private DeviceInfo info;
    private boolean configureNew;
    private String folderName;
    /**
     * The worker thread in confirm posts its result through this handler, so onResult and
     * saveCamera touch views and finish on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_camera_set_pass_layout);
        toolbar = (Toolbar) findViewById(R.id.night_mode_toorbar);
        titleText = (TextView) findViewById(R.id.night_mode_title_text);
        rightButton = (TextView) findViewById(R.id.right_btn);
        idText = (TextView) findViewById(R.id.search_camera_set_id);
        usernameEdit = (EditText) findViewById(R.id.search_camera_set_username);
        passwordEdit = (EditText) findViewById(R.id.search_camera_set_pwd);
        confirmEdit = (EditText) findViewById(R.id.search_camera_set_pwd_twice);
        confirmButton = (Button) findViewById(R.id.search_camera_set_confirm);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        rightButton.setVisibility(View.INVISIBLE);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        info = (DeviceInfo) getIntent().getSerializableExtra("info");
        // Without the extra this is false, so the screen checks an existing login instead of
        // setting a new one.
        configureNew = getIntent().getBooleanExtra("configure_new", false);
        folderName = getIntent().getStringExtra("folder_name");
        // Returning here keeps every later use of info, in this method and in confirm, from
        // running on null.
        if (info == null) {
            showSnackbar("something went wrong", 1);
            finish();
            return;
        }
        titleText.setText(getResources().getString(configureNew ? R.string.modify_password : R.string.input_pass));
        idText.setText(String.valueOf(info.getnDevID()));
        usernameEdit.setText(info.getStrUsername());
        // Puts the cursor after the prefilled login name so the user can edit or extend it.
        usernameEdit.setSelection(usernameEdit.getText().length());
        // Only a new password needs to be typed twice.
        confirmEdit.setVisibility(configureNew ? View.VISIBLE : View.GONE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirm();
            }
        });
    }

    void confirm() {
        // Both fields are trimmed, so a name of only spaces counts as empty and is refused.
        final String userName = usernameEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            showSnackbar(getResources().getString(R.string.user_name_empty), 1);
            return;
        }
        // When checking an existing login, the password may be empty and the confirm field is not
        // read. Only a new login must be non-empty and typed the same twice.
        if (configureNew) {
            if (TextUtils.isEmpty(password)) {
                showSnackbar(getResources().getString(R.string.new_pass_empty), 1);
                return;
            }
            if (!password.equals(confirmEdit.getText().toString().trim())) {
                showSnackbar(getResources().getString(R.string.pass_twice_not_same), 1);
                return;
            }
        }
        // Every path out of the worker ends in onResult, which calls hideLoading, so the indicator
        // is always cleared.
        showLoading(1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int result = configureNew ? setNewLogin(userName, password) : checkLogin(userName, password);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onResult(result, userName, password);
                    }
                });
            }
        }).start();
    }

    /** Logs in with the login the camera answered the search with and gives it the new one. */
    private int setNewLogin(String userName, String password) {
        // Logs in with the login held in info, that is, the one the camera answered the search
        // with. Any non-success result stops here and is passed on, so the new login is only sent
        // over a live handle.
        LoginHandle handle = LoginHelperEX.getDeviceParamEX(info, 0);
        if (handle == null) return -257;
        if (handle.getnResult() != ResultCode.RESULT_CODE_SUCCESS) return handle.getnResult();
        AccountInfo account = DeviceAccountMessageSettingEX.setAccountMessage(info, userName, password, 0, handle);
        // The account result goes to onResult unchanged. A null account becomes -257, which lands
        // in onResult's default branch.
        return account == null ? -257 : account.getnResult();
    }

    /** Logs in with the typed login. */
    private int checkLogin(String userName, String password) {
        // Builds a DeviceInfo with the same fields as info but the typed name and password, so the
        // login attempt tests what the user entered.
        DeviceInfo typed = new DeviceInfo(info.getnID(), info.getnDevID(), info.getStrName(), info.getStrIP(),
                info.getnPort(), userName, password, info.getStrMac(), info.getStrDomain(), info.getnSaveType());
        LoginHandle handle = LoginHelperEX.getDeviceParamEX(typed, 0);
        return handle == null ? -257 : handle.getnResult();
    }

    void onResult(int result, String userName, String password) {
        // Only 256 stores the camera. -261, -260 and -259 each get their own message. Any other
        // code, including the -257 used for a null handle or account, gets the connection tip, and
        // the user may press confirm again.
        hideLoading(1);
        switch (result) {
            case 256:
                saveCamera(userName, password);
                return;
            case -261:
                showSnackbar(getString(R.string.notice_Result_PWDError), 1);
                return;
            case -260:
                showSnackbar(getString(R.string.notice_Result_UserNoExist), 1);
                return;
            case -259:
                showSnackbar(getString(R.string.notice_Result_VerifyFailed), 1);
                return;
            default:
                showSnackbar(getString(R.string.alert_connect_tips), 1);
        }
    }

    private void saveCamera(String userName, String password) {
        // The device id, as a string, is the key that SearchCameraShowActivity.onDeviceSelected
        // checks with hasSwitch to refuse a camera already stored.
        String id = String.valueOf(info.getnDevID());
        Switch camera = new Switch();
        camera.setSwtichMac(id);
        camera.setSwtichKind(12);
        // The first name is the IP and MAC joined by a dash. A null MAC gives the IP followed by a
        // bare dash.
        camera.setSwitchName1(info.getStrIP() + "-" + (info.getStrMac() == null ? "" : info.getStrMac()));
        camera.setSwitchName2(userName);
        camera.setSwitchName3(password);
        camera.setTimerFlag(info.getnSaveType());
        camera.setGroupKind(0);
        // A null or empty folder name leaves the group name unset.
        if (!TextUtils.isEmpty(folderName)) {
            camera.setGroupName(folderName);
        }
        camera.setSwtichState(6);
        camera.setNeedUpdate(1);
        MYApplication app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        // The cache is updated only when saveSwitch reports success. The result below is still
        // RESULT_OK with "result" true whatever saveSwitch returned.
        if (SwitchDao.getInstance().saveSwitch(camera)) {
            DeviceUtils2.cacheSwitch(app, camera);
        }
        app.enabled = true;
        Intent data = new Intent();
        data.putExtra("result", true);
        setResult(RESULT_OK, data);
        finishWithoutTransition();
    }
}
