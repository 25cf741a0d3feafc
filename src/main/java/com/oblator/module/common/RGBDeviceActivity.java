/*
 * Screen for one RGB light strip. It looks up the device by the id passed in the intent and
 * queries its state over MQTT. Each status message for that id is parsed on an io thread into
 * shared fields: color temperature, brightness, HSV color, lock flag, mode, scene index and the
 * per-scene table in sceneBeans. onDeviceOnline then builds or refreshes four tab pages (control,
 * color, scene, music) and picks the page from the reported mode. User actions from the pages and
 * tabs go back out as byte payloads through sendRgbLampBelt or sendSwitchControl, and the MQTT
 * client is created on first need. Leaving returns the device id and either its switch value or a
 * delete flag to the caller.
 */
package com.oblator.module.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.oblator.base.RxBaseActivity;
import com.oblator.data.SwitchDao;
import com.oblator.model.RGBNewSceneBean;
import com.oblator.model.RGBSceneDetailBean;
import com.oblator.model.Switch;
import com.oblator.module.tuya.RGBColorFragment;
import com.oblator.module.tuya.RGBControlFragment;
import com.oblator.module.tuya.RGBMusicFragment;
import com.oblator.module.tuya.RGBSceneEditActivity;
import com.oblator.module.tuya.RGBSceneFragment;
import com.oblator.mqtt.control.MqttUtils;
import com.oblator.swit.oblator.MenuCenterActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.views.MyTopBar;
import com.velmevan.demo.MYApplication;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.Arrays;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Implements MqttStateListener and passes itself to initMqttClient, so onAck, onFailure,
 * onTopicResult and onTimeout are the callbacks that drive the screen.
 */
public class RGBDeviceActivity extends RxBaseActivity implements MqttUtils.MqttStateListener {
    @BindView(R.id.topbar) MyTopBar mTopBar;
    @BindView(R.id.content_view) FrameLayout frameLayout;
    @BindView(R.id.device_layout) LinearLayout deviceLayout;
    @BindView(R.id.rgb_control_flag) LinearLayout controlLayout;
    @BindView(R.id.rgb_color_flag) LinearLayout colorLayout;
    @BindView(R.id.rgb_scene_flag) LinearLayout sceneLayout;
    @BindView(R.id.rgb_music_flag) LinearLayout musicLayout;
    @BindView(R.id.rgb_control_img) ImageView controlImg;
    @BindView(R.id.rgb_color_img) ImageView colorImg;
    @BindView(R.id.rgb_scene_img) ImageView sceneImg;
    @BindView(R.id.rgb_music_img) ImageView musicImg;
    @BindView(R.id.offline_layout) LinearLayout offlineLayout;
    @BindView(R.id.offline_text) TextView offlineText;
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;
    /**
     * The four tab pages, indexed like selectedIndex: 0 control, 1 color, 2 scene, 3 music. It
     * stays null until the first onDeviceOnline, and several methods test for that.
     */
    private Fragment[] fragments;
    private MYApplication application;
    /**
     * Device-reported lock flag (status byte 15 equal to 1); while it is true, updateTabState
     * enables all four tabs.
     */
    private boolean locked;
    /**
     * Tab index reported in status byte 16, clamped to at least 0.
     */
    private int mode;
    private int kind;
    private String deviceId;
    private Switch device;
    /**
     * Values from the last status message, handed to the control page (brightness, color
     * temperature) and the color page (hue, saturation, value).
     */
    private int colorTemp;
    private int brightness;
    private float hue, saturation, value;
    private MqttUtils mqttController;
    /**
     * Scene table keyed by scene index. The io-thread parser and onActivityResult write it,
     * openSceneEditor reads it, and each access holds sceneLock.
     */
    private SparseArray<RGBNewSceneBean> sceneBeans;
    /**
     * Length of the last status payload; only 290 and 34 are parsed.
     */
    private int dataLength;
    /**
     * currentFragmentIndex is the page now shown, which switchFragment hides; selectedIndex is the
     * page to show next.
     */
    private int currentFragmentIndex;
    private int selectedIndex;
    /**
     * Scene number from status byte 17 or from the last opened editor; selecting the scene tab
     * sends it to the device.
     */
    public int sceneIndex;
    private final String logTag = "RGBLightActivityPPP";
    private boolean online = false;
    private boolean deviceLoaded = false;
    private final Object sceneLock = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        application = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        // Extras are read before super.onCreate, so deviceId and kind are already set when the
        // base class setup runs; a missing kind defaults to 108.
        deviceId = getIntent().getStringExtra("device_id");
        kind = getIntent().getIntExtra("kind", 108);
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void initData(Bundle bundle) {
        // Without an id or a stored device the screen stays empty and no MQTT query is sent.
        if (this.deviceId == null) {
            showSnackbar("Device Id null", 1);
            return;
        }
        this.device = SwitchDao.getInstance().getSwitchByMac(this.deviceId);
        if (this.device == null) {
            showSnackbar("Device does not exist", 1);
            return;
        }
        this.deviceLoaded = true;
        this.mTopBar.setTitle(this.device.getSwitchName2());
        // The client is created once and reused; every send path repeats this null check, so it
        // does not matter which path runs first.
        if (this.mqttController == null) {
            this.mqttController = initMqttClient(this);
        }
        onNetworkAvailable();
    }

    @Override
    public final void onNetworkAvailable() {
        // The loading indicator is cleared by onTimeout or onDeviceOnline, whichever the query
        // leads to.
        showLoading(1);
        if (this.mqttController == null) {
            this.mqttController = initMqttClient(this);
        }
        this.mqttController.queryRgbLamp(this.device);
    }

    /**
     * Marks the device offline and shows the covering layout, made clickable while visible;
     * onDeviceOnline reverses both.
     */
    private void showOffline(String message) {
        this.online = false;
        this.offlineText.setText(message);
        this.offlineLayout.setVisibility(View.VISIBLE);
        this.offlineLayout.setClickable(true);
    }

    public final void openSceneEditor(int sceneNumber) {
        if (!DeviceUtils.isIntervalElapsed()) {
            return;
        }
        this.sceneIndex = sceneNumber;
        // Request code 2 sends the editor's result to the scene branch of onActivityResult.
        Intent intent = new Intent(this, RGBSceneEditActivity.class);
        intent.putExtra("scene_num", sceneNumber);
        intent.putExtra("device_id", this.deviceId);
        // Scene extras are attached only when more than sceneNumber scenes are stored and key
        // sceneNumber holds a bean. Otherwise the editor gets just the scene number and the device
        // id.
        synchronized (this.sceneLock) {
            if (this.sceneBeans != null && this.sceneBeans.size() > sceneNumber) {
                RGBNewSceneBean bean = this.sceneBeans.get(sceneNumber);
                if (bean != null) {
                    intent.putExtra("data", bean.getRgbInfos());
                    intent.putExtra("style", bean.getStyle());
                    intent.putExtra("speed", bean.getSpeed());
                    new StringBuilder("put_index:").append(sceneNumber).append(",style：").append(bean.getStyle())
                            .append(",speed:").append(bean.getSpeed()).append(",group:").append(bean.getGroup());
                    DeviceUtils.init();
                }
            }
        }
        startActivityForResultWithAnim(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only RESULT_OK is handled. Request 2 comes from the scene editor and 21 from the menu
        // center opened by openMenuCenter.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode != 2) {
            if (requestCode == 21) {
                String refresh_mac = intent.getStringExtra("refresh_mac");
                String delete_mac = intent.getStringExtra("delete_mac");
                if (refresh_mac != null) {
                    // Reloads the stored device record by its own mac and retitles the bar, so
                    // changes made in the menu center show here.
                    this.device = SwitchDao.getInstance().getSwitchByMac(this.device.getSwtichMac());
                    if (this.mTopBar != null && this.device != null) {
                        this.mTopBar.setTitle(this.device.getSwitchName2());
                        return;
                    }
                } else if (delete_mac != null) {
                    // A deletion in the menu center closes this screen with the delete flag
                    // instead of the switch value.
                    finishWithResult(true);
                }
            }
            return;
        }
        // Defaults apply when the editor omits an extra: speed 5, style 0, scene 0.
        int speed = intent.getIntExtra("speed", 5);
        int style = intent.getIntExtra("style", 0);
        int sceneIndex = intent.getIntExtra("scene_num", 0);
        ArrayList<RGBSceneDetailBean> data = (ArrayList<RGBSceneDetailBean>) intent.getSerializableExtra("data");
        synchronized (this.sceneLock) {
            if (this.sceneBeans == null) {
                this.sceneBeans = new SparseArray<RGBNewSceneBean>();
            }
            // Replaces what the device last reported for this scene index, so reopening the editor
            // shows the edited values; the group count is the list size, or 0 when no list came
            // back.
            this.sceneBeans.put(sceneIndex, new RGBNewSceneBean(sceneIndex, style, speed, data == null ? 0 : data.size(),
                    data));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through finishWithResult, so the caller receives RESULT_OK with the
        // device id whenever a device was loaded.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Without a loaded device the activity just closes. The delete result carries "delete"
     * instead of the current switch value.
     */
    private void finishWithResult(boolean deleted) {
        if (this.device == null) {
            finish();
            return;
        }
        Intent intent = new Intent();
        if (deleted) {
            intent.putExtra("delete", true);
        } else {
            intent.putExtra("data", this.device.getSwitchValue());
        }
        // The returned id comes from the loaded device record, not from the intent extra.
        intent.putExtra("device_id", this.device.getSwtichMac());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Sends 1 for on and 0 for off through the switch-control message rather than a lamp-belt
     * message.
     */
    public final void setPower(boolean on) {
        if (this.mqttController == null) {
            this.mqttController = initMqttClient(this);
        }
        this.mqttController.sendSwitchControl(this.device, on ? 1 : 0);
    }

    /**
     * Splits a packed 0xRRGGBB int into three bytes and sends them as lamp-belt type 4 on the
     * calling thread. For example, 0xFF8040 gives {0xFF, 0x80, 0x40}. sendRgbColor sends the same
     * bytes as type 1.
     */
    public final void setRgbColor(int rgb) {
        byte red = (byte) ((rgb >> 16) & 255);
        byte green = (byte) ((rgb >> 8) & 255);
        byte blue = (byte) (rgb & 255);
        if (this.mqttController == null) {
            this.mqttController = initMqttClient(this);
        }
        this.mqttController.sendRgbLampBelt(this.device, 4, new byte[]{red, green, blue});
    }

    private void setSceneStyle(int mode, int value) {
        if (this.mqttController == null) {
            this.mqttController = initMqttClient(this);
        }
        // Payload is {1, mode, value}. Selecting a tab sends the tab index as mode.
        this.mqttController.sendRgbLampBelt(this.device, 2, new byte[]{1, (byte) mode, (byte) value});
    }

    /**
     * Drops a call within 100 ms of the last accepted one. lastClickTime is shared with
     * sendRgbColorThrottled, so an accepted call to either method also suppresses the other. The
     * send runs on an io thread through RGBDeviceSendWhiteLevelRawAction.
     */
    public final void updateCtBrightness(int colorTemperature, int brightness) {
        if (System.currentTimeMillis() - this.lastClickTime <= 100L) {
            return;
        }
        this.lastClickTime = System.currentTimeMillis();
        Observable.just(Boolean.valueOf(true)).compose(bindToLifecycle()).subscribeOn(Schedulers.io())
                .doOnNext(new RGBDeviceSendWhiteLevelRawAction(this, colorTemperature, brightness)).subscribe();
    }

    final void sendWhiteLevel(int colorTemperature, int brightness) {
        // Scales 0–100 percent to a byte: 100 × 2.55 = 255, and 50 × 2.55 = 127.5, which truncates
        // to 127.
        byte ct = (byte) (colorTemperature * 2.55d);
        byte cb = (byte) (brightness * 2.55d);
        if (this.mqttController == null) {
            this.mqttController = initMqttClient(this);
        }
        // Payload order is brightness first, then color temperature, as lamp-belt type 0.
        this.mqttController.sendRgbLampBelt(this.device, 0, new byte[]{cb, ct});
    }

    /**
     * Unthrottled: every call is posted to an io thread through RGBDeviceSendWhiteLevelAction and
     * is bound to the activity lifecycle.
     */
    public final void sendWhiteLevelAsync(int colorTemperature, int brightness) {
        Observable.just(Boolean.valueOf(true)).compose(bindToLifecycle()).subscribeOn(Schedulers.io())
                .doOnNext(new RGBDeviceSendWhiteLevelAction(this, colorTemperature, brightness)).subscribe();
    }

    /**
     * Builds exactly the same payload as sendWhiteLevel.
     */
    final void sendWhiteLevelRaw(int colorTemperature, int brightness) {
        byte ct = (byte) (colorTemperature * 2.55d);
        byte cb = (byte) (brightness * 2.55d);
        if (this.mqttController == null) {
            this.mqttController = initMqttClient(this);
        }
        this.mqttController.sendRgbLampBelt(this.device, 0, new byte[]{cb, ct});
    }

    /**
     * Posts the color to an io thread and sends it as type 1, using the same byte split as
     * setRgbColor and no throttling.
     */
    public final void sendRgbColor(int color) {
        Observable.just(Integer.valueOf(color)).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).doOnNext((Action1<Integer>) rgb -> {
            byte r = (byte) ((rgb >> 16) & 255);
            byte g = (byte) ((rgb >> 8) & 255);
            byte b = (byte) (rgb & 255);
            if (this.mqttController == null) {
                this.mqttController = initMqttClient(this);
            }
            this.mqttController.sendRgbLampBelt(this.device, 1, new byte[]{r, g, b});
        }).subscribe();
    }

    /**
     * Time of the last accepted throttled send, shared by updateCtBrightness and
     * sendRgbColorThrottled.
     */
    private long lastClickTime = 0;

    /**
     * Same send as sendRgbColor, but a call within 100 ms of the last accepted one is dropped. For
     * example, calls at 0, 60 and 150 ms send only at 0 and 150.
     */
    public final void sendRgbColorThrottled(int color) {
        if (System.currentTimeMillis() - this.lastClickTime <= 100L) {
            return;
        }
        this.lastClickTime = System.currentTimeMillis();
        Observable.just(Integer.valueOf(color)).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).doOnNext((Action1<Integer>) rgb -> {
            new StringBuilder("color_rgb:").append(color);
            DeviceUtils.init();
            byte r = (byte) ((rgb >> 16) & 255);
            byte g = (byte) ((rgb >> 8) & 255);
            byte b = (byte) (rgb & 255);
            if (this.mqttController == null) {
                this.mqttController = initMqttClient(this);
            }
            this.mqttController.sendRgbLampBelt(this.device, 1, new byte[]{r, g, b});
        }).subscribe();
    }

    /**
     * Runs on an io thread through RGBDeviceSetSceneSpeedAction and is bound until the activity's
     * DESTROY event.
     */
    public final void setSceneSpeedAsync(int speed) {
        Observable.just(Boolean.valueOf(true)).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io())
                .doOnNext(new RGBDeviceSetSceneSpeedAction(this, speed)).subscribe();
    }

    final void setSceneSpeed(int speed) {
        // Produces the same bytes as selecting the scene tab with scene number speed: {1, 2,
        // speed}.
        setSceneStyle(2, speed);
    }

    /**
     * When unlocked, only tab 0 or 1 can be the single enabled, fully opaque tab, with the other
     * three disabled at 20% alpha; a selected index of 2 or 3 leaves the tabs as they were. When
     * locked, all four are enabled at full alpha.
     */
    private void updateTabState() {
        if (!this.locked) {
            if (this.selectedIndex == 0) {
                this.colorLayout.setEnabled(false);
                this.sceneLayout.setEnabled(false);
                this.musicLayout.setEnabled(false);
                this.controlLayout.setEnabled(true);
                this.controlImg.setAlpha(1.0f);
                this.colorImg.setAlpha(0.2f);
                this.sceneImg.setAlpha(0.2f);
                this.musicImg.setAlpha(0.2f);
                return;
            } else if (this.selectedIndex == 1) {
                this.controlLayout.setEnabled(false);
                this.sceneLayout.setEnabled(false);
                this.musicLayout.setEnabled(false);
                this.colorLayout.setEnabled(true);
                this.colorImg.setAlpha(1.0f);
                this.controlImg.setAlpha(0.2f);
                this.sceneImg.setAlpha(0.2f);
                this.musicImg.setAlpha(0.2f);
                return;
            } else {
                return;
            }
        }
        this.controlLayout.setEnabled(true);
        this.colorLayout.setEnabled(true);
        this.sceneLayout.setEnabled(true);
        this.musicLayout.setEnabled(true);
        this.controlImg.setAlpha(1.0f);
        this.colorImg.setAlpha(1.0f);
        this.sceneImg.setAlpha(1.0f);
        this.musicImg.setAlpha(1.0f);
    }

    public final void setLocked(boolean locked) {
        // Returns early when the flag is unchanged, so updateTabState runs only on a real change.
        if (this.locked == locked) {
            return;
        }
        this.locked = locked;
        updateTabState();
    }

    public final boolean isLocked() {
        return this.locked;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.rgb_light_layout;
    }

    /**
     * Keeps mode and selectedIndex equal and refreshes the icons; it does not switch pages.
     */
    private void setMode(int mode) {
        this.mode = mode;
        this.selectedIndex = mode;
        updateTabIcons();
    }

    /**
     * Exactly one tab shows its on icon; an index outside 0–3 leaves the icons unchanged.
     */
    private void updateTabIcons() {
        switch (this.selectedIndex) {
            case 0:
                this.controlImg.setImageResource(R.drawable.rgb_control_on);
                this.colorImg.setImageResource(R.drawable.rgb_color_off);
                this.sceneImg.setImageResource(R.drawable.rgb_scene_off);
                this.musicImg.setImageResource(R.drawable.rgb_music_off);
                return;
            case 1:
                this.controlImg.setImageResource(R.drawable.rgb_control_off);
                this.colorImg.setImageResource(R.drawable.rgb_color_on);
                this.sceneImg.setImageResource(R.drawable.rgb_scene_off);
                this.musicImg.setImageResource(R.drawable.rgb_music_off);
                return;
            case 2:
                this.controlImg.setImageResource(R.drawable.rgb_control_off);
                this.colorImg.setImageResource(R.drawable.rgb_color_off);
                this.sceneImg.setImageResource(R.drawable.rgb_scene_on);
                this.musicImg.setImageResource(R.drawable.rgb_music_off);
                return;
            case 3:
                this.controlImg.setImageResource(R.drawable.rgb_control_off);
                this.colorImg.setImageResource(R.drawable.rgb_color_off);
                this.sceneImg.setImageResource(R.drawable.rgb_scene_off);
                this.musicImg.setImageResource(R.drawable.rgb_music_on);
                return;
            default:
                return;
        }
    }

    /**
     * If the music page is playing, its recording pauses on leaving and resumes on return. The
     * method then hides the current page, adds the selected one on first use and shows it.
     * fragments must be built and both indices must lie in 0–3.
     */
    private void switchFragment() {
        if (this.selectedIndex == 3) {
            if (((RGBMusicFragment) this.fragments[this.selectedIndex]).playing) {
                ((RGBMusicFragment) this.fragments[this.selectedIndex]).resumeRecording();
            }
        } else if (((RGBMusicFragment) this.fragments[3]).playing) {
            ((RGBMusicFragment) this.fragments[3]).pauseRecording();
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.hide(this.fragments[this.currentFragmentIndex]);
        if (!this.fragments[this.selectedIndex].isAdded()) {
            fragmentTransaction.add(R.id.content_view, this.fragments[this.selectedIndex]);
        }
        fragmentTransaction.show(this.fragments[this.selectedIndex]).commit();
        this.currentFragmentIndex = this.selectedIndex;
    }

    @Override
    public final void initViews() {
        this.mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        // The toolbar back button returns the same result as the hardware back key.
        this.mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(view -> finishWithData());
        this.mTopBar.addRightImageButton(R.drawable.black_setting, R.id.toolbar_right_view).setOnClickListener(view -> openMenuCenter());
        this.mTopBar.setTitle(getResources().getString(R.string.led_strip_name));
    }

    final void finishWithData() {
        finishWithResult(false);
    }

    final void openMenuCenter() {
        if (!DeviceUtils.isIntervalElapsed()) {
            return;
        }
        Intent intent = new Intent(this, MenuCenterActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("device", this.device);
        // Request code 21 sends the menu center's refresh or delete answer to onActivityResult.
        startActivityForResultWithAnim(intent, 21);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The music page asks for the microphone through this activity: it gets the answer.
        if (this.fragments != null) {
            this.fragments[3].onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sets the tab from the clicked view id (an unknown id keeps the previous tab), swaps the page
     * and sends the new mode. Only the scene tab sends a nonzero value, the current sceneIndex;
     * for example, sceneIndex 3 gives {1, 2, 3}.
     */
    private View.OnClickListener tabClickListener = view -> {
        int i = 0;
        switch (view.getId()) {
            case R.id.rgb_control_flag:
                this.selectedIndex = 0;
                break;
            case R.id.rgb_color_flag:
                this.selectedIndex = 1;
                break;
            case R.id.rgb_scene_flag:
                this.selectedIndex = 2;
                i = this.sceneIndex;
                break;
            case R.id.rgb_music_flag:
                this.selectedIndex = 3;
                break;
            default:
                break;
        }
        updateTabIcons();
        switchFragment();
        setSceneStyle(this.selectedIndex, i);
    };

    @Override
    public final void onAck(Object obj) {
        DeviceUtils.init();
        if (this.fragments != null && this.fragments.length > this.currentFragmentIndex && !this.fragments[this.currentFragmentIndex].isDetached()) {
            if (this.fragments[this.currentFragmentIndex] instanceof RGBControlFragment) {
                ((RGBControlFragment) this.fragments[this.currentFragmentIndex]).applyPower(true);
                return;
            } else if (this.fragments[this.currentFragmentIndex] instanceof RGBColorFragment) {
                ((RGBColorFragment) this.fragments[this.currentFragmentIndex]).applyPower(true);
                return;
            } else {
                return;
            }
        }
    }

    @Override
    public final void onFailure(Object obj) {
        showSnackbar("failed", 1);
        if (this.fragments != null && this.fragments.length > this.currentFragmentIndex && !this.fragments[this.currentFragmentIndex].isDetached() && (this.fragments[this.currentFragmentIndex] instanceof RGBControlFragment)) {
            ((RGBControlFragment) this.fragments[this.currentFragmentIndex]).applyPower(false);
        }
    }

    @Override
    public final void onTopicResult(String mac, Object data) {
        new StringBuilder("mac:").append(mac).append(" o:").append(data);
        DeviceUtils.init();
        if (data == null || mac == null) {
            return;
        }
        if (!mac.equals(this.deviceId)) {
            return;
        }
        if (data instanceof Message) {
            byte[] obj = (byte[]) ((Message) data).obj;
            new StringBuilder("data:").append(Arrays.toString(obj));
            DeviceUtils.init();
            if (obj == null) {
                return;
            }
            this.dataLength = obj.length;
            // 290 = 18 header bytes + 8 scenes × 34 bytes; a 34-byte message is read only for its
            // header.
            if (this.dataLength != 290 && this.dataLength != 34) {
                return;
            }
            Observable.just(obj).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io()).doOnNext((Action1<byte[]>) bytes -> {
                // Header layout read here: byte 6 color temperature, 7 brightness, 8–10 red, green
                // and blue, 15 lock flag, 16 mode, 17 scene index.
                this.colorTemp = toUnsignedByte(bytes[6]);
                this.brightness = toUnsignedByte(bytes[7]);
                new StringBuilder("--ct:").append(this.colorTemp).append(",cb:").append(this.brightness);
                DeviceUtils.init();
                int red = toUnsignedByte(bytes[8]);
                int green = toUnsignedByte(bytes[9]);
                int blue = toUnsignedByte(bytes[10]);
                float[] hsv = new float[3];
                // The color is kept as HSV for the color page; for example, pure red (255, 0, 0)
                // gives hue 0, saturation 1 and value 1.
                Color.RGBToHSV(red, green, blue, hsv);
                this.hue = hsv[0];
                this.saturation = hsv[1];
                this.value = hsv[2];
                // locked is written here without setLocked, so the tabs are not refreshed at this
                // point; onDeviceOnline calls updateTabState.
                this.locked = bytes[15] == 1;
                this.mode = bytes[16];
                this.sceneIndex = bytes[17];
                // Bytes are signed, so raw values 128–255 arrive negative and are clamped to 0.
                if (this.mode < 0) {
                    this.mode = 0;
                }
                if (this.sceneIndex < 0) {
                    this.sceneIndex = 0;
                }
                // A 34-byte message stops after the header and leaves sceneBeans as it was.
                if (this.dataLength == 34) {
                    return;
                }
                // 8 scenes of 34 bytes each follow from offset 18: index, style, speed, group count, then 6 entries of 5 bytes
                for (int scene = 0; scene < 8; scene++) {
                    // For example, scene 7 starts at 7 × 34 + 18 = 256 and ends at 289, the last
                    // byte of a 290-byte message.
                    int offset = scene * 34 + 18;
                    byte index = bytes[offset];
                    byte style = bytes[offset + 1];
                    byte speed = bytes[offset + 2];
                    byte group = bytes[offset + 3];
                    new StringBuilder("index:").append(index).append(",style：").append(style).append(",speed:")
                            .append(speed).append(",group:").append(group);
                    DeviceUtils.init();
                    ArrayList<RGBSceneDetailBean> details = new ArrayList<>();
                    for (int entry = 0; entry < 6; entry++) {
                        int entryOffset = entry * 5;
                        int value0 = toUnsignedByte(bytes[offset + 4 + entryOffset]);
                        int value1 = toUnsignedByte(bytes[offset + 5 + entryOffset]);
                        int value2 = toUnsignedByte(bytes[offset + 6 + entryOffset]);
                        int value3 = toUnsignedByte(bytes[offset + 7 + entryOffset]);
                        int value4 = toUnsignedByte(bytes[offset + 8 + entryOffset]);
                        // Only the first group entries are kept: group 2 keeps entries 0 and 1, a
                        // group above 6 keeps all six, and a negative group keeps none. The
                        // constructor receives each entry's bytes in the order 0, 1, 2, 4, 3.
                        if (entry < group) {
                            DeviceUtils.init();
                            details.add(new RGBSceneDetailBean(value0, value1, value2, value4, value3));
                        }
                    }
                    RGBNewSceneBean bean = new RGBNewSceneBean(index, style, speed, group, details);
                    // Each scene is stored under its own index byte, not the loop counter, so
                    // scenes with the same index byte overwrite one another.
                    synchronized (this.sceneLock) {
                        if (this.sceneBeans == null) {
                            this.sceneBeans = new SparseArray<>();
                        }
                        this.sceneBeans.put(index, bean);
                    }
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(new RGBDeviceOnlineAction(this));
        }
    }

    /**
     * Runs on the main thread after a status message. It hides the loading and offline views, then
     * either refreshes the existing pages or builds them the first time.
     */
    final void onDeviceOnline() {
        hideLoading(1);
        this.online = true;
        this.offlineLayout.setClickable(false);
        this.offlineLayout.setVisibility(View.GONE);
        // Later calls reuse the pages: they reselect the reported mode, refresh the tabs, switch
        // pages, and push the new values into the control or color page if one is shown.
        if (this.fragments != null) {
            setMode(this.mode);
            updateTabState();
            switchFragment();
            this.currentFragmentIndex = this.selectedIndex;
            if (this.currentFragmentIndex == 0) {
                ((RGBControlFragment) this.fragments[this.currentFragmentIndex]).updateLevels(this.brightness, this.colorTemp, false);
                return;
            } else if (this.currentFragmentIndex == 1) {
                ((RGBColorFragment) this.fragments[this.currentFragmentIndex]).updateColor(this.hue, this.saturation, this.value, false);
                return;
            } else {
                return;
            }
        }
        // From here on deviceId is upper case, and onTopicResult and onTimeout compare incoming
        // macs against that form.
        this.deviceId = this.deviceId.toUpperCase();
        RGBControlFragment controlFragment = RGBControlFragment.newInstance(this.brightness, this.colorTemp);
        RGBColorFragment colorFragment = RGBColorFragment.newInstance(this.hue, this.saturation, this.value);
        RGBMusicFragment musicFragment = RGBMusicFragment.newInstance();
        // The array order must match the tab indices used by selectedIndex and switchFragment;
        // onRequestPermissionsResult expects the music page at 3.
        this.fragments = new Fragment[]{controlFragment, colorFragment, RGBSceneFragment.newInstance(), musicFragment};
        this.fragmentManager = getSupportFragmentManager();
        this.fragmentTransaction = this.fragmentManager.beginTransaction();
        setMode(this.mode);
        new StringBuilder("fragments == null:9").append(this.deviceId).append(",index").append(this.selectedIndex);
        DeviceUtils.init();
        updateTabState();
        this.currentFragmentIndex = this.selectedIndex;
        // Only the selected page is added now; switchFragment adds the others when they are first
        // selected.
        this.fragmentTransaction.add(R.id.content_view, this.fragments[this.selectedIndex]).show(this.fragments[this.selectedIndex]).commit();
        // Tab listeners are attached only here, so the tabs do nothing before the first status
        // message is applied.
        this.controlLayout.setOnClickListener(this.tabClickListener);
        this.colorLayout.setOnClickListener(this.tabClickListener);
        this.sceneLayout.setOnClickListener(this.tabClickListener);
        this.musicLayout.setOnClickListener(this.tabClickListener);
    }

    @Override
    public final void onTimeout(String mac) {
        if (mac == null || !mac.equals(this.deviceId)) {
            return;
        }
        hideLoading(1);
        if (!DeviceUtils.isNetworkAvailable()) {
            showOffline(getResources().getString(R.string.connectnetandcheck));
        } else {
            showOffline(getResources().getString(R.string.device_may_offline));
        }
    }

    /**
     * Maps a signed byte to 0–255; for example, -1 becomes 255 and -128 becomes 128, while
     * non-negative values pass through.
     */
    private static int toUnsignedByte(int value) {
        return value < 0 ? value + 256 : value;
    }
}
