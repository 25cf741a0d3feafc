/*
 * Shows the devices of one group in a RecyclerView inside a DeviceHomeFragment parent, and turns
 * taps, dimmer moves and incoming device reports into commands and row updates. reloadData runs
 * MainDevicePollCallback on an io thread. On the main thread it either builds the adapter, layout
 * manager and drag helper on the first load, or replaces the adapter's contents on later loads.
 * Control paths set currentDevice and currentPosition before sending, and replies that arrive
 * later through handleEvent, sendDeviceJson or onControlCompleted write the value back to that
 * same row, the database and the parent's title counts. controlBusy with lastControlTime gates
 * sends, while syncFromParent decides whether state reports are applied at once or parked in the
 * parent's syncDataMap until flushPendingSync.
 */
package com.oblator.module.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.oblator.adater.DeviceNewListAdapter;
import com.oblator.base.RxBaseActivity;
import com.oblator.base.RxBaseFragment;
import com.oblator.data.SwitchDao;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.DeviceService;
import com.oblator.irswitch.IrMainActivity;
import com.oblator.model.L7Control;
import com.oblator.model.L8SyncData;
import com.oblator.model.Switch;
import com.oblator.module.common.DeviceMenuNewActivity;
import com.oblator.module.common.MainActivity;
import com.oblator.module.common.NewIrActivity;
import com.oblator.module.common.RGBDeviceActivity;
import com.oblator.module.tuya.LockRemoteOpenActivity;
import com.oblator.swit.oblator.MenuCenterActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DeviceUtils2;
import com.oblator.utils.recycleview.ItemDragCallback;
import com.velmevan.demo.MYApplication;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainDeviceFragment extends RxBaseFragment implements DeviceNewListAdapter.DeviceItemListener {

    /**
     * Bound from R.id.recycle in the layout and null until the view is bound, which is why
     * onLazyLoad and refreshDevices check it before loading.
     */
    @BindView(R.id.recycle)
    RecyclerView recyclerView;
    //從屬性中獲取的組名
    private String groupName = null;
    /**
     * Assigned only in onLazyLoad, so handlers that read recentItems, isInitialized or getUserUid
     * rely on a lazy load having run first.
     */
    private MYApplication app;
    /**
     * Created by the first list result of reloadData and reused after that; most handlers return
     * early while it is still null.
     */
    private DeviceNewListAdapter adapter;
    /**
     * Created lazily by scheduleReload on the calling thread's looper; onInvisible and onDestroy
     * drop its queued callbacks.
     */
    private Handler handler;

    private String deviceKey;

    //用來識別狀態
    private int attachState = 0;


    /**
     * Channel index kept with a deferred command; handleEvent's String branch uses the indexed
     * send only for kind 105 with a non-zero index.
     */
    private int currentIndex;
    //當前用戶選取的設備
    private Switch currentDevice;
    /**
     * Adapter row of currentDevice. Result handlers redraw it only when it lies in 0..itemCount-1,
     * and it is saved and restored under the key pos.
     */
    private int currentPosition;
    private final String logTag= "MainDeviceF";

    //設備是否被初始化了
    private boolean initialized = false;

    /**
     * Last list delivered by reloadData; on the first load it is given to the new adapter, and on
     * later loads it is copied into the adapter's list.
     */
    private List<Switch> devices;

    /**
     * Runnable posted by scheduleReload, built once around this fragment and removed by reference
     * in onInvisible.
     */
    private DeviceHomeFragment.DeviceRefreshTask reloadTask;

    //設備命令控制是否忙
    private boolean controlBusy = false;
    /**
     * Time in milliseconds of the last admitted send; canSendControl measures its 15000 ms busy
     * timeout from it.
     */
    private long lastControlTime = 0;
    /**
     * Set when an update request arrives while the page is hidden or not yet loaded; onVisible
     * consumes it with a single reloadData.
     */
    private boolean needUpdate = false;

    /**
     * Attached to the list on the first load; onItemTouchDown starts drags through it.
     */
    private ItemTouchHelper touchHelper;

    /**
     * True lets handleEvent apply L8SyncData reports at once. onSwitchAction clears it before a
     * send so reports are parked in the parent's syncDataMap, and flushPendingSync sets it back
     * and applies them.
     */
    private boolean syncFromParent = true;
    private LinearLayoutManager layoutManager;


    /**
     * The system recreates fragments through this empty constructor, so settings travel in the
     * arguments bundle built by newInstance.
     */
    public MainDeviceFragment() {
    }

    /**
     * Packs group name, group kind and key into the arguments bundle; onArgumentsReceived reads
     * group_name and key back from it.
     */
    public static MainDeviceFragment newInstance(String groupName, String key, int type) {
        MainDeviceFragment fragment = new MainDeviceFragment();
        Bundle args = new Bundle();
        args.putString("group_name", groupName);
        args.putInt("group_kind", type);
        args.putString("key", key);
        fragment.setArguments(args);
        return fragment;
    }

    public String getGroupName() {
        return groupName;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_device_layout;
    }

    /**
     * A missing group_name is replaced by the waiting string. With a null bundle, groupName stays
     * null, which the later paths treat as the all-devices page.
     */
    @Override
    public void onArgumentsReceived(Bundle args) {
        if (args != null) {
            groupName = args.getString("group_name");
            if (groupName == null) {
                groupName = getResources().getString(R.string.waiting);
            }
            deviceKey = args.getString("key");
            DeviceUtils.init();
        }
    }

    /**
     * Reloads when a change concerns this page. A named group page reacts only when key equals its
     * name, while the all-devices page (null, device_label or Device) reacts to any key. A hidden
     * or unloaded page defers the reload by setting needUpdate for onVisible.
     */
    public void updateByGroupName(String key) {
        new StringBuilder("updateByGroupName_gName:").append(key).append(",isVisable:").append(isVisibleToUser).append(",thisGname:").append(this.groupName);
        DeviceUtils.init();
        // The label lookup needs the host, so with no host the request is dropped rather than
        // deferred.
        if (hostActivity == null) return;
        String file_name = hostActivity.getResources().getString(R.string.device_label);
        new StringBuilder("file_groupname:").append(file_name);
        DeviceUtils.init();
        if (groupName != null && !groupName.equals(file_name) && !groupName.equals("Device")) {
            // For example, with groupName Kitchen a key of Kitchen reloads or defers, and a key of
            // Bedroom is ignored.
            if (groupName.equals(key)) {
                if (!(isVisibleToUser && isDataLoaded))
                    needUpdate = true;
                else
                    reloadData();
            }
        } else {
            if (!(isVisibleToUser && isDataLoaded))
                needUpdate = true;
            else
                reloadData();
        }
    }

    /**
     * Same rule as updateByGroupName, but it takes a list of changed groups. A named group page
     * ignores a null list and reacts only if the list contains its name, while the all-devices
     * page reloads regardless.
     */
    public void updateByGroupNames(ArrayList<String> gName_groups) {
        new StringBuilder("updateByGroupName_gName_groups:").append(gName_groups).append(",isVisable:").append(isVisibleToUser).append(",thisGname:").append(this.groupName);
        DeviceUtils.init();
        if (hostActivity == null) return;
        String file_name2 = hostActivity.getResources().getString(R.string.device_label);
        new StringBuilder("file_groupname2:").append(file_name2);
        DeviceUtils.init();
        if (groupName != null && !groupName.equals(file_name2) && !groupName.equals("Device")) {
            if (gName_groups != null) {
                if (gName_groups.contains(groupName)) {
                    if (!(isVisibleToUser && isDataLoaded))
                        needUpdate = true;
                    else
                        reloadData();

                }
            }
        } else {
            if (!(isVisibleToUser && isDataLoaded))
                needUpdate = true;
            else
                reloadData();
        }
    }

    /**
     * Forwards to the adapter's markScreenChanged and does nothing before the first load has
     * created the adapter.
     */
    public void updateAdapterView() {
        if (adapter != null) {
            adapter.markScreenChanged(recyclerView);
        }
    }

    /**
     * Restores the device and row saved by onSaveInstanceState before the lazy load, so a later
     * result handler can still match its row. The device is looked up by MAC in the database and
     * kept only when none is set, and the default pos of -1 leaves currentPosition unchanged.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {


        if (null != savedInstanceState) {
            String dev_id = savedInstanceState.getString("dev_id");
            int cuPos = savedInstanceState.getInt("pos", -1);

            if (dev_id != null && currentDevice == null) {
                new StringBuilder("finish_create_view:").append(dev_id).append(",cuPos:").append(cuPos);
                DeviceUtils.init();
                currentDevice = SwitchDao.getInstance().getSwitchByMac(dev_id);
            }
            if (cuPos >= 0) {
                currentPosition = cuPos;
            }
        }
        // onLazyLoad checks isDataLoaded and isVisibleToUser itself, so this call may do nothing
        // for a hidden page.
        onLazyLoad();

        initialized = true;
    }

    /**
     * Handles three event types: L8SyncData state reports, a String that releases a deferred
     * command, and a Message carrying a command reply for currentDevice. Null and any other type
     * are ignored.
     */
    public void handleEvent(Object event) {
        if (null == event) return;
        if (event instanceof L8SyncData) {
            L8SyncData syncData = (L8SyncData) event;
            DeviceUtils.init();
            if (adapter == null || syncData == null) {
                return;
            } else {
                DeviceHomeFragment pFragment = (DeviceHomeFragment) getParentFragment();
                if (pFragment == null || syncData.getDevId() == null) return;
                // While a send is in flight, reports are parked in the parent's map keyed by
                // device id, so a later report for the same device replaces the earlier one until
                // flushPendingSync applies them.
                if (!syncFromParent) {//更新到parent上
                    if (pFragment.syncDataMap == null) {
                        pFragment.syncDataMap = new HashMap<String, L8SyncData>();
                    }
                    pFragment.syncDataMap.put(syncData.getDevId(), syncData);
                    DeviceUtils.init();
                    return;
                }
                // DeviceSyncCallback yields the row of the reported device or -1. The position is
                // checked against the item count again because the list may have been replaced in
                // the meantime.
                Observable.just(true).compose(this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY)).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).flatMap(new DeviceSyncCallback(this, syncData)).subscribe(result -> {
                    int position = (Integer) result;
                    if (position >= 0 && position < adapter.getItemCount()) {
                        Switch syncSwitch = adapter.getSwitches().get(position);
                        updateParentGroup(syncSwitch.getSwtichMac(), syncSwitch.getGroupName());
                        adapter.notifyItemChanged(position);
                        ((DeviceHomeFragment) getParentFragment()).loadTitleCounts();
                    }
                });
            }
        } else if (event instanceof String) {
            // Any byte value fits below 1000, so 1000 marks that nothing is deferred. A value
            // stored by the state-7 paths is sent here, the device state is set to 6, and the
            // marker is restored so the value goes out once.
            if (pendingValue < 1000 && currentDevice != null) {
                String devId = currentDevice.getSwtichMac();
                if (devId != null) {
                    int kind = currentDevice.getSwtichKind();
                    currentDevice.setSwtichState(6);
                    if (kind == 105 && currentIndex != 0) {
                        devId.toUpperCase();
                        sendDeviceValueAt(pendingValue, currentIndex);
                        pendingValue = 1000;
                    } else {
                        devId.toUpperCase();
                        sendDeviceValue(pendingValue);
                        pendingValue = 1000;
                    }
                }
            }
        }
        //如果是 Message
        else if (event instanceof Message) {
            // Replies are matched to currentDevice by MAC. arg1 0x10 carries a switch value and
            // 0x0b a value for custom1, each taken as the low byte of arg2; for example, arg2
            // 0x1FF becomes 0xFF, which is -1 as a byte.
            if (currentDevice == null) return;
            String swtichMac = currentDevice.getSwtichMac();
            Message message = (Message) event;
            if (!swtichMac.equals(message.obj)) return;
            hideLoading(1);
            if (message.arg1 == 0x10) {
                byte value = (byte) message.arg2;
                applyControlResult(value);
            } else if (message.arg1 == 0x0b) {
                byte value = (byte) message.arg2;
                applyColorValue(value);
            }
        }
    }

    /**
     * Shows the connect-network tip through showTip, which also clears controlBusy.
     */
    public void showNetworkHint() {
        if (hostActivity == null) return;
        showTip(getResources().getString(R.string.connectnetandcheck));
    }

    /**
     * Shows the offline tip and adds the device to app.recentItems, creating the list on first use
     * and skipping duplicates. The wireless state-7 paths refuse to defer commands for any device
     * in that list.
     */
    public void markDeviceOffline(String devId) {
        if (hostActivity == null || devId == null) return;
        showTip(getResources().getString(R.string.device_may_offline));
        hideLoading(1);
        if (app.recentItems == null) {
            app.recentItems = new ArrayList<String>();
            app.recentItems.add(devId);
        } else {
            if (!app.recentItems.contains(devId)) {
                app.recentItems.add(devId);
            }
        }
    }

    @Override
    public void onLazyLoad() {
        new StringBuilder("startLazyLoad_MainDeviceFragment---0:").append(this);
        DeviceUtils.init();
        // Runs only when the page is both loaded and visible; it creates the refresh task once
        // and, once the view is bound, posts it 200 ms later through scheduleReload.
        if (isDataLoaded && isVisibleToUser) {
            new StringBuilder("startLazyLoad_MainDeviceFragment---1:").append(this);
            DeviceUtils.init();
            if (reloadTask == null) {
                reloadTask = new DeviceHomeFragment.DeviceRefreshTask(this);
            }
            // app is fetched here, so control handlers that use it rely on this having run.
            app = (MYApplication) MYApplication.getAppContext().getApplicationContext();

            if (recyclerView != null) {
                DeviceUtils.init();
                scheduleReload();
            }
        }
    }

    /**
     * Posts reloadTask 200 ms ahead; posting the same Runnable again before it runs queues it a
     * second time.
     */
    private void scheduleReload() {
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(reloadTask, 200);
        DeviceUtils.init();
    }

    /**
     * MainDevicePollCallback produces the result off the main thread. On the main thread a null
     * result empties the rows, a String leaves them, and a list either builds the adapter and list
     * view the first time or refills the adapter's list.
     */
    private void reloadData() {
        Observable.just(true).compose(this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io()).flatMap(new MainDevicePollCallback(this)).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
                // Results that arrive after the page is hidden or has lost its host are dropped.
                if (!(isDataLoaded && isVisibleToUser) || hostActivity == null) {
                    DeviceUtils.init();
                    return;
                }
                // A null result clears the rows and asks the adapter to refresh; nothing happens
                // if no adapter was built yet.
                if (response == null) {
                    if (adapter != null && adapter.getSwitches() != null) {
                        adapter.getSwitches().clear();
                        adapter.startRefresh();
                    }

                    return;
                } else if (response instanceof String) {
                    return;
                }

                devices = (List<Switch>) response;
                DeviceUtils.init();
                if (adapter == null) {
                    if (adapter != null) {
                        new StringBuilder("reloadData_adapter != null:").append(this);
                        DeviceUtils.init();
                        scheduleReload();
                        return;
                    }
                    // The adapter is built with devices as its list and this fragment as its item
                    // listener.
                    adapter = new DeviceNewListAdapter(hostActivity, devices, MainDeviceFragment.this);

                    // The host's handler is handed to the adapter only when the host is an
                    // RxBaseActivity.
                    if (hostActivity != null && hostActivity instanceof RxBaseActivity) {
                        RxBaseActivity.ActivityHandler device_handler = ((RxBaseActivity) hostActivity).handler;
                        adapter.setHandler(device_handler);
                    }

                    recyclerView.setAdapter(adapter);
                    // The parent's isReady picks the layout: a one-column vertical list when false
                    // and a two-column grid when true, and the adapter gets the same flag.
                    boolean isActive = ((DeviceHomeFragment) getParentFragment()).isReady();
                    if (!isActive) {
                        layoutManager = new LinearLayoutManager(hostActivity, LinearLayoutManager.VERTICAL, false);
                        recyclerView.setLayoutManager(layoutManager);
                    } else {
                        layoutManager = new GridLayoutManager(hostActivity, 2);
                        recyclerView.setLayoutManager(layoutManager);
                    }
                    adapter.setActive(isActive);
                    // Row changes do not alter the RecyclerView's own size, which lets it skip
                    // relaying out the whole view.
                    recyclerView.setHasFixedSize(true);
                    // Drag support for rows; onItemTouchDown calls startDrag on this helper.
                    ItemDragCallback callback = new ItemDragCallback(adapter, true);
                    touchHelper = new ItemTouchHelper(callback);
                    touchHelper.attachToRecyclerView(recyclerView);

                    ((android.support.v7.widget.SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                    // Tells the parent whether this list is at its top. canScrollVertically(-1) is
                    // false when nothing lies above, so onChildTop is called, and otherwise
                    // onChildNotTop.
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            if (!recyclerView.canScrollVertically(-1)) {
                                DeviceUtils.init();
                                DeviceHomeFragment parentF = (DeviceHomeFragment) getParentFragment();
                                parentF.onChildTop();
                            } else {
                                DeviceUtils.init();
                                DeviceHomeFragment parentF = (DeviceHomeFragment) getParentFragment();
                                parentF.onChildNotTop();
                            }
                        }
                    });
                } else {
                    if (adapter != null) {
                        if (adapter.getSwitches() != null) {
                            adapter.getSwitches().clear();
                            // Contents are replaced in place, so the adapter keeps the same list
                            // object. The list is told at once: a state report arriving before
                            // the deferred refresh would lay out the old positions.
                            adapter.getSwitches().addAll(devices);
                        } else {
                            // If the adapter holds no list, the new list object is given to it
                            // instead.
                            adapter.setSwitches(devices);
                        }
                        // Redraws every row from the refilled list before the adapter's refresh
                        // starts.
                        adapter.notifyDataSetChanged();
                        adapter.startRefresh();
                    }
                }
        });
    }

    /**
     * 加载分组里的设备
     */
    Observable loadGroupDevices() {
        // Returns "0" with no parent and null when the parent's switch map is null or empty.
        // Otherwise it returns the devices of this page's group, and a page whose groupName is
        // null or device_label takes every device.
        DeviceHomeFragment pFragment = (DeviceHomeFragment) getParentFragment();
        if (pFragment == null) return Observable.just("0");
        Map<String, Switch> hashMap = pFragment.ensureSwitchMap();
        if (hashMap != null && !hashMap.isEmpty()) {
            boolean isAll = false;
            List<Switch> data = new ArrayList<Switch>();
            Switch tempSw;
            String local_defName = getResources().getString(R.string.device_label);
            new StringBuilder("local_defName:").append(local_defName).append(",groName:").append(groupName);
            DeviceUtils.init();
            // For example, with groupName Kitchen and a map holding devices in Kitchen and Hall,
            // only the Kitchen device is returned, in the map's iteration order.
            if (groupName == null || groupName.equals(local_defName)) {
                isAll = true;
            }

            for (Map.Entry<String, Switch> entry : hashMap.entrySet()) {
                tempSw = entry.getValue();
                new StringBuilder("here:sw:").append(tempSw.getSwtichMac()).append(",name:").append(tempSw.getGroupName());
                DeviceUtils.init();
                if (isAll) {
                    data.add(tempSw);
                    continue;
                }
                if (groupName != null && groupName.equals(tempSw.getGroupName())) {
                    data.add(tempSw);
                }
            }
            return Observable.just(data);
        } else {
            return Observable.just((Object) null);
        }

    }

    /**
     * 从父类中获取数据,刷新这个家庭中的设备
     * 原理是刷新列表,而不是依据网络更新设备
     */
    public void refreshDevices() {
        // Needs a bound view, a visible and loaded page and a host. Without an adapter it falls
        // back to a full reloadData, and otherwise it redraws only the parent's selected device.
        if (recyclerView != null) {
            new StringBuilder("reloadData------:").append(this).append(" isVisible:").append(isVisibleToUser);
            DeviceUtils.init();
            if (!(isVisibleToUser && isDataLoaded) || hostActivity == null) return;
            if (adapter == null) {
                reloadData();
                return;
            }

            DeviceHomeFragment pFragment = (DeviceHomeFragment) getParentFragment();
            if (pFragment == null) return;
            String mac = pFragment.getSelectedDevice();
            String roomName = pFragment.getRoomName();
            if (TextUtils.isEmpty(mac)) return;
            String defName = getResources().getString(R.string.device_label);
            new StringBuilder("gName:").append(roomName).append(",gropName:").append(groupName);
            DeviceUtils.init();
            // The page takes part when the parent's room equals its group, or when it is the
            // all-devices page (empty groupName or device_label). For example, roomName Hall with
            // groupName Kitchen returns here.
            boolean isTargetDevice = (!TextUtils.isEmpty(roomName) && roomName.equals(groupName)) || TextUtils.isEmpty(groupName) || groupName.equals(defName);
            if (!isTargetDevice) return;
            // mac is matched against item MACs, and only that one item is redrawn.
            Observable.just(true).compose(this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribeOn(Schedulers.io()).flatMap(new MainDeviceNameCallback(this, mac)).observeOn(AndroidSchedulers.mainThread()).subscribe(obj -> {
                            int position = (Integer) obj;
                            if (adapter == null || position == -1) return;
                            updateParentGroup(null, null);
                            new StringBuilder("update_item_pos:").append(position).append(",").append(this);
                            DeviceUtils.init();
                            adapter.notifyItemChanged(position);
                    });
        }
    }

    //找到设备的位置
    Observable findDevicePosition(final String mac) {
        // Needs a non-null adapter and mac. Returns -1 for a null or empty list or for no match,
        // and otherwise the first match. Null items are skipped.
        List<Switch> data = adapter.getSwitches();
        if (data == null) return Observable.just(-1);
        int count = data.size();
        int position;
        if (count <= 0) return Observable.just(-1);
        position = -1;
        Switch sw;
        // Linear scan: with the MAC at index 3 of a 50-item list, four items are checked and 3 is
        // returned.
        for (int i = 0; i < count; i++) {
            sw = data.get(i);
            if (sw == null) continue;
            if (mac.equals(sw.getSwtichMac())) {
                position = i;
                break;
            }
        }
        return Observable.just(position);
    }


    /**
     * Every tip also clears controlBusy, so an error tip frees canSendControl at once instead of
     * after 15 s. The host must be a MainActivity for the cast.
     */
    private void showTip(String text) {
        controlBusy = false;
        ((MainActivity) hostActivity).showSnackbar(text, 2);
    }

    /**
     * Opens a device's screen chosen by its kind. It returns when DeviceUtils.isIntervalElapsed is
     * false, and shows the close-camera tip while app.isInitialized is true.
     */
    @Override
    public void onSwitchClick(int type, Switch sw) {
        if (!DeviceUtils.isIntervalElapsed()) return;
        if (app.isInitialized()) {
            ((RxBaseActivity) hostActivity).showSnackbar(getResources().getString(R.string.close_ip_camera_fist), 2);
            return;
        }
        DeviceUtils.init();
        // The first argument is kept as currentPosition, the row a later result redraws.
        currentPosition = type;
        currentDevice = sw;
        if (null == currentDevice) return;
        int kind = currentDevice.getSwtichKind();
        // Kind 12 and the IR, hidden and menu-center kinds go to MenuCenterActivity with the whole
        // Switch. Kind 20, kind 108 and all other kinds get only the device id (and kind) on their
        // own screens, and every screen uses request code 6.
        if (kind == 12 || DeviceUtils2.isIrKind(kind) || DeviceUtils2.isHiddenKind(kind) || DeviceUtils2.isMenuCenterKind(kind)) {
            Intent intent = new Intent(hostActivity, MenuCenterActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("device", currentDevice);
            ((RxBaseActivity) hostActivity).startActivityForResultWithAnim(intent, 6);
        } else {
            if (kind == 20) {
                Intent intent = new Intent(hostActivity, LockRemoteOpenActivity.class);
                intent.putExtra("device_id", sw.getSwtichMac());
                ((RxBaseActivity) hostActivity).startActivityForResultWithAnim(intent, 6);
            } else if (kind == 108) {//七彩灯
                Intent intent = new Intent(hostActivity, RGBDeviceActivity.class);
                intent.putExtra("device_id", sw.getSwtichMac());
                intent.putExtra("kind", kind);
                ((RxBaseActivity) hostActivity).startActivityForResultWithAnim(intent, 6);
            } else {
                Intent intent = new Intent(hostActivity, DeviceMenuNewActivity.class);
                intent.putExtra("device_id", sw.getSwtichMac());
                intent.putExtra("kind", kind);
                ((RxBaseActivity) hostActivity).startActivityForResultWithAnim(intent, 6);
            }
        }
    }

    @Override
    public void onSwitchAction(int action, int pushFlag, Switch sw) {//一般是点击后的处理
        if (hostActivity == null)
            return;
        if (sw == null) return;
        if (DeviceUtils.isPushMode(sw.isPushFlag())) {
            onSwitchClick(action, sw);
            return;
        }

        currentPosition = action;
        currentDevice = sw;
        new StringBuilder("currentDevice0:").append(currentDevice).append(",instance:").append(this);
        DeviceUtils.init();
        int kind = sw.getSwtichKind();
        // Kind 12 goes to the parent's openVideo without the interval and app.isInitialized checks
        // that the IR branches apply.
        if (kind == 12) {//摄像头特殊处理
            ((DeviceHomeFragment) getParentFragment()).openVideo(sw);
            return;
        } else if (DeviceUtils2.isIrKind(kind)) {
            if (!DeviceUtils.isIntervalElapsed()) return;
            if (app.isInitialized()) {//在执行视频操作的时候,其他的设备不能操作
                ((RxBaseActivity) hostActivity).showSnackbar(getResources().getString(R.string.close_ip_camera_fist), 2);
                return;
            }
            Intent i = new Intent(hostActivity, IrMainActivity.class);
            i.putExtra("irmac", sw.getSwtichMac());
            ((RxBaseActivity) hostActivity).startActivityWithAnim(i);
        } else if (DeviceUtils2.isHiddenKind(kind)) {//红外线
            if (!DeviceUtils.isIntervalElapsed()) return;
            if (app.isInitialized()) {//在执行视频操作的时候,其他的设备不能操作
                ((RxBaseActivity) hostActivity).showSnackbar(getResources().getString(R.string.close_ip_camera_fist), 2);
                return;
            }
            Intent intent = new Intent(hostActivity, NewIrActivity.class);
            intent.putExtra("ir_kind", sw.getSwtichKind());
            intent.putExtra("device_id", sw.getSwtichMac());
            intent.putExtra("ir_name", sw.getSwitchName2());
            ((RxBaseActivity) hostActivity).startActivityForResultWithAnim(intent, 6);
        } else {
            // Kinds 20 and 106 and the menu kinds open screens before canSendControl, so they
            // neither take nor need the busy gate.
            if (kind == 20) {
                Intent intent = new Intent(hostActivity, LockRemoteOpenActivity.class);
                intent.putExtra("device_id", sw.getSwtichMac());
                ((RxBaseActivity) hostActivity).startActivityForResultWithAnim(intent, 6);
                return;
            }

            if (kind == 106) {
                Intent intent = new Intent(hostActivity, DeviceMenuNewActivity.class);
                intent.putExtra("device_id", sw.getSwtichMac());
                intent.putExtra("kind", kind);
                ((RxBaseActivity) hostActivity).startActivityForResultWithAnim(intent, 6);
                return;
            }
            if (DeviceUtils2.isMenuKind(kind)) {
                Intent intent = new Intent(hostActivity, DeviceMenuNewActivity.class);
                intent.putExtra("device_id", sw.getSwtichMac());
                intent.putExtra("kind", kind);
                ((RxBaseActivity) hostActivity).startActivityForResultWithAnim(intent, 6);
                return;
            }
            //如果不是以上的kind那么就进行必要的指令处理
            if (!canSendControl()) return;
            lastControlTime = System.currentTimeMillis();
            // From here on, reports arriving during the send are diverted to the parent's map, and
            // the parent's delay timer is started alongside.
            if (getParentFragment() != null) {
                syncFromParent = false;
                ((DeviceHomeFragment) getParentFragment()).startDelayTimer();
            }

            // Core kinds send the item's current value and state unchanged, with pushFlag, through
            // the parent; computeSwitchValue is not used on this path.
            if (DeviceUtils2.isCoreKind(kind)) {
                com.oblator.smartlivingcore.model.Switch device = new com.oblator.smartlivingcore.model.Switch();
                device.setDeviceId(sw.getSwtichMac());
                device.setDeviceKind(sw.getSwtichKind());
                device.setDeviceValue(sw.getSwitchValue());
                device.setDeviceState(sw.getSwtichState());
                ((DeviceHomeFragment) getParentFragment()).sendSwitchCommand(device, pushFlag);
            } else if (DeviceUtils2.isCloudKind(kind)) {

                // Cloud kinds in state 5 go through the parent with the computed value. In other
                // states an L7Control with sendType 1 is posted as JSON, and sendDeviceJson
                // settles the outcome from the reply.
                if (sw.getSwtichState() == 5) {
                    com.oblator.smartlivingcore.model.Switch device = new com.oblator.smartlivingcore.model.Switch();
                    device.setDeviceId(sw.getSwtichMac());
                    device.setDeviceKind(sw.getSwtichKind());
                    byte value = DeviceUtils2.computeSwitchValue(sw, pushFlag);
                    device.setDeviceValue(value);
                    device.setDeviceState(sw.getSwtichState());
                    ((DeviceHomeFragment) getParentFragment()).sendSwitchCommandWithMode(device, value);
                } else {
                    L7Control control = new L7Control();
                    control.setDeviceId(sw.getSwtichMac());
                    control.setSendType(1);
                    control.setUserUid(app.getUserUid());
                    byte value = DeviceUtils2.computeSwitchValue(sw, pushFlag);
                    control.setDeviceValue(value);
                    String json = new Gson().toJson(control);
                    new StringBuilder("send json:").append(json);
                    DeviceUtils.init();
                    sendDeviceJson(json, value);
                }

            } else if (DeviceUtils2.isWirelessKind(kind)) {
                byte value = DeviceUtils2.computeSwitchValue(sw, pushFlag);
                // In state 7, a device listed in recentItems only gets the offline tip. Otherwise
                // the value and channel are kept in pendingValue and currentIndex, loading is
                // shown, and the host is asked for a switch update; handleEvent's String branch
                // sends the kept value.
                if (sw.getSwtichState() == 7) {

                    if ((hostActivity instanceof MainActivity)) {
                        if (app.recentItems != null && app.recentItems.contains(sw.getSwtichMac())) {
                            showTip(getResources().getString(R.string.device_may_offline));
                            return;
                        }
                        pendingValue = value;
                        currentIndex = pushFlag;
                        showLoading(1);
                        ((MainActivity) hostActivity).sendSwitchUpdate(sw);
                    }
                } else {
                    // Kind 105 with a non-zero pushFlag sends to that channel index; everything
                    // else uses the plain value send.
                    if (kind == 105 && pushFlag != 0) {
                        sw.getSwtichMac().toUpperCase();
                        sendDeviceValueAt(value, pushFlag);

                    } else {
                        sw.getSwtichMac().toUpperCase();
                        sendDeviceValue(value);
                    }

                }

            } else {
                ((RxBaseActivity) hostActivity).showSnackbar(getResources().getString(R.string.never_know_error), 2);
                // Unknown kinds show an error and release the busy gate that canSendControl just
                // took.
                controlBusy = false;
                return;
            }
        }
    }

    /**
     * Both senders act on currentDevice, which must already be set, and they narrow the int to a
     * byte, keeping its low 8 bits.
     */
    private void sendDeviceValue(int value) {
        MainActivity activity = (MainActivity) hostActivity;
        activity.sendSwitchCommand(currentDevice, (byte) value);
    }

    private void sendDeviceValueAt(int value, int index) {
        MainActivity activity = (MainActivity) hostActivity;
        activity.sendSwitchCommandWithValue(currentDevice, (byte) value, index);
    }

    //延迟的命令所需要使用的变量
    private int pendingValue = 1000;

    /**
     * Success needs a non-null reply with sendType 1 and state success (ignoring case); then the
     * locally computed value, not the reply's, is applied. Other replies show the offline tip, and
     * errors go to MainDeviceStopCallback, with the request bound to the fragment's lifecycle.
     */
    private void sendDeviceJson(String json, final byte value) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        RetrofitFactory.createService(DeviceService.class).controlDevice(requestBody).compose(this.<L7Control>bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                o -> {
                        if (null != o && o.getSendType() == 1 && o.getState().equalsIgnoreCase("success")) {
                            new StringBuilder("getValue:").append(o.getDeviceValue());
                            DeviceUtils.init();
                            applyControlResult(value);
                        } else {
                            new StringBuilder("resp:").append(JSON.toJSONString(o));
                            DeviceUtils.init();
                            showTip(getResources().getString(R.string.device_may_offline));
                        }
                }, new MainDeviceStopCallback(this)
        );
    }

    /**
     * Shows the server-failure tip, which also releases the busy gate.
     */
    void onConnectServerFailed() {
        showTip(getResources().getString(R.string.connect_server_failed));
    }

    @Override
    public void onDimmerValueChanged(int position, byte dimmerValue, Switch sw) {
        if (sw == null) return;

        if (DeviceUtils.isPushMode(sw.isPushFlag())) {
            onSwitchClick(position, sw);
            return;
        }
        currentPosition = position;
        currentDevice = sw;

        if (!canSendControl()) return;
        int kind = sw.getSwtichKind();
        if (DeviceUtils2.isCoreKind(kind)) {
            com.oblator.smartlivingcore.model.Switch device = new com.oblator.smartlivingcore.model.Switch();
            device.setDeviceId(sw.getSwtichMac());
            device.setDeviceKind(sw.getSwtichKind());
            device.setDeviceValue(sw.getSwitchValue());
            device.setDeviceState(sw.getSwtichState());
            ((DeviceHomeFragment) getParentFragment()).sendSwitchCommandWithMode(device, dimmerValue);
        } else if (DeviceUtils2.isCloudKind(kind)) {
            if (sw.getSwtichState() == 5) {
                com.oblator.smartlivingcore.model.Switch device = new com.oblator.smartlivingcore.model.Switch();
                device.setDeviceId(sw.getSwtichMac());
                device.setDeviceKind(sw.getSwtichKind());
                device.setDeviceValue(sw.getSwitchValue());
                device.setDeviceState(sw.getSwtichState());
                ((DeviceHomeFragment) getParentFragment()).sendSwitchCommandWithMode(device, dimmerValue);

            } else {
                L7Control control = new L7Control();
                control.setDeviceId(sw.getSwtichMac());
                control.setSendType(1);
                control.setUserUid(app.getUserUid());
                byte value = dimmerValue;
                control.setDeviceValue(value);
                String json = new Gson().toJson(control);
                sendDeviceJson(json, value);
            }

        } else if (DeviceUtils2.isWirelessKind(kind)) {
            byte value = dimmerValue;

            // Kinds 80, 86 and 99 get the top bit set: for example, 0x32 (50) becomes 0xB2, which
            // is -78 as a byte.
            if (kind == 80 || kind == 86 || kind == 99) {
                value |= 0x80;
            }

            if (sw.getSwtichState() == 7) {
                if ((hostActivity instanceof MainActivity)) {
                    if (app.recentItems != null && app.recentItems.contains(sw.getSwtichMac())) {
                        showTip(getResources().getString(R.string.device_may_offline));
                        return;
                    }
                    // The deferred channel is 0, so handleEvent's String branch uses the plain
                    // send for it.
                    pendingValue = value;
                    currentIndex = 0;
                    showLoading(1);
                    ((MainActivity) hostActivity).sendSwitchUpdate(sw);
                }
            } else {
                sw.getSwtichMac().toUpperCase();
                sendDeviceValue(value);
            }
        } else {
            ((RxBaseActivity) hostActivity).showSnackbar(getResources().getString(R.string.never_know_error), 2);
            controlBusy = false;
            return;
        }
    }

    @Override
    public void onTrackingChanged(boolean tracking) {
        DeviceHomeFragment deviceHomeFragment = (DeviceHomeFragment) this.getParentFragment();
        deviceHomeFragment.setScrollEnabled(!tracking);

    }

    @Override
    public void onItemTouchDown(RecyclerView.ViewHolder holder) {
        if (holder == null || touchHelper == null) return;
        touchHelper.startDrag(holder);
    }

    /**
     * 处理同步的数据
     */
    public void flushPendingSync() {
        // Direct handling is re-enabled first, so reports arriving from now on bypass the map even
        // if the flush below returns early.
        syncFromParent = true;
        if (adapter == null) return;
        final DeviceHomeFragment pFragment = (DeviceHomeFragment) getParentFragment();
        if (pFragment == null) return;
        if (pFragment.syncDataMap == null || pFragment.syncDataMap.isEmpty()) return;
        // The parked reports are handled through MainDeviceHomeCallback and
        // MainDeviceRefreshCallback, bound until the fragment is destroyed.
        Observable.just(true).compose(this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .flatMap(new MainDeviceHomeCallback(this, pFragment)).subscribe(new MainDeviceRefreshCallback(this));
    }

    /**
     * Applies each parked report whose device id matches a row's MAC to the row and the database,
     * then empties the map, so reports without a matching row are discarded. With no rows, the map
     * is left as it is.
     */
    Observable<Boolean> applySyncData(DeviceHomeFragment pFragment) {
        Switch temp;
        int size = adapter.getItemCount();
        if (size > 0) {
            List<Switch> swList = adapter.getSwitches();
            for (int i = 0; i < size; i++) {
                temp = swList.get(i);
                if (pFragment.syncDataMap.containsKey(temp.getSwtichMac())) {
                    L8SyncData syncData = pFragment.syncDataMap.get(temp.getSwtichMac());
                    if (syncData == null) continue;
                    // Kind 105 takes data0 into custom1. Kind 106 reads data0 as a selector: 0
                    // carries value, temperature and power, and any other value carries green
                    // mode, timer flag and night mode.
                    if (temp.getSwtichKind() == 105) {
                        temp.setCustom1(syncData.getData0());
                        SwitchDao.getInstance().updateCustom1ValueState(syncData.getDevId(), syncData.getData0(), syncData.getValue());
                    } else if (temp.getSwtichKind() == 106) {
                        if (syncData.getData0() == 0) {
                            temp.setSwitchValue(syncData.getValue());
                            // Temperature is data1 + data2/100, and power is the value's low 7
                            // bits + data3/100. For example, data1 23 and data2 45 give 23.45, and
                            // value 0x8C with data3 50 gives 12 + 0.5 = 12.5.
                            float temperate = syncData.getData1() + syncData.getData2() / 100f;
                            float power = (syncData.getValue() & 0x7f) + syncData.getData3() / 100f;
                            temp.setPower(String.valueOf(power));
                            temp.setTemp(String.valueOf(temperate));
                            SwitchDao.getInstance().updateValuePowerTemp(syncData.getDevId(), syncData.getValue(), temp.getPower(), temp.getTemp());
                        } else {
                            temp.setGreenMode(syncData.getData1());
                            temp.setTimerFlag(syncData.getData2());
                            temp.setNightMode(syncData.getData3());
                            SwitchDao.getInstance().updateTimerGreenNight(syncData.getDevId(), temp.isTimerFlag(), temp.getGreenMode(), temp.getNightMode());
                        }
                    } else {
                        SwitchDao.getInstance().updateSwitchValueAndState(syncData.getDevId(), syncData.getValue());
                    }

                    // Runs after every branch, so each matched row, including the 106 settings
                    // case, ends with the report's value and state 6.
                    temp.setSwitchValue(syncData.getValue());
                    temp.setSwtichState(6);
                }
            }
            //释放Map
            if (pFragment.syncDataMap != null) {
                pFragment.syncDataMap.clear();
            }
        }
        return Observable.just(true);
    }

    /**
     * Refreshes the adapter and the parent's title counts; both the adapter and the parent must
     * exist.
     */
    void refreshAdapterAndTitles() {
        adapter.startRefresh();
        //同时更新标题
        DeviceHomeFragment pFragment = (DeviceHomeFragment) getParentFragment();
        pFragment.loadTitleCounts();
    }

    /**
     * Applies one report with the same field mapping as applySyncData and returns the row of the
     * first item whose MAC equals the report's device id, or -1. With rows but no match the value
     * is still written to the database; with no rows nothing is written.
     */
    Observable<Integer> applySyncItem(L8SyncData syncData) {
        //找出是第几个项目
        Switch temp;
        List<Switch> swList;
        int position = -1;
        int size = adapter.getItemCount();
        if (size > 0) {
            swList = adapter.getSwitches();
            for (int i = 0; i < size; i++) {
                temp = swList.get(i);
                if (temp.getSwtichMac().equals(syncData.getDevId())) {
                    position = i;
                    if (temp.getSwtichKind() == 105) {
                        temp.setCustom1(syncData.getData0());
                        SwitchDao.getInstance().updateCustom1ValueState(syncData.getDevId(), syncData.getData0(), syncData.getValue());
                    } else if (temp.getSwtichKind() == 106) {
                        if (syncData.getData0() == 0) {
                            temp.setSwitchValue(syncData.getValue());
                            float temperate = syncData.getData1() + syncData.getData2() / 100f;
                            float power = (syncData.getValue() & 0x7f) + syncData.getData3() / 100f;
                            temp.setPower(String.valueOf(power));
                            temp.setTemp(String.valueOf(temperate));
                            SwitchDao.getInstance().updateValuePowerTemp(syncData.getDevId(), syncData.getValue(), temp.getPower(), temp.getTemp());
                        } else {
                            temp.setGreenMode(syncData.getData1());
                            temp.setTimerFlag(syncData.getData2());
                            temp.setNightMode(syncData.getData3());
                            SwitchDao.getInstance().updateTimerGreenNight(syncData.getDevId(), temp.isTimerFlag(), temp.getGreenMode(), temp.getNightMode());
                        }
                    } else {
                        SwitchDao.getInstance().updateSwitchValueAndState(syncData.getDevId(), syncData.getValue());
                    }

                    temp.setSwitchValue(syncData.getValue());
                    temp.setSwtichState(6);
                    break;
                }
            }
            if (position == -1) {
                SwitchDao.getInstance().updateSwitchValueAndState(syncData.getDevId(), syncData.getValue());
            }
        }
        return Observable.just(position);
    }


    @Override
    protected void onInvisible() {
        if (handler != null) {
            handler.removeCallbacks(reloadTask);
            handler.removeCallbacksAndMessages(null);
        }
        super.onInvisible();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        new StringBuilder("onSaveInstanceState:").append(bundle);
        DeviceUtils.init();
        if (bundle == null) return;
        if (currentDevice != null) {
            bundle.putString("dev_id", currentDevice.getSwtichMac());
            bundle.putInt("pos", currentPosition);
        }
        super.onSaveInstanceState(bundle);

    }

    /**
     * Admits a send unless one is still busy and less than 15000 ms have passed since it was
     * admitted; admitting sets controlBusy and stamps the time. For example, an unanswered send at
     * t=0 blocks a tap at t=9000 but lets one through at t=15000.
     */
    private boolean canSendControl() {
        long time = System.currentTimeMillis();
        long offset = time - lastControlTime;
        if (controlBusy) {
            if (offset < 15000) {
                return false;
            }
        }
        controlBusy = true;
        lastControlTime = time;
        return true;
    }

    /**
     * Passes the device and group to the parent's setSelection, and does nothing without a parent.
     */
    private void updateParentGroup(String devId, String groupName) {
        DeviceHomeFragment pFragment = (DeviceHomeFragment) getParentFragment();
        if (pFragment != null) {
            pFragment.setSelection(devId, groupName);
        }
    }

    /**
     * Writes a confirmed value to currentDevice, the database and its row, then reloads the
     * parent's titles. controlBusy is cleared first, even when the method then returns for a
     * missing device or adapter or an out-of-range row.
     */
    private void applyControlResult(byte value) {
        controlBusy = false;
        if (currentDevice == null || adapter == null) return;
        new StringBuilder("currentDevice1_value:").append(value);
        DeviceUtils.init();
        if (currentPosition < 0 || currentPosition >= adapter.getItemCount()) return;
        updateParentGroup(currentDevice.getSwtichMac(), currentDevice.getGroupName());
        currentDevice.setSceneNeedRefresh(true);

        // Some kinds drop bit 4 and others keep only the low 3 bits: for example, 0x1F becomes
        // 0x0F under 0xef, or 0x07 under 0x07.
        if (DeviceUtils2.clearsBit4(currentDevice.getSwtichKind())) {
            value &= 0xef;
        } else if (DeviceUtils2.keepsLowBits(currentDevice.getSwtichKind())) {
            value &= 0x07;
        }
        currentDevice.setSwitchValue(value);
        SwitchDao.getInstance().updateSwitchValue(currentDevice.getSwtichMac(), value);
        adapter.notifyItemChanged(currentPosition);
        ((DeviceHomeFragment) getParentFragment()).loadTitleCounts();
    }

    /**
     * Works like applyControlResult, but it stores the unmasked byte in custom1 instead of the
     * switch value.
     */
    private void applyColorValue(byte value) {
        controlBusy = false;
        if (currentDevice == null || adapter == null) return;
        new StringBuilder("currentDevice1_value:").append(value);
        DeviceUtils.init();
        if (currentPosition >= 0 && currentPosition < adapter.getItemCount()) {

            updateParentGroup(currentDevice.getSwtichMac(), currentDevice.getGroupName());
            currentDevice.setCustom1(value);
            SwitchDao.getInstance().updateCustom1(currentDevice.getSwtichMac(), value);
            adapter.notifyItemChanged(currentPosition);
            //同时更新标题
            DeviceHomeFragment pFragment = (DeviceHomeFragment) getParentFragment();
            pFragment.loadTitleCounts();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        if (attachState == 0) {
            new StringBuilder("onAttach:").append(this);
            DeviceUtils.init();
        }
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        new StringBuilder("onDetach:").append(this);
        DeviceUtils.init();
        if (adapter != null){
            adapter.stopSceneTimer();
        }

        super.onDetach();
    }

    @Override
    protected void onVisible() {
        new StringBuilder("onVisible:needUpdate:").append(needUpdate).append(",isPrepared:").append(isDataLoaded);
        DeviceUtils.init();
        if (needUpdate && isDataLoaded) {
            needUpdate = false;
            reloadData();
        }
        super.onVisible();
    }

    @Override
    public void onDestroy() {
        new StringBuilder("onDestroy:").append(this);
        DeviceUtils.init();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Entry point for a confirmed value from outside. The int is narrowed to a byte, so 300
     * (0x12C) becomes 44 (0x2C).
     */
    public void onControlCompleted(int value) {
        new StringBuilder("onControlCompleted:").append(value);
        DeviceUtils.init();
        applyControlResult((byte) value);
    }


    /**
     * Copies state, host, names, images and flags from the database record for mac into
     * currentDevice, then redraws its row. mac is used only for the lookup and the copy always
     * targets currentDevice, so callers pass currentDevice's MAC.
     */
    public void reloadSingleDevice(String mac) {
        Switch sReseived;
        if (currentDevice == null || mac == null) {
            new StringBuilder("reLoadSingleDeviceFromDb_currentDevice = :").append(currentDevice)
                    .append(",mac = :").append(mac);
            DeviceUtils.init();
            return;
        }
        sReseived = SwitchDao.getInstance().getSwitchByMac(mac);
        if (sReseived == null) {
            DeviceUtils.init();
            return;
        }
        new StringBuilder("reLoadSingleDeviceFromDb = mac:").append(mac).append(",curDeviceMac:").append(currentDevice.getSwtichMac());
        DeviceUtils.init();
        currentDevice.setSwtichState(sReseived.getSwtichState());
        currentDevice.setHostId(sReseived.getHostId());
        currentDevice.setSwitchValue(sReseived.getSwitchValue());
        currentDevice.setSwitchName1(sReseived.getSwitchName1());
        currentDevice.setSwitchName2(sReseived.getSwitchName2());
        currentDevice.setSwitchName3(sReseived.getSwitchName3());
        currentDevice.setImageId1(sReseived.getImageId1());
        currentDevice.setImageId2(sReseived.getImageId2());
        currentDevice.setImageId3(sReseived.getImageId3());
        currentDevice.setImgUrl1(sReseived.getImgUrl1());
        currentDevice.setImgUrl2(sReseived.getImgUrl2());
        currentDevice.setImgUrl3(sReseived.getImgUrl3());
        currentDevice.setPushFlag(sReseived.isPushFlag());

        // Kind-specific fields are copied only for their kinds: image url for kind 12, timer,
        // modes and power for kind 106, and pan id for wireless kinds. The 105 check reads
        // currentDevice's kind, while the others read the record's kind.
        if (sReseived.getSwtichKind() == 12) {
            currentDevice.setImgUrl(sReseived.getImgUrl());
        }

        if (sReseived.getSwtichKind() == 106) {
            currentDevice.setTimerFlag(sReseived.isTimerFlag());
            currentDevice.setGreenMode(sReseived.getGreenMode());
            currentDevice.setNightMode(sReseived.getNightMode());
            currentDevice.setPower(sReseived.getPower());
        }

        if (DeviceUtils2.isWirelessKind(sReseived.getSwtichKind())) {
            currentDevice.setPanId(sReseived.getPanId());
        }

        if (currentDevice.getSwtichKind() == 105) {
            currentDevice.setCustom1(sReseived.getCustom1());
        }
        if (adapter != null) {
            if (currentPosition >= 0 && currentPosition < adapter.getItemCount()) {
                updateParentGroup(currentDevice.getSwtichMac(), currentDevice.getGroupName());
                adapter.notifyItemChanged(currentPosition);
            }
        }

        // The parent's titles are reloaded even when no row was redrawn.
        DeviceHomeFragment pFragment = (DeviceHomeFragment) getParentFragment();
        pFragment.loadTitleCounts();
    }

    /**
     * The three network callbacks share the connect-network tip, and each also clears controlBusy
     * through showTip.
     */
    public void onNetworkLost() {
        showTip(getResources().getString(R.string.connectnetandcheck));
    }

    public void onNetworkSlow() {
        showTip(getResources().getString(R.string.connectnetandcheck));
    }

    public void onNetworkUnavailable() {
        showTip(getResources().getString(R.string.connectnetandcheck));
    }
}
