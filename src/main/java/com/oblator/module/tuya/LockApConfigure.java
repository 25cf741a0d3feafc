/*
 * First step of hotspot setup for a lock. It keeps the token and the Wi-Fi name and password it
 * was given, checks that the phone is joined to the device's hotspot, and then opens
 * DeviceSearchActivity with these values. When that screen returns with exit set, this one passes
 * exit on to its own caller and closes.
 */
package com.oblator.module.tuya;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.oblator.base.RxBaseActivity;
import com.oblator.module.common.DeviceSearchActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.views.MyTopBar;

public class LockApConfigure extends RxBaseActivity {

    @BindView(R.id.topbar)
    MyTopBar mTopBar;
    @BindView(R.id.next_btn)
    Button nextBtn;
    @BindView(R.id.turn_to_wifi)
    TextView turnWifiText;

    /**
     * Read from the intent only to be passed on unchanged to DeviceSearchActivity.
     */
    private String token=null;
    private String wifiName = null;
    private String wifiPassword = null;
    private final String tag = "LockApConfigurePPP";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so they are already set while the base class's
        // onCreate runs.
        token = getIntent().getStringExtra("token");
        wifiName = getIntent().getStringExtra("wifi_name");
        wifiPassword = getIntent().getStringExtra("wifi_pass");
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.lock_ap_configure_layout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
      nextBtn.setOnClickListener(new LockApConfigureClickListener(this));
      turnWifiText.setOnClickListener(new LockApConfigureWifiListener(this));
    }

    /**
     * Only the SSID prefix is checked: a name starting with SmartLife or SL counts as the device
     * hotspot. Example: SL-01 opens the search, HomeNet shows a message, and no Wi-Fi at all shows
     * a different message. The search starts with request code 2 and type 4.
     */
    final void startApSearch() {
      String wifi = DeviceUtils.getWifiSsid();
      if (TextUtils.isEmpty(wifi)) {
        showSnackbar("Please connect wifi", 1);
        return;
      }
      if (wifi.startsWith("SmartLife") || wifi.startsWith("SL")) {
        //跳转到搜索模式
        Intent intent = new Intent(LockApConfigure.this,DeviceSearchActivity.class);
        intent.putExtra("type",4);//锁类型
        intent.putExtra("ap",true);
        intent.putExtra("token",token);
        intent.putExtra("wifi_name",wifiName);
        intent.putExtra("wifi_pass",wifiPassword);
        startActivityForResultWithAnim(intent,2);
      } else {
        showSnackbar("Please connect phone to device's hotspot", 1);
        return;
      }
    }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only request 2 with RESULT_OK and exit set to true closes this screen; any other result
    // leaves it open.
    if (resultCode == RESULT_OK && (requestCode == 2)) {
      if (data.getBooleanExtra("exit",false)) {
        Intent result = new Intent();
        result.putExtra("exit",true);
        setResult(RESULT_OK, result);
        finishWithoutAnim();
      }
    }
  }

  @Override
  public final void initViews() {
    mTopBar.setBackgroundColor(ContextCompat.getColor(this,R.color.white));
    mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(new LockApConfigureCloseListener(this));
    mTopBar.setTitle("Ap Settings");
  }
}
