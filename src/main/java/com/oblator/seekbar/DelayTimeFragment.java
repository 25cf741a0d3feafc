package com.oblator.seekbar;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;

import com.oblator.base.RxBaseFragment;
import com.oblator.data.SwitchDao;
import com.oblator.https.DeviceCommandClient;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DeviceUtils2;

/**
 * The second page of DelayMainActivity ("index" 1, the green mode): the device switches itself off
 * a set time after it was switched on. switchBtn turns the function on or off, the three pickers
 * give hours, minutes and seconds. Controllable kinds take the time in seconds over MQTT (the
 * activity clamps the reply to 0..64800, 18 hours); sensor kinds (cloud) and the other kinds (LAN)
 * take one byte, the time in minutes, so their seconds column is hidden. Built only through
 * newInstance, like DelayOperationFragment.
 */
@SuppressLint("ValidFragment")
public class DelayTimeFragment extends RxBaseFragment {
    @BindView(R.id.delaytime_switch) ImageButton switchBtn;
    @BindView(R.id.time_h) MyNumberPicker numberPicker1;
    @BindView(R.id.time_m) MyNumberPicker numberPicker2;
    @BindView(R.id.time_s) MyNumberPicker numberPicker3;
    @BindView(R.id.sec_text) TextView secTextView;

    private String macAddress;
    private int deviceKind;
    private byte[] macBytes;
    private Handler handler;
    /** Whether the green mode is on, as shown by switchBtn. */
    boolean greenOn;
    private boolean initialized = false;

    public static DelayTimeFragment newInstance(String macTable, int deviceKind) {
        DelayTimeFragment fragment = new DelayTimeFragment();
        Bundle args = new Bundle();
        args.putString("macTable", macTable);
        args.putInt("deviceKind", deviceKind);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onArgumentsReceived(Bundle args) {
        if (args != null) {
            macAddress = args.getString("macTable");
            deviceKind = args.getInt("deviceKind");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.delay_time_new;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        onLazyLoad();
    }

    /** Sets the page up once, then asks the device for its green-mode time. */
    @Override
    public void onLazyLoad() {
        if (!isDataLoaded || !isVisibleToUser)
            return;
        DelayMainActivity act = (DelayMainActivity) getActivity();
        if (act != null) {
            this.handler = act.handler;
        }
        if (!initialized) {
            initialized = true;
            numberPicker1.setMinValue(0);
            numberPicker1.setMaxValue(18);
            numberPicker2.setMinValue(0);
            numberPicker2.setMaxValue(59);
            numberPicker3.setMinValue(0);
            numberPicker3.setMaxValue(59);
            if (!DeviceUtils2.isControllableKind(deviceKind)) {
                // one byte of minutes: 4 h 15 min at most
                numberPicker1.setMaxValue(4);
                numberPicker3.setVisibility(View.GONE);
                secTextView.setVisibility(View.GONE);
            }
            switchBtn.setOnClickListener(v -> {
                greenOn = !greenOn;
                showSwitch();
            });
            macBytes = DeviceUtils.hexToBytes(macAddress);
            showSwitch();
        }
        showLoading(1);
        if (DeviceUtils2.isSensorKind(deviceKind)) {
            DeviceCommandClient.getInstance().queryGreen(getActivity(), macAddress, false, handler);
        } else if (DeviceUtils2.isControllableKind(deviceKind)) {
            // cancelDelay sends the green-mode query
            act.cancelDelay();
        } else {
            act.sendCommand(macBytes, (byte) deviceKind, (byte) 0xA2, networkKind(), DeviceUtils.macBytes);
        }
    }

    /** Saves the time of the pickers (0 when the switch is off). */
    public void sendDelaySetting() {
        if (!isDataLoaded || numberPicker1 == null)
            return;
        int hours = numberPicker1.getValue();
        int minutes = numberPicker2.getValue();
        int seconds = numberPicker3.getValue();
        DelayMainActivity act = (DelayMainActivity) getActivity();
        showLoading(1);
        if (DeviceUtils2.isControllableKind(deviceKind)) {
            act.setDelayState(greenOn ? hours * 3600 + minutes * 60 + seconds : 0);
            return;
        }
        int total = greenOn ? Math.min(hours * 60 + minutes, 255) : 0;
        if (DeviceUtils2.isSensorKind(deviceKind)) {
            DeviceCommandClient.getInstance().setGreen(getActivity(), macAddress, (byte) total, handler);
        } else {
            act.sendExtendedCommand(macBytes, (byte) deviceKind, (byte) total, (byte) 0xA2, (byte) 0, networkKind(), DeviceUtils.macBytes);
        }
    }

    /**
     * Shows the device's time: seconds for controllable kinds, else a byte of minutes (a negative
     * byte is read unsigned, so -1 is 255 minutes).
     */
    public void onQueryResult(int value) {
        if (!isDataLoaded)
            return;
        stopTimer();
        int seconds;
        if (DeviceUtils2.isControllableKind(deviceKind)) {
            seconds = value;
        } else {
            seconds = (value < 0 ? value + 256 : value) * 60;
        }
        greenOn = seconds > 0;
        numberPicker1.setValue(Math.min(seconds / 3600, numberPicker1.getMaxValue()));
        numberPicker2.setValue(seconds / 60 % 60);
        numberPicker3.setValue(seconds % 60);
        showSwitch();
    }

    /** Ends the wait for the device. */
    public void stopTimer() {
        hideLoading(1);
    }

    private void showSwitch() {
        if (switchBtn != null) {
            switchBtn.setImageResource(greenOn ? R.drawable.new_item_light_on : R.drawable.new_item_light_off);
        }
    }

    /** 6 on the local network, else the state the device list keeps for the device. */
    private int networkKind() {
        int networkType = DeviceUtils.toNetworkCode(DeviceUtils.getNetworkType(getAppContext()));
        return networkType != 2 ? 6 : SwitchDao.getInstance().getSwitchStateByMac(macAddress);
    }
}
