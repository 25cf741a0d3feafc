package com.oblator.module.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.oblator.adater.SceneEditAdapter;
import com.oblator.base.RxBaseActivity;
import com.oblator.data.SwitchDao;
import com.oblator.model.Switch;
import com.oblator.mqtt.control.MqttUtils;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DeviceUtils2;
import com.oblator.utils.views.MyTopBar;
import com.trello.rxlifecycle.ActivityEvent;
import recycler.expandable.listener.ItemEvents;
import recycler.expandable.model.ExpandableGroup;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lets the user pick switches that share the device's host, then sends the chosen MACs to the
 * device through MqttUtils. With a non-zero index it edits a single stage and hands the result
 * back to the caller.
 */
public class SolarManagerSetActivity extends RxBaseActivity implements MqttUtils.MqttResultListener{
    @BindView(R.id.toolbar)
    MyTopBar mTopBar;
    @BindView(R.id.edit_group_recycle)
    RecyclerView rv;
    com.oblator.adater.SceneEditAdapter adapter;
    @BindView(R.id.bottom_layout)
    RelativeLayout bottomLayout;
    @BindView(R.id.edit_all_on)
    TextView editAllOn;
    @BindView(R.id.edit_all_select)
    TextView editAllSelect;
    private final String tag = "GroupEditACTY";

    private List<Switch> switches;
    private List<String> selectedMacs;
    private ArrayList<String> otherMacs;
    private List<ExpandableGroup> groups = new ArrayList<>();
    private HashMap<String, Integer> groupCounts = new HashMap<>();
    private int checkedCount = 0;
    private String title = null;
    private Switch device;
    private String hostId;
    private int totalCount = 0;
    private int type = 0;
    private MqttUtils controller;
    private boolean firstLoad = false;
    private int index = 0;
    private ArrayList<String> resultMacs = null;
    private boolean pending = false;
    private boolean allSelected = false;
    private boolean operationDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Makes only the first list load query the device's current list, and only when index is
        // 0.
        firstLoad = true;
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        String devId = getIntent().getStringExtra("device_id");
        index = getIntent().getIntExtra("index", 0);
        selectedMacs = getIntent().getStringArrayListExtra("data");
        otherMacs = getIntent().getStringArrayListExtra("other");
        // A missing or unknown device_id leaves device null, and initData then stops with a
        // snackbar before any query.
        if (null != devId){
            device = SwitchDao.getInstance().getSwitchByMac(devId);
            // an unknown device is reported later in initData
            if (device != null)
                hostId = device.getHostId();
        }
        if (title == null)
            title = "Device linkage";
        type = getIntent().getIntExtra("type", 0);
        controller = initMqttClient(null);
        controller.setResultListener(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.group_edit_layout;
    }

    @Override
    public final void initViews() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view)
                .setOnClickListener(new SolarSetFinishClickHandler(this));
        mTopBar.addRightTextButton(R.string.save_label,
                R.id.toolbar_right_view).setOnClickListener(new SolarSetQueryClickHandler(this));
        mTopBar.setTitle(title);
    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        if (device == null){
            showSnackbar("Device does not exist", 1);
            return;
        }
        onNetworkAvailable();
    }
    /**
     * Loads and groups switches on a background scheduler, then binds or refreshes the adapter on
     * the main thread.
     */
    @Override
    public final void onNetworkAvailable() {
        showLoading(1);
        Observable.just(true)
                .compose(this.<Boolean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .doOnNext(new SolarSetFilterAction(this))
                .flatMap(new SolarSetBuildGroupsFunc(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(as -> {
                    // An empty or null list leaves the bottom bar hidden.
                    List list = (List) as;
                    if (list != null && list.size() > 0)
                        bottomLayout.setVisibility(View.VISIBLE);
                    if (adapter == null) {
                        // Whenever the adapter reports a change, this re-syncs the selection and
                        // recounts checked items so the title count stays current.
                        adapter = new SceneEditAdapter(this, type, checkedCount, list, () -> {
                            adapter.notifyDataSetChanged();
                            checkedCount = adapter.getSelectedCount();
                            updateTopBarTitle();
                        });
                        if (type == 1)
                            adapter.setSceneName(title);
                        adapter.setOnItemClickListener(new ItemEvents.OnItemClickListener() {
                            @Override
                            public final void onItemClick(int position, int groupIndex) {
                                adapter.refreshGroups();
                            }
                                                     });
                        editAllOn.setVisibility(View.INVISIBLE);
                        editAllSelect.setText(getResources().getString(R.string.btnSelectALL));
                        editAllSelect.setOnClickListener(new SolarSetSelectAllClickHandler(this));
                        rv.setAdapter(adapter);
                        // Two-column grid in which items of view type 1 span both columns.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
                        rv.setHasFixedSize(true);
                        rv.setLayoutManager(gridLayoutManager);
                        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public final int getSpanSize(int position) {
                                return adapter.getItemViewType(position) == 1 ? 2 : 1;
                            }
                        });
                    } else {
                        // On reload the adapter is reused: its item list is replaced in place if
                        // it has one, otherwise it is given the groups.
                        if(adapter.buildItems()== null)
                            adapter.setGroups(list);
                        else {
                            adapter.buildItems().clear();
                            adapter.buildItems().addAll(list);
                        }
                        adapter.setSelectedCount(checkedCount);
                        adapter.refresh();
                    }
                    // buildGroups rebuilt groupCounts, so the adapter receives fresh per-group
                    // selected counts.
                    adapter.getGroupCounts().putAll(groupCounts);
                    adapter.notifyDataSetChanged();
                    // With a stage index, loading ends here. With index 0 on the first load it
                    // stays up until onConfirm, onTimeout or onFinished hides it.
                    if (index != 0){
                        hideLoading(1);
                    }
                    updateTopBarTitle();
                    if (firstLoad){
                        firstLoad = false;
                        if (index == 0){
                            if (controller == null){
                                controller = initMqttClient(null);
                                controller.setResultListener(this);
                            }
                            controller.queryDeviceList(device);
                        }
                    }else{
                        hideLoading(1);
                    }
                });
    }

    /**
     * Shows checked out of total, e.g. "Device linkage(3/10)".
     */
    private void updateTopBarTitle(){
        mTopBar.setTitle(title + "(" + checkedCount + "/" + totalCount+ ")");
    }

    /**
     * Groups the host's visible switches by group name and puts previously selected switches first
     * in their group. Side effects: groupCounts, totalCount and checkedCount are reset and
     * recounted, and each switch's group name, value and state may be rewritten.
     */
    final Observable buildGroups() {
        List<ExpandableGroup> groups = new ArrayList<>();
        HashMap<String, List<Switch>> ga = new HashMap<>();
        if (groupCounts != null)
            groupCounts.clear();
        totalCount = 0;
        checkedCount = 0;
        boolean hasMacs = (selectedMacs != null && selectedMacs.size() > 0);
        if (switches != null && switches.size() > 0){
            List<Switch> gn;
            for (Switch sw : switches){
                if (sw != null && hostId.equals(sw.getHostId()) && !DeviceUtils2.isHiddenKind(sw.getSwtichKind())){
                    String gname = sw.getGroupName();
                    // Empty group names, "Device" and the localized device label all fall into the
                    // default room group.
                    if (gname == null || gname.isEmpty() || gname.equals("Device")||gname.equals(getResources().getString(R.string.device_label)))
                    {
                        gname = getResources().getString(R.string.default_room);
                        sw.setGroupName(gname);
                    }
                    sw.setSwitchValue(0);
                    totalCount++;
                    new StringBuilder("has_kind:").append(sw.getSwtichKind()).append(",has_mac:")
                            .append(sw.getSwtichMac());
                    DeviceUtils.init();
                    String mac = sw.getSwtichMac();
                    // Selected switches get state -1 and are inserted at index 0, so they precede
                    // unselected ones in reverse encounter order. For example, unselected C, then
                    // selected A, then selected B gives [B, A, C].
                    if (hasMacs && selectedMacs.contains(mac)){
                        checkedCount++;
                        sw.setSwtichState(-1);
                        if (groupCounts.containsKey(gname))
                            groupCounts.put(gname, groupCounts.get(gname) + 1);
                        else
                            groupCounts.put(gname, 1);
                        if (ga.containsKey(gname)) {
                            ga.get(gname).add(0, sw);
                        } else {
                            gn = new ArrayList<>();
                            gn.add(sw);
                            ga.put(gname, gn);
                            // groups keeps group names in first-seen order; ga only locates the
                            // list to append to.
                            groups.add(new ExpandableGroup(gname, gn, false));
                        }
                    } else{
                        if (ga.containsKey(gname)) {
                            ga.get(gname).add(sw);
                        } else {
                            gn = new ArrayList<>();
                            gn.add(sw);
                            ga.put(gname, gn);
                            groups.add(new ExpandableGroup(gname, gn, false));
                        }
                    }
                }
            }
        }
        return Observable.just(groups);
    }

    /**
     * Runs the save on a background scheduler until the activity is destroyed. A non-zero index
     * uses SetActivityIndexFunc, otherwise SolarManagerSetFunc.
     */
    final void queryStatus() {
        showLoading(1);
        if (this.index != 0){
            int idx = this.index;
            Observable.just(true)
                    .compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .map(new SetActivityIndexFunc(this, idx))
                    .subscribe();
        } else {
            Observable.just(true)
                    .compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .map(new SolarManagerSetFunc(this))
                    .subscribe();
        }
    }

    /**
     * Sends the unique MACs of the selected switches as the device's whole list, creating the
     * controller if it is missing.
     */
    final Observable saveGroupObservable(){
        HashMap<String, Switch> swMap = adapter.getSelectedSwitches();
        List<String> sws = new ArrayList<>();
        if (swMap != null && swMap.size() > 0){
            Switch s = null;
            for (Map.Entry<String, Switch> cs : swMap.entrySet()){
                if (cs != null){
                    s = cs.getValue();
                    if (s != null){
                        if (!sws.contains(s.getSwtichMac()))
                            sws.add(s.getSwtichMac());
                    }
                }
            }
        }
        if (controller == null){
            controller = initMqttClient(null);
            controller.setResultListener(this);
        }
        controller.sendDeviceList(device, sws);
        return Observable.just(sws);
    }

    /**
     * Collects the same unique MACs but sends them for stage idx, and keeps them in resultMacs so
     * finishWithResult can return them.
     */
    final Observable saveGroupAt(int idx){
        HashMap<String, Switch> swMap = adapter.getSelectedSwitches();
        ArrayList<String> sws = new ArrayList<>();
        if (swMap != null && swMap.size() > 0){
            Switch s = null;
            for (Map.Entry<String, Switch> cs : swMap.entrySet()){
                if (cs != null){
                    s = cs.getValue();
                    if (s != null){
                        if (!sws.contains(s.getSwtichMac()))
                            sws.add(s.getSwtichMac());
                    }
                }
            }
        }
        if (controller == null){
            controller = initMqttClient(null);
            controller.setResultListener(this);
        }
        resultMacs = sws;
        controller.sendDeviceListMultiStage(device, idx, sws);
        return Observable.just(resultMacs);
    }

    /**
     * Only arg1 12 carrying this device's MAC counts as success; it sets operationDone, which lets
     * leaving the screen return the result.
     */
    @Override
    public final void onConfirm(Object obj) {
        if (null == obj)
            return;
        if (obj instanceof Message){
            Message msg = (Message) obj;
            if (msg.arg1 == 12){
                String mac = (String) msg.obj;
                if (null == mac || !mac.equals(device.getSwtichMac())){
                    return;
                }
                showSnackbar(getResources().getString(R.string.operationsuccessful), 0);
                operationDone = true;
                hideLoading(1);
            }
        }
    }

    @Override
    public final void onTimeout(String mac) {
        if (mac == null || !mac.equals(device.getSwtichMac()))
            return;
        showSnackbar("query failed", 1);
        hideLoading(1);
    }

    @Override
    public final void onFinished(){
        showSnackbar(getResources().getString(R.string.operation_failed), 1);
        hideLoading(1);

    }
    /**
     * Toggles between selecting all and clearing; the button text names the next action.
     */
    final void toggleSelectAll(){
        if(allSelected){
            adapter.updateSelectionAsync(false);
            editAllSelect.setText(getResources().getString(R.string.btnSelectALL));
        }else {
            adapter. updateSelectionAsync(true);
            editAllSelect.setText(getResources().getString(R.string.cancel));
        }
        allSelected = allSelected ? false : true;
    }
    /**
     * Loads the host's switches only once, since switches is reused on later loads. For a stage
     * index, switches with a null MAC or a MAC in otherMacs are dropped and not offered.
     */
    final void filterSwitches(){
        if (switches == null)
            switches = SwitchDao.getInstance().getSwitchesExcludingKindsByHostId(hostId);
        if (index != 0 && switches != null && switches.size() > 0){
            if (otherMacs != null && otherMacs.size() > 0){
                List<Switch> temp = new ArrayList<>();
                String mac = null;
                for (Switch s : switches){
                    if (s != null){
                        mac = s.getSwtichMac();
                        if (mac == null || otherMacs.contains(mac))
                            continue;
                        temp.add(s);
                    }
                }
                switches = temp;
            }
        }
    }

    /**
     * Sets a result only for a stage edit the device confirmed; otherwise the screen closes
     * without setting one.
     */
    final void finishWithResult(){
        if (index != 0 && operationDone){
            Intent it = new Intent();
            it.putStringArrayListExtra("data", resultMacs);
            it.putExtra("index", index);
            setResult(RESULT_OK, it);
        }
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back also goes through finishWithResult so a confirmed stage result is returned;
        // super.onKeyDown still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            finishWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }
}
