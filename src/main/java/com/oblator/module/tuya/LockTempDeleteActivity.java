/*
 * Shows a temporary password's valid period and deletes that password from a Tuya Wi-Fi lock.
 * onCreate reads the device_id, pass_id and time extras, and initData rejects a missing id or
 * time, fills the start and end texts, obtains the lock through onNetworkAvailable and attaches
 * LockTempDeleteClickListener to the delete text. deletePassword asks the lock to remove passId.
 * On a true result it returns RESULT_OK with "delete" set to true and closes, so the caller can
 * refresh its list.
 */
package com.oblator.module.tuya;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import butterknife.BindView;

import com.oblator.base.RxBaseActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.views.MyTopBar;
import com.tuya.smart.home.sdk.callback.ITuyaResultCallback;
import com.tuya.smart.optimus.lock.api.ITuyaLockManager;
import com.tuya.smart.optimus.lock.api.ITuyaWifiLock;
import com.tuya.smart.optimus.sdk.TuyaOptimusSdk;

public class LockTempDeleteActivity extends RxBaseActivity {
    @BindView(R.id.topbar)
    MyTopBar mTopBar;

    @BindView(R.id.temp_lock_start_time)
    TextView startTiemV;
    @BindView(R.id.temp_lock_end_time)
    TextView endTimeV;
    @BindView(R.id.temp_lock_delete)
    TextView deleteText;
    private String time;

    private String deviceId;

    private ITuyaLockManager lockManager;
    private ITuyaWifiLock wifiLock;

    private final String TAG = "LockTempDeleteActivityPPP";

    private int passId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        deviceId = getIntent().getStringExtra("device_id");
        // Without a pass_id extra passId stays 0 and that value is sent to deleteTempPassword.
        passId = getIntent().getIntExtra("pass_id", 0);
        time= getIntent().getStringExtra("time");
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        super.onCreate(savedInstanceState);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.lock__temp_pass_delete_layout;
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        if (deviceId == null) {
            showSnackbar("Device Id Null", 1);
            finish();
            return;
        }
        // The id is lowercased before it reaches getWifiLock.
        deviceId = deviceId.toLowerCase();
        if(time==null){
            showSnackbar("time information null", 1);
            finish();
            return;
        }
        // Only a "~"-separated range fills the two texts, for example "08:00~20:00" gives start
        // "08:00" and end "20:00"; otherwise both texts keep their layout values.
        if(time.contains("~")){
            String[] times=time.split("~");
            startTiemV.setText(times[0]);
            endTimeV.setText(times[1]);
        }
        onNetworkAvailable();
        // The delete action depends on wifiLock having been set by onNetworkAvailable just above.
        deleteText.setOnClickListener(new LockTempDeleteClickListener(this));
    }

    final void deletePassword(){
        showLoading(1);
        new StringBuilder("passId:").append(passId);
        DeviceUtils.debugLog();
        wifiLock.deleteTempPassword(passId, new ITuyaResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                hideLoading(1);
                // A false result only hides loading; the screen stays open and no result is set.
                if(aBoolean){
                    Intent intent=new Intent();
                    intent.putExtra("delete",true);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                hideLoading(1);
                showSnackbar(errorMessage, 1);
            }
        });
    }

    @Override
    public final void onNetworkAvailable() {
        lockManager = TuyaOptimusSdk.getManager(ITuyaLockManager.class);
        wifiLock = lockManager.getWifiLock(deviceId);
        // Without a lock object nothing can be deleted, so the screen reports the failure and
        // closes.
        if (wifiLock == null) {
            showSnackbar("Get device info failed, please check network and retry", 1);
            finish();
            return;
        }
    }

    @Override
    public final void initViews() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this,R.color.white));
        mTopBar.setLeftView(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(v -> finish());
        mTopBar.setTitle("Temporary password");
    }

    @Override
    protected void onDestroy() {
        // Releases the SDK lock object before the activity is torn down.
        if (wifiLock != null) {
            wifiLock.onDestroy();
        }
        super.onDestroy();
    }
}
