package com.oblator.module.common;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.oblator.base.RxBaseActivity;
import com.oblator.data.SwitchDao;
import com.oblator.model.Switch;
import com.oblator.mqtt.control.MqttUtils;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DeviceUtils2;
import com.oblator.utils.views.MyTopBar;

/**
 * Shows the device's firmware version, asks over MQTT whether a newer one exists, and starts the
 * upgrade when the user taps the button.
 */
public class UpgradeActivity extends RxBaseActivity implements MqttUtils.MqttStateListener {
    @BindView(R.id.topbar)
    MyTopBar mTopBar;
    @BindView(R.id.upgrade_img)ImageView upImg;
    @BindView(R.id.upgrade_title1)TextView upTitle;
    @BindView(R.id.upgrade_content_text)TextView upContent;
    @BindView(R.id.current_version_text)TextView curVerText;
    @BindView(R.id.latest_version_text)TextView latestVerText;
    @BindView(R.id.whats_new_text)TextView whatsNewText;
    private String devId;
    MqttUtils controller;
    private Switch device;
    private boolean hasNewVersion = false;
    private boolean upgrading = false;

    @Override
    public final int getLayoutId() {
        return R.layout.upgrade_layout;
    }

    @Override
    public final void initViews() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        finish();
                    }
                });
        mTopBar.setTitle(getResources().getString(R.string.firmware_upgrade));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        devId = getIntent().getStringExtra("dev_id");
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        // Without a dev_id or a stored device, the screen shows an error and never checks for an
        // upgrade.
        if (devId == null) {
            showSnackbar(getResources().getString(R.string.invalid_device_id), 1);
            return;
        }
        device = SwitchDao.getInstance().getSwitchByMac(devId);
        if (device == null) {
            showSnackbar(getResources().getString(R.string.invalid_device_id), 1);
            return;
        }
        // A five-digit version is shown as three parts, e.g. 10203 becomes "v 1.2.3" and 11025
        // becomes "v 1.10.25". Other lengths are shown unchanged.
        String ver = String.valueOf(device.getVersion());
        StringBuilder verSb = new StringBuilder();
        if (ver.length() == 5){
            String s1 = ver.substring(0, 1);
            String s2 = formatVersionPart(ver.substring(1, 3));
            String s3 = formatVersionPart(ver.substring(3, 5));
            verSb.append("v ").append(s1).append(".").append(s2).append(".").append(s3);
            curVerText.setText(getResources().getString(R.string.cur_version) + " " + verSb.toString());
        } else
          curVerText.setText(getResources().getString(R.string.cur_version) + " " + ver);
        // Starts in the no-update state; a 1001 reply in onAck switches it when a newer version is
        // reported.
        latestVerText.setVisibility(View.GONE);
        whatsNewText.setVisibility(View.GONE);
        upContent.setVisibility(View.GONE);
        upImg.setImageResource(R.drawable.green_ok);
        upTitle.setText(getResources().getString(R.string.no_upgrade_found));
        controller = initMqttClient(this);
        if (controller == null){
            controller = initMqttClient(this);
        }
        controller.checkUpgrade(device);
    }

    // drops the leading zero of a two-digit version part
    private static String formatVersionPart(final String s){
        if (DeviceUtils.isNumeric(s) && s.length() == 2){
            int n = Integer.parseInt(s);
            if (n < 10){
                return String.valueOf(n);
            }
        }
        return s;
    }

    /**
     * Does nothing without a newer version, during an upgrade, or when
     * DeviceUtils.isIntervalElapsed returns false.
     */
    final void startUpgrade(){
        if (!hasNewVersion || upgrading)
            return;
        if (!DeviceUtils.isIntervalElapsed())
            return;
        upgrading = true;
        showLoading(1);
        if (controller == null)
          controller = initMqttClient(this);
        controller.executeUpgrade(device);
    }

    @Override
    public final void onDataReceived(Object obj) {
        if (obj == null) return;
        // Code 6 closes the screen; the success dialog is opened with this same code.
        if (obj instanceof Integer && 6 == ((Integer)obj).intValue())
            finish();
    }

    @Override
    public final void onAck(Object obj) {
        if (obj == null) return;
        if (obj instanceof Integer){
            // 1003 ends an upgrade: loading is hidden, upgrading is cleared and success is shown.
            if (1003 == ((Integer)obj).intValue()){
                hideLoading(1);
                upgrading = false;
                showAlertDialog(R.drawable.green_ok, false, false, null,
                    null, getResources().getString(R.string.upgrade_success),
                    null, 6, false, true);
            }
        } else if (obj instanceof Message){
            Message msg = (Message) obj;
            // 1001 carries the version check. Nothing changes unless both versions parse to
            // something other than -1, latest is higher than current, and version_features is
            // present.
            if (msg.what == 1001){
                JSONObject temp = (JSONObject) msg.obj;
                if (temp == null)
                    return;
                String lastest_ver = temp.getString("lastest_ver");
                String current_ver = temp.getString("current_ver");
                int lv = DeviceUtils2.parseVersion(lastest_ver);
                int cv = DeviceUtils2.parseVersion(current_ver);
                if (lv == -1|| cv == -1 || cv >= lv){
                    hasNewVersion = false;
                    return;
                }
                String contentV = temp.getString("version_features");
                if(contentV == null)
                  return;
                hasNewVersion = true;
                // Skipped once the views are unbound, since unbind sets mTopBar to null.
                if (mTopBar != null){
                    curVerText.setText(getResources().getString(R.string.cur_version) + " " + current_ver);
                    latestVerText.setVisibility(View.VISIBLE);
                    latestVerText.setText(getResources().getString(R.string.latest_version) + " " + lastest_ver);
                    whatsNewText.setVisibility(View.VISIBLE);
                    upContent.setVisibility(View.VISIBLE);
                    upContent.setText(contentV);
                    upTitle.setText(getResources().getString(R.string.new_upgrade_found));
                    upImg.setImageResource(R.drawable.upgrade);
                    // The upgrade button is added only here, so it appears only after a newer
                    // version is known.
                    mTopBar.addRightTextButton(R.string.upgrade, R.id.toolbar_right_view)
                            .setOnClickListener(new UpgradeStartClickHandler(this));
                }
            }
        }
    }

    @Override
    public final void onFailure2(Object obj) {
        if (obj == null) return;
        if (obj instanceof String){
            String mac = (String) obj;
            // Only a failure for this device's MAC ends loading.
            if (mac != null && mac.equals(devId)){
                hideLoading(1);
                if (hasNewVersion && upgrading ){
                    upgrading = false;
                }
            }
        }
    }

    @Override
    public final void onTopicResult(String topic, Object obj) {

    }

    @Override
    public final void onTimeout(String mac) {

    }

    @Override
    protected void onResume() {
        if (controller == null)
            controller = initMqttClient(this);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
