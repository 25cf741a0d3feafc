/*
 * Lets the user pick switches for a scene, grouped by room, and hands the picks back to the
 * calling screen. onCreate reads the previous picks (temp_data), a scene name and an edit type
 * from the intent. onNetworkAvailable runs GroupEditBuildGroupsFunc on an io thread to get the
 * room groups, then on the main thread creates a SceneEditAdapter in a two-column grid.
 * buildGroups also fills totalCount, selectedCount and the per-room groupCounts used by the title
 * and the adapter. saveResult returns the adapter's selected switches as temp_data with save set
 * to true, and the back key calls it before finishing.
 */
package com.oblator.module.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.oblator.adater.SceneEditAdapter;
import com.oblator.base.RxBaseActivity;
import com.oblator.data.SwitchDao;
import com.oblator.model.Switch;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DeviceUtils2;
import com.oblator.utils.views.MyTopBar;

import recycler.expandable.model.ExpandableGroup;
import recycler.expandable.listener.ItemEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class GroupEditActivity extends RxBaseActivity {

    private final String logTag = "GroupEditACTY";
    private List<ExpandableGroup> groupList = new ArrayList<>();
    SceneEditAdapter adapter;

    @BindView(R.id.toolbar)
    MyTopBar mTopBar;

    @BindView(R.id.device_title)
    TextView titleText;

    @BindView(R.id.edit_group_recycle)
    RecyclerView rv;

    @BindView(R.id.bottom_layout)
    RelativeLayout bottomLayout;

    @BindView(R.id.edit_all_on)
    TextView editAllOn;

    @BindView(R.id.edit_all_select)
    TextView editAllSelect;


    /**
     * Number of switches currently picked; counted in buildGroups, then read from the adapter
     * whenever its change callback fires.
     */
    private int selectedCount = 0;

    /**
     * Picked-switch counts per room name, filled in buildGroups and copied into the adapter's own
     * counts.
     */
    private HashMap<String, Integer> groupCounts = new HashMap<>();
    /**
     * Previous picks keyed by switch MAC, from the temp_data extra; null when no extra was passed.
     */
    private HashMap<String, Switch> selectedSwitches;

    private String sceneName = null;

    /**
     * Number of visible switches across all rooms; the second number in the title.
     */
    private int totalCount = 0;

    /**
     * From the type extra, default 0. Type 1 keeps each picked switch's saved value and shows the
     * all-on button.
     */
    private int editType = 0;

    /**
     * Each flag flips on every tap of its button and decides which value the adapter is told to
     * apply next and which label is shown.
     */
    private boolean allOnState = false;
    private boolean allSelectState = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarColor(R.color.white);
        setStatusBarDark();
        // A missing extra leaves selectedSwitches null, which buildGroups treats as no picks.
        selectedSwitches = (HashMap<String, Switch>) getIntent().getSerializableExtra("temp_data");
        sceneName = getIntent().getStringExtra("name");
        // With no name, the title reads Scene(0/N) until switches are picked.
        if (sceneName == null) sceneName = "Scene";

        editType = getIntent().getIntExtra("type", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.group_edit_layout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        onNetworkAvailable();
    }


    private void updateTitle() {
        // Example: sceneName Scene with 2 of 5 switches picked gives Scene(2/5).
        mTopBar.setTitle(sceneName + "(" + selectedCount + "/" + totalCount + ")");
    }

    /**
     * The first tap (allOnState false) asks the adapter to set values to true and shows the
     * select_all_off label; the next tap reverses both.
     */
    final void toggleAllOn() {
        if (allOnState) {
            adapter.updateValuesAsync(false);
            editAllOn.setText(getResources().getString(R.string.select_all_on));
        } else {
            adapter.updateValuesAsync(true);
            editAllOn.setText(getResources().getString(R.string.select_all_off));
        }
        allOnState = !allOnState;
    }

    /**
     * Same toggle pattern for selection: the first tap calls updateSelectionAsync(true), the next
     * false, and the label alternates between cancel and btnSelectALL.
     */
    final void toggleAllSelect() {
        if (allSelectState) {
            adapter.updateSelectionAsync(false);
            editAllSelect.setText(getResources().getString(R.string.btnSelectALL));
        } else {
            adapter.updateSelectionAsync(true);
            editAllSelect.setText(getResources().getString(R.string.cancel));
        }
        allSelectState = !allSelectState;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key stores the current picks as the result before finishing, so leaving this
        // way also returns them.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveResult();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    private void saveResult() {
        Intent intent = new Intent();
        // Before the adapter exists nothing is set, so the caller gets Android's default canceled
        // result.
        if (adapter == null) return;
        intent.putExtra("save", true);

        intent.putExtra("temp_data", adapter.getSelectedSwitches());
        setResult(RESULT_OK, intent);
    }


    @Override
    public void onNetworkAvailable() {
        // Shown here and hidden in the success callback; GroupEditErrorCall receives the error
        // path.
        showLoading(1);

        Observable.just(true)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .flatMap(new GroupEditBuildGroupsFunc(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    hideLoading(1);
                    titleText.setText(getResources().getString(R.string.scene_edit_title));
                    List<ExpandableGroup> data = (List<ExpandableGroup>) o;
                    // The bottom bar with the bulk buttons appears only when there is at least one
                    // room.
                    if (data != null && data.size() > 0) {
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                    // The adapter starts from selectedCount; its callback refreshes the list,
                    // re-reads the picked count and updates the title.
                    adapter = new SceneEditAdapter(this, editType, selectedCount, data, () -> {
                        adapter.notifyDataSetChanged();
                        selectedCount = adapter.getSelectedCount();
                        updateTitle();

                    });
                    if (editType == 1) {
                        adapter.setSceneName(sceneName);
                    }
                    // A tapped room header (adapter position p, group np) is rebound so its arrow
                    // follows the room's expanded state.
                    adapter.setOnItemClickListener(new ItemEvents.OnItemClickListener() {
                        @Override
                        public void onItemClick(int p, int np) {
                            adapter.notifyItemChanged(p);
                        }
                    });

                    // Type 0 hides the all-on button (INVISIBLE keeps its space); any other type
                    // shows it with the select_all_on label.
                    if (editType == 0) {
                        editAllOn.setVisibility(View.INVISIBLE);
                        editAllSelect.setText(getResources().getString(R.string.btnSelectALL));

                    } else {
                        editAllSelect.setText(getResources().getString(R.string.btnSelectALL));
                        editAllOn.setVisibility(View.VISIBLE);
                        editAllOn.setText(getResources().getString(R.string.select_all_on));
                    }
                    editAllOn.setOnClickListener(new GroupEditAllOnClickListener(GroupEditActivity.this));
                    editAllSelect.setOnClickListener(new GroupEditSelectAllClickListener(GroupEditActivity.this));

                    rv.setAdapter(adapter);

                    final GridLayoutManager manager = new GridLayoutManager(this, 2);

                    rv.setHasFixedSize(true);
                    rv.setLayoutManager(manager);

                    // Items of view type 1 span both grid columns
                    manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            int viewType = adapter.getItemViewType(position);
                            if (viewType == 1) {
                                return 2;
                            }
                            return 1;
                        }
                    });
                    // Passes the per-room pick counts from buildGroups to the adapter before the
                    // first full refresh.
                    adapter.getGroupCounts().putAll(groupCounts);

                    adapter.notifyDataSetChanged();
                    updateTitle();

                }, new GroupEditErrorCall(this));


    }

    /**
     * Groups every switch from SwitchDao by room name, skipping null entries and kinds that
     * DeviceUtils2.isHiddenKind rejects. An empty or null name, Device or the device_label string
     * is replaced by default_room, on the switch itself too. Rooms appear in the order they are
     * first met. totalCount, selectedCount and groupCounts are incremented here rather than set.
     */
    final Observable<List<ExpandableGroup>> buildGroups() {
        List<ExpandableGroup> groupList = new ArrayList<>();

        List<Switch> switchList = SwitchDao.getInstance().getAllSwitches();
        HashMap<String, List<Switch>> groups = new HashMap<>();

        boolean hasSelection = (selectedSwitches != null && selectedSwitches.size() > 0);
        String groupName;
        if (switchList != null && !switchList.isEmpty()) {
            for (Switch s : switchList) {
                if (s == null) continue;
                int swtK = s.getSwtichKind();
                if (DeviceUtils2.isHiddenKind(swtK)) {
                    continue;
                }

                groupName = s.getGroupName();

                if (groupName == null || groupName.isEmpty()
                        || groupName.equals("Device")
                        || groupName.equals(getResources().getString(R.string.device_label))) {
                    groupName = getResources().getString(R.string.default_room);
                    s.setGroupName(groupName);
                }
                totalCount++;

                // A switch counts as picked when its MAC is a key of selectedSwitches; picked
                // switches get state -1 and either their saved value (type 1) or 0.
                if (hasSelection
                        && (selectedSwitches.containsKey(s.getSwtichMac()))) {
                    selectedCount++;
                    s.setSwtichState(-1);

                    if (editType == 1) {
                        s.setSwitchValue(selectedSwitches.get(s.getSwtichMac()).getSwitchValue());
                    } else {
                        s.setSwitchValue(0);
                    }
                    if (groupCounts.containsKey(groupName)) {
                        groupCounts.put(groupName, groupCounts.get(groupName) + 1);
                    } else {
                        groupCounts.put(groupName, 1);
                    }
                    if (groups.containsKey(groupName)) {
                        List<Switch> t = groups.get(groupName);
                        // Inserted at index 0, so picked switches come before the unpicked ones
                        // already in that room, and several picked ones end up in reverse order.
                        t.add(0, s);
                        continue;
                    }
                    List<Switch> ss = new ArrayList<>();
                    ss.add(s);
                    groups.put(groupName, ss);
                    ExpandableGroup group = new ExpandableGroup(groupName, ss, false);
                    groupList.add(group);

                } else {
                    // Kind 105: bit 0 keeps the switch state, bits 1-2 take the low bits of custom1
                    if (swtK == 105) {
                        // Example: custom1 6 and value 3 give (6 & 3) << 1 | (3 & 1) = 4 | 1 = 5.
                        s.setSwitchValue((s.getCustom1() & 0x3) << 1 | (s.getSwitchValue() & 0x1));
                    }

                    if (groups.containsKey(groupName)) {
                        List<Switch> t = groups.get(groupName);
                        t.add(s);
                        continue;
                    }
                    List<Switch> ss = new ArrayList<>();
                    ss.add(s);
                    groups.put(groupName, ss);
                    ExpandableGroup group = new ExpandableGroup(groupName, ss, false);
                    groupList.add(group);


                }
            }

        }
        // The whole list is emitted as one item.
        return Observable.just(groupList);
    }

    /**
     * Logs a load failure with its stack trace under the GroupEditACTY tag.
     */
    static void logLoadError(Throwable e) {

        Log.e("GroupEditACTY", new StringBuilder("loadData_err:").append(e.getMessage()).toString(), e);
        DeviceUtils.init();

    }


    @Override
    public void initViews() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        View backButton = mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view);
        backButton.setOnClickListener(new GroupEditFinishClickListener(this));
        // The right-hand Save text button gets its own listener object, separate from the back
        // button's.
        View btn = mTopBar.addRightTextButton(R.string.save_label, R.id.toolbar_right_view);
        btn.setOnClickListener(new GroupEditSaveClickListener(this));
        mTopBar.setTitle(sceneName);
    }

    /**
     * Stores the picks as the result, then closes the screen.
     */
    final void saveAndFinish() {
        saveResult();
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
