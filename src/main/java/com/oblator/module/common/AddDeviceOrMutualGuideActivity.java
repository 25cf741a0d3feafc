/*
 * Shows the add-device screen, a set of tappable rows that each open a setup or pairing flow for
 * one device family. initViews styles the top bar, initData points every row at this activity's
 * onClick, and onClick dispatches on the view id. Setup flows are started for a result with
 * request code 2, and onActivityResult closes this screen when one of them returns OK with its
 * exit flag set. Pairing flows are started without a result, so returning from them leaves this
 * screen open.
 */
package com.oblator.module.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.bigkoo.alertview.AlertView;
import com.oblator.base.RxBaseActivity;
import com.oblator.camera.NewAddNetworkDevice;
import com.oblator.camera.NewCameraConfigurationActivity;
import com.oblator.swit.oblator.MutualActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.views.MyTopBar;
import com.velmevan.demo.MYApplication;

public class AddDeviceOrMutualGuideActivity extends RxBaseActivity implements
        View.OnClickListener {
    /**
     * 顶部bar
     */
    @BindView(R.id.topbar)
    MyTopBar mTopBar;

    @BindView(R.id.l6_system)
    RelativeLayout L6Layout;
    @BindView(R.id.l7_system)
    RelativeLayout L7Layout;
    @BindView(R.id.l8_system)
    RelativeLayout L8Layout;

    @BindView(R.id.camera_system)
    RelativeLayout cameraLayout;
    @BindView(R.id.l6_mutual)
    RelativeLayout L6MutualLayout;
    @BindView(R.id.l7_mutual)
    RelativeLayout L7MutualLayout;
    @BindView(R.id.l8_mutual)
    RelativeLayout L8MutualLayout;
    @BindView(R.id.tuya_lock_layout)
    RelativeLayout tuyaLayout;
    @Override
    public final int getLayoutId() {
        return R.layout.add_device_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar colour and dark icon style are applied before super.onCreate runs the
        // base activity's own setup.
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void initViews() {

        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        // Adds the back button and sends its clicks to a FinishClickListener built with this
        // activity.
        mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(new FinishClickListener(this));
        mTopBar.setTitle(getResources().getString(R.string.adddevice));
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        // Every row shares this activity as its listener, so onClick must handle each id. A row
        // that is wired here but missing from the switch falls through to default and does
        // nothing.
        L6Layout.setOnClickListener(this);
        L7Layout.setOnClickListener(this);
        L8Layout.setOnClickListener(this);

        cameraLayout.setOnClickListener(this);

        L6MutualLayout.setOnClickListener(this);
        L7MutualLayout.setOnClickListener(this);
        L8MutualLayout.setOnClickListener(this);
        // The lock row is made visible here, whatever visibility the layout gives it.
        tuyaLayout.setVisibility(View.VISIBLE);
        tuyaLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // This gate runs before the view id is examined, so while DeviceUtils.isIntervalElapsed
        // reports false, a tap on any row is dropped.
        if (!DeviceUtils.isIntervalElapsed()) {
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.l6_system: // 添加wifi设备
                // Request code 2 ties this launch to the exit check in onActivityResult. The type
                // extra tells the search screen which family it is searching for, here 0.
                intent = new Intent(this, SearchWifiActivity.class);
                intent.putExtra("type", 0); // type=0 表示L6d设备
                startActivityForResultWithAnim(intent, 2);
                break;

            case R.id.l7_system: // 添加wifi设备
                intent = new Intent(this, SearchWifiActivity.class);
                intent.putExtra("type", 1); // type=1 表示L7系列设备
                startActivityForResultWithAnim(intent, 2);
                break;

            case R.id.l8_system: // 添加L8设备
                // Unlike the other setup rows, this one opens L8ConfigAddNetNumber, but it still
                // uses request code 2.
                intent = new Intent(this, L8ConfigAddNetNumber.class);
                intent.putExtra("type", 2); // type 2的值 ,表示从这里过来(L8部分的导航页)
                startActivityForResultWithAnim(intent, 2);
                break;

            case R.id.camera_system:
                String titlecamera = getResources().getString(R.string.addcamera);
                String newdevice = getResources().getString(R.string.new_device_configure);
                String canceldevice = getResources().getString(R.string.cancel);
                String wifidevice = getResources().getString(R.string.add_networked_device);
                // The action sheet puts new-device configuration at position 0 and
                // networked-device addition at position 1, and the switch below depends on that
                // array order. Any other position goes to default and starts nothing.
                new AlertView(titlecamera, null, canceldevice, null, new String[]{newdevice, wifidevice}, this,
                        AlertView.Style.ActionSheet, new com.bigkoo.alertview.OnItemClickListener() {
                    @Override
                    public final void onItemClick(Object o, int position) {
                        Intent intent;
                        switch (position) {
                            case 0:
                                // 新设备配置
                                intent = new Intent(AddDeviceOrMutualGuideActivity.this,
                                        NewCameraConfigurationActivity.class);
                                startActivityForResultWithAnim(intent, 2);
                                break;
                            case 1:
                                // 已联网设备
                                intent = new Intent(AddDeviceOrMutualGuideActivity.this,
                                        NewAddNetworkDevice.class);
                                startActivityForResultWithAnim(intent, 2);
                                break;
                            default:
                                break;
                        }
                    }
                }).setCancelable(true).show();
                break;

            case R.id.l6_mutual: // 无线对码
                // Unlike the L7 and L8 rows, the L6 pairing launch adds no kind extra.
                intent = new Intent(this, MutualActivity.class);
                startActivityWithAnim(intent);
                break;

            case R.id.l7_mutual: // 无线对码
                intent = new Intent(this, MutualActivity.class);
                intent.putExtra("kind", 1); // kind=1 表示L7系列
                startActivityWithAnim(intent);
                break;

            case R.id.l8_mutual: // 无线对码
                intent = new Intent(this, MutualActivity.class);
                intent.putExtra("kind", 2); // kind=2表示L8系列
                startActivityWithAnim(intent);
                break;

            case R.id.tuya_lock_layout: // 涂鸦智能锁
                // The smart lock flow needs a logged-in user. An empty or null uid from the
                // application object shows a snackbar and returns before any launch.
                if (TextUtils.isEmpty(((MYApplication) MYApplication.getAppContext().getApplicationContext()).getUserUid())) {
                    String str_login = getResources().getString(R.string.please_login_first);
                    showSnackbar(str_login, 1);
                    return;
                }
                intent = new Intent(this, SearchWifiActivity.class);
                intent.putExtra("type", 4); // type=4表示涂鸦智能锁
                startActivityForResultWithAnim(intent, 2);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with RESULT_OK from the request-code-2 launches are checked. Because the
        // exit extra defaults to false, a result that lacks it keeps this screen open.
        if (resultCode == RESULT_OK && requestCode == 2) {
            if (data.getBooleanExtra("exit", false)) {
                finishWithoutAnim();
            }
        }
        // super is called after the exit check, so the base class still receives every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
