/*
 * Lets the user edit the members of one mutual group: which devices belong to it and which of
 * their three group slots each device uses. The group comes in through the Intent, and the adapter
 * edits it. save() then pushes the result by one of three routes, chosen by kind: a JSON command
 * through DeviceCommandClient, a packed byte payload over MQTT to the gateway in hostId, or a
 * session API update. For the command route, buildRequestJson compares the snapshot in editedInfo
 * with the edited group and records each device as added or removed in pendingDevices.
 * onMessageReceived then polls the group until those changes show up. For the MQTT route, onAck
 * finishes the screen, first posting an HTTP update when in insert mode. Each success path returns
 * the group through the "back" and "insert" extras and closes.
 */
package com.oblator.swit.oblator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.oblator.adater.MutualEditAdapter;
import com.oblator.data.SwitchDao;
import com.oblator.https.DeviceCommandClient;
import com.oblator.https.SessionApi;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.DeviceService;
import com.oblator.model.MutulInfo;
import com.oblator.model.Switch;
import com.oblator.mqtt.control.MqttUtils;
import com.oblator.seekbar.Toaster;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.views.MyTopBar;
import com.velmevan.demo.MYApplication;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MutualEditActivity extends BaseActivity implements MqttUtils.MqttStateListener {
    private String tag = "MutualEditActivity";

    /**
     * Picks the save route and which switches are listed: 1 uses the command client scoped by
     * panId, 2 uses MQTT to the gateway in hostId, and any other value uses the session API and
     * the unscoped switch queries.
     */
    private int kind;
    /**
     * Distinct, non-null member strings gathered from every group in the "data" extra by
     * collectDevices, then handed to the adapter.
     */
    private ArrayList<String> deviceIds;
    private RecyclerView recyclerView;
    private MutualEditAdapter adapter;
    MyTopBar topBar;
    private List<Switch> switches;
    private ArrayList<MutulInfo> mutulInfoList;
    private MutulInfo mutulInfo;     //当前组信息
    private MutulInfo editedInfo;    //编辑前的组信息
    private MYApplication app;
    private MqttUtils mqttClient;
    /**
     * The "insert" extra, passed back unchanged in every result Intent; in onAck it also decides
     * whether an HTTP update is posted before closing.
     */
    private boolean insertMode;
    private int panId;
    private String hostId;
    /**
     * Rebuilt on each buildRequestJson call: maps a device id to the slot (1 to 3) it held before
     * editing. Entries still left after the current members are matched are the devices removed
     * from the group.
     */
    private HashMap<String, Integer> deviceIndexMap;
    private Timer timer;
    /**
     * Device id to 1 if the device is being put into the group, or 0 if it is being taken out.
     * Entries are removed from it as poll results confirm them.
     */
    private HashMap<String, Integer> pendingDevices;  //待验证的设备
    private int pollCount;  //轮询次数，超过4次停止轮询

    /**
     * 保存修改组员的动作
     */
    final void save() {
        // Takes the group as the adapter now holds it. The loading indicator stays up until a
        // result handler or poll path hides it. No response arrives synchronously here; outcomes
        // come back through onMessageReceived or the MQTT callbacks.
        if (adapter != null){
            mutulInfo = adapter.getMutulInfo();
            if (mutulInfo != null){
                showLoading(1);
                try{
                    // The command route sends the JSON from buildRequestJson; a null result means
                    // there was no group, so loading is dropped and nothing is sent.
                    if (kind == 1){
                        JSONObject jsonObject = buildRequestJson();
                        if (jsonObject == null){
                            hideLoading(1);
                            return;
                        }
                        DeviceCommandClient client = DeviceCommandClient.getInstance();
                        app.getUserUid();
                        client.sendMutulBody(this,jsonObject.toJSONString(),handler);

                    }else if (kind == 2){
                        // Reuses the same device list as the command route but packs it into bytes
                        // for the gateway instead of sending JSON.
                        JSONArray jsonArray = buildRequestJson().getJSONArray("devices");
                        byte[] data;

                        if (jsonArray != null && jsonArray.size()>0){
                            // Layout: one count byte, then 10 bytes per device. Each record holds
                            // the index flags, group1, group2 and group3, then six bytes for the
                            // device id. For 2 devices that is 21 bytes, and the second record
                            // starts at offset 11. Each value is cast to a byte, so a count above
                            // 127 reads as negative.
                            data = new byte[jsonArray.size()*10+1];
                            data[0] = (byte)jsonArray.size();

                            for (int i=0; i<jsonArray.size(); i++) {
                                final JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                final String get_deviceId = jsonObject.getString("deviceId");
                                final int get_index = jsonObject.getIntValue("index");
                                final int get_group1 = jsonObject.getIntValue("group1");
                                final int get_group2 = jsonObject.getIntValue("group2");
                                final int get_group3 = jsonObject.getIntValue("group3");
                                new StringBuilder("get_deviceId:").append(get_deviceId).append(",index:").append(get_index)
                                        .append(",group1:").append(get_group1).append(",group2:").append(get_group2)
                                        .append(",group3:").append(get_group3);

                                DeviceUtils.log();
                                // Index is the bit mask from computeGroupFlags, so it fits in the
                                // low three bits.
                                data[1+10*i] = (byte) get_index;
                                byte[] deviceIdBytes = DeviceUtils.hexToBytes(get_deviceId);

                                data[2+10*i] = (byte) get_group1;
                                data[3+10*i] = (byte) get_group2;
                                data[4+10*i] = (byte) get_group3;

                                // Copies the decoded id bytes right after the three group bytes; a
                                // 12-digit hex id fills the record's last six bytes exactly.
                                for (int j=0; j<deviceIdBytes.length; j++){
                                    data[5+10*i+j] = deviceIdBytes[j];
                                }
                            }
                        }else{
                            // With no devices to send, a null payload goes to the gateway.
                            data = null;
                        }

                        final String mGwId = hostId;
                        new StringBuilder("data:").append(Arrays.toString(data));
                        DeviceUtils.log();
                        // The client may still be null here if onCreate or onResume did not
                        // connect it, so it is created lazily before sending.
                        if (mqttClient == null){
                            mqttClient = connectMqtt(this);
                        }
                        mqttClient.sendMutualSet(data,mGwId);

                    }else{
                        // Any other kind sends the whole edited group as JSON to the session API;
                        // no device diffing is done.
                        SessionApi.getInstance().updateMutulInfo(MutualEditActivity.this, app.getUserUid(), JSON.toJSONString(mutulInfo), handler);
                    }
                }catch (UnsupportedEncodingException e){
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_group_add_device_layout);
        //接收开启此窗口Intent的数据
        kind = getIntent().getIntExtra("kind",0);
        insertMode = getIntent().getBooleanExtra("insert",false);
        mutulInfoList = (ArrayList<MutulInfo>) getIntent().getSerializableExtra("data");
        mutulInfo = (MutulInfo) getIntent().getSerializableExtra("obj");
        // panId and hostId are fixed from the incoming group and scope the switch queries, the
        // command and the poll.
        if (mutulInfo != null){
            panId = mutulInfo.getPanId();
            hostId = mutulInfo.getHostId();
        }

        deviceIds = new ArrayList<>();

        // Must run before the adapter is built: it fills deviceIds and clears members of this
        // group whose switch no longer exists.
        collectDevices();

        app =  (MYApplication) MYApplication.getAppContext().getApplicationContext();

        topBar = (MyTopBar) findViewById(R.id.toolbar);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        topBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });
        topBar.addRightTextButton(R.string.save_label, R.id.toolbar_right_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                save();
            }
        });
        topBar.setTitle(getResources().getString(R.string.mutual_list));
        recyclerView = (RecyclerView) findViewById(R.id.add_group_add_devie_recycleview);
        final RelativeLayout scene_bottom_layout = (RelativeLayout)findViewById(R.id.scene_bottom_layout);
        scene_bottom_layout.setVisibility(View.GONE);

        // Assumes the "obj" extra was supplied; the screen uses mutulInfo without further null
        // checks from here on.
        topBar.setTitle(mutulInfo.getMutulName());
        new StringBuilder("name:").append(mutulInfo.getMutulType());
        DeviceUtils.log();

        new StringBuilder("kind:").append(kind);
        DeviceUtils.log();

        if (kind == 2){
            if (mqttClient == null){
                mqttClient = connectMqtt(this);
            }
        }
        if (switches == null) {
            switches = new ArrayList<>();
        }
        // The group type picks which switch kinds may join (type 0, 1, or any other), and kind
        // narrows the list by panId, by hostId, or not at all.
        if (mutulInfo.getMutulType() == 0){
            if (kind == 1){
                switches =  SwitchDao.getInstance().getSwitchesByPanId(panId);
            }else if (kind == 2){
                switches =  SwitchDao.getInstance().getSwitchesByHostId(hostId);
            }else{
                switches =  SwitchDao.getInstance().getKind1To3Switches();
            }
        }else if (mutulInfo.getMutulType() == 1){
            if (kind == 1){
                switches =  SwitchDao.getInstance().getKind60Or66SwitchesByPanId(panId);
            }else if (kind == 2){
                switches =  SwitchDao.getInstance().getKind77SwitchesByHostId(hostId);
            }else{
                switches =  SwitchDao.getInstance().getKind4Switches();
            }
        } else{
            if (kind == 1){
                switches =  SwitchDao.getInstance().getIrGroupKind64SwitchesByPanId(panId);
            }else if (kind == 2){
                switches =  SwitchDao.getInstance().getKind80_86_99SwitchesByHostId(hostId);
            }else{
                switches =  SwitchDao.getInstance().getKind8Or16Switches();
            }
        }

        adapter = new MutualEditAdapter(this,deviceIds,mutulInfo,switches);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // 设置RecyclerView是否拥有固定大小。这可以让RecyclerView避免重复requestLayout()当adapter数据改变的时候。
        recyclerView.setHasFixedSize(true);
        //设置动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //添加分割线
        recyclerView.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        // 设置layoutManager
        recyclerView.setLayoutManager(mLayoutManager);

        new StringBuilder("--").append(JSON.toJSONString(mutulInfo));
        DeviceUtils.log();

        // Snapshot of the group before editing, used by buildRequestJson to tell added, moved and
        // removed members apart. It is taken after collectDevices, so members already cleared for
        // missing switches are not counted as removals. Only the two device routes need it.
        if (kind == 1 || kind == 2){
            editedInfo = new MutulInfo();
            editedInfo.setMutulName(mutulInfo.getMutulName());
            editedInfo.setMutulType(mutulInfo.getMutulType());
            editedInfo.setMutul1(mutulInfo.getMutul1());
            editedInfo.setMutul2(mutulInfo.getMutul2());
            editedInfo.setMutul3(mutulInfo.getMutul3());
            editedInfo.setId(mutulInfo.getId());
        }
    }

    /**
     * The first loop skips null entries and duplicate strings, so each member string appears once
     * in deviceIds. The second part checks members of the current group that look like
     * "statusId_..._slot": if SwitchDao no longer knows the statusId, the member is cleared.
     * Members without "_" are left untouched.
     */
    private void collectDevices(){
        if (mutulInfoList != null && mutulInfoList.size()>0) {
            for (MutulInfo info : mutulInfoList){
                if (info != null){
                    final String mutul1 = info.getMutul1();
                    final String mutul2 = info.getMutul2();
                    final String mutul3 = info.getMutul3();


                    if (mutul1 != null && !deviceIds.contains(mutul1)) {
                        deviceIds.add(mutul1);
                    }
                    if (mutul2 != null && !deviceIds.contains(mutul2)) {
                        deviceIds.add(mutul2);
                    }
                    if (mutul3 != null && !deviceIds.contains(mutul3)) {
                        deviceIds.add(mutul3);
                    }
                }
            }
        }
        if (mutulInfo != null) {

            final String mutul1 = mutulInfo.getMutul1();
            final String mutul2 = mutulInfo.getMutul2();
            final String mutul3 = mutulInfo.getMutul3();

            if (mutul1 != null && mutul1.contains("_")){
                String[] ers = mutul1.split("_");
                final String statusId = ers[0];
                if (!SwitchDao.getInstance().hasSwitch(statusId)){
                    mutulInfo.setMutul1(null);
                }
            }

            if (mutul2 != null && mutul2.contains("_")){
                String[] ers = mutul2.split("_");
                final String statusId = ers[0];
                if (!SwitchDao.getInstance().hasSwitch(statusId)){
                    mutulInfo.setMutul2(null);
                }
            }

            if (mutul3 != null && mutul3.contains("_")){
                String[] ers = mutul3.split("_");
                final String statusId = ers[0];
                if (!SwitchDao.getInstance().hasSwitch(statusId)){
                    mutulInfo.setMutul3(null);
                }
            }
        }
    }

    /**
     * Each member string is read as at least three "_"-separated fields: field 0 is the device id
     * and field 2 is the slot letter. Fewer fields would throw. Output is {sendType 15,
     * mutualName, mutualNum, panId, devices[]}. A device kept in the group carries flags for both
     * its new and old slots, a new device carries only its new slot, and a removed device carries
     * its old slot with all groups set to 0.
     */
    private JSONObject buildRequestJson() {
        // Cleared on every build, so poll results are only ever checked against the changes from
        // the latest save.
        pendingDevices = new HashMap<>();
        // editedInfo exists only for kinds 1 and 2, the only callers of this method. If one device
        // sits in two old slots, the later slot wins.
        if (editedInfo != null) {
            deviceIndexMap = new HashMap<>();
            final String mutul1 = editedInfo.getMutul1();
            final String mutul2 = editedInfo.getMutul2();
            final String mutul3 = editedInfo.getMutul3();

            if (mutul1 != null && !TextUtils.isEmpty(mutul1)) {
                String[] ers = mutul1.split("_");
                final String statusId = ers[0];
                final String group = ers[2];
                int gr = parseGroupSlot(group);
                deviceIndexMap.put(statusId, gr);
            }

            if (mutul2 != null && !TextUtils.isEmpty(mutul2)) {
                String[] ers = mutul2.split("_");
                final String statusId = ers[0];
                final String group = ers[2];
                int gr = parseGroupSlot(group);
                deviceIndexMap.put(statusId, gr);
            }

            if (mutul3 != null && !TextUtils.isEmpty(mutul3)) {
                String[] ers = mutul3.split("_");
                final String statusId = ers[0];
                final String group = ers[2];
                int gr = parseGroupSlot(group);
                deviceIndexMap.put(statusId, gr);
            }
        }

        if (mutulInfo != null){
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sendType",15);
            jsonObject.put("mutualName",mutulInfo.getMutulName());
            jsonObject.put("mutualNum",mutulInfo.getId());
            jsonObject.put("panId",panId);

            JSONArray jsonArray = new JSONArray();

            final String mutul1 = mutulInfo.getMutul1();
            final String mutul2 = mutulInfo.getMutul2();
            final String mutul3 = mutulInfo.getMutul3();


            if (mutul1 != null && !TextUtils.isEmpty(mutul1)){
                String[] ers = mutul1.split("_");
                final String statusId = ers[0];
                final String group = ers[2];
                int gr = parseGroupSlot(group);
                // A device that was already in the group is sent with its old slot, then taken off
                // the map so it is not also treated as removed. A second member with the same id
                // therefore counts as new (previous 0).
                if (deviceIndexMap.containsKey(statusId)) {
                    int index = deviceIndexMap.get(statusId);
                    jsonArray.add(buildDeviceJson(index,gr,statusId));
                    deviceIndexMap.remove(statusId);
                }else{
                    jsonArray.add(buildDeviceJson(0,gr,statusId));
                }
            }

            if (mutul2 != null && !TextUtils.isEmpty(mutul2)){
                String[] ers = mutul2.split("_");
                final String statusId = ers[0];
                final String group = ers[2];
                int gr = parseGroupSlot(group);

                if (deviceIndexMap.containsKey(statusId)) {
                    int index = deviceIndexMap.get(statusId);
                    jsonArray.add(buildDeviceJson(index,gr,statusId));
                    deviceIndexMap.remove(statusId);
                }else{
                    jsonArray.add(buildDeviceJson(0,gr,statusId));
                }
            }

            if (mutul3 != null && !TextUtils.isEmpty(mutul3)){
                String[] ers = mutul3.split("_");
                final String statusId = ers[0];
                final String group = ers[2];
                int gr = parseGroupSlot(group);

                if (deviceIndexMap.containsKey(statusId)) {
                    int index = deviceIndexMap.get(statusId);
                    jsonArray.add(buildDeviceJson(index,gr,statusId));
                    deviceIndexMap.remove(statusId);
                }else{
                    jsonArray.add(buildDeviceJson(0,gr,statusId));
                }
            }

            // Whatever is still mapped was in the group before but is absent now.
            if (deviceIndexMap != null && deviceIndexMap.size()>0) {
                Iterator<Map.Entry<String, Integer>> entries = deviceIndexMap.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<String, Integer> entry = entries.next();
                    String id = entry.getKey();
                    int index = entry.getValue();

                    JSONObject deviceJson = null;
                    if (id != null && !TextUtils.isEmpty(id)){
                        // Example: a device removed from slot 3 gets computeGroupFlags(3, 0) = 4,
                        // with group1, group2 and group3 all 0, and is marked 0 in pendingDevices.
                        final int indexed = computeGroupFlags(index,0);
                        deviceJson = new JSONObject();
                        deviceJson.put("index",indexed);
                        deviceJson.put("deviceId",id);
                        deviceJson.put("group1",0);
                        deviceJson.put("group2",0);
                        deviceJson.put("group3",0);
                        pendingDevices.put(id, 0);
                    }
                    if (deviceJson != null) { // 如果有
                        jsonArray.add(deviceJson);
                    }
                }
            }
            jsonObject.put("devices",jsonArray);
            return jsonObject;
        }else{
            return null;
        }
    }

    /**
     * gr is the new slot (1 to 3) and index is the old slot, or 0 if the device is new.
     */
    private JSONObject buildDeviceJson(int index, int gr, String id) {
        final int indexed = computeGroupFlags(gr,index);
        JSONObject deviceJson = new JSONObject();
        deviceJson.put("index",indexed);
        deviceJson.put("deviceId",id);
        pendingDevices.put(id, 1);
        // Only the field for the chosen slot carries the group's id, and the other two are 0. For
        // example, slot 2 in group 7 gives group1 0, group2 7, group3 0.
        deviceJson.put("group1", gr == 1 ? mutulInfo.getId() : 0);
        deviceJson.put("group2", gr == 2 ? mutulInfo.getId() : 0);
        deviceJson.put("group3", gr == 3 ? mutulInfo.getId() : 0);
        return deviceJson;
    }

    /**
     * Codes 116 and 117 report the session API update. Code 119 carries device command results,
     * with the command type in arg1. Codes 120 and 153 are failures that only hide loading and
     * show an error.
     */
    @Override
    public final  void onMessageReceived(Message msg) {
        if (msg == null) return;
        switch (msg.what) {
            case 116:  // 后台更新成功
            {
                Toaster.showToastFromResource(R.string.operationsuccessful);
                hideLoading(1);
                final Intent in = new Intent();
                in.putExtra("back",mutulInfo);
                in.putExtra("insert",insertMode);
                setResult(Activity.RESULT_OK, in);
                finish();
            }
            break;
            case 117:  // 后台更新失败
            {
                showSnackbar(getResources().getString(R.string.operation_failed), 2);
                hideLoading(1);
            }
            break;
            case 119:
            {
                final int sendType = msg.arg1;
                if (sendType == 15){
                    // A new send restarts the count and cancels any earlier poll, so only one poll
                    // series runs at a time.
                    pollCount = 0;
                    if (timer != null) timer.cancel();
                    timer = new Timer();
                    // The first query runs after 2 s, then every 4 s. The check comes after the
                    // increment, so the fifth query (at about 18 s) is the last. It hides the
                    // loading indicator but does not close the screen.
                    timer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public final void run() {
                            DeviceCommandClient client = DeviceCommandClient.getInstance();
                            app.getUserUid();
                            client.queryMutulDevices(
                                    MutualEditActivity.this, panId, hostId,
                                    mutulInfo.getId(), handler);
                            pollCount++;
                            if (pollCount > 4) {  // 超过4次停止轮询并隐藏加载框
                                // TimerTask.run executes on the timer's own thread, so UI work has
                                // to be posted to the main thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        hideLoading(1);
                                    }
                                });
                                // Cancels only this task; the Timer itself is cancelled on
                                // completion or in onDestroy.
                                cancel();
                            }
                        }
                    }, 2000, 4000);
                }else if (sendType == 17){
                    // The 17 reply carries the ids the query returned, compared against
                    // pendingDevices. When the list is empty and the group has no members left,
                    // there is nothing to confirm, so the screen closes.
                    ArrayList<String> ids = (ArrayList<String>) msg.obj;
                    final String mutul1 = mutulInfo.getMutul1();
                    final String mutul2 = mutulInfo.getMutul2();
                    final String mutul3 = mutulInfo.getMutul3();
                    if (((ids == null || ids.size() == 0) && (mutul1 == null && mutul2 == null && mutul3 == null))){
                        if (timer != null) timer.cancel();
                        hideLoading(1);
                        final Intent in = new Intent();
                        in.putExtra("back",mutulInfo);
                        in.putExtra("insert",insertMode);
                        setResult(Activity.RESULT_OK, in);
                        finish();
                    }else{
                        // A null id list with members present does nothing, and polling continues.
                        if (ids != null){
                            for (String id : ids){  // 完成一个
                                // Example: pending {A:1, B:0}. A reply of [A] confirms A and
                                // removes it; B stays but has value 0, so the screen closes. A
                                // reply of [A, B] returns at B, because the removed device is
                                // still reported.
                                if (pendingDevices.containsKey(id)) {
                                    if (pendingDevices.get(id) == 0){
                                        return;  // 反设置的设备仍在组中，继续轮询
                                    }else{
                                        pendingDevices.remove(id);
                                    }
                                }
                            }
                            if (pendingDevices.size()>0){  // 还有
                                Iterator<Map.Entry<String, Integer>> entries = pendingDevices.entrySet().iterator();
                                while (entries.hasNext()) {
                                    Map.Entry<String, Integer> entry = entries.next();
                                    String id = entry.getKey();
                                    // Any remaining entry marked 1 whose switch still exists keeps
                                    // polling. Entries marked 0, or whose switch is gone, do not
                                    // block closing.
                                    if (SwitchDao.getInstance().hasSwitch(id)) {
                                        int index = entry.getValue();
                                        if (index == 1){
                                            return;  // 正设置的不存在，什么都不做，继续轮询
                                        }
                                    }
                                }
                                if (timer != null) timer.cancel();
                                hideLoading(1);
                                final Intent in = new Intent();
                                in.putExtra("back",mutulInfo);
                                in.putExtra("insert",insertMode);
                                setResult(Activity.RESULT_OK, in);
                                finish();
                            }else{  // 全部完成
                                if (timer != null) timer.cancel();
                                hideLoading(1);
                                final Intent in = new Intent();
                                in.putExtra("back",mutulInfo);
                                in.putExtra("insert",insertMode);
                                setResult(Activity.RESULT_OK, in);
                                finish();
                            }
                        }
                    }
                }
            }
            break;
            case 120:
            {
                hideLoading(1);
                showSnackbar(getResources().getString(R.string.operation_failed), 2);
            }
            break;
            case 153:
            {
                showSnackbar(getResources().getString(R.string.connect_server_failed), 2);
                hideLoading(1);
            }
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes sure the MQTT route has a client whenever the screen returns to the foreground.
        if (kind == 2){
            if (mqttClient == null){
                mqttClient = connectMqtt(this);
            }
        }
    }

    /**
     * Turns slots into bits: slot 1 is 1, slot 2 is 2, slot 3 is 4, and anything else is 0. The
     * old slot's bit is OR-ed in when it differs from the new one. Examples: (2, 1) gives 3; (1,
     * 1) gives 1; (3, 0) gives 4; (0, 2) gives 2.
     */
    private static int computeGroupFlags(final int desired, final int previous) {
        final int desiredMask;
        if (desired == 1) desiredMask = 1;
        else if (desired == 2) desiredMask = 2;
        else if (desired == 3) desiredMask = 4;
        else desiredMask = 0;

        if (desired == previous) {
            return desiredMask;
        }
        int mask = desiredMask;
        if (previous == 1) {
            mask |= 1;
        } else if (previous == 2) {
            mask |= 2;
        } else if (previous == 3) {
            mask |= 4;
        }
        return mask;
    }

    /**
     * Maps the slot letter to 1, 2 or 3. The default label is shared with "a", so any other
     * non-null string counts as slot 1.
     */
    private static int parseGroupSlot(String s) {
        int slot;
        switch (s) {
            default:
            case "a": {
                slot = 1;
                break;
            }
            case "b": {
                slot = 2;
                break;
            }
            case "c": {
                slot = 3;
                break;
            }
        }
        return slot;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any poll still running so no query fires after the screen is gone.
        if (this.timer != null) timer.cancel();
    }

    /**
     * Only an acknowledgment whose payload is this group's gateway id (hostId) counts; any other
     * ack is ignored.
     */
    @Override
    public final void onAck(Object obj) {
        if (obj != null && obj instanceof String && obj.equals(hostId)){
            // In insert mode, the server must also accept an update_insert_mutual request with the
            // group's name, number, type and gateway before the screen closes.
            if (insertMode){  // 插入模式后台信息更新
                final JSONObject jsonObject = new JSONObject();
                jsonObject.put("method","update_insert_mutual");
                jsonObject.put("name",mutulInfo.getMutulName());
                jsonObject.put("num",mutulInfo.getId());
                jsonObject.put("type",mutulInfo.getMutulType());
                jsonObject.put("mid",mutulInfo.getHostId());
                final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toJSONString());

                // Runs the request on the io scheduler and handles the reply on the main thread.
                // bindToLifecycle ties the subscription to this activity's lifecycle. An error
                // only hides loading.
                RetrofitFactory.createService(DeviceService.class)
                        .httpRequestForJsonStr(requestBody)
                        .compose(this.bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(responseBody -> {
                                if (responseBody == null) {
                                    hideLoading(1);
                                    showSnackbar(getResources().getString(R.string.operation_failed), 2);
                                    return;
                                }
                                try {
                                    final String str = responseBody.string();
                                    // Success needs a body shaped like a JSON object, with a
                                    // "code" field equal to 1. Every other outcome shows the
                                    // failure message and keeps the screen open.
                                    if (str == null || !(str.startsWith("{") && str.endsWith("}"))){
                                        hideLoading(1);
                                        showSnackbar(getResources().getString(R.string.operation_failed), 2);
                                        return;
                                    }
                                    JSONObject result = JSONObject.parseObject(str);
                                    if (result == null || !result.containsKey("code")){
                                        hideLoading(1);
                                        showSnackbar(getResources().getString(R.string.operation_failed), 2);
                                        return;
                                    }
                                    if (result.getIntValue("code") == 1){
                                        hideLoading(1);
                                        Toaster.showToastFromResource(R.string.operationsuccessful);
                                        final Intent in = new Intent();
                                        in.putExtra("back",mutulInfo);
                                        in.putExtra("insert",insertMode);
                                        setResult(Activity.RESULT_OK, in);
                                        finish();
                                    }else{
                                        hideLoading(1);
                                        showSnackbar(getResources().getString(R.string.operation_failed), 2);
                                    }
                                } catch (IOException e) {
                                    hideLoading(1);
                                    showSnackbar(getResources().getString(R.string.operation_failed), 2);
                                    e.printStackTrace();
                                }
                                // Reached after every path that does not return, including the
                                // success path that has already called finish.
                                hideLoading(1);
                        }, throwable -> hideLoading(1));
            }else{//非插入模式直接关闭界面
                hideLoading(1);
                Toaster.showToastFromResource(R.string.operationsuccessful);
                final Intent in = new Intent();
                in.putExtra("back",mutulInfo);
                in.putExtra("insert",insertMode);
                setResult(Activity.RESULT_OK, in);
                finish();
            }
        }
    }

    /**
     * An MQTT failure drops the loading indicator and reports the failure.
     */
    @Override
    public final void onFailure(Object is) {
        hideLoading(1);
        showSnackbar(getResources().getString(R.string.operation_failed), 1);
    }

    @Override
    public final void onTopicResult(String topic, Object message) {
    }

    @Override
    public final void onTimeout(String topic) {
    }
}
