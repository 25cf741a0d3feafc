/*
 * Shows and controls one Tuya RGB light, identified by the "device_id" intent extra. initData
 * checks the local switch record and the logged-in user, then logs in or reuses the cached session
 * and loads the home detail. onNetworkAvailable loads the device state off the main thread into
 * shared fields (switchLed, workMode, brightness, temperature, hue, saturation, colorValue), then
 * on the main thread updates the offline overlay and either builds the four tab fragments or
 * refreshes them. The registered device listener stores pushed data points and reruns that
 * refresh. Tab clicks swap fragments and publish a work mode, and this activity receives the
 * result through onSuccess and onError.
 */
package com.oblator.module.tuya;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONObject;
import com.oblator.base.RxBaseActivity;
import com.oblator.data.SwitchDao;
import com.oblator.model.Switch;
import com.oblator.module.common.MainActivity;
import com.oblator.swit.oblator.MenuCenterActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.views.MyTopBar;
import com.velmevan.demo.MYApplication;
import com.trello.rxlifecycle.ActivityEvent;
import com.tuya.smart.android.user.api.IUidLoginCallback;
import com.tuya.smart.android.user.bean.User;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.api.IDeviceListener;
import com.tuya.smart.sdk.api.IResultCallback;
import com.tuya.smart.sdk.api.ITuyaDevice;
import com.tuya.smart.sdk.bean.DeviceBean;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RGBLightActivity extends RxBaseActivity implements IDeviceListener, IResultCallback {

    @BindView(R.id.topbar)
    MyTopBar mTopBar;

    @BindView(R.id.content_view)
    FrameLayout frameLayout;

    @BindView(R.id.rgb_control_flag)
    LinearLayout controlLayout;
    @BindView(R.id.rgb_color_flag)
    LinearLayout colorLayout;
    @BindView(R.id.rgb_scene_flag)
    LinearLayout sceneLayout;
    @BindView(R.id.rgb_music_flag)
    LinearLayout musicLayout;

    @BindView(R.id.rgb_control_img)
    ImageView controlImg;
    @BindView(R.id.rgb_color_img)
    ImageView colorImg;
    @BindView(R.id.rgb_scene_img)
    ImageView sceneImg;
    @BindView(R.id.rgb_music_img)
    ImageView musicImg;

    @BindView(R.id.device_layout)
    LinearLayout deviceLayout;

    @BindView(R.id.offline_text)
    TextView offlineText;
    @BindView(R.id.offline_layout)
    LinearLayout offlineLayout;

    MYApplication app;

    private Switch switchBean;
    private ITuyaDevice tuyaDevice;

    private FragmentTransaction fragmentTransaction;

    private FragmentManager fragmentManager;

    /**
     * The last work_mode string read from the device; it stays null until read, and null selects
     * tab 0 in selectTabByMode.
     */
    private String workMode;
    /**
     * When false, selectTabByMode only chooses tab 0 or 1, and updateTabEnabled disables every tab
     * except the selected one.
     */
    private boolean switchLed;

    /**
     * Hue is kept in degrees, while saturation and colorValue are scaled to 0..1000 and divided by
     * 1000f before they are passed to RGBColorFragment.
     */
    private int hue;
    private int saturation;
    private int colorValue;
    private int brightness;
    private int temperature;

    /**
     * Kind 21 reads colour_data_v2 and publishes the mode under dp "21"; kind 22 reads colour_data
     * and publishes it under dp "2".
     */
    private int kind;
    /**
     * shownIndex is the fragment currently visible and selectedIndex is the tab chosen by mode or
     * click; switchFragment hides the first, shows the second, then makes them equal.
     */
    private int shownIndex;
    private int selectedIndex;

    private String deviceId;
    private final String logTag = "RGBLightActivityPPP";
    private boolean online = false;
    // true until the device listener has been registered
    private boolean listenerPending = false;
    private DeviceBean deviceBean;

    // latest data points pushed by the device listener
    private Map<String, Object> dpCodes = null;
    /**
     * Fixed order: control, colour, scene, music, matching tab indices 0..3. It stays null until
     * the first successful state load creates the fragments.
     */
    private Fragment[] fragments;

    @Override
    public final int getLayoutId() {
        return R.layout.rgb_light_layout;
    }

    @Override
    public final void initViews() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this,R.color.white));
        mTopBar.addLeftImageButton(R.drawable.gray_back,R.id.toolbar_left_view).setOnClickListener(new RGBLightBackClickListener(this));
        mTopBar.addRightImageButton(R.drawable.black_setting,R.id.toolbar_right_view).setOnClickListener(new RGBLightSettingsClickListener(this));
        mTopBar.setTitle("RGBLight");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        deviceId = getIntent().getStringExtra("device_id");
        // Falls back to 21 when the intent carries no "kind" extra.
        kind = getIntent().getIntExtra("kind",21);

        super.onCreate(savedInstanceState);
    }

    final void openSettings() {
        Intent intent = new Intent(this, MenuCenterActivity.class);
        intent.putExtra("type",0);
        // switchBean is still null here if initData returned before the lookup succeeded.
        intent.putExtra("device",switchBean);
        startActivityWithAnim(intent);
    }

    /**
     * Reuses the session when the uid matches the last login and a home id is cached in
     * tuyaHomeId. If autoLogin is set, the home detail is already loaded and only the device
     * refresh runs. Otherwise the user logs in again and the home id is cached.
     */
    final void loginAndLoadHome(){
        if (TextUtils.equals(app.getUserUid(), MainActivity.lastTuyaUid) && app.tuyaHomeId != 0){
            if (!app.autoLogin){
                loadHomeDetail(app.tuyaHomeId);
            }else{
                onNetworkAvailable();
            }

        }else{
            // The uid is recorded before login answers. On error tuyaHomeId is reset to 0, so the
            // next call still fails the reuse check and logs in again.
            MainActivity.lastTuyaUid = app.getUserUid();
            new StringBuilder("appid:").append(app.getUserUid());
            DeviceUtils.init();
            TuyaHomeSdk.getUserInstance().loginOrRegisterWithUid("1",app.getUserUid(),"YOUR_TUYA_UID_PASSWORD", true, new IUidLoginCallback() {
                @Override
                public void onSuccess(User user, long homeId) {
                    new StringBuilder("homeId:").append(homeId).append(",currentThread:").append(Thread.currentThread().getName());
                    DeviceUtils.init();
                    // Caching the home id lets a later call with the same uid skip the login.
                    app.tuyaHomeId = homeId;
                    loadHomeDetail(homeId);
                }

                @Override
                public void onError(String code, String error) {
                    new StringBuilder("tuya_loginOrRegisterWithUid_error:").append(code).append(",msg:").append(error);
                    DeviceUtils.init();
                    app.tuyaHomeId = 0;
                    app.autoLogin = false;
                    // Pairs with the showLoading(1) that initData calls before starting the login.
                    hideLoading(1);
                    showSnackbar(error,1);
                }
            });
        }
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        // Each early return happens before showLoading, so the screen stays without fragments and
        // only the snackbar explains why.
        if(deviceId == null){
            showSnackbar("Device Id null",1);
            return;
        }
        switchBean = SwitchDao.getInstance().getSwitchByMac(deviceId);
        if(switchBean == null){
            showSnackbar("Device does not exist",1);
            return;
        }
        // Makes the first state load use the SDK's cached data points and register this activity
        // as the device listener.
        listenerPending = true;
        // Lowercased for the SDK lookups. onNetworkAvailable uppercases it when it first builds
        // the fragments, which is why the listener callbacks compare ids ignoring case.
        deviceId = deviceId.toLowerCase();
        if(app.getUserUid() == null){
            showSnackbar(getResources().getString(R.string.please_login_first),1);
            return;
        }
        showLoading(1);
       // Bound to DESTROY so the work is dropped if the activity ends first; both subscription and
       // observation run on the io scheduler.
       Observable.just(Boolean.TRUE)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new RGBLightLoginAction(this));
    }

    @Override
    public final void onNetworkAvailable(){
        // The lock only covers building and subscribing the chain; the chain itself completes
        // asynchronously after the lock is released.
        synchronized (this){
            Observable.just(Boolean.TRUE)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .flatMap(new RGBLightStateFunc(this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        // A true result means the device handle or its bean could not be obtained,
                        // matching what loadDeviceState emits on failure.
                        if((Boolean) result){
                            showSnackbar("get device info failed",1);
                            hideLoading(1);
                            return;
                        }
                        if(deviceBean.getIsOnline()){
                            hideOffline();
                        }else{
                            showOffline("Device offline");
                        }
                        hideLoading(1);
                        // On later refreshes the existing fragments are reused: the tab is chosen
                        // again from the new workMode and the visible fragment receives the new
                        // values.
                        if (fragments != null){
                            selectTabByMode(workMode);
                            updateTabEnabled();
                            switchFragment();
                            shownIndex = selectedIndex;
                            // Only the control and colour fragments take values from the device;
                            // the scene and music fragments get nothing here.
                            if (shownIndex == 0){
                                RGBControlFragment fragment = (RGBControlFragment) fragments[shownIndex];
                                fragment.updateLevels(brightness,temperature,false);
                            }else if (shownIndex == 1){
                                RGBColorFragment colorFragment = (RGBColorFragment)fragments[shownIndex];
                                colorFragment.updateColor(hue,saturation / 1000f,colorValue / 1000f,false);
                            }
                        }else{
                            deviceId = deviceId.toUpperCase();
                            RGBControlFragment controlFragment = RGBControlFragment.newInstance(brightness,temperature);
                            RGBColorFragment colorFragment = RGBColorFragment.newInstance(hue,saturation / 1000f,colorValue / 1000f);
                            RGBMusicFragment musicFragment = RGBMusicFragment.newInstance();
                            RGBSceneFragment sceneFragment = RGBSceneFragment.newInstance();
                            // This array order defines the indices used by selectTabByMode,
                            // getTargetMode, updateTabImages and switchFragment.
                            fragments = new Fragment[]{controlFragment,colorFragment,sceneFragment,musicFragment};
                            fragmentManager = getSupportFragmentManager();
                            fragmentTransaction = fragmentManager.beginTransaction();
                            selectTabByMode(workMode);
                            updateTabEnabled();
                            shownIndex =  selectedIndex;
                            // Only the selected fragment is added now; switchFragment adds each of
                            // the others the first time its tab is chosen.
                            fragmentTransaction.add(R.id.content_view,fragments[selectedIndex]).show(fragments[selectedIndex]).commit();
                            // The tab listeners are attached only once the fragments exist,
                            // because switchFragment indexes into the array.
                            controlLayout.setOnClickListener(tabClickListener);
                            colorLayout.setOnClickListener(tabClickListener);
                            sceneLayout.setOnClickListener(tabClickListener);
                            musicLayout.setOnClickListener(tabClickListener);
                        }
                    });
        }
    }

    private void updateTabEnabled(){
        // With the light off, only the selected tab stays enabled and fully opaque while the
        // others are dimmed to 0.2. An index of 2 or 3 changes nothing here, but selectTabByMode
        // never yields those while switchLed is false.
        if (!switchLed){
            if (selectedIndex == 0){
                controlLayout.setEnabled(true);
                colorLayout.setEnabled(false);
                sceneLayout.setEnabled(false);
                musicLayout.setEnabled(false);
                controlImg.setAlpha(1.0f);
                colorImg.setAlpha(0.2f);
                sceneImg.setAlpha(0.2f);
                musicImg.setAlpha(0.2f);
            }else if (selectedIndex == 1){
                controlLayout.setEnabled(false);
                colorLayout.setEnabled(true);
                sceneLayout.setEnabled(false);
                musicLayout.setEnabled(false);
                controlImg.setAlpha(0.2f);
                colorImg.setAlpha(1.0f);
                sceneImg.setAlpha(0.2f);
                musicImg.setAlpha(0.2f);
            }
        }else{
            controlLayout.setEnabled(true);
            colorLayout.setEnabled(true);
            sceneLayout.setEnabled(true);
            musicLayout.setEnabled(true);
            controlImg.setAlpha(1.0f);
            colorImg.setAlpha(1.0f);
            sceneImg.setAlpha(1.0f);
            musicImg.setAlpha(1.0f);
        }
    }

    /**
     * Creates the device handle and reads the cached bean only when they are missing. It then
     * decodes the known data points into fields, registers the listener once, and emits true on
     * failure or false on success.
     */
    final Observable loadDeviceState(){
        if(tuyaDevice == null){
            tuyaDevice = TuyaHomeSdk.newDeviceInstance(deviceId);
        }
        if(deviceBean == null){
            deviceBean = TuyaHomeSdk.getDataInstance().getDeviceBean(deviceId);
        }
        String devKey = deviceBean == null ? null : deviceBean.getDevKey();
        new StringBuilder("tuya_kind:").append(devKey);
        DeviceUtils.init();
        if(deviceBean == null){
            DeviceUtils.init();
        }else{
            Map<String, Object> currentDps;
            // Before the listener is registered, or before any push has arrived, the bean's cached
            // data points are used; after that, the map stored by onDpUpdate is used.
            if (listenerPending || dpCodes == null){
                currentDps = deviceBean.getDpCodes();
            }else{
                currentDps = dpCodes;
            }
            if (currentDps != null && currentDps.size() > 0){
                for (Map.Entry<String, Object> entry : currentDps.entrySet()) {
                    new StringBuilder("mapDpCode,key:").append(entry.getKey()).append(",v:").append(entry.getValue());
                    DeviceUtils.init();
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if(value == null){
                        continue;
                    }
                    // A value of an unexpected type is ignored for its key, so the matching field
                    // keeps its previous value.
                    switch (key){
                        case "switch_led":
                            if(value instanceof Boolean){
                                switchLed = (boolean) value;
                                new StringBuilder("current val:").append(switchLed);
                                DeviceUtils.init();
                            }
                            break;
                        case "work_mode":
                            if(value instanceof String){
                                workMode = (String) value;
                                new StringBuilder("current mode:").append(workMode);
                                DeviceUtils.init();
                            }
                            break;
                        // Both key versions write the same field, so whichever entry the map
                        // iterates last wins.
                        case "bright_value_v2":
                        case "bright_value":
                            if(value instanceof Integer){
                                int val = (int) value;
                                brightness = val;
                                new StringBuilder("current brightness:").append(brightness);
                                DeviceUtils.init();
                            }
                            break;
                        case "temp_value":
                        case "temp_value_v2":
                            if(value instanceof Integer){
                                int val = (int) value;
                                temperature = val;
                                new StringBuilder("current temperature:").append(temperature);
                                DeviceUtils.init();
                            }
                            break;
                        // Used for kind 21 only: three 4-digit hex fields, so "0078" "03e8" "03e8"
                        // gives hue 120, saturation 1000 and value 1000. Other lengths are
                        // ignored, and non-hex characters make Integer.valueOf throw.
                        case "colour_data_v2":
                            if(value instanceof String){
                                String val = (String) value;
                                if (kind == 21){
                                    if(val != null && val.length() == 12){
                                        hue = Integer.valueOf(val.substring(0,4),16);
                                        saturation = Integer.valueOf(val.substring(4,8),16);
                                        colorValue = Integer.valueOf(val.substring(8,12),16);
                                    }
                                }
                                new StringBuilder("current currentH:").append(hue);
                                DeviceUtils.init();
                            }
                            break;
                        // Used only for kind 22. Of the 14 characters, only the first six (RR GG
                        // BB) are read: ff0000 gives hue 0. Color.RGBToHSV yields saturation and
                        // value in 0..1, so they are scaled to 0..1000 as for kind 21.
                        case "colour_data":
                            if(value instanceof String){
                                String val = (String) value;
                                if (kind == 22){
                                    if(val != null && val.length() == 14){
                                        int r = Integer.valueOf(val.substring(0,2),16);
                                        int g = Integer.valueOf(val.substring(2,4),16);
                                        int b = Integer.valueOf(val.substring(4,6),16);
                                        float[] tempColor = new float[3];
                                        Color.RGBToHSV(r, g, b, tempColor);
                                        hue = Math.round(tempColor[0]);
                                        saturation = Math.round(tempColor[1] * 1000);
                                        colorValue = Math.round(tempColor[2] * 1000);
                                    }
                                }
                                new StringBuilder("current currentH:").append(hue);
                                DeviceUtils.init();
                            }
                            break;
                        case "25":
                            break;

                    }
                }
            }
            new StringBuilder("mDEV,").append(deviceBean.devId);
            DeviceUtils.init();
        }
        // Registration happens once per initData, even if no bean was found, and clearing the flag
        // switches later loads to the pushed data points.
        if(listenerPending){
            DeviceUtils.init();
            tuyaDevice.registerDeviceListener(this);
            listenerPending = false;
        }
        // A true result tells the subscriber in onNetworkAvailable to show the failure snackbar
        // and stop.
        if(tuyaDevice == null || deviceBean == null){
            return Observable.just(true);
        }
        return Observable.just(false);
    }

    private void showOffline(String tips){
        online = false;
        offlineText.setText(tips);
        offlineLayout.setVisibility(View.VISIBLE);
        offlineLayout.setClickable(true);
    }

    private void hideOffline(){
        online = true;
        offlineLayout.setClickable(false);
        offlineLayout.setVisibility(View.GONE);
    }

    /**
     * Load home detail information
     */
    private void loadHomeDetail(long homeId) {
        TuyaHomeSdk.newHomeInstance(homeId).getHomeDetail(new ITuyaHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean tuyaHome) {
                // Setting autoLogin lets the next loginAndLoadHome skip this fetch; on error both
                // autoLogin and tuyaHomeId are cleared, which forces a fresh login.
                app.autoLogin = true;
                List<DeviceBean> deviceBeans = tuyaHome.getDeviceList();
                if(deviceBeans != null && deviceBeans.size() > 0){
                    for (DeviceBean deviceBean : deviceBeans) {
                        new StringBuilder("tuya_device:").append(deviceBean.devId);
                        DeviceUtils.init();
                    }
                }
                // State loading continues whether or not the home lists any devices; the list is
                // only iterated.
                onNetworkAvailable();
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                app.autoLogin = false;
                app.tuyaHomeId = 0;
                hideLoading(1);
                showSnackbar(errorMsg,1);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The device handle is created lazily in loadDeviceState, so it is still null if the state
        // never loaded.
        if (tuyaDevice != null){
            tuyaDevice.onDestroy();
        }
        dpCodes = null;
        super.onDestroy();
    }

    @Override
    public void onDpUpdate(String devId, Map<String, Object> dpCodes) {
        new StringBuilder("onDpUpdate:").append(devId);
        DeviceUtils.init();
        if(devId == null){
            return;
        }
        // The comparison ignores case because deviceId is lowercased in initData and later
        // uppercased.
        if(devId.equalsIgnoreCase(deviceId)){
            if(dpCodes == null){
                return;
            }
            // Because listenerPending is false by now, the next loadDeviceState reads this map
            // instead of the bean's cached data points.
            this.dpCodes = dpCodes;
            onNetworkAvailable();
        }
    }

    @Override
    public void onRemoved(String devId) {

    }

    @Override
    public void onStatusChanged(String devId, boolean online) {
        new StringBuilder("onStatusChanged_devId:").append(devId).append(",online:").append(online);
        DeviceUtils.init();
        if(devId == null){
            return;
        }
        if(devId.equalsIgnoreCase(deviceId)){
            // The flag is stored on the bean so the next refresh in onNetworkAvailable shows the
            // same online state.
            deviceBean.setIsOnline(online);
            if(online){
                hideOffline();
            }else{
                showOffline("Device offline");
            }
        }
    }

    @Override
    public void onNetworkStatusChanged(String devId, boolean status) {
        new StringBuilder("onNetworkStatusChanged_devId:").append(devId).append(",status:").append(status);
        DeviceUtils.init();
        if(devId == null){
            return;
        }
        if(devId.equalsIgnoreCase(deviceId)){
            // Uses the same overlay as the device-offline case, but with a different message.
            if(status){
                hideOffline();
            }else{
                showOffline("Network error");
            }
        }
    }

    @Override
    public void onDevInfoUpdate(String s) {

    }

    /**
     * Called with the outcome of publishDps from a tab click. If the visible fragment is the
     * control or colour fragment, it receives applyPower(true).
     */
    @Override
    public void onSuccess() {
        DeviceUtils.init();
        // Returns early if a tab result arrives before the fragments exist or after the visible
        // fragment was detached.
        if (fragments == null || fragments.length <= shownIndex || fragments[shownIndex].isDetached()){
            return;
        }
        if (fragments[shownIndex] instanceof RGBControlFragment){
            RGBControlFragment fragment = (RGBControlFragment)fragments[shownIndex];
            fragment.applyPower(true);
        }else if (fragments[shownIndex] instanceof RGBColorFragment){
            RGBColorFragment fragment = (RGBColorFragment)fragments[shownIndex];
            fragment.applyPower(true);
        }
    }

    @Override
    public void onError(String code, String error) {
        showSnackbar(error,1);
        if (fragments == null || fragments.length <= shownIndex || fragments[shownIndex].isDetached()){
            return;
        }
        // Only the control fragment receives applyPower(false); a colour fragment gets just the
        // snackbar.
        if (fragments[shownIndex] instanceof RGBControlFragment){
            RGBControlFragment fragment = (RGBControlFragment)fragments[shownIndex];
            fragment.applyPower(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * An unknown view id keeps the current tab.
     */
    private int getTargetMode(View v){  // 0 control, 1 color, 2 scene, 3 music
        switch (v.getId()){
            case R.id.rgb_control_flag:
                return 0;
            case R.id.rgb_color_flag:
                return 1;
            case R.id.rgb_scene_flag:
                return 2;
            case R.id.rgb_music_flag:
                return 3;
            default:
                return selectedIndex;
        }
    }

    /**
     * With the light off, "colour" maps to tab 1 and every other mode, including "scene" and
     * "music", maps to tab 0. Null also gives tab 0.
     */
    private void selectTabByMode(String mode){
        if (mode == null){
            selectedIndex = 0;
            updateTabImages();
            return;
        }
        if (!switchLed){
            switch (mode){
                case "colour":
                    selectedIndex = 1;
                    break;
                case "white":
                default:
                    selectedIndex = 0;
                    break;
            }
            updateTabImages();
            return;
        }
        switch (mode){
            case "white":
                selectedIndex = 0;
                break;
            case "colour":
                selectedIndex = 1;
                break;
            case "scene":
                selectedIndex = 2;
                break;
            case "music":
                selectedIndex = 3;
                break;
            default:
                selectedIndex = 0;
                break;
        }
        updateTabImages();
    }

    /**
     * Exactly one icon gets its "on" drawable; an index outside 0..3 leaves all icons as they
     * were.
     */
    private void updateTabImages(){
        switch (selectedIndex){
            case 0:
                controlImg.setImageResource(R.drawable.rgb_control_on);
                colorImg.setImageResource(R.drawable.rgb_color_off);
                sceneImg.setImageResource(R.drawable.rgb_scene_off);
                musicImg.setImageResource(R.drawable.rgb_music_off);
                break;
            case 1:
                controlImg.setImageResource(R.drawable.rgb_control_off);
                colorImg.setImageResource(R.drawable.rgb_color_on);
                sceneImg.setImageResource(R.drawable.rgb_scene_off);
                musicImg.setImageResource(R.drawable.rgb_music_off);
                break;
            case 2:
                controlImg.setImageResource(R.drawable.rgb_control_off);
                colorImg.setImageResource(R.drawable.rgb_color_off);
                sceneImg.setImageResource(R.drawable.rgb_scene_on);
                musicImg.setImageResource(R.drawable.rgb_music_off);
                break;
            case 3:
                controlImg.setImageResource(R.drawable.rgb_control_off);
                colorImg.setImageResource(R.drawable.rgb_color_off);
                sceneImg.setImageResource(R.drawable.rgb_scene_off);
                musicImg.setImageResource(R.drawable.rgb_music_on);
                break;
        }
    }

    private void switchFragment(){
        // The music fragment's recording resumes when its own tab is chosen and pauses when any
        // other tab is, in both cases only if it reports playing. The cast of fragments[3] relies
        // on the fixed array order.
        if (selectedIndex == 3){
            if (((RGBMusicFragment)fragments[selectedIndex]).playing){
                ((RGBMusicFragment)fragments[selectedIndex]).resumeRecording();
            }
        }else if (((RGBMusicFragment)fragments[3]).playing){
            ((RGBMusicFragment)fragments[3]).pauseRecording();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(fragments[shownIndex]);
        // Fragments are added on first selection and afterwards only hidden and shown, so each
        // keeps its state between tab switches.
        if (!fragments[selectedIndex].isAdded()){
            transaction.add(R.id.content_view,fragments[selectedIndex]);
        }
        transaction.show(fragments[selectedIndex]).commit();
        shownIndex = selectedIndex;
    }

    /**
     * The UI switches before anything is sent; with no device handle the tab still changes, but no
     * mode is published.
     */
    private View.OnClickListener tabClickListener = v -> {
        selectedIndex = getTargetMode(v);
        updateTabImages();
        switchFragment();
        String mode = null;
        int index = selectedIndex;
        if (tuyaDevice==null){
            return;
        }
        switch (index){
            case 0:
                mode = "white";
                break;
            case 1:
                mode = "colour";
                break;
            case 2:
                mode = "scene";
                break;
            case 3:
                mode = "music";
                break;
            default:
                mode = "white";
                break;
        }
        JSONObject dpJson = new JSONObject();
        // The dp id depends on kind, so any kind other than 21 or 22 publishes an empty JSON
        // object.
        if(kind == 21){
            dpJson.put("21",mode);
        }else if (kind == 22){
            dpJson.put("2",mode);
        }
        // The outcome comes back through this activity's onSuccess and onError.
        tuyaDevice.publishDps(dpJson.toJSONString(),this);
    };
}
