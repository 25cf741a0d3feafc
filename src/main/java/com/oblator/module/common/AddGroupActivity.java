/*
 * Lets the user name a group of switches, pick its members through DeviceSortActivity and write
 * the result to SwitchDao. onCreate reads the group name and a scene flag from the Intent, and a
 * null name means a new group. onNetworkAvailable loads the stored members into selectedSwitches
 * on the io scheduler, then has loadSwitches sort candidate switches into buckets by host. The
 * add-device tap checks the name and starts DeviceSortActivity with request code 1; its answer
 * either fills tempSwitches or marks the group as existing. saveGroup checks the name again,
 * stores a kind 10 record under the group name and reconciles old and picked members before
 * AddGroupFinishCall runs on the main thread.
 */
package com.oblator.module.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.oblator.base.RxBaseActivity;
import com.oblator.data.SceneDetailDao;
import com.oblator.data.SwitchDao;
import com.oblator.model.SceneDetail;
import com.oblator.model.Switch;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DeviceUtils2;
import com.oblator.utils.views.MyTopBar;
import com.velmevan.demo.MYApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddGroupActivity extends RxBaseActivity  {

    private final String TAG = "AddGroupClass";
    /**
     * Holds the group's stored members, or null when the query gives null. loadSwitches then
     * appends ungrouped switches, or in scene mode replaces the list with all visible switches.
     */
    private List<Switch> deviceList;
    /**
     * Sensor-kind candidates, grouped by the host ID they resolve to. The map is created on first
     * use and only appended to.
     */
    private HashMap<String, List<Switch>> hostSwitchMap;
    /**
     * Controllable-kind candidates grouped by host ID; those without a host ID are left out.
     */
    private HashMap<String, List<Switch>> subSwitchMap;
    /**
     * Candidates of any other kind, in the order loadSwitches meets them.
     */
    private ArrayList<Switch> otherSwitches;
    /**
     * Members found at load time, keyed by MAC, or null if there were none. When both this map and
     * a pick are non-empty, saveGroup removes the kept entries, so afterwards it holds only the
     * MACs that were reset.
     */
    private HashMap<String, Switch> selectedSwitches;
    private String folderName;//group name
    /**
     * Set from the "scene" extra. It makes loading read scene details instead of group members,
     * and take visible switches instead of ungrouped ones as candidates.
     */
    private boolean fromScene=false;
    /**
     * Picked switches keyed by MAC, taken from the "temp_data" extra; stays null until
     * DeviceSortActivity answers with "save".
     */
    private HashMap<String, Switch> tempSwitches;
    /**
     * Set to true in saveGroup when any member is moved or reset, and never set back to false
     * here.
     */
    private boolean changed=false;
    /**
     * True once DeviceSortActivity has answered with "save". When that pick was empty, saveGroup
     * reads it as clearing the group and resets every original member.
     */
    private boolean saved=false;
    private MYApplication app;
    /**
     * Name the screen opened with; saveGroup compares it with the edited name to detect a rename.
     */
    private String originalName=null;
    /**
     * True for a new group until an "update" answer arrives. Only while it is true are names
     * already used by stored switches refused.
     */
    private boolean creating=false;

    @BindView(R.id.topbar)
    MyTopBar mTopBar;
    @BindView(R.id.add_group_groupname)
    EditText nameEdit;
    @BindView(R.id.add_group_device_num)
    TextView groupNumText;
    @BindView(R.id.add_group_add_device)
    RelativeLayout addDeviceLayout;

    @Override
    public final int getLayoutId() {
        return R.layout.add_group_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        // A missing "folder_name" extra leaves folderName null, which initData takes as creating a
        // new group.
        folderName = getIntent().getStringExtra("folder_name");
        originalName = folderName;
        fromScene = getIntent().getBooleanExtra("scene", false);
        app = (MYApplication) MYApplication.getAppContext().getApplicationContext();
        super.onCreate(savedInstanceState);

    }

    @Override
    public final void initData(Bundle savedInstanceState) {
        // Replaced later by the stored count in onNetworkAvailable or by the picked count in
        // onActivityResult.
        groupNumText.setText("0");
        if(folderName==null) {
            creating=true;
            nameEdit.requestFocus();
            nameEdit.setSelection(0);
            // For a new group only, AddGroupNameFocusRunnable runs 100 ms after the focus request.
            nameEdit.postDelayed(new AddGroupNameFocusRunnable(this), 100);
        }else{
            creating=false;
        }
        mTopBar.setTitle(getResources().getString(R.string.createfolder));
        // For a new group folderName is null, and setText(null) leaves the field empty.
        nameEdit.setText(folderName);
        addDeviceLayout.setOnClickListener(addDeviceClickListener);
        // onNetworkAvailable is called here directly, so members load as soon as the screen is set
        // up.
        onNetworkAvailable();
    }

    @Override
    public final void initViews() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        // Back and save go to listener classes that hold this activity.
        mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(new AddGroupCloseClickListener(this));
        mTopBar.addRightTextButton(R.string.save_label, R.id.toolbar_right_view).setOnClickListener(new AddGroupSaveClickListener(this));
        mTopBar.setTitle(getResources().getString(R.string.createfolder));
    }

    private View.OnClickListener addDeviceClickListener = view -> {
        // Taps are ignored unless DeviceUtils.isIntervalElapsed() returns true.
        if (!DeviceUtils.isIntervalElapsed()) {
            return;
        }
        closeKeyBoard(nameEdit);
        switch(view.getId()){
            case R.id.add_group_add_device:
                String name = nameEdit.getText().toString().trim();
                if(name==null || TextUtils.isEmpty(name)){
                    this.showSnackbar(getResources().getString(R.string.name_empty),2);
                    return;
                }
                // Only a new group is checked for a taken name. Without this guard, an existing
                // group whose name still matches its own members would be refused.
                if(creating){
                    List<Switch> switches = SwitchDao.getInstance().getSwitchesByGroupName(name);
                    if(switches!=null && switches.size()>0){
                        this.showSnackbar(getResources().getString(R.string.nameexist),2);
                        return;
                    }
                }

                // Both the localized device label and the literal "Device" are refused as names.
                if(name.equals(getResources().getString(R.string.device_label)) || name.equals("Device")){
                    this.showSnackbar(getResources().getString(R.string.invalid_name),2);
                    return;
                }

                Intent intent = new Intent(this, DeviceSortActivity.class);
                // folderName takes the typed name before the launch, so an "update" answer counts
                // members under that same name. Request code 1 is the one onActivityResult
                // handles.
                folderName = nameEdit.getText().toString().trim();
                intent.putExtra("name", folderName);
                startActivityForResultWithAnim(intent,1);
                break;
        }

    };
    /**
     * Reads the stored members on the scheduler given to subscribeOn, fills selectedSwitches, then
     * sorts candidates with loadSwitches. The chain has no observeOn, so the count update below
     * posts itself to the main thread.
     */
    @Override
    public final void onNetworkAvailable() {
        // Paired with AddGroupHideLoadingAction, the subscriber at the end of this chain.
        showLoading(1);
        rx.Observable.just(true)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .doOnNext((ready)->{
                    if(ready){
                        if(fromScene){
                            // Each scene detail names a MAC. The matching stored switch takes the
                            // detail's switch value and joins selectedSwitches, and MACs with no
                            // stored switch are skipped.
                            List<SceneDetail> details = SceneDetailDao.getInstance().getDetailsByScene(folderName);
                            if(details!=null && details.size()>0){
                                if(selectedSwitches==null)
                                    selectedSwitches = new HashMap<>();
                                for(SceneDetail detail: details) {
                                    String mac = detail.getSwitchMac();
                                    Switch s = SwitchDao.getInstance().getSwitchByMac(mac);
                                    if(s!=null){
                                        s.setSwitchValue(detail.getSwitchValue());
                                        selectedSwitches.put(mac,s);
                                    }
                                }
                            }
                        }else {
                            // The member list also seeds deviceList, which loadSwitches then
                            // extends.
                            deviceList = SwitchDao.getInstance().getSwitchesByGroupName(folderName);
                            if(deviceList!=null){
                                final String count = ""+deviceList.size();
                                runOnUiThread(() -> groupNumText.setText(count));
                            }
                            if (deviceList != null && deviceList.size() > 0) {
                                if(selectedSwitches==null)
                                    selectedSwitches=new HashMap<>();
                                for (Switch s : deviceList) {
                                    String mac = s.getSwtichMac();
                                    selectedSwitches.put(mac, s);
                                }
                            }else
                                SwitchDao.getInstance().deleteSwitch(folderName);
                        }
                        // Runs on the same io thread, after selectedSwitches has been filled.
                        loadSwitches();
                    }
                }).subscribe(new AddGroupHideLoadingAction(this));

    }

    /**
     * Runs on the io thread from onNetworkAvailable and sorts candidate switches into
     * hostSwitchMap, subSwitchMap or otherSwitches by kind and host ID. Only switches whose permit
     * passes DeviceUtils.isFlagZero are sorted.
     */
    private void loadSwitches(){

        // Scene mode takes every visible switch as a candidate and drops the list loaded before.
        // Group mode keeps the members and appends the ungrouped switches.
        if(fromScene){
            deviceList = SwitchDao.getInstance().getVisibleSwitches();
        }else {
            // The member query gives null when the database fails.
            if (deviceList == null)
                deviceList = new ArrayList<>();
            List<Switch> ungrouped = SwitchDao.getInstance().getUngroupedSwitches();
            if (ungrouped != null && ungrouped.size() > 0) {
                deviceList.addAll(ungrouped);
            }
        }

        for(Switch sw:deviceList){
            int kind = sw.getSwtichKind();
            String mac = sw.getSwtichMac();
            String hostId = sw.getHostId();
            // A hidden kind stands in for its host: dropping the last character of its MAC gives
            // the host MAC, so "AB12C" looks up "AB12". The host's ID and kind then decide the
            // bucket. The switch is skipped when the host is missing or the host's permit fails
            // the check.
            if(DeviceUtils2.isHiddenKind(kind)){
                mac = mac.substring(0,mac.length()-1);
                Switch host = SwitchDao.getInstance().getSwitchByMac(mac);
                if(host==null){
                    DeviceUtils.init();
                    continue;
                }
                new StringBuilder().append("host:").append(host.getSwtichMac());
                DeviceUtils.init();
                hostId = host.getHostId();
                kind = host.getSwtichKind();
                if(!DeviceUtils.isFlagZero(host.getPermit())){
                    continue;
                }
            }
            // The switch's own permit is checked as well, so a hidden kind needs both flags to
            // pass.
            if(DeviceUtils.isFlagZero(sw.getPermit())){
                if(DeviceUtils2.isSensorKind(kind)){

                    // For kind 191 the switch's own MAC becomes the host ID, and it is also
                    // written back to sw.
                    if(kind == 191){
                        hostId = sw.getSwtichMac();
                        sw.setHostId(hostId);
                    }

                    // With no host ID, the switch that getSceneSwitchByPanId gives for the same
                    // pan ID supplies one; if there is no such switch, this one is skipped.
                    if(hostId==null){
                        Switch host = SwitchDao.getInstance().getSceneSwitchByPanId(sw.getPanId());
                        if(host==null)
                            continue;
                        hostId = host.getSwtichMac();
                    }
                    if(hostSwitchMap==null)
                        hostSwitchMap = new HashMap<>();
                    if(hostSwitchMap.containsKey(hostId)){
                        hostSwitchMap.get(hostId).add(sw);
                    }else{
                        ArrayList<Switch> temp = new ArrayList<>();
                        temp.add(sw);
                        hostSwitchMap.put(hostId,temp);
                    }
                }else if(DeviceUtils2.isControllableKind(kind)){
                    // Controllable kinds without a host ID are not sorted anywhere.
                    if(hostId!=null){
                        if(subSwitchMap==null)
                            subSwitchMap = new HashMap<>();
                        if(subSwitchMap.containsKey(hostId)){
                            subSwitchMap.get(hostId).add(sw);
                        }else{
                            ArrayList<Switch> temp = new ArrayList<>();
                            temp.add(sw);
                            subSwitchMap.put(hostId,temp);
                        }
                    }
                }else{
                    if(otherSwitches==null)
                        otherSwitches=new ArrayList<>();
                    otherSwitches.add(sw);
                }
            }
        }


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 1 with RESULT_OK is handled; a cancelled pick leaves tempSwitches and
        // the count as they were.
        if(requestCode==1 && resultCode==Activity.RESULT_OK){
            boolean save = intent.getBooleanExtra("save",false);
            new StringBuilder().append("onActivityResult_save:").append(save);
            DeviceUtils.init();
            if(save){
                // This is an unchecked cast of the serialized map. A missing extra leaves
                // tempSwitches null and the count at 0.
                tempSwitches = (HashMap<String, Switch>) intent.getSerializableExtra("temp_data");
                groupNumText.setText(""+(tempSwitches!=null?tempSwitches.size():0));
                saved = true;
            } else if (intent.getBooleanExtra("update", false)) {
                // DeviceSortActivity answers "update": it stored the room and its devices itself
                // (cloud and local store), so the room exists now and its count is the stored one.
                creating = false;
                List<Switch> members = SwitchDao.getInstance().getSwitchesByGroupName(folderName);
                groupNumText.setText(""+(members!=null?members.size():0));
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Checks the name with the same rules as the add-device tap, because the name may have changed
     * since then. It then does all store work on the io scheduler and calls AddGroupFinishCall on
     * the main thread.
     */
    final void saveGroup() {

        folderName = nameEdit.getText().toString().trim();
        if(TextUtils.isEmpty(folderName)){
            this.showSnackbar(getResources().getString(R.string.name_empty),2);
            return;
        }
        if(folderName.equals(getResources().getString(R.string.device_label)) || folderName.equals("Device")){
            this.showSnackbar(getResources().getString(R.string.invalid_name),2);
            return;
        }
        if(creating){
            List<Switch> switches = SwitchDao.getInstance().getSwitchesByGroupName(folderName);
            if(switches!=null && switches.size()>0){
                this.showSnackbar(getResources().getString(R.string.nameexist),2);
                return;
            }
        }
        rx.Observable.just(true)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .doOnNext((ready)->{
                    if(ready){
                        DeviceUtils.init();
                        // On a rename, the record kept under the old name is deleted if present,
                        // and a kind 10 record under the new name is saved with needUpdate 1.
                        if(!TextUtils.isEmpty(originalName) && !originalName.equals(folderName)){

                            if(SwitchDao.getInstance().hasSwitch(originalName))
                                SwitchDao.getInstance().deleteKind10SwitchByMac(originalName);
                            Switch sww=new Switch();
                            sww.setSwtichMac(folderName);
                            sww.setSwtichKind(10);
                            sww.setNeedUpdate(1);
                            SwitchDao.getInstance().saveSwitch(sww);

                        }
                        // Makes sure a kind 10 record exists under the current name. After a
                        // rename from "A" to "B", the block above has already saved "B", so
                        // hasSwitch is true and nothing is saved twice.
                        if(!SwitchDao.getInstance().hasSwitch(folderName)){
                            Switch sww=new Switch();
                            sww.setSwtichMac(folderName);
                            sww.setSwtichKind(10);
                            sww.setNeedUpdate(1);
                            SwitchDao.getInstance().saveSwitch(sww);

                        }

                        // When both maps have entries, MACs found in both stay in the group (taking
                        // its new name on a rename) and are removed from selectedSwitches. MACs only
                        // in tempSwitches move into this group. Whatever is left in selectedSwitches
                        // was deselected and gets resetGroup. Example: original {A,B} and picked
                        // {B,C} move C in and reset A. selectedSwitches is changed in place.
                        if(selectedSwitches!=null && selectedSwitches.size()>0){
                            if(tempSwitches!=null && tempSwitches.size()>0){
                                DeviceUtils.init();
                                for(Map.Entry<String, Switch> entry: tempSwitches.entrySet()){
                                    String mac = entry.getKey();
                                    if(selectedSwitches.containsKey(mac)){
                                        selectedSwitches.remove(mac);
                                        // Kept members are rewritten only when their stored group
                                        // differs from the name, as happens after a rename.
                                        if(!folderName.equals(SwitchDao.getInstance().getGroupNameByMac(mac)))
                                            SwitchDao.getInstance().updateGroupName(mac, folderName);
                                    } else{
                                        // remove or add new

                                        changed=true;

                                        String oldGroup = SwitchDao.getInstance().getGroupNameByMac(mac);
                                        if(folderName!=null && !folderName.equals(oldGroup)){
                                            SwitchDao.getInstance().updateGroupName(mac, folderName);
                                        }
                                    }
                                }
                                for(Map.Entry<String, Switch> entry: selectedSwitches.entrySet()){
                                    String oldMac = entry.getKey();
                                    changed=true;
                                    SwitchDao.getInstance().resetGroup(oldMac);
                                }
                            }else{
                                // Here the pick is empty or was never made, yet changed is set
                                // either way.
                                changed=true;
                                // A saved but empty pick clears the group, so every original
                                // member is reset. Without a saved pick, originals are moved only
                                // when the name changed.
                                if(saved){
                                    for(Map.Entry<String,Switch> entry: selectedSwitches.entrySet()){
                                        String oldMac = entry.getKey();
                                        SwitchDao.getInstance().resetGroup(oldMac);
                                    }
                                }else{
                                    if(originalName!=null && !originalName.equals(folderName)) {
                                        for (Map.Entry<String, Switch> entry : selectedSwitches.entrySet()) {
                                            String oldMac = entry.getKey();
                                            String oldGroup = SwitchDao.getInstance().getGroupNameByMac(oldMac);
                                            if (folderName != null && !folderName.equals(oldGroup)) {
                                                SwitchDao.getInstance().updateGroupName(oldMac,folderName);

                                                new StringBuilder().append("updateSwitchGroupInfo_yes_group_name:")
                                                        .append(folderName)
                                                        .append(",oldGroup;")
                                                        .append(oldGroup);
                                                DeviceUtils.init();
                                            }else{
                                                new StringBuilder().append("updateSwitchGroupInfo_F_group_name:")
                                                        .append(folderName)
                                                        .append(",oldGroup;")
                                                        .append(oldGroup);
                                                DeviceUtils.init();
                                            }

                                        }
                                    }
                                }

                            }
                        }else{
                            DeviceUtils.init();
                            // With no original members, every picked MAC whose stored group
                            // differs from the name is moved into it; with no pick, nothing
                            // changes.
                            if(tempSwitches!=null && tempSwitches.size()>0){
                                changed=true;
                                for(Map.Entry<String, Switch> entry: tempSwitches.entrySet()){
                                    String oldMac = entry.getKey();
                                    String oldGroup = SwitchDao.getInstance().getGroupNameByMac(oldMac);
                                    if(folderName!=null && !folderName.equals(oldGroup)){
                                        SwitchDao.getInstance().updateGroupName(oldMac, folderName);
                                    }
                                }
                            }
                        }
                    }

                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AddGroupFinishCall(this));
    }
    /**
     * Answers the caller with RESULT_OK, "update" set to true and the current name under "name",
     * then closes the screen.
     */
    final void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("update", true);
        intent.putExtra("name",folderName);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
