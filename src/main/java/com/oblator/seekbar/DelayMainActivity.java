/*
 * Hosts a two-page screen for a switch's delay settings: page 0 holds DelayOperationFragment and
 * page 1 DelayTimeFragment, and Save asks the page on screen to send its setting. Commands travel
 * over BLE through AppInitializer, whose replies come back as handler messages in
 * onMessageReceived, or over MQTT through MqttUtils, whose results arrive in onAck, onTopicResult,
 * onFailure and onTimeout. Each reply is routed by the pager's current item to the fragment on
 * screen, which stops its progress timer or shows the value. Relay kinds connect BLE on a
 * background thread before pages are built, while other kinds build the pages at once. After one
 * kind of reply, a Timer polls the device every four seconds until it reports the requested value,
 * giving up after five polls.
 */
package com.oblator.seekbar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.oblator.data.SwitchDao;
import com.oblator.model.Switch;
import com.oblator.module.common.NoScrollViewPager;
import com.oblator.mqtt.control.MqttUtils;
import com.oblator.https.DeviceCommandClient;
import com.oblator.swit.oblator.AppInitializer;
import com.oblator.swit.oblator.BaseActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DeviceUtils2;
import com.oblator.voice.VoiceService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 *         定时
 */
public class DelayMainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
        MqttUtils.MqttStateListener, DelayOperationFragment.DelayCallback, VoiceService.VoiceListener {
    /**
     * Polling timer started in onMessageReceived case 119 and shared by both pages, so starting a
     * new poll cancels the old one; onDestroy cancels it too.
     */
    private Timer timer;
    /**
     * Number of polls sent by the current timer; reset to 0 when polling starts, and the timer
     * stops after the fifth.
     */
    private int retryCount;
    /**
     * Set by connectDevice and null until then, so every BLE call checks it first.
     */
    public AppInitializer bleManager = null;
    private Button saveButton, backButton;
    private String deviceMac;
    private int deviceKind;
    private int initialPage;
    private NoScrollViewPager viewPager;
    private MyViewPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    private RadioButton segmentButton1;
    private RadioButton segmentButton2;
    private SegmentedGroup segmentedGroup;
    /**
     * Monitor for onDataReceived so two frames are never parsed at the same time.
     */
    private final Object lock = new Object();
    private DelayOperationFragment operationFragment;
    private DelayTimeFragment timeFragment;
    private Switch switchInfo;
    private MqttUtils mqttHelper;
    /**
     * Guards page building so connectOrBuildPages and reinitPages create the pager and fragments
     * at most once between them.
     */
    private boolean needsInit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent temp = getIntent();
        setContentView(R.layout.delay_main);
        deviceMac = temp.getStringExtra("devicemac");
        // Defaults to kind 3 when the extra is absent; kind 31 widens frame matching in
        // onDataReceived.
        deviceKind = temp.getIntExtra("devicekind", 3);
        // Only the value 1 opens the second page; any other value leaves page 0.
        initialPage = temp.getIntExtra("index", 0);
        switchInfo = SwitchDao.getInstance().getSwitchByMac(deviceMac);
        // MQTT is opened here only for controllable kinds; the set and query methods below open it
        // on first use otherwise.
        if (switchInfo != null && DeviceUtils2.isControllableKind(switchInfo.getSwtichKind())) {
            mqttHelper = connectMqtt(this);
        }
        segmentedGroup = (SegmentedGroup) findViewById(R.id.delay_segmented);
        // The segment buttons are hidden and disabled, but pageListener still keeps their checked
        // state in step with the pager.
        segmentedGroup.setVisibility(View.INVISIBLE);
        segmentedGroup.setEnabled(false);
        segmentButton1 = (RadioButton) findViewById(R.id.segment_button1);
        segmentButton2 = (RadioButton) findViewById(R.id.segment_button2);
        backButton = (Button) findViewById(R.id.seekbar_back);
        saveButton = (Button) findViewById(R.id.seekbar_save);
        // Must be set before the first connectOrBuildPages call, or the pager is never built and viewPager
        // stays null.
        needsInit = true;
        connectOrBuildPages();
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                DelayMainActivity.this.finish();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Page 0 is the operation page and page 1 the time page; the setting of the one on
                // screen is sent.
                if (viewPager.getCurrentItem() == 0) {
                    operationFragment.sendDelaySetting();
                } else {
                    timeFragment.sendDelaySetting();
                }

            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the two segment buttons to pages 0 and 1; any other id is ignored.
        switch (checkedId) {
            case R.id.segment_button1:
                viewPager.setCurrentItem(0);
                break;
            case R.id.segment_button2:
                viewPager.setCurrentItem(1);
                break;
        }

    }

    @Override
    public void onFinish2() {
        // Called back by DelayOperationFragment through DelayCallback; reruns the connect-or-build
        // step, which for relay kinds connects BLE again.
        connectOrBuildPages();
    }

    @Override
    public void onMessageReceived(Message msg) {
        if (msg == null) {
            return;
        }
        byte[] rec;
        // msg.what selects the reply type; in the timeout and failure cases the fragment on the
        // current page stops its progress timer and a snackbar shows the reason.
        switch (msg.what) {
            case 3:
                // Case 3 carries a raw BLE frame under the key "msg", which onDataReceived parses.
                byte[] dat0 = msg.getData().getByteArray("msg");
                new StringBuilder().append("--dat0:").append(Arrays.toString(dat0));
                DeviceUtils.init();
                onDataReceived(dat0);
                break;
            case 65:
                rec = (byte[]) msg.obj;
                if (rec != null && rec.length >= 45) {
                    return;
                }
                break;
            case 66:

                showSnackbar(getResources().getString(R.string.dotimeout), 2);
                if (viewPager.getCurrentItem() == 0) {
                    operationFragment.stopTimer();
                } else {
                    timeFragment.stopTimer();
                }
                break;
            case 120:
                if (viewPager.getCurrentItem() == 0) {
                    operationFragment.stopTimer();
                } else {
                    timeFragment.stopTimer();
                }
                showSnackbar(getResources().getString(R.string.operation_failed), 2);
                break;
            case 6:
                DeviceUtils.init();
                // Case 6 also cancels the BLE command still pending before reporting the timeout.
                if (bleManager != null) {
                    bleManager.cancelCommand();
                }
                if (viewPager.getCurrentItem() == 0) {
                    operationFragment.stopTimer();
                } else {
                    timeFragment.stopTimer();
                }
                showSnackbar(getResources().getString(R.string.dotimeout), 2);
                break;
            case 153:
                if (viewPager.getCurrentItem() == 0) {
                    operationFragment.stopTimer();
                } else {
                    timeFragment.stopTimer();
                }
                showSnackbar(getResources().getString(R.string.connect_server_failed), 2);
                break;
            case 119:
                if (viewPager.getCurrentItem() == 0) {
                    // On page 0, arg1 3 means msg.obj holds the delay and state bytes just
                    // requested; they become the target the following polls are checked against.
                    if (msg.arg1 == 3) {
                        rec = (byte[]) msg.obj;
                        if (rec != null) {
                            delayLocal = rec[0];
                            stateLocal = rec[1];
                        }
                        retryCount = 0;
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new Timer();
                        // First poll 2 s from now, then every 4 s. retryCount counts runs, so the
                        // fifth run sends its query, reaches 5, shows the offline notice and
                        // cancels. The task runs on the Timer thread, so UI work goes through
                        // runOnUiThread.
                        timer.scheduleAtFixedRate(new TimerTask() {
                            @Override
                            public void run() {
                                DeviceCommandClient.getInstance().queryDelay(DelayMainActivity.this, deviceMac, true, handler);
                                retryCount++;
                                if (retryCount > 4) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            showSnackbar(getResources().getString(R.string.device_may_offline), 2);
                                            operationFragment.stopTimer();
                                        }
                                    });
                                    timer.cancel();
                                }
                            }
                        }, 2000L, 4000L);
                    } else {
                        // Other arg1 values carry a two-byte poll answer of delay and state; arg2
                        // 1 marks an answer to the polling started above.
                        rec = (byte[]) msg.obj;
                        if (rec != null && rec.length == 2) {
                            int query_type = msg.arg2;
                            new StringBuilder().append("query_type:").append(query_type).append(",rec:").append(Arrays.toString(rec)).append
                                    (",delayLocal:").append(delayLocal).append(",stateLocal:").append(stateLocal);
                            DeviceUtils.init();
                            if (query_type == 1) {
                                // An answer closes the screen only if it matches the target; with
                                // delayLocal 0 the state byte is not compared, e.g. target {0,1}
                                // is met by answer {0,0}. A mismatch leaves the timer polling.
                                if (rec[0] == delayLocal && (rec[1] == stateLocal || delayLocal == 0)) {
                                    if (timer != null) {
                                        timer.cancel();
                                    }
                                    operationFragment.onQueryResult(rec[0], rec[1]);
                                    finish();
                                } else {
                                    break;
                                }
                            } else {
                                if (timer != null) {
                                    timer.cancel();
                                }
                                operationFragment.onQueryResult(rec[0], rec[1]);
                            }
                        }
                    }
                } else {
                    // Page 1 follows the same scheme with queryGreen; arg1 4 carries the target
                    // value as a boxed Byte.
                    if (msg.arg1 == 4) {
                        pendingDelay = (Byte) msg.obj;
                        retryCount = 0;
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new Timer();
                        timer.scheduleAtFixedRate(new TimerTask() {
                            @Override
                            public void run() {
                                DeviceCommandClient.getInstance().queryGreen(DelayMainActivity.this, deviceMac, true, handler);
                                retryCount++;
                                if (retryCount > 4) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            showSnackbar(getResources().getString(R.string.device_may_offline), 2);
                                            timeFragment.stopTimer();
                                        }
                                    });
                                    timer.cancel();
                                }
                            }
                        }, 2000L, 4000L);
                    } else {
                        byte state = (Byte) msg.obj;
                        int query_type = msg.arg2;
                        if (query_type == 1) {
                            // A type-1 answer that does not match the target is ignored, so the
                            // timer keeps polling.
                            if (state == pendingDelay) {
                                if (timer != null) {
                                    timer.cancel();
                                }
                                timeFragment.onQueryResult(state);
                                finish();
                            }
                        } else {
                            if (timer != null) {
                                timer.cancel();
                            }
                            timeFragment.onQueryResult(state);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Targets saved by case 119 and compared with poll answers: pendingDelay for page 1,
     * delayLocal and stateLocal for page 0.
     */
    private byte pendingDelay;
    private byte delayLocal;
    private byte stateLocal;

    /**
     * Forwards to the BLE manager; with no connection the command is dropped without notice.
     */
    public void sendCommand(byte[] data, byte dev, byte cmd, int length, byte[] params) {
        if (bleManager != null) {
            bleManager.sendCommand(data, dev, cmd, length, params);
        }
    }

    // 拓展命令
    public void sendExtendedCommand(byte[] data, byte dev, byte cmd, byte dstb1, byte dstb2, int length, byte[] params) {
        // Same as sendCommand, with the two extra bytes dstb1 and dstb2 passed through.
        if (bleManager != null) {
            bleManager.sendExtendedCommand(data, dev, cmd, dstb1, dstb2, length, params);
        }
    }

    private void onDataReceived(byte[] dat) {
        synchronized (lock) {
            new StringBuilder().append("+++++++Start--:").append(Thread.currentThread().getId());
            DeviceUtils.init();
            // A frame starting with 0xCC is shifted so bytes 13..44 land at 1..32; each source is
            // read before it is overwritten because i+13 always exceeds the written index i+1. The
            // frame needs at least 45 bytes here.
            if (dat[0] == (byte) 0xCC) {
                for (int i = 0, j = i + 1; i < 32; i = j, j++) {
                    dat[j] = dat[i + 13];
                }
            }
            new StringBuilder().append("--dat:").append(Arrays.toString(dat));
            DeviceUtils.init();
            // Bytes 5 to 9 become ten upper-case hex digits, e.g. 0x1a,0x2b,0x3c,0x4d,0x5e gives
            // "1A2B3C4D5E"; frames for any other device are ignored.
            String mac = String.format(Locale.US, "%02x%02x%02x%02x%02x", dat[5], dat[6], dat[7], dat[8], dat[9]).toUpperCase();
            if (!deviceMac.equals(mac)) {
                new StringBuilder().append("--mac1:").append(mac);
                DeviceUtils.init();
                return;
            }
            int page = viewPager.getCurrentItem();
            new StringBuilder().append("--page:").append(page);
            DeviceUtils.init();
            // The frame goes to the page on screen only if byte 13 fits it, -95 (0xA1) for page 0
            // or 0xA2 for page 1, while kind 31 accepts either; bytes 2 and 3 equal to 0x0a and
            // 0x14 also close the screen.
            if (page == 0 && (dat[13] == -95 || deviceKind == 31)) {
                new StringBuilder().append("--proda0:").append(dat[14]);
                DeviceUtils.init();
                operationFragment.onQueryResult(dat[14], dat[15]);
                bleManager.cancelCommand();
                if (dat[3] == (byte) 0x14 && dat[2] == 0x0a) {
                    DelayMainActivity.this.finish();
                }
            } else if (page == 1 && (dat[13] == (byte) 0xa2 || deviceKind == 31)) {
                timeFragment.onQueryResult(dat[14]);
                bleManager.cancelCommand();
                if (dat[3] == (byte) 0x14 && dat[2] == 0x0a) {
                    DelayMainActivity.this.finish();
                }
            }
            new StringBuilder().append("+++++End--:").append(Thread.currentThread().getId());
            DeviceUtils.init();
        }

    }

    /**
     * Minutes are sent as seconds, e.g. 30 becomes 1800.
     */
    public void setDelayMinutes(int minutes, byte state) {
        if (mqttHelper == null) {
            mqttHelper = connectMqtt(this);
        }
        mqttHelper.sendTimerDelay(switchInfo, minutes * 60, state);
    }

    public void setDelayState(int state) {
        if (mqttHelper == null) {
            mqttHelper = connectMqtt(this);
        }
        mqttHelper.sendTimerGreenMode(switchInfo, state);
    }

    public void queryDelay() {
        if (mqttHelper == null) {
            mqttHelper = connectMqtt(this);
        }
        mqttHelper.queryDelayTimer(switchInfo);
    }

    /**
     * Opens MQTT on first use like the methods above, then sends queryGreenMode for this switch.
     */
    public void cancelDelay() {
        if (mqttHelper == null) {
            mqttHelper = connectMqtt(this);
        }

        mqttHelper.queryGreenMode(switchInfo);
    }

    @Override
    public void onAck(Object result) {
        // Only a String equal to this device's address counts as its acknowledgement; then the
        // page's timer stops, success is shown and the screen closes.
        if (result == null || !(result instanceof String)) {
            return;
        }
        if (result.equals(deviceMac)) {
            if (viewPager.getCurrentItem() == 0) {
                operationFragment.stopTimer();
            } else {
                timeFragment.stopTimer();
            }
            showSnackbar(getResources().getString(R.string.operationsuccessful), 0);
            finish();
        }
    }

    @Override
    public void onTopicResult(String topic, Object result) {
        // Query answers arrive as a Message with the value in arg1 and a unit byte in arg2.
        if (topic == null || !topic.equals(deviceMac)) {
            return;
        }
        if (result == null || !(result instanceof Message)) {
            return;
        }
        Message msg = (Message) result;
        int value = msg.arg1;
        byte unit = (byte) msg.arg2;
        int page = viewPager.getCurrentItem();
        new StringBuilder().append("querySuccess:").append(value);
        DeviceUtils.init();
        if (page == 0) {
            // Page 0 takes seconds, clamped to 0..14400 (240 minutes) and rounded to whole
            // minutes, e.g. 5430 s gives 90.5 and rounds to 91.
            if (value > 240 * 60) {
                value = 240 * 60;
            } else if (value < 0) {
                value = 0;
            }
            float tempvalue = (value / 60.0f);
            value = Math.round(tempvalue);
            new StringBuilder().append("querySuccess2:").append(value);
            DeviceUtils.init();
            operationFragment.onQueryResult(value, unit);
        } else {
            // Page 1 gets the raw value clamped to 0..64800.
            if (value > 64800) {
                value = 64800;
            } else if (value < 0) {
                value = 0;
            }
            timeFragment.onQueryResult(value);
        }
    }

    @Override
    public void onFailure(Object result) {
        if (result == null || !(result instanceof String)) {
            return;
        }
        if (result.equals(deviceMac)) {
            if (viewPager.getCurrentItem() == 0) {
                operationFragment.stopTimer();
            } else {
                timeFragment.stopTimer();
            }
            showSnackbar("failed", 1);
        }
    }

    @Override
    public void onTimeout(String topic) {
        // Unlike the other callbacks, the topic only needs to end with the device address.
        if (topic == null || !topic.endsWith(deviceMac)) {
            return;
        }
        if (viewPager.getCurrentItem() == 0) {
            operationFragment.stopTimer();
        } else {
            timeFragment.stopTimer();
        }
        showSnackbar("Time out", 1);
    }

    @Override
    protected void onPause() {
        // The BLE link is dropped on every pause. onResume calls connectOrBuildPages, which reconnects relay
        // kinds.
        if (bleManager != null) {
            bleManager.disconnect();
            bleManager.release();
        }
        super.onPause();
    }

    /**
     * Keeps the segment buttons checked in step with the page shown.
     */
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            DeviceUtils.init();
            if (position == 0) {
                segmentButton1.setChecked(true);
                segmentButton2.setChecked(false);
            } else {
                segmentButton2.setChecked(true);
                segmentButton1.setChecked(false);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    private void connectOrBuildPages() {
        // Relay kinds connect BLE first: connectDevice runs on the io scheduler, the subscription
        // is bound to the activity lifecycle, and DelayActionListener gets the result on the main
        // thread. This path builds no pages.
        if (switchInfo != null && DeviceUtils2.isRelayKind(switchInfo.getSwtichKind())) {
            Observable.just(Boolean.valueOf(true)).compose(this.<Boolean>bindToLifecycle()).subscribeOn(Schedulers.io())
                    .doOnNext((Action1<Boolean>) this::connectDevice).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new DelayActionListener(this));
        } else {
            // Other kinds build the pager right away; the needsInit check makes later calls from
            // onResume and onFinish2 do nothing here.
            if (needsInit) {
                needsInit = false;
                viewPager = (NoScrollViewPager) this.findViewById(R.id.delay_viewPager);
                viewPager.setCanScroll(false);
                fragments = new ArrayList<Fragment>();
                operationFragment = DelayOperationFragment.newInstance(deviceMac, deviceKind);
                operationFragment.setListener(this);
                fragments.add(operationFragment);
                timeFragment = DelayTimeFragment.newInstance(deviceMac, deviceKind);
                fragments.add(timeFragment);
                pagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
                viewPager.setAdapter(pagerAdapter);
                viewPager.setOnPageChangeListener(pageListener);
                if (initialPage == 1) {
                    viewPager.setCurrentItem(1);
                }
            }
        }
    }

    /** 初始化界面 */
    final void reinitPages() {
        // Builds the same pager and fragments as the non-relay branch of connectOrBuildPages and
        // shares its needsInit guard, so whichever runs first builds them and the other returns.
        if (needsInit) {
            needsInit = false;
            viewPager = (NoScrollViewPager) this.findViewById(R.id.delay_viewPager);
            viewPager.setCanScroll(false);
            fragments = new ArrayList<Fragment>();
            operationFragment = DelayOperationFragment.newInstance(deviceMac, deviceKind);
            operationFragment.setListener(this);
            fragments.add(operationFragment);
            timeFragment = DelayTimeFragment.newInstance(deviceMac, deviceKind);
            fragments.add(timeFragment);
            pagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOnPageChangeListener(pageListener);
            if (initialPage == 1) {
                viewPager.setCurrentItem(1);
            }
        }

    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so for relay kinds the connect step runs on
        // every resume, including the first; needsInit stops the pages being built twice.
        connectOrBuildPages();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops any poll still running so the Timer thread sends no more queries after the screen
        // is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Serves the fragments list, so that list must be filled before the adapter is set on the
     * pager.
     */
    public class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            return fragments.get(arg0);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * 连接设备
     *
     * @param canConnect 连接条件
     */
    final void connectDevice(boolean canConnect) {
        // connectOrBuildPages passes true; the shared AppInitializer then connects with this
        // activity's handler and the address bytes held in DeviceUtils.macBytes.
        if (canConnect) {
            bleManager = AppInitializer.getInstance();
            bleManager.connect(handler, 22, DeviceUtils.macBytes);
        }
    }

}
