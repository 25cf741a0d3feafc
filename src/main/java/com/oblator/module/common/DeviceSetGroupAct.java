/*
 * Lets the user move one device into a room and save that choice to the server and the local
 * store. onCreate reads the device id from the intent; initData starts a load on the io thread.
 * That load fetches the device and the room names from SwitchDao, then builds the room list on the
 * main thread. The list's callback keeps the chosen room in groupName. The save button compares
 * that choice with originalGroupName and sends a JSON update_device_order request only when
 * something changed. A reply with result 0 is written locally before onSaveResult closes the
 * screen with the chosen room as its result.
 */
package com.oblator.module.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.widget.Toast;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.oblator.adater.SceneGalleryAdapter;
import com.oblator.base.RxBaseActivity;
import com.oblator.data.SwitchDao;
import com.oblator.https.network.RetrofitFactory;
import com.oblator.https.network.httpapi.DeviceService;
import com.oblator.model.JSResult;
import com.oblator.model.JSSwitch;
import com.oblator.model.Switch;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.views.MyTopBar;
import com.velmevan.demo.MYApplication;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeviceSetGroupAct extends RxBaseActivity {

    /**
     * groupName follows the user's current pick; originalGroupName keeps the device's room as
     * loaded, so the save button can tell whether anything changed.
     */
    String groupName=null, originalGroupName=null;
    @BindView(R.id.topbar) MyTopBar mTopBar;
    @BindView(R.id.auto_recycle_view)	RecyclerView recyclerView;

    private String deviceId;
    Switch deviceSwitch;
    MYApplication myApp;
    /**
     * Room labels as shown in the list; index 0 is always the default room label added in
     * loadGroupInfo.
     */
    private List<String> roomList = null;
	SceneGalleryAdapter<String> adapter = null;
	/**
	 * Starts at 0, the default room entry, and stays there when the device's room is not found in
	 * the list.
	 */
	private int selectedRoomIndex = 0;
    private final String logTag = "DeviceSetGroupPPP";
    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
        // The status bar and the two fields are set before super.onCreate, so any method the base
        // class calls during creation already sees deviceId and myApp.
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        deviceId = getIntent().getStringExtra("dev_id");
        myApp = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        super.onCreate(savedInstanceState);
	}

    @Override
    public final void onNetworkAvailable(){
        // just(true) is only a trigger to run loadGroupInfo on the io thread and then
        // setupRecyclerView on the main thread. The chain is bound to DESTROY, so a load that
        // finishes after the activity is gone does not touch its views. Failures only reach
        // logError.
        Observable.just(true).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io()).doOnNext(aBoolean -> loadGroupInfo()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> setupRecyclerView(), e -> logError(e));
    }

    /**
     * Runs off the main thread; fills deviceSwitch, both group names, roomList and
     * selectedRoomIndex, which setupRecyclerView reads. When deviceId is null or no switch
     * matches, they all keep their old values.
     */
    final void loadGroupInfo(){
        if(deviceId != null){
            deviceSwitch = SwitchDao.getInstance().getSwitchByMac(deviceId);
            if(deviceSwitch != null){
                groupName = deviceSwitch.getGroupName();
                originalGroupName = deviceSwitch.getGroupName();
                roomList = SwitchDao.getInstance().getGroupNames();
                boolean isExist =  true;
                // A null list from the DAO means there are no rooms yet; the search below is
                // skipped because the new list would only hold the default label.
                if(roomList == null){
                    isExist = false;
                    roomList = new ArrayList<>();
                }
                // Inserted at index 0 into the list the DAO returned. Example: rooms ["Kitchen",
                // "Bedroom"] and groupName "Bedroom" give [default label, "Kitchen", "Bedroom"].
                // The loop below then picks index 2.
                roomList.add(0, getResources().getString(R.string.default_room) );
                if(isExist){
                    final int le = roomList.size();
                    for(int i=0; i<le; i++){
                        if(this.groupName!=null && this.groupName.equals(roomList.get(i))){
                            selectedRoomIndex = i;
                            break;
                        }
                    }
                }
            }
        }
    }
    /**
     * Needs loadGroupInfo to have run first. The adapter and the save button are set up only once,
     * because later calls find adapter already set.
     */
    final void setupRecyclerView(){
        if(deviceId != null && deviceSwitch != null){
            if(adapter == null){
                adapter = new SceneGalleryAdapter<>(DeviceSetGroupAct.this, roomList, (pos, sname) -> {
                    new StringBuilder("pos:").append(pos).append(",sname:").append(sname);
                    DeviceUtils.log();
                    // Position 0 is the default room entry; it is stored as the literal "Device",
                    // which the save logic treats as "no room".
                    if(pos == 0){
                        groupName = "Device";
                    }else if(sname != null)
                        groupName = (String) sname;
                });
                adapter.setViewType(5);
                adapter.setSelectedItemIndex(selectedRoomIndex);
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                recyclerView.setHasFixedSize(true);
                recyclerView.addItemDecoration(new DividerItemDecoration(DeviceSetGroupAct.this, DividerItemDecoration.VERTICAL));
                ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                // The handler reads groupName when it is clicked, not when it is set up, so it
                // always saves the latest pick from the list callback.
                mTopBar.setRightText(R.string.save_label, R.id.toolbar_right_view).setOnClickListener(v -> {
                    // This branch runs when the device already sits in a named room. "Device" and
                    // the device_label text both count as "no room".
                    if(originalGroupName != null && !originalGroupName.equals("Device") && !originalGroupName.equals(getResources().getString(R.string.device_label))){
                        // Picking the same room again closes the screen without a request. Picking
                        // the default room gives groupName "Device", which differs, so a request
                        // is sent.
                        if(!originalGroupName.equals(groupName)){
                            JSResult result = new JSResult();
                            result.setUserUid(myApp.getUserUid());
                            result.setUserPass(myApp.getUserPassword());
                            List<JSSwitch> list = new ArrayList<JSSwitch>();
                            // Only a permit value of 0 lets the device be changed; any other value
                            // shows a message and sends nothing.
                            if(deviceSwitch.getPermit() == 0){
                                // The in-memory switch gets the new room first, because the
                                // JSSwitch below copies every field from it. The device_label text
                                // is turned into "Device".
                                deviceSwitch.setGroupName((groupName != null && groupName.equals(getResources().getString(R.string.device_label))) ? "Device" : groupName);
                                JSSwitch jswitch = new JSSwitch();
                                jswitch.setSwitchValue(deviceSwitch.getSwitchValue());
                                jswitch.setGroupName(deviceSwitch.getGroupName());
                                jswitch.setSwitchMac(deviceSwitch.getSwtichMac());
                                jswitch.setSwitchKind(deviceSwitch.getSwtichKind());
                                jswitch.setHostId(deviceSwitch.getHostId());
                                jswitch.setImgUrl(deviceSwitch.getImgUrl());
                                jswitch.setImgUrl1(deviceSwitch.getImgUrl1());
                                jswitch.setImgUrl2(deviceSwitch.getImgUrl2());
                                jswitch.setImgUrl3(deviceSwitch.getImgUrl3());

                                // The numeric image ids are sent as strings.
                                jswitch.setImgId(String.valueOf(deviceSwitch.getImageKind()));
                                jswitch.setImgId1(String.valueOf(deviceSwitch.getImageId1()));
                                jswitch.setImgId2(String.valueOf(deviceSwitch.getImageId2()));
                                jswitch.setImgId3(String.valueOf(deviceSwitch.getImageId3()));

                                jswitch.setSwitchName1(deviceSwitch.getSwitchName1());
                                jswitch.setSwitchName2(deviceSwitch.getSwitchName2());
                                jswitch.setSwitchName3(deviceSwitch.getSwitchName3());
                                jswitch.setSwitchState(deviceSwitch.getSwtichState());

                                jswitch.setGroupKind(deviceSwitch.getGroupKind());
                                jswitch.setPushFlag(deviceSwitch.isPushFlag());
                                jswitch.setLockFlag(deviceSwitch.isLockFlag());

                                list.add(jswitch);
                                result.setSwitchList(list);
                                result.setMethod("update_device_order");
                            }else{
                                // no permission to change this device: nothing is sent and the room stays
                                showSnackbar("beyond your power", 2);
                                return;
                            }
                            // Every outcome of the request, success, server error or connection
                            // error, ends in onSsidUpdated, which hides this loading indicator.
                            showLoading(Toast.LENGTH_LONG);
                            // The request body is the whole JSResult, with user credentials,
                            // method name and a one-item switch list, serialized by fastjson.
                            String jsstr = JSON.toJSONString(result);
                            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsstr);
                            // doOnNext runs on the io thread before the result handler. The local
                            // store is updated only when the server reply has result 0.
                            RetrofitFactory.createService(DeviceService.class).dataOperation(body)
                                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                    .subscribeOn(Schedulers.io())
                                    .doOnNext(jsResult -> { if(jsResult != null && jsResult.getResult() == 0) saveGroupName(); })
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(jsResult -> onSaveResult(jsResult), t -> showConnectionError());
                        }else{
                            // No change, so there is nothing to save.
                            finish();
                        }
                    }else{
                        // The device had no room: a request is sent only if a real room was
                        // picked. Keeping the default room just closes the screen.
                        if(groupName != null && !groupName.equals("Device") && !groupName.equals(getResources().getString(R.string.device_label))){
                            JSResult result = new JSResult();
                            result.setUserUid(myApp.getUserUid());
                            result.setUserPass(myApp.getUserPassword());
                            List<JSSwitch> list = new ArrayList<JSSwitch>();
                            if(deviceSwitch.getPermit() == 0){
                                deviceSwitch.setGroupName((groupName != null && groupName.equals(getResources().getString(R.string.device_label))) ? "Device" : groupName);
                                JSSwitch jswitch = new JSSwitch();
                                jswitch.setSwitchValue(deviceSwitch.getSwitchValue());
                                jswitch.setGroupName(deviceSwitch.getGroupName());
                                jswitch.setSwitchMac(deviceSwitch.getSwtichMac());
                                jswitch.setSwitchKind(deviceSwitch.getSwtichKind());
                                jswitch.setHostId(deviceSwitch.getHostId());
                                jswitch.setImgUrl(deviceSwitch.getImgUrl());
                                jswitch.setImgUrl1(deviceSwitch.getImgUrl1());
                                jswitch.setImgUrl2(deviceSwitch.getImgUrl2());
                                jswitch.setImgUrl3(deviceSwitch.getImgUrl3());

                                jswitch.setImgId(String.valueOf(deviceSwitch.getImageKind()));
                                jswitch.setImgId1(String.valueOf(deviceSwitch.getImageId1()));
                                jswitch.setImgId2(String.valueOf(deviceSwitch.getImageId2()));
                                jswitch.setImgId3(String.valueOf(deviceSwitch.getImageId3()));

                                jswitch.setSwitchName1(deviceSwitch.getSwitchName1());
                                jswitch.setSwitchName2(deviceSwitch.getSwitchName2());
                                jswitch.setSwitchName3(deviceSwitch.getSwitchName3());
                                jswitch.setSwitchState(deviceSwitch.getSwtichState());

                                jswitch.setGroupKind(deviceSwitch.getGroupKind());
                                jswitch.setPushFlag(deviceSwitch.isPushFlag());
                                jswitch.setLockFlag(deviceSwitch.isLockFlag());

                                list.add(jswitch);
                                result.setSwitchList(list);
                                result.setMethod("update_device_order");
                            }else{
                                // no permission to change this device: nothing is sent and the room stays
                                showSnackbar("beyond your power", 2);
                                return;
                            }
                            // Same request and handling as in the branch above.
                            showLoading(Toast.LENGTH_LONG);
                            String jsstr = JSON.toJSONString(result);
                            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsstr);
                            RetrofitFactory.createService(DeviceService.class).dataOperation(body)
                                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                    .subscribeOn(Schedulers.io())
                                    .doOnNext(jsResult -> { if(jsResult != null && jsResult.getResult() == 0) saveGroupName(); })
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(jsResult -> onSaveResult(jsResult), t -> showConnectionError());
                        }else{
                            finish();
                        }
                    }
                });
            }
        }else{
            // Reached when the intent had no dev_id or no stored switch matched it; the list and
            // the save button are never set up.
            showSnackbar(getResources().getString(R.string.invalid_device_id), Toast.LENGTH_LONG);
            return;
        }
    }

    /**
     * Called with load errors from onNetworkAvailable.
     */
    static void logError(Throwable t){
        new StringBuilder("err:").append(t.getMessage());
        DeviceUtils.log();
    }
    /**
     * Runs on the io thread in doOnNext, before onSaveResult. deviceId, the MAC from the intent,
     * is the key for the local update.
     */
    final void saveGroupName(){
        SwitchDao.getInstance().updateGroupName(deviceId, groupName);
    }
    /**
     * Runs on the main thread after a save request. Example for the returned extra: groupName
     * "Kitchen" gives "Kitchen". A null, empty, "Device" or device_label value gives the default
     * room label.
     */
    final void onSaveResult(JSResult jsResult){
        if(jsResult != null){
            int resultCode = jsResult.getResult();
            if(resultCode == 0){
                // A null message only hides the loading indicator.
                onSsidUpdated(null);
                // Sets the shared application state field to -1 before the screen closes.
                myApp.state = -1;
                Intent i = new Intent();
                i.putExtra("g_name", (groupName != null && !groupName.isEmpty() && !groupName.equals("Device") && !groupName.equals(getResources().getString(R.string.device_label))) ? groupName:getResources().getString(R.string.default_room));
                setResult(RESULT_OK, i);
                finish();
            }else if(resultCode == 20 || resultCode == 18){
                onSsidUpdated(null);
                DeviceUtils.showTimeErrorDialog(DeviceSetGroupAct.this);
            }else{
                //save dev group failed.
                onSsidUpdated(getResources().getString(R.string.never_know_error));
            }
        }else{
            //unknown error
            onSsidUpdated(getResources().getString(R.string.never_know_error));
        }
    }
    /**
     * Handles transport failures of the save request.
     */
    final void showConnectionError(){
        onSsidUpdated(getResources().getString(R.string.connectnetandcheck));
    }

    /**
     * Always hides the loading indicator; a snackbar follows only for a non-empty message, so null
     * or "" means a silent success.
     */
    @Override
    public final void onSsidUpdated(String message) {
        hideLoading(Toast.LENGTH_LONG);
        if(TextUtils.isEmpty(message))
            return;
        showSnackbar(message, Toast.LENGTH_LONG);
    }
    @Override
    public final int getLayoutId() {
        // This layout must contain the topbar and auto_recycle_view ids bound by the view binding.
        return R.layout.auto_add_condi_layout;
    }

    @Override
    public final void initViews() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(DeviceSetGroupAct.this, R.color.white));
        // The back arrow closes the screen without saving.
        mTopBar.setLeftView(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(v -> {
            finish();
        });
        mTopBar.setTitle(getResources().getString(R.string.room_manage));
    }
    @Override
    public final void initData(Bundle savedInstanceState) {
        // Loading always starts from initData; this screen does not wait for a separate network
        // callback.
        onNetworkAvailable();
    }
}
