/*
 * The base class's hooks supply the layout, set up the top bar and fields, and connect the OK
 * button to addDevice. addDevice reads the three fields and stops at the first failed check. It
 * then builds the camera record, saves it, caches it if the save worked, and closes with
 * RESULT_OK.
 */
package com.oblator.camera;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.oblator.base.RxBaseActivity;
import com.oblator.data.SwitchDao;
import com.oblator.model.Switch;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils2;
import com.oblator.utils.views.MyTopBar;
import com.velmevan.demo.MYApplication;

/**
 * Adds a camera that is already on the network (the "add networked device" choice of the add
 * guide): the user types its device id and its login, and the camera is stored as a device of kind
 * 12 (login name in name 2, password in name 3, as the camera password screen keeps them), marked
 * for upload to the cloud. The result tells the guide to close as well.
 */
public class NewAddNetworkDevice extends RxBaseActivity {

    MyTopBar mTopBar;
    EditText idEdit;
    EditText userEdit;
    EditText pwdEdit;
    Button okBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.new_add_network_device_layout;
    }

    @Override
    public void initViews() {
        // These fields are set here and read by addDevice, so they must be found before OK can be
        // pressed.
        mTopBar = (MyTopBar) findViewById(R.id.topbar);
        idEdit = (EditText) findViewById(R.id.add_network_device_id);
        userEdit = (EditText) findViewById(R.id.add_network_device_user);
        pwdEdit = (EditText) findViewById(R.id.add_network_device_pwd);
        okBtn = (Button) findViewById(R.id.add_network_device_ok);
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle(getResources().getString(R.string.add_networked_device));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDevice();
            }
        });
    }

    void addDevice() {
        String id = idEdit.getText().toString().trim();
        String user = userEdit.getText().toString().trim();
        // The password is trimmed but not required, so an empty one is stored as an empty string.
        String pwd = pwdEdit.getText().toString().trim();
        // The checks run in order: id, user name, duplicate. Each failure shows a snackbar and
        // returns, so nothing is saved.
        if (TextUtils.isEmpty(id)) {
            showSnackbar(getResources().getString(R.string.invalid_device_id), 1);
            return;
        }
        if (TextUtils.isEmpty(user)) {
            showSnackbar(getResources().getString(R.string.user_name_empty), 1);
            return;
        }
        // The duplicate test uses the same trimmed id that is stored below as the MAC.
        if (SwitchDao.getInstance().hasSwitch(id)) {
            showSnackbar(getResources().getString(R.string.deviceexist), 1);
            return;
        }
        Switch camera = new Switch();
        camera.setSwtichMac(id);
        camera.setSwtichKind(12);
        // The id is used both as the MAC and as the first name.
        camera.setSwitchName1(id);
        camera.setSwitchName2(user);
        camera.setSwitchName3(pwd);
        camera.setGroupKind(0);
        camera.setSwtichState(6);
        camera.setNeedUpdate(1);
        MYApplication app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        // The cache is updated only when saveSwitch returns true, but the steps that follow run
        // either way.
        if (SwitchDao.getInstance().saveSwitch(camera)) {
            DeviceUtils2.cacheSwitch(app, camera);
        }
        // This flag is set whatever saveSwitch returned.
        app.enabled = true;
        Intent result = new Intent();
        // Every path that passes the three checks ends here, so the exit flag is sent even when
        // the save returned false.
        result.putExtra("exit", true);
        setResult(RESULT_OK, result);
        finishWithoutAnim();
    }
}
