package com.oblator.camera;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.oblator.base.RxBaseActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;

/**
 * Adds a new camera (the "new device configure" choice of the add guide): the user gives the Wi-Fi
 * the camera should join, and ConfigureAnimationActivity hands it to the waiting camera by smart link
 * and finds it on the LAN. A camera that is already on the Wi-Fi is looked for directly with
 * SearchCameraShowActivity. When either flow has stored a camera ("result" true), this screen tells
 * the guide to close too ("exit" true).
 */
public class NewCameraConfigurationActivity extends RxBaseActivity {

    MyTopBar mTopBar;
    EditText wifiNameEdit;
    EditText wifiPwdEdit;
    Button nextBtn;
    Button searchBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.new_camera_configuration_layout;
    }

    @Override
    public void initViews() {
        mTopBar = (MyTopBar) findViewById(R.id.topbar);
        wifiNameEdit = (EditText) findViewById(R.id.camera_config_wifi_name);
        wifiPwdEdit = (EditText) findViewById(R.id.camera_config_wifi_pwd);
        nextBtn = (Button) findViewById(R.id.camera_config_next);
        searchBtn = (Button) findViewById(R.id.camera_config_search_lan);
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTopBar.setTitle(getResources().getString(R.string.new_device_configure));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        String ssid = currentWifiName();
        if (!TextUtils.isEmpty(ssid)) {
            wifiNameEdit.setText(ssid);
        }
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startConfigure();
            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResultWithAnim(new Intent(NewCameraConfigurationActivity.this,
                        SearchCameraShowActivity.class), 1);
            }
        });
    }

    void startConfigure() {
        String ssid = wifiNameEdit.getText().toString().trim();
        String pwd = wifiPwdEdit.getText().toString();
        if (TextUtils.isEmpty(ssid)) {
            showSnackbar(getResources().getString(R.string.camera_config_wifi_empty), 1);
            return;
        }
        Intent intent = new Intent(this, ConfigureAnimationActivity.class);
        intent.putExtra("wifi_name", ssid);
        intent.putExtra("wifi_pwd", pwd);
        startActivityForResultWithAnim(intent, 1);
    }

    /** The name of the Wi-Fi the phone is on, without the quotes Android adds; null when none. */
    private String currentWifiName() {
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null || "<unknown ssid>".equals(ssid)) {
            return null;
        }
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getBooleanExtra("result", false)) {
            Intent result = new Intent();
            result.putExtra("exit", true);
            setResult(RESULT_OK, result);
            finishWithoutAnim();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
