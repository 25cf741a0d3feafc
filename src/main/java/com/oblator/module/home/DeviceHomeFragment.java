package com.oblator.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.oblator.adater.MyPagerAdapter;
import com.oblator.adater.SceneGalleryAdapter;
import com.oblator.base.RxBaseActivity;
import com.oblator.base.RxBaseFragment;
import com.oblator.camera.PlayVideoFragment;
import com.oblator.data.SceneDao;
import com.oblator.data.SceneDetailDao;
import com.oblator.data.SwitchDao;
import com.oblator.model.L8SyncData;
import com.oblator.model.RSSwitchInfo;
import com.oblator.model.Scene;
import com.oblator.model.Switch;
import com.oblator.module.common.AddDeviceOrMutualGuideActivity;
import com.oblator.module.common.CustomEmptyView;
import com.oblator.module.common.MainActivity;
import com.oblator.module.common.MaterialSearchView;
import com.oblator.module.common.NoScrollViewPager;
import com.oblator.smartlivingcore.NetworkController;
import com.oblator.smartlivingcore.callback.ControlSender;
import com.oblator.smartlivingcore.model.ControlCallBack;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DeviceUtils2;
import com.oblator.utils.views.MyRefreshSwipeView;
import com.oblator.utils.views.MyTabLayout;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelperEX;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.trello.rxlifecycle.FragmentEvent;
import com.velmevan.demo.MYApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The Devices tab of the home screen: a header with the user's avatar, search box, device counts
 * and the room/device manager menu, the scenes shown on the home page, and one MainDeviceFragment
 * page per room (the first page, titled with the device_label text, shows every device). Pages
 * read their devices from the map this fragment keeps (all devices of the local store, narrowed by
 * the search text), and device events from MainActivity reach them through applyControlState.
 */
public class DeviceHomeFragment extends RxBaseFragment {

    MyRefreshSwipeView swipeRefreshLayout;
    NoScrollViewPager viewPager;
    MyTabLayout slidingTabLayout;
    Toolbar toolbar;
    MaterialSearchView searchView;
    ImageView circleImageView;
    ImageView familySwitchView;
    TextView titleNum;
    ProgressBar progressBar;
    TextView titleLight;
    TextView titleSocket;
    TextView titleCurtain;
    ImageView groupBtn;
    RecyclerView sceneGalleryRecycle;
    FrameLayout frameTail;
    TextView videoText;
    CoordinatorLayout homeLayout;
    AppBarLayout barLayout;
    LinearLayout homeBarLayout;
    RelativeLayout moreLayout;
    CustomEmptyView customEmptyView;
    LinearLayout contentLayout;
    FrameLayout titleLightLayout;
    FrameLayout titleSocketLayout;
    FrameLayout titleCurtainLayout;
    RelativeLayout topDotLayout;

    /** Room pages; item i is titled titles[i]. */
    MyPagerAdapter pagerAdapter;
    /** The room names (without the all-devices page), handed to the room manager. */
    ArrayList<String> groupArray = new ArrayList<String>();
    /** Sync frames a page parks here while one of its commands is in flight. */
    public HashMap<String, L8SyncData> syncDataMap;

    /** Every device of the local store by MAC, in store order; null until first loaded. */
    private LinkedHashMap<String, Switch> switchMap;
    private final List<String> titles = new ArrayList<String>();
    private String searchText = null;
    private boolean ready = false;
    private boolean childAtTop = true;
    private boolean barExpanded = true;
    /** The device (MAC) a page last changed and the room it is in; read by the pages. */
    private String selectedDevice;
    private String selectedRoom;
    private Timer delayTimer;
    private NetworkController controller;
    private SceneGalleryAdapter<Scene> sceneAdapter;
    private final List<Scene> homeScenes = new ArrayList<Scene>();
    private PlayVideoFragment videoFragment;

    public static DeviceHomeFragment newInstance() {
        return new DeviceHomeFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_home_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshFromServer();
            }
        });
        barLayout.addOnOffsetChangedListener(new DeviceHomeOffsetListener(this));
        groupBtn.setOnClickListener(new DeviceHomeClickListener(this));
        customEmptyView.setOnClickListener(new DeviceHomeRefreshClickListener(this));
        customEmptyView.setEmptyImage(R.drawable.empty_view);
        customEmptyView.setEmptyText(getResources().getString(R.string.p3_no_device_tip));
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public void onQueryTextChange(String newText) {
                applySearchText(newText);
            }
        });

        sceneAdapter = new SceneGalleryAdapter<Scene>(hostActivity, homeScenes, new SceneGalleryAdapter.ItemClickListener() {
            @Override
            public void onItemClick(Object obj) {
                if (obj instanceof String) {
                    runScene((String) obj);
                }
            }
        });
        sceneGalleryRecycle.setLayoutManager(new LinearLayoutManager(hostActivity, LinearLayoutManager.HORIZONTAL, false));
        sceneGalleryRecycle.setAdapter(sceneAdapter);

        slidingTabLayout.setMode(MyTabLayout.MODE_SCROLLABLE);
        slidingTabLayout.setHasIndicator(true);

        loadUserIcon();
        // Local devices first, then the account's devices from the server (HomeFragment answers
        // with onDevicesUpdated).
        onDevicesUpdated(null, false);
        reloadScenes();
        if (getParentFragment() instanceof HomeFragment) {
            ((HomeFragment) getParentFragment()).refreshOnResume();
        }
    }

    /** Avatar: the account menu; the family arrow: the room and device manager menu. */
    void onClick(View view) {
        if (view == circleImageView) {
            if (hostActivity instanceof MainActivity) {
                ((MainActivity) hostActivity).showAvatarPicker();
            }
        } else if (view == familySwitchView) {
            showGroupManagePopup();
        }
    }

    /** The "+" of the header: the guide to add a device or a mutual group. */
    void more() {
        if (!DeviceUtils.isIntervalElapsed()) {
            return;
        }
        Intent intent = new Intent(hostActivity, AddDeviceOrMutualGuideActivity.class);
        ((RxBaseActivity) hostActivity).startActivityForResultWithAnim(intent, 2);
    }

    /** A menu under the header with the room manager and the device manager. */
    final void showGroupManagePopup() {
        if (hostActivity == null) {
            return;
        }
        QMUIPopup popup = new QMUIPopup(hostActivity);
        View content = LayoutInflater.from(hostActivity).inflate(R.layout.device_home_popup_layout, null);
        content.findViewById(R.id.popup_group_manage).setOnClickListener(new DeviceHomeGroupClickListener(this, popup));
        content.findViewById(R.id.popup_device_manage).setOnClickListener(new DeviceHomeManagerClickListener(this, popup));
        popup.setContentView(content);
        popup.setOnDismissListener(new DeviceHomePopupDismissListener(this));
        familySwitchView.animate().rotation(180f);
        homeLayout.animate().setDuration(200L).alpha(0.6f).setInterpolator(new DecelerateInterpolator());
        popup.show(groupBtn);
    }

    // ------------------------------------------------------------------ devices and rooms

    /** The store's devices by MAC (not narrowed by the search text); null before the first load. */
    public final HashMap<String, Switch> getSwitchMap() {
        return switchMap;
    }

    /**
     * The devices the pages show: the store's devices (loaded on first use), narrowed to the ones
     * whose name contains the search text when one is set.
     */
    final synchronized Map<String, Switch> ensureSwitchMap() {
        if (switchMap == null) {
            loadSwitchMap();
        }
        if (TextUtils.isEmpty(searchText)) {
            return switchMap;
        }
        String key = searchText.toLowerCase();
        LinkedHashMap<String, Switch> found = new LinkedHashMap<String, Switch>();
        for (Map.Entry<String, Switch> entry : switchMap.entrySet()) {
            Switch sw = entry.getValue();
            if (matches(sw.getSwitchName1(), key) || matches(sw.getSwitchName2(), key)
                    || matches(sw.getSwitchName3(), key) || matches(sw.getSwtichMac(), key)) {
                found.put(entry.getKey(), sw);
            }
        }
        return found;
    }

    private static boolean matches(String name, String key) {
        return name != null && name.toLowerCase().contains(key);
    }

    private synchronized void loadSwitchMap() {
        LinkedHashMap<String, Switch> map = new LinkedHashMap<String, Switch>();
        SwitchDao.getInstance().loadSwitchesToMap(map);
        switchMap = map;
    }

    /** The page titles: the all-devices page, then every room of the store. */
    static Observable createGroupObservable(Object key) {
        List<String> names = new ArrayList<String>();
        names.add(MYApplication.getAppContext().getResources().getString(R.string.device_label));
        names.addAll(SwitchDao.getInstance().getGroupNames());
        return Observable.just(names);
    }

    /**
     * Reloads the devices and rooms from the local store and redraws the pages. key is the device
     * (MAC) or room that changed, or null; fromServer says the store was just filled from the
     * server, so the device hosts are subscribed and asked for their state.
     */
    public final void onDevicesUpdated(final String key, final boolean fromServer) {
        Observable.just(true).compose(this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .doOnNext(b -> loadSwitchMap())
                .flatMap(new DeviceHomeStaticFunc(key))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(names -> {
                    applyTitles((List<String>) names, key);
                    stopRefreshing();
                    if (fromServer && getParentFragment() instanceof HomeFragment) {
                        ((HomeFragment) getParentFragment()).loadHomeData();
                    }
                }, new DeviceHomeErrorAction(this));
    }

    private void applyTitles(List<String> names, String key) {
        if (hostActivity == null || viewPager == null) {
            return;
        }
        titles.clear();
        titles.addAll(names);
        groupArray = new ArrayList<String>(names.subList(1, names.size()));
        if (pagerAdapter == null) {
            pagerAdapter = new MyPagerAdapter(getChildFragmentManager(), titles);
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(pagerAdapter);
            slidingTabLayout.bindViewPager(viewPager, true);
        } else {
            pagerAdapter.setTitles(titles);
        }
        boolean empty = switchMap == null || switchMap.isEmpty();
        customEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        viewPager.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (key != null && switchMap != null && switchMap.containsKey(key)) {
            setSelection(key, switchMap.get(key).getGroupName());
        }
        reloadSwitches();
    }

    /** Redraws every page from the map and updates the counts in the header. */
    final void reloadSwitches() {
        if (pagerAdapter != null) {
            ArrayList<String> all = new ArrayList<String>(titles);
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                Fragment page = pagerAdapter.getFragmentAt(i);
                if (page instanceof MainDeviceFragment) {
                    ((MainDeviceFragment) page).updateByGroupNames(all);
                }
            }
        }
        loadTitleCounts();
    }

    /** The search box: pages show only the devices whose name holds the text. */
    public final void applySearchText(String text) {
        searchText = text == null ? null : text.trim();
        reloadSwitches();
    }

    /** Shows the page of a room (or of all devices for null or an unknown room). */
    public final void applyFilter(String room) {
        int index = room == null ? 0 : titles.indexOf(room);
        resetCurrentPage(index < 0 ? 0 : index);
    }

    public final void resetCurrentPage(int index) {
        if (viewPager != null && pagerAdapter != null && index >= 0 && index < pagerAdapter.getCount()) {
            viewPager.setCurrentItem(index);
        }
    }

    /** A device deleted elsewhere leaves the map and the pages. */
    public final void removeDevice(String mac) {
        if (mac == null) {
            return;
        }
        Observable.just(true).compose(this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .flatMap(new DeviceHomeLoadByIdFunc(this, mac))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DeviceHomeLoadCallback(this), new DeviceHomeErrorAction(this));
    }

    final synchronized Observable removeSwitchFromGroup(String mac) {
        if (switchMap != null) {
            switchMap.remove(mac);
        }
        SwitchDao.getInstance().deleteSwitch(mac);
        return Observable.just(true);
    }

    /** States the devices reported (a batch of the hosts' answers): stored, then shown. */
    public final void updateSwitchStates(List<RSSwitchInfo> infos) {
        if (infos == null || infos.isEmpty()) {
            return;
        }
        Observable.just(true).compose(this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .flatMap(new DeviceHomeListFunc(this, new ArrayList<RSSwitchInfo>(infos)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DeviceHomeLoadCallback(this), new DeviceHomeErrorAction(this));
    }

    final synchronized Observable applySwitchInfos(List list) {
        for (Object o : list) {
            RSSwitchInfo info = (RSSwitchInfo) o;
            if (info == null || info.getSwitchMac() == null) {
                continue;
            }
            String mac = info.getSwitchMac().toUpperCase();
            SwitchDao.getInstance().updateFromRsInfo(mac, info);
            if (switchMap != null && switchMap.containsKey(mac)) {
                Switch stored = SwitchDao.getInstance().getSwitchByMac(mac);
                if (stored != null) {
                    switchMap.put(mac, stored);
                }
            }
        }
        return Observable.just(true);
    }

    /**
     * An answer or report from MainActivity's MQTT helper. backup marks a failure or a timeout.
     * Sync frames go to every page, a device list is stored, anything else goes to the page shown.
     */
    public final void applyControlState(Object state, boolean backup) {
        MainDeviceFragment page = currentPage();
        if (backup) {
            if (page == null) {
                return;
            }
            String mac = null;
            if (state instanceof String) {
                mac = (String) state;
            } else if (state instanceof Message && ((Message) state).obj instanceof String) {
                mac = (String) ((Message) state).obj;
            }
            if (mac != null) {
                page.markDeviceOffline(mac);
            } else {
                page.showNetworkHint();
            }
            return;
        }
        if (state instanceof List) {
            updateSwitchStates((List<RSSwitchInfo>) state);
            return;
        }
        if (state instanceof L8SyncData) {
            if (pagerAdapter != null) {
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment f = pagerAdapter.getFragmentAt(i);
                    if (f instanceof MainDeviceFragment) {
                        ((MainDeviceFragment) f).handleEvent(state);
                    }
                }
            }
            return;
        }
        if (page != null) {
            page.handleEvent(state);
        }
    }

    private MainDeviceFragment currentPage() {
        if (viewPager == null || pagerAdapter == null) {
            return null;
        }
        Fragment f = pagerAdapter.getFragmentAt(viewPager.getCurrentItem());
        return f instanceof MainDeviceFragment ? (MainDeviceFragment) f : null;
    }

    final void setSelection(String devId, String room) {
        selectedDevice = devId;
        selectedRoom = room;
    }

    /** The device (MAC) last changed. */
    final String getSelectedDevice() {
        return selectedDevice;
    }

    /** The room of the device last changed. */
    final String getRoomName() {
        return selectedRoom;
    }

    // ------------------------------------------------------------------ header

    /** Counts in the header: all devices, lights and sockets switched on, curtains. */
    public final void loadTitleCounts() {
        Observable.just(true).compose(this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .flatMap(new DeviceHomeStatusFunc(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    int[] counts = (int[]) o;
                    if (titleNum == null) {
                        return;
                    }
                    titleNum.setText(String.valueOf(counts[0]));
                    titleLight.setText(String.valueOf(counts[1]));
                    titleSocket.setText(String.valueOf(counts[2]));
                    titleCurtain.setText(String.valueOf(counts[3]));
                }, new DeviceHomeErrorAction(this));
    }

    final synchronized Observable countsObservable() {
        int[] counts = new int[4];
        if (switchMap != null) {
            for (Switch sw : switchMap.values()) {
                int kind = sw.getSwtichKind();
                counts[0]++;
                if (DeviceUtils2.isCurtainKind(kind)) {
                    counts[3]++;
                } else if (DeviceUtils2.isSocketKind(kind)) {
                    if ((sw.getSwitchValue() & 0x07) != 0) {
                        counts[2]++;
                    }
                } else if ((sw.getSwitchValue() & 0x07) != 0) {
                    counts[1]++;
                }
            }
        }
        return Observable.just(counts);
    }

    public final void showTitleLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public final void stopRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /** The device lists have been loaded once: later pages lay their devices out in a grid. */
    public final void markReady() {
        ready = true;
    }

    final boolean isReady() {
        return ready;
    }

    /** No load in progress. */
    public final boolean canOperate() {
        return progressBar == null || progressBar.getVisibility() != View.VISIBLE;
    }

    public final void updateMoreButton() {
        if (moreLayout != null) {
            moreLayout.setVisibility(View.VISIBLE);
        }
    }

    /** A status from the host: null only ends the loading indicators. */
    public final void showStatusMessage(String message, int type) {
        stopRefreshing();
        if (message != null) {
            showErrorMessage(message);
        }
    }

    final void showErrorMessage(String message) {
        stopRefreshing();
        if (hostActivity instanceof RxBaseActivity) {
            ((RxBaseActivity) hostActivity).showSnackbar(message, 2);
        }
    }

    public final void loadUserIcon() {
        if (circleImageView == null || hostActivity == null) {
            return;
        }
        MYApplication app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        String path = TextUtils.isEmpty(app.getUserUid()) ? "" : DeviceUtils.buildImageUrl(app.getUserUid(), "user_icon") + ".jpg";
        Glide.with(this).load(path).placeholder(R.drawable.person_black).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(hostActivity).getBitmapPool())})
                .into(circleImageView);
    }

    /** Pull to refresh: the account's devices from the server, or the local store without one. */
    private void refreshFromServer() {
        MYApplication app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        if (!TextUtils.isEmpty(app.getUserUid()) && getParentFragment() instanceof HomeFragment) {
            ((HomeFragment) getParentFragment()).loadDevices(true);
        } else {
            onDevicesUpdated(null, false);
            stopRefreshing();
        }
    }

    final void onEmptyViewClick() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
        refreshFromServer();
    }

    final void onScrollChanged(int offset) {
        barExpanded = offset == 0;
        updateSwipe();
    }

    final void onChildTop() {
        childAtTop = true;
        updateSwipe();
    }

    final void onChildNotTop() {
        childAtTop = false;
        updateSwipe();
    }

    /** A page's slider is being dragged: no pull to refresh meanwhile. */
    final void setScrollEnabled(boolean enabled) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(enabled && childAtTop && barExpanded);
        }
    }

    private void updateSwipe() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(childAtTop && barExpanded);
        }
    }

    // ------------------------------------------------------------------ scenes of the home page

    /** The scenes marked for the home page. */
    public final void reloadScenes() {
        Observable.just(true).compose(this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .flatMap(new DeviceHomeInfoCallback(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    homeScenes.clear();
                    homeScenes.addAll((List<Scene>) o);
                    if (sceneGalleryRecycle != null) {
                        sceneGalleryRecycle.setVisibility(homeScenes.isEmpty() ? View.GONE : View.VISIBLE);
                        sceneAdapter.notifyDataSetChanged();
                    }
                }, new DeviceHomeErrorAction(this));
    }

    final Observable createScenesObservable() {
        List<Scene> scenes = SceneDao.getInstance().getHomeScenes();
        return Observable.just(scenes == null ? new ArrayList<Scene>() : scenes);
    }

    /** Runs a home-page scene: each of its devices gets its stored value. */
    private void runScene(String sceneName) {
        Observable.just(true).compose(this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .flatMap(new DeviceHomeSaveListFunc(this, SceneDetailDao.getInstance().getDetailsByScene(sceneName)))
                .subscribe(o -> DeviceUtils.init(), new DeviceHomeErrorAction(this));
    }

    // ------------------------------------------------------------------ commands of the pages

    /** After a page's command, the sync frames it parked are applied a moment later. */
    final void startDelayTimer() {
        if (delayTimer != null) {
            delayTimer.cancel();
        }
        delayTimer = new Timer();
        delayTimer.schedule(new PageRefreshTask(this), 2000);
    }

    /** A LAN (core kind) device is switched through the local network controller. */
    final void sendSwitchCommand(com.oblator.smartlivingcore.model.Switch device, int pushFlag) {
        Observable.just(true).compose(this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .doOnNext(new DeviceHomeInitControllerAction(this))
                .doOnNext(b -> controller.sendSwitchCommand(device, pushFlag))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DeviceHomeCommandSentAction(this), new DeviceHomeErrorAction(this));
    }

    final void sendSwitchCommandWithMode(com.oblator.smartlivingcore.model.Switch device, byte value) {
        Observable.just(true).compose(this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .doOnNext(new DeviceHomeInitControllerAction(this))
                .doOnNext(b -> controller.sendSwitchMode(device, value))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DeviceHomeCommandSentAction(this), new DeviceHomeErrorAction(this));
    }

    /** The network controller of the LAN devices, made on first use; the device's answer reaches the page shown. */
    final synchronized void initController() {
        if (controller == null) {
            controller = new NetworkController.Builder().setControlListener(new ControlSender() {
                @Override
                public void onStatusReceived(String switchMac, int value, int msgType) {
                    MainDeviceFragment page = currentPage();
                    if (page != null) {
                        page.onControlCompleted(value);
                    }
                }

                @Override
                public void onControlResult(ControlCallBack controlCallBack) {
                    onConnectFailed();
                }
            }).build(hostActivity);
        }
    }

    /** The LAN command went out: the page waits for the device's answer. */
    final void onCommandSent() {
        MainDeviceFragment page = currentPage();
        if (page != null) {
            page.updateAdapterView();
        }
    }

    /** The LAN command could not be sent. */
    final void onConnectFailed() {
        MainDeviceFragment page = currentPage();
        if (page != null) {
            page.onConnectServerFailed();
        }
    }

    // ------------------------------------------------------------------ camera

    /** A camera tile: logs in to the camera and plays its video in the frame under the header. */
    final void openVideo(final Switch sw) {
        final MYApplication app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        if (app.isInitialized()) {
            return;
        }
        ((RxBaseActivity) hostActivity).showLoading(1);
        new Thread() {
            @Override
            public void run() {
                DeviceInfo info = new DeviceInfo();
                info.setnDevID(Integer.valueOf(sw.getSwtichMac()));
                String[] address = new String[2];
                String name1 = sw.getSwitchName1();
                if (name1 != null && name1.contains("-")) {
                    String[] parts = name1.split("-");
                    if (parts.length == 2) {
                        address[0] = parts[0];
                        address[1] = parts[1];
                    }
                }
                info.setStrMac(address[1]);
                info.setStrIP(address[0]);
                info.setStrUsername(sw.getSwitchName2());
                info.setStrPassword(sw.getSwitchName3());
                info.setnPort(8800);
                info.setnSaveType(sw.isTimerFlag());
                info.setStrDomain(sw.getSwtichMac() + ".nvdvr.net");
                info.setStrName(sw.getSwtichMac());
                final LoginHandle handle = LoginHelperEX.getDeviceParamEX(info, 0);
                if (hostActivity == null) {
                    return;
                }
                hostActivity.runOnUiThread(() -> showVideo(sw, handle));
            }
        }.start();
    }

    private void showVideo(Switch sw, LoginHandle handle) {
        if (hostActivity == null) {
            return;
        }
        ((RxBaseActivity) hostActivity).hideLoading(1);
        if (handle == null || handle.getnResult() != 256) {
            showErrorMessage(getResources().getString(R.string.connect_server_failed));
            return;
        }
        final MYApplication app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        app.setInitialized(true);
        Bundle args = new Bundle();
        args.putParcelable("device_param", handle);
        args.putString("name", sw.getSwtichMac());
        videoFragment = PlayVideoFragment.newInstance(args, () -> closeVideo());
        frameTail.setVisibility(View.VISIBLE);
        videoText.setText(sw.getSwitchName1());
        getChildFragmentManager().beginTransaction().add(R.id.frameLayout1, videoFragment).commitAllowingStateLoss();
    }

    private void closeVideo() {
        ((MYApplication) MYApplication.getAppContext().getApplicationContext()).setInitialized(false);
        if (videoFragment != null && isAdded()) {
            getChildFragmentManager().beginTransaction().remove(videoFragment).commitAllowingStateLoss();
        }
        videoFragment = null;
        if (frameTail != null) {
            frameTail.setVisibility(View.GONE);
        }
    }

    /** Back on the tab after a screen that took the LAN socket: its controller hears the devices' answers again. */
    @Override
    public void onResume() {
        if (controller != null) {
            controller.resume(hostActivity);
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (delayTimer != null) {
            delayTimer.cancel();
        }
        super.onDestroy();
    }

    /** Reloads one page once it is shown: it takes its devices from this fragment's map. */
    static final class DeviceRefreshTask implements Runnable {
        private final MainDeviceFragment fragment;

        DeviceRefreshTask(MainDeviceFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.refreshDevices();
        }
    }

    /** Fired by startDelayTimer: the page shown applies the sync frames it parked. */
    static final class PageRefreshTask extends TimerTask {
        final DeviceHomeFragment outer;

        PageRefreshTask(DeviceHomeFragment outer) {
            this.outer = outer;
        }

        @Override
        public void run() {
            if (outer.hostActivity != null) {
                outer.hostActivity.runOnUiThread(new DeviceHomePageRefreshRunnable(this));
            }
        }
    }
}
