/*
 * Lists three linkage stages for one solar device and opens SolarManagerSetActivity to edit any of
 * them. onCreate reads the device id, and initData builds the three list rows and starts an MQTT
 * stage query whose callbacks only end the loading state. A row click passes that stage's list,
 * its 1-based index and the other two stages' entries to the editor. onActivityResult stores the
 * list the editor returns in the field for that index.
 */
package com.oblator.module.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.oblator.base.RxBaseActivity;
import com.oblator.data.SwitchDao;
import com.oblator.model.Switch;
import com.oblator.mqtt.control.MqttUtils;
import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyCommonListItemView;
import com.oblator.utils.views.MyGroupListView;
import com.oblator.utils.views.MyTopBar;

import java.util.ArrayList;

public class SolarManagerActivity extends RxBaseActivity implements MqttUtils.MqttResultListener {


    /**
     * The stage numbers double as row tags; the editor sees them plus one, so stage 0 travels as
     * index 1.
     */
    private final int stageFirst = 0;
    private final int stageSecond = 1;
    private final int stageThird = 2;

    /**
     * Null until the editor returns a list for that stage; the click listener skips null lists
     * when building "other".
     */
    private ArrayList<String> firstStageData;
    private ArrayList<String> secondStageData;
    private ArrayList<String> thirdStageData;

    private MyCommonListItemView firstStageItem;
    private MyCommonListItemView secondStageItem;
    private MyCommonListItemView thirdStageItem;

    private String deviceId;
    private Switch device;
    private MqttUtils mqttClient;
    int state = 0;
    private final String logTag = "SolarMagPPP";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        // The device id is read before super.onCreate, so it is set for anything super.onCreate
        // runs.
        deviceId = getIntent().getStringExtra("device_id");
        super.onCreate(savedInstanceState);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.menu_center_layout;
    }

    @BindView(R.id.groupListView)
    MyGroupListView mGroupListView;

    @BindView(R.id.topbar)
    MyTopBar mTopBar;

    /**
     * Reads the stage from the row's tag and sends the editor that stage's list under "data", its
     * 1-based "index" and the other two stages combined under "other". For example, the second row
     * sends index 2 with the first stage's entries followed by the third's.
     */
    private View.OnClickListener stageClickListener = view -> {
        if (view == null) {
            return;
        }
        Integer stage = (Integer) view.getTag();
        Intent in = new Intent(this, SolarManagerSetActivity.class);
        in.putExtra("device_id", deviceId);
        switch (stage) {
            case stageFirst: {
                // This list may still be null; it is passed as it is.
                in.putStringArrayListExtra("data", firstStageData);
                in.putExtra("index", stageFirst + 1);
                ArrayList<String> l = new ArrayList<String>();
                if (secondStageData != null) {
                    l.addAll(secondStageData);
                }
                if (thirdStageData != null) {
                    l.addAll(thirdStageData);
                }
                in.putStringArrayListExtra("other", l);
            }
            break;
            case stageSecond: {
                in.putStringArrayListExtra("data", secondStageData);
                in.putExtra("index", stageSecond + 1);
                ArrayList<String> l = new ArrayList<String>();
                if (firstStageData != null) {
                    l.addAll(firstStageData);
                }
                if (thirdStageData != null) {
                    l.addAll(thirdStageData);
                }
                in.putStringArrayListExtra("other", l);
            }
            break;
            case stageThird: {
                in.putStringArrayListExtra("data", thirdStageData);
                in.putExtra("index", stageThird + 1);
                ArrayList<String> l = new ArrayList<String>();
                if (firstStageData != null) {
                    l.addAll(firstStageData);
                }
                if (secondStageData != null) {
                    l.addAll(secondStageData);
                }
                in.putStringArrayListExtra("other", l);
            } break;
            default:
                break;
        }
        // Request code 1 is the only one onActivityResult accepts.
        startActivityForResultWithAnim(in, 1);
    };



    /**
     * Each row is tagged before it is added, because the shared click listener uses the tag to
     * tell which stage was tapped.
     */
    @Override
    public final void initData(Bundle savedInstanceState) {

        firstStageItem = mGroupListView.createItemView(getResources().getString(R.string.first_stage));
        firstStageItem.setOrientation(LinearLayout.HORIZONTAL);
        firstStageItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
        firstStageItem.setTag(stageFirst);

        secondStageItem = mGroupListView.createItemView(getResources().getString(R.string.second_stage));
        secondStageItem.setOrientation(LinearLayout.HORIZONTAL);
        secondStageItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
        secondStageItem.setTag(stageSecond);

        thirdStageItem = mGroupListView.createItemView(getResources().getString(R.string.third_stage));
        thirdStageItem.setOrientation(LinearLayout.HORIZONTAL);
        thirdStageItem.setAccessoryType(MyCommonListItemView.ACCESSORY_TYPE_CHEVRON);
        thirdStageItem.setTag(stageThird);


        MyGroupListView.newSection(this)
                .setHeader(getResources().getString(R.string.device_linkage))
                .addItem(firstStageItem, stageClickListener)
                .addItem(secondStageItem, stageClickListener)
                .addItem(thirdStageItem, stageClickListener)
                .addTo(this.mGroupListView);

        // Starts the stage query as soon as the rows exist.
        onNetworkAvailable();
    }

    /**
     * Needs a device id and a matching local device record; otherwise it shows an invalid-id
     * snackbar and sends no query. The MQTT client is created and this activity registered as its
     * result listener before loading starts and queryDeviceListMultiStage is sent.
     */
    @Override
    public final void onNetworkAvailable() {
        if (deviceId == null) {
            showSnackbar(getResources().getString(R.string.invalid_device_id), 1);
            return;
        }
        device = SwitchDao.getInstance().getSwitchByMac(deviceId);
        if (device == null) {
            showSnackbar(getResources().getString(R.string.invalid_device_id), 1);
            return;
        }
        mqttClient = initMqttClient(null);
        mqttClient.setResultListener(this);
        showLoading(1);
        if (mqttClient == null) {
            mqttClient = initMqttClient(null);
            mqttClient.setResultListener(this);
        }
        mqttClient.queryDeviceListMultiStage(device);
    }

    @Override
    public final void onTimeout(String tid) {
        // Only a timeout for this device's id ends the wait; timeouts for other ids are ignored.
        if (tid != null && tid.equals(deviceId)) {
            hideLoading(1);
        }
    }

    /** The device answered the stage query (its lists are not split by stage): the wait ends. */
    @Override
    public final void onConfirm(Object o) {
        hideLoading(1);
    }

    @Override
    public final void onFinished() {
        hideLoading(1);
    }


    @Override
    public final void initViews() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                SolarManagerActivity.this.finish();
            }
        });
        mTopBar.setTitle(getResources().getString(R.string.device_linkage));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode != 1) {
            return;
        }
        int stage = data.getIntExtra("index", 0);
        switch (stage) {
            case stageFirst + 1: {
                this.firstStageData = data.getStringArrayListExtra("data");
            }
            break;
            case stageSecond + 1: {
                this.secondStageData = data.getStringArrayListExtra("data");
            }
            break;
            case stageThird + 1: {
                this.thirdStageData = data.getStringArrayListExtra("data");
            }
            break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
